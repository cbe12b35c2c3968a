package com.hyphenate.easeui;

import android.app.Application;
import android.content.Context;

/**
 * Stand-in for the Easemob EaseUI library's entry point, which no served package provides: only the
 * members the app calls.
 */
public class EaseUI {
    private static final EaseUI instance = new EaseUI();

    public static EaseUI getInstance() {
        return instance;
    }

    /** True when this process is the app's main process (named after the package). */
    public boolean isMainProcess(Context context) {
        return context.getPackageName().equals(Application.getProcessName());
    }
}
