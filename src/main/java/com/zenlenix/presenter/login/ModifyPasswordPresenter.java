/*
 * Drives the password reset flow for a view. One call posts a mobile number to request a
 * verification SMS, and another posts the mobile, the new password and the SMS code to the reset
 * endpoint. Both build a RequestBean of parameters, post it with OkhttpUtil and turn the response
 * into view callbacks. A code equal to ApiCodeEnum.success counts as success, and anything else is
 * reported as a failure message.
 */
package com.zenlenix.presenter.login;

import com.zenlenix.base.BasePresenter;
import com.zenlenix.base.IBaseView;
import com.zenlenix.enums.ApiCodeEnum;
import com.zenlenix.enums.ApiHttpEnum;
import com.zenlenix.model.BaseData;
import com.zenlenix.model.entity.RequestBean;
import com.zenlenix.utils.okhttp.CallBackUtil;
import com.zenlenix.utils.okhttp.OkhttpUtil;

import okhttp3.Call;

/**
 * 修改密码
 * 
 */
public class ModifyPasswordPresenter extends BasePresenter<ModifyPasswordPresenter.IModifyPasswordView> {

    public ModifyPasswordPresenter(ModifyPasswordPresenter.IModifyPasswordView iView) {
        super(iView);
    }

    /**
     * Posts the reset without a progress dialog. A transport failure, a null response or a missing
     * server message all fall back to the generic failed message.
     */
    public void modifyPassword(String mobile, String password, String smsCode) {
        RequestBean requestBean = new RequestBean();
        requestBean.addParams("mobile", mobile);
        requestBean.addParams("password", password);
        requestBean.addParams("smsCode", smsCode);

        OkhttpUtil.okHttpPost("https://www.app-server.example/api" + ApiHttpEnum.forgetPass.getUrl(), requestBean.getParams(),
                new CallBackUtil.CallBackData() {

                    @Override
                    public void onFailure(Call call, Exception e) {
                        iView.onFail(ApiCodeEnum.failed.getMessage());

                    }

                    @Override
                    public void onResponse(BaseData baseData) {
                        if (baseData != null) {
                            if (baseData.getCode() == ApiCodeEnum.success.getCode()) {
                                iView.onModifySuccess(baseData);
                            } else {
                                iView.onFail(
                                        baseData.getMessage() != null ? baseData.getMessage() : ApiCodeEnum.failed.getMessage());
                            }
                        } else {
                            iView.onFail(ApiCodeEnum.failed.getMessage());
                        }
                    }
                });

    }

    /**
     * Shows the progress dialog before posting, and both callbacks hide it first, so it is
     * dismissed on a failure and on any response.
     */
    public void getModifyPasswordSmsCode(String mobile) {
        iView.showProgressDialog();

        RequestBean requestBean = new RequestBean();
        requestBean.addParams("type", 2);
        requestBean.addParams("mobile", mobile);

        OkhttpUtil.okHttpPost("https://www.app-server.example/api" + ApiHttpEnum.getSmsCode.getUrl(), requestBean.getParams(),
                new CallBackUtil.CallBackData() {
                    @Override
                    public void onFailure(Call call, Exception e) {
                        iView.hideProgressDialog();
                        iView.onFail(ApiCodeEnum.failed.getMessage());
                    }

                    @Override
                    public void onResponse(BaseData baseData) {
                        iView.hideProgressDialog();
                        if (baseData != null) {
                            if (baseData.getCode() == ApiCodeEnum.success.getCode()) {
                                // On success the sent-code notice is shown through onFail, and
                                // then the view re-enables its code button.
                                iView.onFail("验证码已发送到您的手机，5分钟内有效。");
                                iView.enableVreifyCodeButton();
                            } else {
                                // The server message is passed on even if null, and a null
                                // response leads to no callback beyond hiding the dialog.
                                iView.onFail(baseData.getMessage());
                            }
                        }
                    }
                });
    }

    /**
     * Callbacks the view implements; onFail, used above, is inherited through IBaseView.
     */
    public interface IModifyPasswordView extends IBaseView {
        void showProgressDialog();

        void hideProgressDialog();

        void onModifySuccess(BaseData baseData);

        void enableVreifyCodeButton();
    }
}
