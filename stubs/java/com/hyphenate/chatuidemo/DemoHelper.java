package com.hyphenate.chatuidemo;

import android.content.Context;

import com.hyphenate.EMCallBack;

/**
 * Stand-in for the Easemob IM demo module's helper, which no served package provides (and no IM
 * server is reachable here): only the members the app calls. The IM session counts as open from
 * init, as a remembered login would, until logout, which answers success.
 */
public class DemoHelper {
    private static final DemoHelper instance = new DemoHelper();
    private volatile boolean loggedIn;

    public static DemoHelper getInstance() {
        return instance;
    }

    public void init(Context context) {
        loggedIn = true;
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    /**
     * Answers at once on the caller's thread; Easemob's logout answers later, from another thread.
     */
    public void logout(boolean unbindDeviceToken, EMCallBack callback) {
        loggedIn = false;
        if (callback != null) {
            callback.onSuccess();
        }
    }
}
