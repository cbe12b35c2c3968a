package com.tencent.qcloud.xiaoshipin.login;

import android.content.Context;

/**
 * Stand-in for the Tencent short-video demo module's user manager, which no served package
 * provides: only the members the app calls.
 */
public class TCUserMgr {
    private static final TCUserMgr instance = new TCUserMgr();
    private Context context;

    public static TCUserMgr getInstance() {
        return instance;
    }

    public void initContext(Context context) {
        this.context = context;
    }
}
