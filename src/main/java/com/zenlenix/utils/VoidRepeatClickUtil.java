/*
 * Two independent debounce gates, 500 ms and 1 s, each with its own static timestamp, so a call to
 * one never affects the other.
 */
package com.zenlenix.utils;

/**
 * 防止重复点击
 */
public class VoidRepeatClickUtil {

    private static long lastDoubleClickTime;
    private static long lastClickTime;

    /**
     * 距上次点击不足 500ms 时返回 true（应忽略本次点击）
     */
    public static boolean isFastDoubleClick() {
        long now = System.currentTimeMillis();
        // Rejected calls leave the timestamp alone. After an accepted call at t, a call at t+300
        // returns true and one at t+600 returns false.
        if (now - lastDoubleClickTime < 500) {
            return true;
        }
        lastDoubleClickTime = now;
        return false;
    }

    /**
     * 距上次点击不足 1s 时返回 true（应忽略本次点击）
     */
    public static boolean isClick() {
        long now = System.currentTimeMillis();
        if (now - lastClickTime < 1000) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
