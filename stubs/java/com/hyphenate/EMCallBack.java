package com.hyphenate;

/**
 * Stand-in for the Easemob IM SDK's call-back, which no served package provides: only the members
 * the app implements.
 */
public interface EMCallBack {
    void onSuccess();

    void onError(int code, String error);

    void onProgress(int progress, String status);
}
