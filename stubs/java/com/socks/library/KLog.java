package com.socks.library;

/**
 * Stand-in for KLog (not served): the app only switches its logging on or off with a tag.
 */
public class KLog {
    private static boolean showLog;
    private static String tag;

    public static void init(boolean isShowLog, String defaultTag) {
        showLog = isShowLog;
        tag = defaultTag;
    }
}
