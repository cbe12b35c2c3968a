package com.tencent.qcloud.xiaoshipin.videoupload;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Stand-in for the Tencent short-video demo module's video publisher, which no served package
 * provides (and no cloud upload service is reachable here): only the members the app calls. Its
 * "cloud" is the app's files folder vod/: it copies the video and the cover there (the caller may
 * delete its own files afterwards) and, on the main thread, reports the whole file as sent and
 * completes with the video's new name as videoId and file URIs of the copies as videoURL and
 * coverURL, or fails with retCode -1 when the video file is missing, empty or cannot be copied.
 */
public class TXUGCPublish {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final File cloud;
    private TXUGCPublishTypeDef.ITXVideoPublishListener listener;

    public TXUGCPublish(Context context, String userId) {
        cloud = new File(context.getFilesDir(), "vod");
    }

    public void setListener(TXUGCPublishTypeDef.ITXVideoPublishListener listener) {
        this.listener = listener;
    }

    /**
     * Ignores param.signature, which the cloud upload needs, and does all copying on the calling
     * thread before returning.
     */
    public void publishVideo(TXUGCPublishTypeDef.TXPublishParam param) {
        final File video = new File(param.videoPath);
        final long size = video.length();
        final TXUGCPublishTypeDef.TXPublishResult result = new TXUGCPublishTypeDef.TXPublishResult();
        try {
            if (size == 0) {
                throw new IOException("no video data at " + param.videoPath);
            }
            String id = System.currentTimeMillis() + "_" + video.getName();
            result.videoId = id;
            result.videoURL = Uri.fromFile(copy(video, id)).toString();
            result.coverURL = param.coverPath == null ? null : Uri.fromFile(copy(new File(param.coverPath), id + ".jpg")).toString();
        } catch (IOException e) {
            result.retCode = -1;
            result.descMsg = e.toString();
        }
        handler.post(() -> {
            if (listener == null) {
                return;
            }
            if (result.retCode == 0) {
                listener.onPublishProgress(size, size);
            }
            listener.onPublishComplete(result);
        });
    }

    private File copy(File from, String name) throws IOException {
        cloud.mkdirs();
        File to = new File(cloud, name);
        Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
        return to;
    }

    /** Drops a result not yet reported. */
    public void canclePublish() {
        // The copies are already made by then, so the files stay in vod/ after a cancel.
        handler.removeCallbacksAndMessages(null);
    }
}
