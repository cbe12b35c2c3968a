package com.tencent.liteav.demo.roomutil.http;

/**
 * Stand-in for the Tencent LiveRoom demo module's HTTP requests, which no served package provides:
 * only the callback type the app implements.
 */
public class HttpRequests {

    public interface OnResponseCallback<T> {
        void onResponse(int retcode, String retmsg, T data);
    }
}
