/*
 * Supplies a fixed title and message to TipsDialogFragment, with the single default button that
 * dismisses the dialog.
 */
package com.lorvovel.yizhou98.widget.dialog;

/**
 * 没有申请直播资格时的提示弹窗
 */
public class UnqualifiedDialogFragment extends TipsDialogFragment {

    public static UnqualifiedDialogFragment newInstance() {
        return new UnqualifiedDialogFragment();
    }

    @Override
    protected String title() {
        return "申请直播";
    }

    @Override
    protected String message() {
        return "您暂未获得申请直播的资格。";
    }
}
