package com.tencent.qcloud.xiaoshipin;

import com.zenlenix.base.BaseApplication;

/**
 * Stand-in for the Tencent short-video demo module's Application, which no served package provides:
 * the app's Application extends it, so it extends the app's BaseApplication and adds nothing (the
 * stand-in SDKs need no set-up).
 */
public class TCApplication extends BaseApplication {
}
