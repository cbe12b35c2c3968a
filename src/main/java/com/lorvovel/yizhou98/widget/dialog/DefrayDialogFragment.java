package com.lorvovel.yizhou98.widget.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvovel.yizhou98.R;

/**
 * 支付确认弹窗：显示 setText 的提示，“确定”回调 setOnDetermineClickListener 的监听后关闭，“取消”直接关闭
 */
public class DefrayDialogFragment extends DialogFragment {

    private String text;
    private View.OnClickListener onDetermineClickListener;

    public static DefrayDialogFragment newInstance() {
        DefrayDialogFragment fragment = new DefrayDialogFragment();
        fragment.setArguments(new Bundle());
        return fragment;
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
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        window.getAttributes().windowAnimations = R.style.dialogAnim;
        window.setBackgroundDrawable(new ColorDrawable(0));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        float density = getResources().getDisplayMetrics().density;
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setMinimumWidth((int) (280 * density));
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(8 * density);
        root.setBackground(background);

        TextView message = new TextView(inflater.getContext());
        message.setText(text);
        message.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        message.setTextColor(0xFF333333);
        message.setGravity(Gravity.CENTER);
        int padding = (int) (28 * density);
        message.setPadding(padding, padding, padding, padding);
        root.addView(message);

        View line = new View(inflater.getContext());
        line.setBackgroundColor(0xFFEEEEEE);
        root.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

        LinearLayout buttons = new LinearLayout(inflater.getContext());
        TextView cancel = new TextView(inflater.getContext());
        cancel.setText("取消");
        cancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        cancel.setTextColor(0xFF999999);
        cancel.setGravity(Gravity.CENTER);
        cancel.setOnClickListener(v -> dismiss());
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, (int) (48 * density), 1));
        TextView determine = new TextView(inflater.getContext());
        determine.setText("确定");
        determine.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        determine.setTextColor(0xFFFF5C34);
        determine.setGravity(Gravity.CENTER);
        determine.setOnClickListener(v -> {
            if (onDetermineClickListener != null) {
                onDetermineClickListener.onClick(v);
            }
            dismiss();
        });
        buttons.addView(determine, new LinearLayout.LayoutParams(0, (int) (48 * density), 1));
        root.addView(buttons);
        return root;
    }
}
