package cn.sharesdk.tencent.qq;

/**
 * Stand-in for ShareSDK's QQ platform, which no served package provides: only the name the app
 * passes to ShareSDK.getPlatform.
 */
public class QQ {
    public static final String NAME = "QQ";
}
