package com.tencent.rtmp;

/**
 * Stand-in for the Tencent LiteAV SDK's constants, which no served package provides (the real SDK
 * carries native code for phones only): only the constants the app uses, with values of this
 * stand-in's own.
 */
public class TXLiveConstants {
    public static final int PLAY_EVT_RCV_FIRST_I_FRAME = 1;
    public static final int PLAY_EVT_PLAY_PROGRESS = 2;
    public static final int PLAY_EVT_PLAY_END = 3;
    public static final int PLAY_ERR_NET_DISCONNECT = -1;

    /** Bundle keys of a progress event, both in seconds. */
    public static final String EVT_PLAY_PROGRESS = "EVT_PLAY_PROGRESS";
    public static final String EVT_PLAY_DURATION = "EVT_PLAY_DURATION";

    /** Bundle keys of a net status report, in pixels. */
    public static final String NET_STATUS_VIDEO_WIDTH = "NET_STATUS_VIDEO_WIDTH";
    public static final String NET_STATUS_VIDEO_HEIGHT = "NET_STATUS_VIDEO_HEIGHT";

    public static final int RENDER_ROTATION_PORTRAIT = 0;
    public static final int RENDER_ROTATION_LANDSCAPE = 270;

    public static final int RENDER_MODE_FULL_FILL_SCREEN = 0;
    public static final int RENDER_MODE_ADJUST_RESOLUTION = 1;
}
