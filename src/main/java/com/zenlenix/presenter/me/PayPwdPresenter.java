/*
 * Sends the two payment-password requests, setting a first password and changing an existing one,
 * and turns each server reply into a view callback. Each method builds a RequestBean of form
 * parameters and posts it through OkhttpUtil. Its anonymous callback then calls either the
 * matching success method or onFail on the shared iView. Both methods treat a transport failure, a
 * null reply and a non-success code alike as failure, differing only in which message is shown.
 */
package com.zenlenix.presenter.me;

import android.text.TextUtils;

import com.zenlenix.base.BaseApplication;
import com.zenlenix.base.BasePresenter;
import com.zenlenix.base.IBaseView;
import com.zenlenix.enums.ApiCodeEnum;
import com.zenlenix.enums.ApiHttpEnum;
import com.zenlenix.model.BaseData;
import com.zenlenix.model.entity.RequestBean;
import com.zenlenix.utils.DeviceUtils;
import com.zenlenix.utils.okhttp.CallBackUtil;
import com.zenlenix.utils.okhttp.OkhttpUtil;

import okhttp3.Call;

/**
 * 用户支付密码
 */

public class PayPwdPresenter extends BasePresenter<PayPwdPresenter.IPayPwdView> {

    public PayPwdPresenter(IPayPwdView view) {
        super(view);
    }

    //设置支付密码
    public void setPayPwd(String password, String mobile, String smsCode) {
        RequestBean bean = new RequestBean();
        // The raw password is never sent; only the DeviceUtils.toMD5 result goes into the form.
        bean.addParams("password", DeviceUtils.toMD5(password));
        bean.addParams("mobile", mobile);
        bean.addParams("smsCode", smsCode);
        OkhttpUtil.okHttpPost("https://www.shop-api.example/api" + ApiHttpEnum.setPayPwd.getUrl(), bean.getParams(), new CallBackUtil.CallBackData() {
            @Override
            public void onFailure(Call call, Exception e) {
                iView.onFail(ApiCodeEnum.failed.getMessage());
            }

            @Override
            public void onResponse(BaseData data) {
                if (data != null) {
                    if (data.getCode() == ApiCodeEnum.success.getCode()) {//成功
                        iView.onSetPayPwdSucc();
                    } else {//失败
                        // Prefers the server's own message so the user sees why it refused; a null
                        // message falls back to the generic failed text.
                        iView.onFail(data.getMessage() != null ? data.getMessage() : ApiCodeEnum.failed.getMessage());
                    }
                } else {
                    iView.onFail(ApiCodeEnum.failed.getMessage());
                }
            }
        });
    }

    //修改支付密码
    public void modifyPayPwd(int type, String oldPwd, String newPassword, String mobile, String smsCode) {
        RequestBean bean = new RequestBean();
        bean.addParams("type", type);
        bean.addParams("password", DeviceUtils.toMD5(newPassword));
        // The old password comes from the value held by BaseApplication, not from the oldPwd
        // argument, and is sent as stored without toMD5; if none is held, the field is left out
        // entirely.
        if (!TextUtils.isEmpty(BaseApplication.getInstance().getPayPassword())) {
            bean.addParams("oldPassword", BaseApplication.getInstance().getPayPassword());
        }
        // mobile and smsCode are optional here: empty or null values are omitted rather than sent
        // as blank fields.
        if (!TextUtils.isEmpty(mobile)) {
            bean.addParams("mobile", mobile);
        }
        if (!TextUtils.isEmpty(smsCode)) {
            bean.addParams("smsCode", smsCode);
        }
        OkhttpUtil.okHttpPost("https://www.shop-api.example/api" + ApiHttpEnum.modifyPayPwd.getUrl(), bean.getParams(), new CallBackUtil.CallBackData() {
            @Override
            public void onFailure(Call call, Exception e) {
                iView.onFail(ApiCodeEnum.failed.getMessage());
            }

            @Override
            public void onResponse(BaseData data) {
                if (data != null) {
                    if (data.getCode() == ApiCodeEnum.success.getCode()) {//成功
                        iView.onModifyPayPwdSucc();
                    } else {//失败
                        iView.onFail(data.getMessage() != null ? data.getMessage() : ApiCodeEnum.failed.getMessage());
                    }
                } else {
                    iView.onFail(ApiCodeEnum.failed.getMessage());
                }
            }
        });
    }


    public interface IPayPwdView extends IBaseView {

        //设置支付密码
        void onSetPayPwdSucc();

        //修改支付密码
        void onModifyPayPwdSucc();
    }
}
