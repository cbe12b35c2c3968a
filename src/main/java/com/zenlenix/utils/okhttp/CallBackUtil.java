/*
 * Callback contract for OkhttpUtil requests; both methods run on the main thread, and one of them
 * is called per request.
 */
package com.zenlenix.utils.okhttp;

import com.zenlenix.model.BaseData;

import okhttp3.Call;

/**
 * 网络请求回调，OkhttpUtil 在主线程调用
 */
public class CallBackUtil {

    public static abstract class CallBackData {

        public abstract void onFailure(Call call, Exception e);

        /**
         * @param data 解析后的返回结果，无法解析时为 null
         */
        public abstract void onResponse(BaseData data);
    }
}
