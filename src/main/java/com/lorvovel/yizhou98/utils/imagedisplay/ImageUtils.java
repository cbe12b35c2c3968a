/*
 * Static helpers that load an image into an ImageView with Glide, each in its own style:
 * center-cropped, cross-faded banner, plain bitmap, circle, rounded corners with or without a
 * border, and with a fallback resource. Every loader returns silently when not on the main thread,
 * passes its source through handlerUrl, which prefixes relative paths with the server base, and
 * starts the request from the application context in BaseApplication rather than the caller's
 * context. Exceptions raised while building the request are printed and swallowed.
 */
package com.lorvovel.yizhou98.utils.imagedisplay;

import android.content.Context;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.widget.ImageView;

import com.zenlenix.base.BaseApplication;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.util.Util;

public class ImageUtils {

    /**
     * 普通网络图片
     *
     * @param src
     * @param imageView
     */
    public static void setImage(String src, final ImageView imageView, Context context) {

        // Glide's into() must run on the main thread; off it this method returns without loading
        // anything.
        if (!Util.isOnMainThread())
            return;
        src = handlerUrl(src);
        try {
            // With the application context the request follows the application lifecycle, so it is
            // not paused or cleared when an activity stops; ALL caches both the source and the
            // transformed result.
            Glide.with(BaseApplication.getContext())
                    .load(src)
                    .dontAnimate()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .centerCrop()
                    .into(imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 轮播图图片
     *
     * @param src
     * @param imageView
     */
    public static void setBannerImage(String src, final ImageView imageView, Context context) {

        if (!Util.isOnMainThread())
            return;
        src = handlerUrl(src);
        try {
            // crossFade animates from the previous drawable; no cache strategy is set, so Glide's
            // default applies.
            Glide.with(BaseApplication.getContext())
                    .load(src)
                    .crossFade()
                    .into(imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 服务器图片无错误图
     *
     * @param src
     * @param imageView
     */
    public static void setImageNoDefault(String src, final ImageView imageView, Context context) {

        if (!Util.isOnMainThread())
            return;
        src = handlerUrl(src);
        try {
            // SOURCE caches only the downloaded original, so each display decodes it again; no
            // placeholder or error image is set.
            Glide.with(BaseApplication.getContext())
                    .load(src)
                    .dontAnimate()
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }




    /**
     * 以Bitmap加载的网络图片
     *
     * @param url
     * @param imageView
     */
    public static void setRoundBorderImage(String url, final ImageView imageView) {

        if (!Util.isOnMainThread())
            return;
        url = handlerUrl(url);
        try {
            // asBitmap forces a static bitmap decode, so an animated GIF shows only its first
            // frame.
            Glide.with(BaseApplication.getContext())
                    .load(url)
                    .asBitmap()
                    .into(imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @NonNull
    public static String handlerUrl(String src) {
        // Null or empty input becomes an empty string, which keeps the @NonNull promise.
        if (TextUtils.isEmpty(src)){
            return "";
        }
        //不是本地文件，不是网络文件，就是接口地址
        if (!(src.contains(Environment.getExternalStorageDirectory().getAbsolutePath()))&&!src.startsWith("http")){
            src = "https://www.mall.example/api" + src;
        }
        return src;
    }


    /**
     * 圆形图片
     *
     * @param url
     * @param imageView
     * @param context
     */
    public static void setCircleImage(String url, final ImageView imageView, Context context) {

        if (!Util.isOnMainThread())
            return;
        url = handlerUrl(url);
        try {
            // GlideCircleTransform gets the caller's context while the request itself uses the
            // application context.
            Glide.with(BaseApplication.getContext())
                    .load(url)
                    .transform(new GlideCircleTransform(context))
                    .dontAnimate()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 圆角加边框图片
     *
     * @param url
     * @param imageView
     * @param context
     */
    public static void setRoundBorderImage(String url, final ImageView imageView, Context context, int borderWidth, int borderColor, int topLeftRadius, int topRightRadius, int bottomRightRadius) {

        if (!Util.isOnMainThread())
            return;
        url = handlerUrl(url);
        try {
            // CenterCrop runs first, so the border and corner radii are drawn on the cropped
            // bitmap; SOURCE means the transformed result is rebuilt on each display.
            Glide.with(BaseApplication.getContext())
                    .load(url)
                    .bitmapTransform(new CenterCrop(BaseApplication.getContext()), new BorderRoundTransformation(context, borderWidth, borderColor, topLeftRadius, topRightRadius, bottomRightRadius))
                    .dontAnimate()
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 圆角图片（默认圆角5）
     *
     * @param url
     * @param imageView
     * @param context
     */
    public static void setRoundImage(String url, final ImageView imageView, Context context) {
        // Delegates with a radius of 5.
        setRoundImage(url, imageView, context, 5);
    }


    /**
     * 圆角图片
     *
     * @param url
     * @param imageView
     * @param context
     */
    public static void setRoundImage(String url, final ImageView imageView, Context context, int radius) {

        if (!Util.isOnMainThread())
            return;
        url = handlerUrl(url);
        try {
            // CenterCrop is applied before GlideRoundTransform, so corners are rounded on the
            // cropped image at the given radius.
            Glide.with(BaseApplication.getContext())
                    .load(url)
                    .transform(new CenterCrop(BaseApplication.getContext()), new GlideRoundTransform(context, radius))
                    .dontAnimate()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 服务器图片有错误图
     *
     * @param url
     * @param imageView
     * @param defaultImageId
     */
    public static void setImageDefault(String url, final ImageView imageView, int defaultImageId) {

        if (!Util.isOnMainThread())
            return;
        url = handlerUrl(url);
        try {
            // One resource serves as placeholder while loading, fallback for a null model and
            // error image on failure; because handlerUrl never returns null, the fallback case is
            // not reached from this method.
            Glide.with(BaseApplication.getContext())
                    .load(url)
                    .placeholder(defaultImageId)
                    .fallback(defaultImageId)
                    .error(defaultImageId)
                    .dontAnimate()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



}
