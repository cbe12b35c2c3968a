package com.hyphenate.chatuidemo;

import android.app.Application;

/**
 * Stand-in for the Easemob IM demo module's Huawei push helper, which no served package provides:
 * only the members the app calls. No push service exists here, so there is nothing to start.
 */
public class HMSPushHelper {
    private static final HMSPushHelper instance = new HMSPushHelper();

    public static HMSPushHelper getInstance() {
        return instance;
    }

    public void initHMSAgent(Application application) {
    }
}
