/*
 * DialogFragment whose dialog comes from an OnCallDialog callback, so callers build any Dialog
 * while the fragment handles showing and dismissal. An optional listener hears cancellation.
 */
package com.zenlenix.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;

/**
 * 由 OnCallDialog 提供对话框内容的 DialogFragment
 */
public class CommonDialogFragment extends DialogFragment {

    public interface OnDialogCancelListener {
        void onCancel();
    }

    public interface OnCallDialog {
        Dialog getDialog(Context context);
    }

    private OnCallDialog onCallDialog;
    private OnDialogCancelListener cancelListener;

    /**
     * Callbacks are kept in plain fields, not in the arguments Bundle, so an instance the system
     * recreates has both fields null.
     */
    public static CommonDialogFragment newInstance(OnCallDialog onCallDialog, boolean cancelable, OnDialogCancelListener cancelListener) {
        CommonDialogFragment fragment = new CommonDialogFragment();
        fragment.setCancelable(cancelable);
        fragment.onCallDialog = onCallDialog;
        fragment.cancelListener = cancelListener;
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Without a builder it dismisses and returns the default dialog, since this method must
        // return a non-null Dialog.
        if (onCallDialog == null) {
            dismiss();
            return super.onCreateDialog(savedInstanceState);
        }
        return onCallDialog.getDialog(getActivity());
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Runs only on cancel, such as back or an outside touch, and not on dismissal from a
        // button or from code.
        if (cancelListener != null) {
            cancelListener.onCancel();
        }
    }
}
