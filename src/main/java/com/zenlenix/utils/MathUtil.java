/*
 * Formats prices for display.
 */
package com.zenlenix.utils;

import java.util.Locale;

public class MathUtil {

    /**
     * 价格显示：带人民币符号，保留两位小数，如 12.5 → "¥12.50"
     */
    public static String priceForAppWithSign(double price) {
        // Locale.US keeps the decimal separator as "." whatever the device language.
        return "¥" + String.format(Locale.US, "%.2f", price);
    }
}
