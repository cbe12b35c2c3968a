package com.tencent.qcloud.xiaozhibo.play;

import android.app.Activity;

/**
 * Stand-in for the Tencent live demo module's player screen, which no served package provides: the
 * app only takes its class name as a log tag, so it is an empty Activity that nothing starts.
 */
public class TCLivePlayerActivity extends Activity {
}
