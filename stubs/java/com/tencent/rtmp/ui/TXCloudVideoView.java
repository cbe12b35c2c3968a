package com.tencent.rtmp.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the Tencent LiteAV SDK's video view, which no served package provides (the real one
 * renders through native code for phones only): a plain View that draws nothing, with only the
 * members the app calls.
 */
public class TXCloudVideoView extends View {

    /**
     * A plain View; the SDK's class is a FrameLayout with child views.
     */
    public TXCloudVideoView(Context context) {
        super(context);
    }

    public TXCloudVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** No log panel is drawn, so its margins have nothing to move. */
    public void setLogMargin(float left, float right, float top, float bottom) {
    }

    /** No log panel is drawn. */
    public void showLog(boolean show) {
    }
}
