/*
 * Static helpers that build an explicit Intent for a screen, optionally with a Bundle of extras,
 * and start it from any Context. The login-guarded variants check BaseApplication.needLogin and
 * open LoginActivity instead of the target when it returns true.
 */
package com.lorvovel.yizhou98.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lorvovel.yizhou98.user.LoginActivity;
import com.zenlenix.base.BaseApplication;

/**
 * 页面跳转；extras 由调用方放在 Bundle 中传给目标页面
 */
public class IntentUtil {

    public static void gotoActivity(Context context, Class<?> cls) {
        gotoActivity(context, cls, null);
    }

    public static void gotoActivity(Context context, Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(context, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        gotoIntent(context, intent);
    }

    public static void gotoActivityForResult(Activity activity, Class<?> cls, int requestCode) {
        // Unlike gotoActivity, this helper can attach no extras.
        activity.startActivityForResult(new Intent(activity, cls), requestCode);
    }

    public static void gotoIntent(Context context, Intent intent) {
        // A non-Activity context, such as the application or a service, has no task to start into,
        // so Android requires FLAG_ACTIVITY_NEW_TASK here.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * 需要登录的页面：未登录时打开登录页，已登录时打开目标页
     */
    public static void gotoIsLoginActivity(Context context, Class<?> cls) {
        gotoIsLoginActivity(context, cls, null);
    }

    public static void gotoIsLoginActivity(Context context, Class<?> cls, Bundle bundle) {
        if (BaseApplication.getInstance().needLogin()) {
            // The target and its bundle are dropped, so after logging in the user is back on the
            // calling screen, not on the target.
            gotoLoginActivity(context);
        } else {
            gotoActivity(context, cls, bundle);
        }
    }

    public static void gotoLoginActivity(Context context) {
        // The login screen is started without a request code, so its RESULT_OK reaches no caller.
        gotoActivity(context, LoginActivity.class);
    }
}
