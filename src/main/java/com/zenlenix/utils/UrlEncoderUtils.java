/*
 * Decodes URL-encoded text as UTF-8 without ever throwing to the caller.
 */
package com.zenlenix.utils;

import java.net.URLDecoder;

public class UrlEncoderUtils {

    /**
     * URL 解码（UTF-8）；null 返回空串，无法解码时原样返回
     */
    public static String urlDecode(String str) {
        if (str == null) {
            return "";
        }
        try {
            return URLDecoder.decode(str, "UTF-8");
        } catch (Exception e) {
            return str;
        }
    }
}
