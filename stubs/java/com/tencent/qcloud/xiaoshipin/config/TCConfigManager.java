package com.tencent.qcloud.xiaoshipin.config;

import android.content.Context;

/**
 * Stand-in for the Tencent short-video demo module's config manager, which no served package
 * provides: only the member the app calls. The stand-in SDKs read no config, so init loads nothing.
 */
public class TCConfigManager {

    public static void init(Context context) {
    }
}
