/*
 * Checks a payment password with the server for the view bound in BasePresenter's constructor.
 * checkPayPwd hashes the text and posts it. On a success code it hands the whole BaseData to
 * onCheckPayPwdSucc, and every other outcome goes to onFail.
 */
package com.zenlenix.presenter.order;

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

public class CheckPayPasswordPresenter extends BasePresenter<CheckPayPasswordPresenter.ICheckPayPwdView> {

    public interface ICheckPayPwdView extends IBaseView {
        void onCheckPayPwdSucc(BaseData baseData);
    }

    public CheckPayPasswordPresenter(ICheckPayPwdView iView) {
        super(iView);
    }

    public void checkPayPwd(String password) {
        RequestBean bean = new RequestBean();
        // The password is passed through DeviceUtils.toMD5 before it is added, so the request
        // parameters carry the result of that call rather than the typed text.
        bean.addParams("password", DeviceUtils.toMD5(password));
        OkhttpUtil.okHttpPost("https://www.shop.example/api" + ApiHttpEnum.checkPayPassword.getUrl(), bean.getParams(), new CallBackUtil.CallBackData() {

            @Override
            public void onFailure(Call call, Exception e) {
                iView.onFail(ApiCodeEnum.failed.getMessage());
            }

            @Override
            public void onResponse(BaseData data) {
                if (data != null) {
                    if (data.getCode() == ApiCodeEnum.success.getCode()) {
                        iView.onCheckPayPwdSucc(data);
                    } else {
                        // A non-success code shows the server's own message and falls back to the
                        // generic failed text when that message is null.
                        iView.onFail(data.getMessage() != null ? data.getMessage() : ApiCodeEnum.failed.getMessage());
                    }
                } else {
                    iView.onFail(ApiCodeEnum.failed.getMessage());
                }
            }
        });
    }
}
