/*
 * A dialog is shown centred at the size of its content after a successful exchange, with a close
 * icon, an OK button and a live-broadcast button. The host passes listeners through the chainable
 * setters before showing it. The OK and live-broadcast buttons run their listener and then
 * dismiss. If no listener is set for one of them, tapping it does nothing, while the close icon
 * always dismisses.
 */
package com.lorvovel.yizhou98.widget.dialog;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvovel.yizhou98.R;

/**
 * @Desc: 兑换成功弹窗
 * @Package: com.lorvovel.yizhou98.widget.dialog
 */
public class ConvertSuccessDialogFragment extends DialogFragment {

    private View.OnClickListener onOKClickListener;
    private View.OnClickListener onLiveBroadcastClickListener;

    /**
     * The arguments bundle is empty. The listeners live only in fields.
     */
    public static ConvertSuccessDialogFragment newInstance() {
        ConvertSuccessDialogFragment fragment = new ConvertSuccessDialogFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    /**
     * Dialog 居中显示，大小适应内容
     */
    @Override
    public void onStart() {
        super.onStart();
        // The window exists by onStart, so its gravity, size, enter/exit animation style and
        // transparent background are set here. The transparent ColorDrawable drops the default
        // window frame so that only the layout itself shows.
        Window win = getDialog().getWindow();
        WindowManager.LayoutParams params = win.getAttributes();
        params.gravity = Gravity.CENTER;
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        win.setAttributes(params);
        win.getAttributes().windowAnimations = R.style.dialogAnim;
        win.setBackgroundDrawable(new ColorDrawable(0));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_convert_success_dialog, container, false);
        TextView tvOK = view.findViewById(R.id.tv_ok);
        TextView tvLiveBroadcast = view.findViewById(R.id.tv_live_broadcast);
        ImageView ivClose = view.findViewById(R.id.iv_close);
        ivClose.setOnClickListener(v -> dismiss());
        // Dismissal happens only inside the null check, so without a listener the button stays
        // inert and the dialog stays open.
        tvOK.setOnClickListener(v -> {
            if (onOKClickListener != null) {
                onOKClickListener.onClick(v);
                dismiss();
            }
        });
        tvLiveBroadcast.setOnClickListener(v -> {
            if (onLiveBroadcastClickListener != null) {
                onLiveBroadcastClickListener.onClick(v);
                dismiss();
            }
        });
        return view;
    }

    /**
     * Returns this so the two setters can be chained after newInstance.
     */
    public ConvertSuccessDialogFragment setOKClickListener(View.OnClickListener onClickListener) {
        onOKClickListener = onClickListener;
        return this;
    }

    public ConvertSuccessDialogFragment setLiveBroadcastClickListener(View.OnClickListener onClickListener) {
        onLiveBroadcastClickListener = onClickListener;
        return this;
    }
}
