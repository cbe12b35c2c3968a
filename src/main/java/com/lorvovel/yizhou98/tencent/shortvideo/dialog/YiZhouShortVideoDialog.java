/*
 * Lets the user record a video with the system camera app, after asking for the camera permission,
 * or pick one from the gallery. The returned content URI is copied on a background thread into a
 * timestamped cache file. A JPEG cover is cut from one of its frames, and both paths go to the
 * publisher screen. onStart turns the dialog window into a full-width bottom sheet. Any failure
 * while copying or extracting ends in a toast, and the publisher is not opened.
 */
package com.lorvovel.yizhou98.tencent.shortvideo.dialog;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.zenlenix.utils.jutils.JUtils;
import com.lorvovel.yizhou98.R;
import com.lorvovel.yizhou98.tencent.shortvideo.videopublish.YiZhouVideoPublisherActivity;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 短视频: records a video with the camera app or picks one from the gallery, copies it and a cover
 * frame into the cache and opens YiZhouVideoPublisherActivity, which uploads them and deletes them
 * ("nocache"). The dialog stays up until the video comes back, because the result is delivered to
 * it.
 */
public class YiZhouShortVideoDialog extends DialogFragment {

    /**
     * Both request codes are handled the same way, because onActivityResult never checks
     * requestCode.
     */
    private static final int REQUEST_RECORD = 1;
    private static final int REQUEST_CHOOSE = 2;

    @Override
    public void onStart() {
        super.onStart();
        // getDialog() only has a window once the fragment has built its dialog, which has happened
        // by onStart.
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams windowParams = window.getAttributes();
        windowParams.gravity = Gravity.BOTTOM;
        windowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(windowParams);
        // A transparent window background means only the layout's own background shows, with no
        // default dialog frame.
        window.setBackgroundDrawable(new ColorDrawable(0));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_yizhou_short_video, container, false);
        view.findViewById(R.id.tv_record).setOnClickListener(v ->
                RxPermissions.getInstance(getActivity()).request(Manifest.permission.CAMERA).subscribe(granted -> {
                    if (granted) {
                        startActivityForResult(new Intent(MediaStore.ACTION_VIDEO_CAPTURE), REQUEST_RECORD);
                    } else {
                        JUtils.Toast("未开启相机权限");
                    }
                }));
        view.findViewById(R.id.tv_choose).setOnClickListener(v ->
                startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI), REQUEST_CHOOSE));
        view.findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled capture or pick, or a result without a URI, returns before dismiss, so the
        // dialog stays open.
        if (resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        // The activity is captured before dismiss so the background thread still has a context
        // after the fragment goes away.
        Activity activity = getActivity();
        Uri uri = data.getData();
        dismiss();
        // Copying a video can take long, so it runs off the main thread.
        new Thread(() -> {
            try {
                // The millisecond timestamp keeps repeated videos from overwriting each other, for
                // example video_<millis>.mp4.
                File video = new File(activity.getCacheDir(), "video_" + System.currentTimeMillis() + ".mp4");
                try (InputStream in = activity.getContentResolver().openInputStream(uri);
                     OutputStream out = new FileOutputStream(video)) {
                    byte[] buffer = new byte[8192];
                    int read;
                    // Copies in 8 KB chunks until read reports the end of the stream; both streams
                    // close when the block exits, even on error.
                    while ((read = in.read(buffer)) > 0) {
                        out.write(buffer, 0, read);
                    }
                }
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                retriever.setDataSource(video.getPath());
                // getFrameAtTime() may return null. compress then throws a NullPointerException,
                // and the catch turns it into the error toast.
                Bitmap frame = retriever.getFrameAtTime();
                retriever.release();
                // The cover's name comes from the video's name, so video_123.mp4 gets
                // video_123.mp4.jpg and the two cache files stay paired.
                File cover = new File(activity.getCacheDir(), video.getName() + ".jpg");
                try (OutputStream out = new FileOutputStream(cover)) {
                    frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
                }
                Intent intent = new Intent(activity, YiZhouVideoPublisherActivity.class);
                intent.putExtra("path", video.getPath());
                intent.putExtra("coverpath", cover.getPath());
                intent.putExtra("nocache", true);
                // Posted back to the UI thread, as the toast below is.
                activity.runOnUiThread(() -> activity.startActivity(intent));
            } catch (Exception e) {
                // This catch takes every failure: a null input stream, an I/O error, a retriever
                // error or a missing frame.
                activity.runOnUiThread(() -> JUtils.Toast("读取视频失败"));
            }
        }).start();
    }
}
