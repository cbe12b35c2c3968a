package com.tencent.qcloud.xiaoshipin.videoupload;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.File;

/**
 * Stand-in for the Tencent short-video demo module's video publisher, which no served package
 * provides (and no cloud upload service is reachable here): only the members the app calls. It
 * uploads nothing; on the main thread it reports the whole file as sent and completes with the
 * local file's name as videoId and file URIs of the video and cover as videoURL and coverURL, or
 * fails with retCode -1 when the video file is missing or empty.
 */
public class TXUGCPublish {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private TXUGCPublishTypeDef.ITXVideoPublishListener listener;

    public TXUGCPublish(Context context, String userId) {
    }

    public void setListener(TXUGCPublishTypeDef.ITXVideoPublishListener listener) {
        this.listener = listener;
    }

    public void publishVideo(TXUGCPublishTypeDef.TXPublishParam param) {
        final File video = new File(param.videoPath);
        final long size = video.length();
        final TXUGCPublishTypeDef.TXPublishResult result = new TXUGCPublishTypeDef.TXPublishResult();
        if (size > 0) {
            result.videoId = video.getName();
            result.videoURL = Uri.fromFile(video).toString();
            result.coverURL = param.coverPath == null ? null : Uri.fromFile(new File(param.coverPath)).toString();
        } else {
            result.retCode = -1;
            result.descMsg = "no video data at " + param.videoPath;
        }
        handler.post(() -> {
            if (listener == null) {
                return;
            }
            if (size > 0) {
                listener.onPublishProgress(size, size);
            }
            listener.onPublishComplete(result);
        });
    }

    /** Drops a result not yet reported. */
    public void canclePublish() {
        handler.removeCallbacksAndMessages(null);
    }
}
