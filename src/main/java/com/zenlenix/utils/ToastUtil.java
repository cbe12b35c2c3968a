/*
 * Shows short toasts from any thread by posting them to the main looper with the application
 * context.
 */
package com.zenlenix.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.zenlenix.base.BaseApplication;

/**
 * 短时 Toast，可在任意线程调用
 */
public class ToastUtil {

    /**
     * Bound to the main looper so Toast is always created on the UI thread.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static void showToast(String msg) {
        showToast(BaseApplication.getContext(), msg);
    }

    public static void showToast(Context context, final String msg) {
        // Switching to the application context keeps the toast from holding an activity reference.
        final Context appContext = context.getApplicationContext();
        // Always posted, even from the main thread, so the toast appears after the current work
        // finishes.
        handler.post(() -> Toast.makeText(appContext, msg, Toast.LENGTH_SHORT).show());
    }
}
