/*
 * Shows a bottom-anchored dialog with photograph, album and cancel entries. Callers supply the two
 * click listeners through chained setters before showing it. A tap on photograph or album turns
 * that text orange and calls its listener 200 ms later through postDelayed on the same view.
 * Cancel only dismisses the dialog; the other two leave dismissal to their listeners.
 */
package com.lorvovel.yizhou98.widget.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.lorvovel.yizhou98.R;

/**
 * A simple {@link DialogFragment} subclass.
 * Use the {@link SelCameraDialogFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class SelCameraDialogFragment extends DialogFragment {
    // 绑定布局文件的id
    private TextView tvPhotograph,tvAlbum,tvCancel;
    /**
     * Package-private, so code in the same package can also assign these directly; they are read
     * again when the delayed call runs.
     */
    View.OnClickListener onPhotographClickListener,onAlbumClickListener;

    @Override
    public void onStart() {
        super.onStart();
        // Same window setup as the payment dialog: bottom gravity, full width, wrapped height,
        // transparent background.
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams windowParams = window.getAttributes();
        windowParams.gravity = Gravity.BOTTOM;
        windowParams.width = WindowManager.LayoutParams.MATCH_PARENT;// 设置宽度
        windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;// 设置高度为包裹内容
        window.setAttributes(windowParams);
        window.getAttributes().windowAnimations = R.style.dialogAnim;
        window.setBackgroundDrawable(new ColorDrawable(0));
    }

    public static SelCameraDialogFragment newInstance() {
        SelCameraDialogFragment fragment = new SelCameraDialogFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public SelCameraDialogFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_sel_camera_dialog, container, false);
        initView(view);
        return view;
    }

    public SelCameraDialogFragment setOnPhotographClickListener(View.OnClickListener onClickListener){
        onPhotographClickListener = onClickListener;
        return this;
    }

    public SelCameraDialogFragment setOnAlbumClickListener(View.OnClickListener onClickListener){
        onAlbumClickListener = onClickListener;
        return this;
    }

    private void initView(View view) {
        SelCameraDialogFragment fragment = this;
        tvPhotograph = (TextView) view.findViewById(R.id.tv_photograph);
        tvAlbum = (TextView) view.findViewById(R.id.tv_album);
        tvCancel = (TextView) view.findViewById(R.id.tv_cancel);
            tvPhotograph.setOnClickListener((v) -> {
                // With no listener set, the tap does nothing at all, not even the colour change.
                if(fragment.onPhotographClickListener != null) {
                    tvPhotograph.setTextColor(Color.parseColor("#ffff7400"));
                    // The runnable reads the field when it runs, 200 ms after the tap, so a
                    // listener replaced within that delay is the one called.
                    tvPhotograph.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            onPhotographClickListener.onClick(v);
                        }
                    },200);
                }
            });
            tvAlbum.setOnClickListener((v) -> {
                if(fragment.onAlbumClickListener != null) {
                    tvAlbum.setTextColor(Color.parseColor("#ffff7400"));
                    tvAlbum.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            onAlbumClickListener.onClick(v);
                        }
                    },200);
                }
            });

        // Cancel only dismisses; neither listener is called.
        tvCancel.setOnClickListener(v-> {fragment.dismiss();});
    }
}
