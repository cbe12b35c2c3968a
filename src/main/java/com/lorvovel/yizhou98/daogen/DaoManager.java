/*
 * Gives the app one greenDAO session over yizhou98.db. The first getSession call opens the file
 * through a DevOpenHelper, wraps the writable database in a DaoMaster and makes a session; every
 * later call returns that same session.
 */
package com.lorvovel.yizhou98.daogen;

import com.zenlenix.base.BaseApplication;

/**
 * 本地数据库（搜索历史）入口：首次使用时打开数据库，之后一直使用同一个 DaoSession
 */
public class DaoManager {

    private static final String DB_NAME = "yizhou98.db";
    private static final DaoManager instance = new DaoManager();

    private DaoSession session;

    public static DaoManager getInstance() {
        return instance;
    }

    /**
     * Synchronized so that two threads calling this for the first time at once cannot each open
     * the database and build separate sessions.
     */
    public synchronized DaoSession getSession() {
        if (session == null) {
            DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(BaseApplication.getContext(), DB_NAME);
            session = new DaoMaster(helper.getWritableDb()).newSession();
        }
        return session;
    }
}
