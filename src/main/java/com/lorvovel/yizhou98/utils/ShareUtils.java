/*
 * Static helpers that share text and an image through ShareSDK platforms (Wechat, WechatMoments,
 * QQ, QZone, SinaWeibo) and copy text to the clipboard. Each share method first asks the
 * PackageManager, reached through MobSDK's context, whether a matching client package is
 * installed; if none is, it shows a toast and shares nothing, except the Weibo path, which shares
 * either way. A share builds a fresh Platform.ShareParams, attaches a new MyPlatformActionListener
 * to the platform and only then calls share, so callbacks for that share reach the listener.
 */
package com.lorvovel.yizhou98.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.zenlenix.utils.ToastUtil;
import com.mob.MobSDK;

public class ShareUtils {
    /**
     * 文本加图片分享到微信
     */
    public static void shareToWX(Context context, String text, String imagePath) {
        // The same package name is checked for both Wechat targets; the share type is set to image
        // so imagePath is sent with the text.
        if (isValidClient("com.tencent.mm")) {
            Platform.ShareParams sp = new Platform.ShareParams();
            sp.setText(text);
            sp.setImagePath(imagePath);
            sp.setShareType(Platform.SHARE_IMAGE);
            Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
            // A new listener per call means no callback state is carried from one share to the
            // next.
            wechat.setPlatformActionListener(new MyPlatformActionListener());
            wechat.share(sp);
        } else {
            ToastUtil.showToast("未安装微信");
        }
    }

    /**
     * 文本加图片分享到微信朋友圈
     */
    public static void shareToWechatMoments(Context context, String text, String imagePath) {
        if (isValidClient("com.tencent.mm")) {
            Platform.ShareParams sp = new Platform.ShareParams();
            sp.setText(text);
            sp.setImagePath(imagePath);
            sp.setShareType(Platform.SHARE_IMAGE);
            // Identical params to shareToWX; only the platform name differs, which routes the
            // share to WechatMoments instead of a chat.
            Platform wechat = ShareSDK.getPlatform(WechatMoments.NAME);
            wechat.setPlatformActionListener(new MyPlatformActionListener());
            wechat.share(sp);
        } else {
            ToastUtil.showToast("未安装微信");
        }
    }

    /**
     * 文本加图片分享到QQ
     */
    public static void shareToQQ(Context context, String text, String imagePath) {
        // Any one of these five package names counts as a QQ client; the lookup stops at the first
        // one found.
        if (isValidClient(new String[]{"com.tencent.mobileqq", "com.tencent.mobileqqi", "com.tencent.qqlite",
                "com.tencent.minihd.qq", "com.tencent.tim"})) {
            // Unlike the Wechat paths, no share type is set here.
            Platform.ShareParams sp = new Platform.ShareParams();
            sp.setText(text);
            sp.setImagePath(imagePath);
            Platform qq = ShareSDK.getPlatform(QQ.NAME);
            qq.setPlatformActionListener(new MyPlatformActionListener());
            qq.share(sp);
        } else {
            ToastUtil.showToast("未安装QQ");
        }
    }

    /**
     * 文本，图片分享到新浪微博(未安装客户端时附带链接)
     */
    public static void shareToWeiBo(Context context, String text, String imagePath) {
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setText(text);
        sp.setImagePath(imagePath);
        // Without the Weibo client the share still proceeds, with a fixed link URL added to the
        // params; with the client present no URL is set.
        if (!isValidClientSina("com.sina.weibo")) {
            sp.setUrl("http://www.mob.com");
        }
        Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
        weibo.setPlatformActionListener(new MyPlatformActionListener());
        weibo.share(sp);
    }

    /**
     * 图片分享到QQ空间
     */
    public static void shareToQZone(Context context, String text, String imagePath) {
        if (isValidClient(new String[]{"com.tencent.mobileqq", "com.tencent.mobileqqi", "com.tencent.qqlite",
                "com.tencent.minihd.qq", "com.tencent.tim"})) {
            Platform.ShareParams sp = new Platform.ShareParams();
            // Only the image is passed, through setImageUrl; the text argument is not used on this
            // path.
            sp.setImageUrl(imagePath);
            Platform qzone = ShareSDK.getPlatform(QZone.NAME);
            qzone.setPlatformActionListener(new MyPlatformActionListener());
            qzone.share(sp);
        } else {
            ToastUtil.showToast("未安装QQ");
        }
    }

    /**
     * 复制文本到剪贴板
     */
    public static void copy(String stringUrl, Context context) {
        // The new clip replaces whatever was on the system clipboard, and the toast is shown after
        // setPrimaryClip returns.
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData mClipData = ClipData.newPlainText("Label", stringUrl);
        cm.setPrimaryClip(mClipData);
        ToastUtil.showToast("复制成功");
    }

    /**
     * getPackageInfo throws when the package is unknown, and any Throwable, including a null
     * MobSDK context causing a NullPointerException, yields false; the returned info is discarded.
     */
    public static boolean isValidClient(String packageName) {
        try {
            PackageManager pm = MobSDK.getContext().getPackageManager();
            pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            return true;
        } catch (Throwable t) {
            return false;
        }
    }

    /**
     * Performs the same lookup as isValidClient(String); it is the entry point used by the Weibo
     * check.
     */
    public static boolean isValidClientSina(String packageName) {
        try {
            PackageManager pm = MobSDK.getContext().getPackageManager();
            pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            return true;
        } catch (Throwable t) {
            return false;
        }
    }

    /**
     * Tries each name in order and returns true on the first that resolves; a failure for one name
     * is swallowed so the loop goes on. An empty array returns false. Example: {a, b} with only b
     * installed, a throws, b returns info, result true.
     */
    public static boolean isValidClient(String[] packageName) {
        PackageInfo pi = null;
        for (String s : packageName) {
            try {
                PackageManager pm = MobSDK.getContext().getPackageManager();
                pi = pm.getPackageInfo(s, PackageManager.GET_SIGNATURES);
                if (pi != null) {
                    return true;
                }
            } catch (Throwable t) {
            }
        }
        if (pi != null) {
            return true;
        } else {
            return false;
        }
    }

}
