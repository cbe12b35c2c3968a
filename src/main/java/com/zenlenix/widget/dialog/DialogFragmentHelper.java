/*
 * Factory methods that wrap AlertDialog or ProgressDialog builders in a CommonDialogFragment and
 * show it under one shared tag. Each dialog is built lazily, when the fragment creates its dialog,
 * from values the lambda captured. Choices reach the caller through IDialogResultListener, and
 * null listeners are allowed.
 */
package com.zenlenix.widget.dialog;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.widget.EditText;

/**
 * 常用对话框：提示、确认、列表、输入、加载中
 */
public class DialogFragmentHelper {
    /**
     * Every dialog here shares this tag, so the tag does not tell them apart.
     */
    private static final String TAG = "DialogFragmentHelper";

    public static DialogFragment showProgress(FragmentManager fragmentManager, String message, boolean cancelable,
                                              CommonDialogFragment.OnDialogCancelListener cancelListener) {
        CommonDialogFragment fragment = CommonDialogFragment.newInstance(context -> {
            ProgressDialog dialog = new ProgressDialog(context);
            dialog.setMessage(message);
            return dialog;
        }, cancelable, cancelListener);
        // show commits the fragment through a transaction; the returned fragment lets the caller
        // dismiss the progress dialog when its work ends.
        fragment.show(fragmentManager, TAG);
        return fragment;
    }

    public static void showTips(FragmentManager fragmentManager, String message, boolean cancelable,
                                CommonDialogFragment.OnDialogCancelListener cancelListener) {
        CommonDialogFragment.newInstance(context -> new AlertDialog.Builder(context).setMessage(message).create(),
                cancelable, cancelListener).show(fragmentManager, TAG);
    }

    /**
     * 确认框：确定返回 DialogInterface.BUTTON_POSITIVE（-1），取消返回 BUTTON_NEGATIVE（-2）
     */
    public static void showConfirmDialog(FragmentManager fragmentManager, String message, String ok, String cancel,
                                         IDialogResultListener<Integer> listener, boolean cancelable,
                                         CommonDialogFragment.OnDialogCancelListener cancelListener) {
        // One listener serves both buttons, and which tells them apart. Pressing either button
        // also dismisses the dialog.
        DialogInterface.OnClickListener onClick = (dialog, which) -> {
            if (listener != null) {
                listener.onDataResult(which);
            }
        };
        CommonDialogFragment.newInstance(context -> new AlertDialog.Builder(context).setMessage(message)
                .setPositiveButton(ok, onClick).setNegativeButton(cancel, onClick).create(),
                cancelable, cancelListener).show(fragmentManager, TAG);
    }

    /**
     * 列表框：返回所选项的下标
     */
    public static void showListDialog(FragmentManager fragmentManager, String title, String[] items,
                                      IDialogResultListener<Integer> listener, boolean cancelable) {
        CommonDialogFragment.newInstance(context -> new AlertDialog.Builder(context).setTitle(title)
                .setItems(items, (dialog, which) -> {
                    if (listener != null) {
                        listener.onDataResult(which);
                    }
                }).create(), cancelable, null).show(fragmentManager, TAG);
    }

    /**
     * 输入框：确定时返回输入的文字
     */
    public static void showInsertDialog(FragmentManager fragmentManager, String title,
                                        IDialogResultListener<String> listener, boolean cancelable) {
        CommonDialogFragment.newInstance(context -> {
            // A fresh EditText is made for each dialog, and its text is read only when 确定 is
            // pressed. 取消 has a null listener, so it just closes the dialog.
            EditText editText = new EditText(context);
            return new AlertDialog.Builder(context).setTitle(title).setView(editText)
                    .setPositiveButton("确定", (dialog, which) -> {
                        if (listener != null) {
                            listener.onDataResult(editText.getText().toString());
                        }
                    }).setNegativeButton("取消", null).create();
        }, cancelable, null).show(fragmentManager, TAG);
    }
}
