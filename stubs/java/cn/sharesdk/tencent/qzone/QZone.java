package cn.sharesdk.tencent.qzone;

/**
 * Stand-in for ShareSDK's QZone platform, which no served package provides: only the name the app
 * passes to ShareSDK.getPlatform.
 */
public class QZone {
    public static final String NAME = "QZone";
}
