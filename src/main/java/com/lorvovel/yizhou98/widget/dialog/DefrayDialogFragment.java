/*
 * Builds a confirmation dialog on top of TipsDialogFragment with no title, the setText string as
 * its message, and a cancel and a confirm button of equal width. The setters return this so they
 * chain after newInstance. They must run before the view is built, because message() reads text
 * then and the confirm button reads the listener on click.
 */
package com.lorvovel.yizhou98.widget.dialog;

import android.view.View;
import android.widget.LinearLayout;

/**
 * 支付确认弹窗：显示 setText 的提示，“确定”回调 setOnDetermineClickListener 的监听后关闭，“取消”直接关闭
 */
public class DefrayDialogFragment extends TipsDialogFragment {

    private String text;
    private View.OnClickListener onDetermineClickListener;

    public static DefrayDialogFragment newInstance() {
        return new DefrayDialogFragment();
    }

    public DefrayDialogFragment setText(String text) {
        this.text = text;
        return this;
    }

    public DefrayDialogFragment setOnDetermineClickListener(View.OnClickListener onDetermineClickListener) {
        this.onDetermineClickListener = onDetermineClickListener;
        return this;
    }

    @Override
    protected String title() {
        return null;
    }

    @Override
    protected String message() {
        return text;
    }

    @Override
    protected void addButtons(LinearLayout buttons) {
        addButton(buttons, "取消", 0xFF999999, v -> dismiss());
        // The listener runs before dismiss, so it still sees the dialog attached; with a null
        // listener the button only closes the dialog.
        addButton(buttons, "确定", 0xFFFF5C34, v -> {
            if (onDetermineClickListener != null) {
                onDetermineClickListener.onClick(v);
            }
            dismiss();
        });
    }
}
