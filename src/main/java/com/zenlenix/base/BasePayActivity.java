/*
 * Adds Alipay and WeChat payment entry points to BaseActivity. aliPay stores the listener and runs
 * the blocking PayTask on a worker thread; the raw result comes back as a message to a Handler,
 * which parses the status and calls the listener on the main thread. wx_pay builds a PayReq from
 * the server-supplied WeChat order and hands it to the SDK, posting a bus event only if the SDK
 * cannot be launched. The setActivityResult helpers return RESULT_OK to the caller.
 */
package com.zenlenix.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.zenlenix.model.entity.PayResultInfo;
import com.zenlenix.model.entity.WeChat;
import com.zenlenix.utils.EventBusUtil;
import com.zenlenix.utils.jutils.JUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public abstract class BasePayActivity<T extends BasePresenter> extends BaseActivity<T> {

    /**
     * The what value marking an Alipay result message for mHandler.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_CHECK_FLAG = 2;

    public static final int PAY_RESULT_CONFIRM = 291;
    public static final int PAY_RESULT_FAILED = 292;
    public static final int PAY_RESULT_SUCESS = 293;

    /**
     * Latest Alipay status string: cleared in onCreate, set by mHandler, and null until a result
     * arrives.
     */
    public String resultStatus = null;

    // 回调
    private OnPayResultListener listener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resultStatus = null;
    }


    /**
     * Created with the no-argument constructor while the activity is being built, so it is bound
     * to the main thread, and the listener calls and toast below run there.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // Parses the raw string returned by PayTask; the return value of getResult is
                    // not used.
                    PayResultInfo payResult = new PayResultInfo((String) msg.obj);
                    payResult.getResult();
                    // 获取交易状态码
                    resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为“9000”则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        if (listener != null) {
                            listener.onPaySucc();
                        }
                    } else {
                        // “8000”代表支付结果还在等待确认
                        if (TextUtils.equals(resultStatus, "8000")) {
                            // Pending status: only a toast is shown, and the listener gets neither
                            // success nor failure.
                            JUtils.Toast("支付结果确认中...");
                        } else {
                            // 其他值判断为支付失败
                            if (listener != null) {
                                listener.onPayFail();
                            }
                        }
                    }
                    break;
                }
            }
        }
    };


    /**
     * 支付宝支付
     *
     * @param sign
     */
    public void aliPay(final String sign, OnPayResultListener listener) {

        // Replaced on every call, so if a second payment starts before the first returns, both
        // results go to the newest listener.
        this.listener = listener;

        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // pay blocks until the user finishes, which is why it runs on its own thread
                // rather than the UI thread.
                PayTask alipay = new PayTask(BasePayActivity.this);
                try {
                    String result = alipay.pay(sign, true);
                    Message msg = new Message();
                    msg.what = SDK_PAY_FLAG;
                    msg.obj = result;
                    mHandler.sendMessage(msg);
                } catch (Exception e) {

                }
            }
        };
        new Thread(payRunnable).start();
    }


    /**
     * 微信支付
     *
     * @param wx
     */
    public void wx_pay(WeChat wx) {
        IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        // A null order returns without a request or any event.
        if (wx == null)
            return;
        String appId = wx.getAppId();
        String partnerId = wx.getPartnerId();
        String prepayId = wx.getPrepayId();
        String pack = "Sign=WXpay";
        String nonceStr = wx.getNonceStr();
        String timeStamp = wx.getTimestamp();
        String sign = wx.getSign();
        PayReq req = new PayReq();
        req.appId = appId;
        req.partnerId = partnerId;
        req.prepayId = prepayId;
        req.packageValue = pack;
        req.nonceStr = nonceStr;
        req.timeStamp = timeStamp;
        req.sign = sign;
        // Registers the appId from the order data before sending the request.
        api.registerApp(appId);
        // 微信未能调起（如未安装）时按支付失败处理
        if (!api.sendReq(req)) {
            // Only a launch failure is reported from this class; the payment outcome itself does
            // not come back through this method.
            EventBusUtil.post(EventBusUtil.getBundle("bus_wx_pay_failed"));
        }
    }


    /**
     * Returns RESULT_OK with an empty bundle of extras.
     */
    public void setActivityResult() {
        setActivityResult(new Bundle());
    }

    /**
     * Always sets RESULT_OK; the activity must still finish for the caller to receive it.
     */
    public void setActivityResult(Bundle bundle) {
        Intent i = new Intent();
        i.putExtras(bundle);
        setResult(Activity.RESULT_OK, i);
    }

    /**
     * Implemented by callers of aliPay; onPaySucc and onPayFail are called on the main thread by
     * mHandler.
     */
    public interface OnPayResultListener {
        public void onPaySucc();

        public void onPayFail();
    }

}
