/*
 * Passes a separate copy of the window insets to every child page, so a page that consumes them
 * does not leave the others without. The incoming insets are returned as they arrived.
 */
package com.lorvovel.yizhou98.widget.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.WindowInsets;

/**
 * 把系统窗口的 insets 分发给每一页（默认只有先得到的一页会消费），
 * 使各页的 fitsSystemWindows 都生效
 */
public class FitSystemWindowViewPager extends ViewPager {

    public FitSystemWindowViewPager(Context context) {
        super(context);
    }

    public FitSystemWindowViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public WindowInsets dispatchApplyWindowInsets(WindowInsets insets) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).dispatchApplyWindowInsets(new WindowInsets(insets));
        }
        return insets;
    }
}
