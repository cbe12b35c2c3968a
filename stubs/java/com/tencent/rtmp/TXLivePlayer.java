package com.tencent.rtmp;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.rtmp.ui.TXCloudVideoView;

/**
 * Stand-in for the Tencent LiteAV SDK's live player, which no served package provides (the real one
 * pulls and decodes through native code for phones only): only the members the app calls. It renders
 * and plays no sound; a started play is reported to the listener on the main thread with the first
 * frame event, and stopPlay drops a report still pending.
 */
public class TXLivePlayer {
    public static final int PLAY_TYPE_LIVE_RTMP = 0;
    public static final int PLAY_TYPE_LIVE_FLV = 1;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private ITXLivePlayListener listener;

    public TXLivePlayer(Context context) {
    }

    /** Nothing is drawn into the view. */
    public void setPlayerView(TXCloudVideoView view) {
    }

    /** Nothing is drawn, so there is nothing to scale. */
    public void setRenderMode(int mode) {
    }

    public void setPlayListener(ITXLivePlayListener listener) {
        this.listener = listener;
    }

    /** Returns 0 when playback starts and -1 for an empty url. */
    public int startPlay(String url, int type) {
        // The type is never checked, so a url that does not match it still starts; the SDK answers
        // such a call with an error code.
        if (TextUtils.isEmpty(url)) {
            return -1;
        }
        stopPlay(true);
        handler.post(() -> {
            if (listener != null) {
                listener.onPlayEvent(TXLiveConstants.PLAY_EVT_RCV_FIRST_I_FRAME, new Bundle());
            }
        });
        return 0;
    }

    /** Drops a pending report; nothing is drawn, so clearLastScreen changes nothing. */
    public void stopPlay(boolean clearLastScreen) {
        handler.removeCallbacksAndMessages(null);
    }

    /** Nothing is pulled or played, so there is nothing to hold. */
    public void pause() {
    }

    /** Nothing is pulled or played, so there is nothing to go on with. */
    public void resume() {
    }
}
