/*
 * Shows a success dialog whose message is built from a day count kept in the fragment's arguments
 * Bundle. newInstance must create that Bundle, because setDay and message() both call
 * getArguments() and would throw on null.
 */
package com.lorvovel.yizhou98.widget.dialog;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

/**
 * 签到成功弹窗：显示本月累计签到天数（setDay）
 */
public class SignInDialogFragment extends TipsDialogFragment {

    private static final String KEY_DAY = "day";

    public static SignInDialogFragment newInstance() {
        SignInDialogFragment fragment = new SignInDialogFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    public SignInDialogFragment setDay(String day) {
        getArguments().putString(KEY_DAY, day);
        return this;
    }

    /**
     * Shows the dialog under a fixed tag, so the fragment manager can find it by that name.
     */
    public void showDialog(FragmentManager fragmentManager) {
        show(fragmentManager, "SignInDialogFragment");
    }

    @Override
    protected String title() {
        return "签到成功";
    }

    @Override
    protected String message() {
        return "本月累计签到" + getArguments().getString(KEY_DAY, "") + "天";
    }
}
