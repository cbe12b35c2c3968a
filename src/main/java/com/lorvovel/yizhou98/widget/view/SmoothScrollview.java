/*
 * Extends NestedScrollView, enabling smooth scrolling and setting descendant focusability so the
 * container takes focus before its children.
 */
package com.lorvovel.yizhou98.widget.view;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;

/**
 * 长页面的滚动容器（内嵌列表）：平滑滚动，且自身先于子 View 取得焦点，
 * 以免内嵌列表加载后抢到焦点把页面滚走。滚动监听用 NestedScrollView.setOnScrollChangeListener
 */
public class SmoothScrollview extends NestedScrollView {

    public SmoothScrollview(Context context) {
        this(context, null);
    }

    public SmoothScrollview(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSmoothScrollingEnabled(true);
        setDescendantFocusability(FOCUS_BEFORE_DESCENDANTS);
    }
}
