/*
 * Shows a full-width bottom sheet inflated from a layout with two action items and a cancel item.
 * Clicks on both action items go to one listener set from outside, which tells them apart by the
 * view passed in. The fragment never dismisses itself for those clicks; only the cancel item
 * closes it. onStart pins the window to the bottom at full width and clears its background.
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

import com.lorvovel.yizhou98.R;

/**
 * 底部选择“开直播”（tv_live）或“拍视频”（tv_vid）；这两项的点击交给 setOnClickListener 设置的监听处理，
 * 由它判断登录与直播状态并决定是否关闭本弹窗
 */
public class VideoDialogFragment extends DialogFragment {

    /**
     * May stay null; clicks on the action items then do nothing.
     */
    private View.OnClickListener onClickListener;

    public static VideoDialogFragment newInstance() {
        VideoDialogFragment fragment = new VideoDialogFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        window.getAttributes().windowAnimations = R.style.dialogAnim;
        window.setBackgroundDrawable(new ColorDrawable(0));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video_dialog, container, false);
        // Reads the field at click time, so a listener set after the view is created is still
        // used.
        View.OnClickListener forward = v -> {
            if (onClickListener != null) {
                onClickListener.onClick(v);
            }
        };
        view.findViewById(R.id.tv_live).setOnClickListener(forward);
        view.findViewById(R.id.tv_vid).setOnClickListener(forward);
        view.findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
        return view;
    }
}
