/*
 * Reads the display width in pixels.
 */
package com.zenlenix.utils;

import android.content.Context;

public class ViewUtils {

    /**
     * 屏幕宽度（px）
     */
    public static int getScreenWidth(Context context) {
        // widthPixels follows the current orientation, so the value changes when the screen
        // rotates.
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
