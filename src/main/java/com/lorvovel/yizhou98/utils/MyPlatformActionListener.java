/*
 * Share callback that reports completion, error and cancellation with a toast each; on error it
 * also prints the stack trace.
 */
package com.lorvovel.yizhou98.utils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.zenlenix.utils.ToastUtil;

import java.util.HashMap;

public class MyPlatformActionListener implements PlatformActionListener {

    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        ToastUtil.showToast("分享成功");
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {

        throwable.printStackTrace();

        String expName = throwable.toString();

        ToastUtil.showToast("分享失败");

    }

    @Override
    public void onCancel(Platform platform, int i) {
        ToastUtil.showToast("取消分享");
    }
}
