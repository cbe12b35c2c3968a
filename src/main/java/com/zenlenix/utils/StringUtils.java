/*
 * Small string helpers for blank checks, UTF-8 URL encoding and concatenation.
 */
package com.zenlenix.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class StringUtils {

    public static boolean isEmpty(String str) {
        // Whitespace-only text counts as empty, as does null.
        return str == null || str.trim().length() == 0;
    }

    /**
     * URL 编码（UTF-8），用于提交 JSON 参数
     */
    public static String StringEncoder(String str) {
        try {
            // Spaces become "+" and non-ASCII characters become %XX bytes of their UTF-8 form; a
            // null str throws NullPointerException.
            return URLEncoder.encode(str, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported, so in practice this fallback returns the input unencoded
            // only in theory.
            return str;
        }
    }

    public static String buildString(String... parts) {
        StringBuilder builder = new StringBuilder();
        for (String part : parts) {
            // A null part is appended as the text "null".
            builder.append(part);
        }
        return builder.toString();
    }
}
