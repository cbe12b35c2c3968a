package cn.sharesdk.framework;

/**
 * Stand-in for ShareSDK's entry point, which no served package provides: only the member the app
 * calls.
 */
public class ShareSDK {

    public static Platform getPlatform(String name) {
        return new Platform(name);
    }
}
