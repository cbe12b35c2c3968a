package com.mob;

import android.content.Context;

import com.zenlenix.base.BaseApplication;

/**
 * Stand-in for MobSDK's entry point, which no served package provides: only the member the app
 * calls. The real one picks up the application's context by itself; here that is the app's
 * Application.
 */
public class MobSDK {

    public static Context getContext() {
        return BaseApplication.getContext();
    }
}
