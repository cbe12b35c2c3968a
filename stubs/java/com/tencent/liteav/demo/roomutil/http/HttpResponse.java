package com.tencent.liteav.demo.roomutil.http;

/**
 * Stand-in for the Tencent LiveRoom demo module's HTTP answer, which no served package provides:
 * only the constant the app uses.
 */
public class HttpResponse {
    public static final int CODE_OK = 0;
}
