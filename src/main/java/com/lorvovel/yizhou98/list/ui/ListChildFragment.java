/*
 * A fragment that only supplies its layout resource: init and message handling do nothing, and
 * newInstance attaches an empty argument bundle before returning the new instance.
 */
package com.lorvovel.yizhou98.list.ui;

import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.zenlenix.base.BaseFragment;
import com.lorvovel.yizhou98.R;

public class ListChildFragment extends BaseFragment {
    public static ListChildFragment newInstance() {

        Bundle args = new Bundle();

        ListChildFragment fragment = new ListChildFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_list_child;
    }

    @Override
    protected void init(View rootView) {

    }

    @Override
    protected void ui(int what, Message msg) {

    }
}
