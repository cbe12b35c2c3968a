package com.tencent.qcloud.xiaozhibo.common.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

/**
 * Stand-in for the Tencent live demo module's error dialog, which no served package provides: a
 * platform DialogFragment that shows the "errorMsg" argument and closes its activity on OK.
 */
public class ErrorDialogFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setMessage(getArguments().getString("errorMsg"))
                .setPositiveButton(android.R.string.ok, (dialog, which) -> getActivity().finish())
                .create();
    }
}
