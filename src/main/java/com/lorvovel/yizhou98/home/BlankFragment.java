/*
 * Each instance returns a new empty FrameLayout built from the inflater's context, with no layout
 * file, arguments or saved state, so creating and destroying these pages costs very little.
 */
package com.lorvovel.yizhou98.home;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 空白页：只为让 ViewPager 与标签栏的页数一致，内容由所在页面在标签切换时自行加载
 */
public class BlankFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }
}
