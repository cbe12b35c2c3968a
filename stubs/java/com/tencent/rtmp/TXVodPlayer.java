package com.tencent.rtmp;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.HashMap;

/**
 * Stand-in for the Tencent LiteAV SDK's VOD player, which no served package provides (the real one
 * decodes through native code for phones only): only the members the app calls. It renders and
 * plays no sound; it reads the media's duration and size with MediaMetadataRetriever and runs a
 * clock on the main thread that reports to the listener: first frame and net status at the start,
 * progress each second, play end at the duration, and a net error when the media cannot be read.
 */
public class TXVodPlayer {
    private static final int TICK_MS = 1000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private ITXVodPlayListener listener;
    private boolean autoPlay = true;
    private boolean paused;
    private int progress;
    private int duration;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (paused) {
                handler.postDelayed(this, TICK_MS);
                return;
            }
            progress = Math.min(progress + 1, duration);
            Bundle param = new Bundle();
            param.putInt(TXLiveConstants.EVT_PLAY_PROGRESS, progress);
            param.putInt(TXLiveConstants.EVT_PLAY_DURATION, duration);
            onEvent(TXLiveConstants.PLAY_EVT_PLAY_PROGRESS, param);
            if (progress >= duration) {
                onEvent(TXLiveConstants.PLAY_EVT_PLAY_END, new Bundle());
            } else {
                handler.postDelayed(this, TICK_MS);
            }
        }
    };

    public TXVodPlayer(Context context) {
    }

    /** Nothing is drawn into the view. */
    public void setPlayerView(TXCloudVideoView view) {
    }

    /** Nothing is drawn, so there is nothing to rotate. */
    public void setRenderRotation(int rotation) {
    }

    /** Nothing is drawn, so there is nothing to scale. */
    public void setRenderMode(int mode) {
    }

    public void setVodListener(ITXVodPlayListener listener) {
        this.listener = listener;
    }

    /** The stand-in caches nothing. */
    public void setConfig(TXVodPlayConfig config) {
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    /** No sound is played. */
    public void setMute(boolean mute) {
    }

    /**
     * Returns 0 when playback starts and -1 for an empty url; a url whose media cannot be read is
     * reported to the listener as PLAY_ERR_NET_DISCONNECT.
     */
    public int startPlay(String url) {
        if (TextUtils.isEmpty(url)) {
            return -1;
        }
        stopPlay(true);
        progress = 0;
        paused = !autoPlay;
        duration = 0;
        final Bundle status = new Bundle();
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // Reads the media on the calling thread, so a remote url blocks until its metadata
            // arrives; the SDK loads in the background.
            retriever.setDataSource(url, new HashMap<String, String>());
            // Whole seconds, rounded up so that a short clip still lasts one tick.
            duration = (int) ((Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) + 999) / 1000);
            status.putInt(TXLiveConstants.NET_STATUS_VIDEO_WIDTH, Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)));
            status.putInt(TXLiveConstants.NET_STATUS_VIDEO_HEIGHT, Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)));
        } catch (RuntimeException e) {
            // Unreadable media or missing metadata: a duration of 0 reports the error below.
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
        if (duration <= 0) {
            handler.post(() -> onEvent(TXLiveConstants.PLAY_ERR_NET_DISCONNECT, new Bundle()));
            return 0;
        }
        handler.post(() -> {
            if (listener != null) {
                listener.onNetStatus(this, status);
            }
            onEvent(TXLiveConstants.PLAY_EVT_RCV_FIRST_I_FRAME, new Bundle());
        });
        handler.postDelayed(tick, TICK_MS);
        return 0;
    }

    /** Stops the clock; nothing is drawn, so clearLastScreen changes nothing. */
    public void stopPlay(boolean clearLastScreen) {
        handler.removeCallbacksAndMessages(null);
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    /** Moves the clock to the given second. */
    public void seek(int time) {
        progress = time;
    }

    private void onEvent(int event, Bundle param) {
        if (listener != null) {
            listener.onPlayEvent(this, event, param);
        }
    }
}
