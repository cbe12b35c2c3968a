package com.hyphenate.push;

/**
 * Stand-in for the Easemob IM SDK's push helper, which no served package provides: only the members
 * the app calls. No push service exists here, so the listener is kept and never hears an error.
 */
public class EMPushHelper {
    private static final EMPushHelper instance = new EMPushHelper();
    private PushListener pushListener;

    public static EMPushHelper getInstance() {
        return instance;
    }

    public void setPushListener(PushListener pushListener) {
        this.pushListener = pushListener;
    }
}
