/*
 * Checks the typed amount, asks the server for pay parameters with the chosen pay type, then hands
 * them to Alipay or WeChat through PayUtil. The pay type is captured in a final local at submit
 * time, so the response is paid the same way even if the radio changes while waiting. Both pay
 * routes end in onRechargeSucc on success.
 */
package com.lorvovel.yizhou98.me.my;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.RadioButton;

import com.zenlenix.base.BaseActivity;
import com.zenlenix.enums.ApiCodeEnum;
import com.zenlenix.enums.ApiHttpEnum;
import com.zenlenix.model.BaseData;
import com.zenlenix.model.entity.RechargeParams;
import com.zenlenix.model.entity.RequestBean;
import com.zenlenix.model.entity.WeChat;
import com.zenlenix.utils.PayUtil;
import com.zenlenix.utils.okhttp.CallBackUtil;
import com.zenlenix.utils.okhttp.OkhttpUtil;
import com.zenlenix.widget.TitleView;
import com.lorvovel.yizhou98.R;

import okhttp3.Call;

/**
 * 充值: tops up the balance with an amount, paid by WeChat or Alipay. submitRecharge answers with
 * the pay parameters; Alipay reports through PayUtil's listener, WeChat through the bus events
 * bus_wx_pay_success/cancel/failed.
 */
public class RechargeActivity extends BaseActivity {

    /**
     * The pay type codes of PayType: 2 WeChat, 3 Alipay.
     */
    private static final int WECHAT_PAY = 2;
    private static final int ALIPAY_PAY = 3;

    private EditText editAmount;
    private RadioButton rbAlipay;
    private PayUtil payUtil;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_recharge;
    }

    @Override
    protected void init() {
        TitleView viewTitle = findViewById(R.id.view_title);
        viewTitle.setLeftBtnImg();
        viewTitle.setBgWhite();
        viewTitle.setTitle("充值");
        editAmount = findViewById(R.id.edit_amount);
        rbAlipay = findViewById(R.id.rb_alipay);
        payUtil = new PayUtil(this);
        findViewById(R.id.tv_submit).setOnClickListener(view -> submitRecharge());
    }

    private void submitRecharge() {
        // The trimmed text, not the parsed double, is what gets sent, so 10.50 reaches the server
        // as 10.50.
        String amount = editAmount.getText().toString().trim();
        double value;
        try {
            value = Double.parseDouble(amount);
        } catch (NumberFormatException e) {
            // Unparseable text, such as an empty field or 1.2.3, becomes 0 and is rejected by the
            // next check, just like a zero or negative amount.
            value = 0;
        }
        if (value <= 0) {
            showToast("请输入充值金额");
            return;
        }
        // Any state other than Alipay being checked, including no selection, pays by WeChat.
        final int payType = rbAlipay.isChecked() ? ALIPAY_PAY : WECHAT_PAY;
        RequestBean requestBean = new RequestBean();
        requestBean.addParams("amount", amount);
        requestBean.addParams("payType", payType);
        showProgressDialog();
        // Both callbacks hide the progress dialog, so every submit ends with it closed.
        OkhttpUtil.okHttpPost("https://www.shop-server.example/api" + ApiHttpEnum.submitRecharge.getUrl(), requestBean.getParams(), new CallBackUtil.CallBackData() {
            @Override
            public void onFailure(Call call, Exception e) {
                hideProgressDialog();
                showToast(ApiCodeEnum.failed.getMessage());
            }

            @Override
            public void onResponse(BaseData baseData) {
                hideProgressDialog();
                // Only a body with the success code goes on to payment. A null body or any other
                // code shows the server message, or the generic failure text when there is none.
                if (baseData != null && baseData.getCode() == ApiCodeEnum.success.getCode()) {
                    pay(payType, baseData.getResultInfo(RechargeParams.class));
                } else {
                    showToast(baseData != null && baseData.getMessage() != null ? baseData.getMessage() : ApiCodeEnum.failed.getMessage());
                }
            }
        });
    }

    private void pay(int payType, RechargeParams params) {
        // Alipay needs only the signed string and reports to the listener; WeChat needs the full
        // set of fields and reports later through onEventCallBack.
        if (payType == ALIPAY_PAY) {
            payUtil.aliPay(params.getSign(), new PayUtil.OnPayResultListener() {
                @Override
                public void onPaySucc() {
                    onRechargeSucc();
                }

                @Override
                public void onPayFail() {
                    showToast("支付失败");
                }
            });
        } else {
            // Each WeChat field is copied from the response as is; none of them is checked here.
            WeChat weChat = new WeChat();
            weChat.setSign(params.getSign());
            weChat.setAppId(params.getAppId());
            weChat.setNonceStr(params.getNonceStr());
            weChat.setPartnerId(params.getPartnerId());
            weChat.setPrepayId(params.getPrepayId());
            weChat.setTimestamp(params.getTimestamp());
            payUtil.wx_pay(weChat);
        }
    }

    @Override
    public void onEventCallBack(String eventType, Bundle args) {
        // The constant is on the left, so a null eventType falls through without a crash, and any
        // other event is ignored.
        if ("bus_wx_pay_success".equals(eventType)) {
            onRechargeSucc();
        } else if ("bus_wx_pay_cancel".equals(eventType)) {
            showToast("支付取消");
        } else if ("bus_wx_pay_failed".equals(eventType)) {
            showToast("支付失败");
        }
    }

    /**
     * The balance screens reload the balance in onStart, so closing is enough.
     */
    private void onRechargeSucc() {
        showToast("充值成功");
        finish();
    }
}
