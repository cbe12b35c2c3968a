/*
 * Starts Alipay and WeChat payments for pages that do not use BasePayActivity. Alipay runs on a
 * background thread and its parsed status is handed back to the listener on the main thread.
 * WeChat only sends the request here; success arrives elsewhere, and only a failed launch is
 * reported here through an event.
 */
package com.zenlenix.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zenlenix.model.entity.PayResultInfo;
import com.zenlenix.model.entity.WeChat;
import com.zenlenix.utils.jutils.JUtils;

/**
 * 支付宝 / 微信支付，用法同 BasePayActivity，供不继承它的页面使用
 */
public class PayUtil {

    private final Activity activity;
    /**
     * Bound to the main looper, so listener callbacks and toasts run on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public PayUtil(Activity activity) {
        this.activity = activity;
    }

    /**
     * 支付宝支付：PayTask 在子线程中调起，结果回到主线程
     *
     * @param sign 服务端签好的订单串
     */
    public void aliPay(final String sign, final OnPayResultListener listener) {
        // PayTask.pay blocks until the payment flow ends, so it must not run on the main thread.
        new Thread(() -> {
            try {
                // The second argument true lets the SDK show its loading view while it starts.
                final String result = new PayTask(activity).pay(sign, true);
                handler.post(() -> onAliPayResult(result, listener));
            } catch (Exception e) {
                // If pay throws, the error is only printed and neither listener callback runs.
                e.printStackTrace();
            }
        }).start();
    }

    private void onAliPayResult(String result, OnPayResultListener listener) {
        // PayResultInfo pulls the resultStatus value out of the raw result; a null result gives a
        // null status, which counts as a failure.
        String resultStatus = new PayResultInfo(result).getResultStatus();
        // “9000”代表支付成功，“8000”代表支付结果还在等待确认，其他值为支付失败
        if (TextUtils.equals(resultStatus, "9000")) {
            if (listener != null) {
                listener.onPaySucc();
            }
        } else if (TextUtils.equals(resultStatus, "8000")) {
            // Pending confirmation only shows a toast and calls neither onPaySucc nor onPayFail.
            JUtils.Toast("支付结果确认中...");
        } else if (listener != null) {
            listener.onPayFail();
        }
    }

    /**
     * 微信支付：结果由 WXPayEntryActivity 接收；微信未能调起时（如未安装）按支付失败发出 bus_wx_pay_failed
     */
    public void wx_pay(WeChat wx) {
        if (wx == null)
            return;
        // The API object is built with the same appId that is registered below and placed in the
        // request.
        IWXAPI api = WXAPIFactory.createWXAPI(activity, wx.getAppId());
        PayReq req = new PayReq();
        req.appId = wx.getAppId();
        req.partnerId = wx.getPartnerId();
        req.prepayId = wx.getPrepayId();
        // Fixed package value that the WeChat pay request expects for app payments.
        req.packageValue = "Sign=WXpay";
        req.nonceStr = wx.getNonceStr();
        req.timeStamp = wx.getTimestamp();
        req.sign = wx.getSign();
        api.registerApp(wx.getAppId());
        // sendReq returns false when the request could not be handed to WeChat, and only that case
        // posts the failure event here.
        if (!api.sendReq(req)) {
            EventBusUtil.post(EventBusUtil.getBundle("bus_wx_pay_failed"));
        }
    }

    public interface OnPayResultListener {
        void onPaySucc();

        void onPayFail();
    }
}
