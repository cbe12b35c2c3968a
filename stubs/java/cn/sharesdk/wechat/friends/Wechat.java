package cn.sharesdk.wechat.friends;

/**
 * Stand-in for ShareSDK's Wechat platform, which no served package provides: only the name the app
 * passes to ShareSDK.getPlatform.
 */
public class Wechat {
    public static final String NAME = "Wechat";
}
