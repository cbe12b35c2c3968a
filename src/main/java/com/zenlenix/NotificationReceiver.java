/*
 * Opens the app's launcher activity when the broadcast arrives, passing on the incoming "type"
 * extra; nothing happens if the package has no launch intent.
 */
package com.zenlenix;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 点击通知：打开应用
 */
public class NotificationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch != null) {
            launch.putExtra("type", intent.getStringExtra("type"));
            // Starting an activity from a context that is not an activity needs a new task.
            launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(launch);
        }
    }
}
