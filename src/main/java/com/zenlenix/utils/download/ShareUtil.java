/*
 * Lazily opens the private "download" preferences file from the application context; later init
 * calls keep the first instance.
 */
package com.zenlenix.utils.download;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 下载相关的偏好存储，使用前 init
 */
public class ShareUtil {

    private static SharedPreferences sp;

    public static void init(Context context) {
        if (sp == null) {
            sp = context.getApplicationContext().getSharedPreferences("download", Context.MODE_PRIVATE);
        }
    }
}
