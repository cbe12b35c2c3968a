package com.tencent.qcloud.xiaozhibo.common.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Stand-in for the Tencent live demo module's utilities, which no served package provides: only the
 * members the app calls. Pictures load with Glide, the default resource standing in while loading
 * and when the url is missing or fails.
 */
public class TCUtils {

    /** Shows the background picture; the stand-in does not blur it. */
    public static void blurBgPic(Context context, ImageView view, String url, int defResId) {
        showPicWithUrl(context, view, url, defResId);
    }

    public static void showPicWithUrl(Context context, ImageView view, String url, int defResId) {
        Glide.with(context).load(url).placeholder(defResId).error(defResId).into(view);
    }

    /** Cuts the string to len characters and marks the cut with "...". */
    public static String getLimitString(String s, int len) {
        if (s == null || s.length() <= len) {
            return s;
        }
        return s.substring(0, len) + "...";
    }
}
