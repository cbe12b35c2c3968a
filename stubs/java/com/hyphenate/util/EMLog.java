package com.hyphenate.util;

import android.util.Log;

/**
 * Stand-in for the Easemob IM SDK's logger, which no served package provides: only the member the
 * app calls, writing to the Android log.
 */
public class EMLog {

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
