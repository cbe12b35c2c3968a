/*
 * Static helpers that all rely on state set by initialize: the application context, a preferences
 * wrapper and a main-thread Handler. Call initialize once, before any other method here, because
 * the rest read those fields without null checks.
 */
package com.zenlenix.utils.jutils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.blankj.utilcode.utils.SPUtils;

/**
 * 常用工具：日志、Toast、尺寸、键盘、剪贴板、版本号、SharedPreferences
 */
public class JUtils {
    private static final String TAG = "yizhou";
    private static Context context;
    private static SPUtils sharedPreference;
    private static Handler handler;

    public static void initialize(Context appContext) {
        // Keeping the application context avoids holding on to whichever Activity or Service was
        // passed in.
        context = appContext.getApplicationContext();
        sharedPreference = new SPUtils(context, "yizhou");
        handler = new Handler(Looper.getMainLooper());
    }

    public static SPUtils getSharedPreference() {
        return sharedPreference;
    }

    public static void Log(String msg) {
        Log.i(TAG, msg);
    }

    public static void Log(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void LogError(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void Toast(final String msg) {
        // Posting to the main looper lets Toast be called from any thread, such as a network
        // callback.
        handler.post(() -> Toast.makeText(context, msg, Toast.LENGTH_SHORT).show());
    }

    public static int dip2px(float dp) {
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel. For example,
        // 10.3 dp at density 2.0 gives 20.6 + 0.5 = 21.1, so 21 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenHeight() {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static void closeInputMethod(Activity activity) {
        View view = activity.getCurrentFocus();
        // With no focused view there is no window token to hide against, so nothing happens.
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void copyToClipboard(String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText(null, text));
    }

    public static String getAppVersionName() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
