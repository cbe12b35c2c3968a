/*
 * Supplies a fixed title and rule text to TipsDialogFragment and keeps its single default button,
 * which only dismisses the dialog.
 */
package com.lorvovel.yizhou98.widget.dialog;

/**
 * 签到规则弹窗
 */
public class LuckDrawDialogFragment extends TipsDialogFragment {

    public static LuckDrawDialogFragment newInstance() {
        return new LuckDrawDialogFragment();
    }

    @Override
    protected String title() {
        return "签到规则";
    }

    @Override
    protected String message() {
        return "每天可签到一次，签到后计入本月累计签到天数。";
    }
}
