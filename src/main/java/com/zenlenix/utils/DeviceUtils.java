/*
 * Derives a device identifier by concatenating the platform's ANDROID_ID setting with the build
 * serial and passing the result to toMD5, which turns any string into a lowercase hex MD5 digest.
 */
package com.zenlenix.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DeviceUtils {

    /**
     * 根据 android_id + SERIAL 生成 MD5 ，作为 Device ID
     */
    public static String getUniqueId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String serial = android.os.Build.SERIAL;
        return toMD5(androidId + serial);
    }

    public static String toMD5(String text) {
        MessageDigest messageDigest = null;
        try {
            messageDigest = MessageDigest.getInstance("MD5");

            // getBytes() here uses the platform default charset, so for non-ASCII input the hash
            // depends on that charset.
            messageDigest.update(text.getBytes());
            byte[] digest = messageDigest.digest();
            // Create Hex String
            StringBuilder hexString = new StringBuilder();
            for (int i = 0; i < digest.length; i++) {
                // Masking with 0xFF maps the signed byte to 0..255, so -1 gives "ff" rather than
                // "ffffffff"; 0x0A gives "a" and is zero-padded to "0a", so the 16 digest bytes
                // yield 32 characters.
                String tmp = Integer.toHexString(0xFF & digest[i]);
                if (tmp.length() < 2) {
                    hexString.append(0);
                }
                hexString.append(tmp);
            }
            return hexString.toString();
        } catch (NoSuchAlgorithmException e) {
            // If MD5 is unavailable, the input is returned as is, not hashed.
            return text;
        }
    }
}
