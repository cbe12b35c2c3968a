/*
 * Plays a short vibration or the default notification sound using the application context.
 */
package com.zenlenix.utils;

import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Vibrator;

import com.zenlenix.base.BaseApplication;

/**
 * 通知提醒：振动与系统提示音
 */
public enum PlayerUtil {
    /**
     * Enum singleton: the one instance is created when the class loads.
     */
    INSTANCE;

    public void playerVibrator() {
        // getSystemService can return null on devices without a vibrator service, which is why the
        // check follows.
        Vibrator vibrator = (Vibrator) BaseApplication.getContext().getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            // Vibrates for 300 milliseconds.
            vibrator.vibrate(300);
        }
    }

    public void playSystemMusic() {
        // Looks up the default notification sound, and the result may be null if no ringtone is
        // available.
        Ringtone ringtone = RingtoneManager.getRingtone(BaseApplication.getContext(),
                RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        if (ringtone != null) {
            ringtone.play();
        }
    }
}
