/*
 * Non-cancelable dialog showing only a ProgressBar on a transparent window background.
 */
package com.zenlenix.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.zenlenix.utils.jutils.JUtils;

/**
 * 加载中的小转圈
 */
public class ProgressHUD extends Dialog {
    private final ProgressBar progressBar;

    public ProgressHUD(Context context) {
        super(context);
        progressBar = new ProgressBar(context);
        setContentView(progressBar);
        setCancelable(false);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * @param width  dp
     * @param height dp
     */
    public void setSize(int width, int height) {
        // The layout params exist because setContentView in the constructor attached the bar.
        // Sizes go through JUtils.dip2px, so JUtils must be initialized; 40 dp at density 2.0
        // becomes 80 px.
        ViewGroup.LayoutParams lp = progressBar.getLayoutParams();
        lp.width = JUtils.dip2px(width);
        lp.height = JUtils.dip2px(height);
        progressBar.setLayoutParams(lp);
    }
}
