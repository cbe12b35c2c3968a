/*
 * Sends a change of mobile number with its SMS code and reports the result to the view given at
 * construction. A transport failure or null reply gives the generic failure message, and a
 * non-success code gives the server message when there is one.
 */
package com.zenlenix.presenter.me;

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
 * 修改手机号码
 */
public class ModifyMobileNumberPresenter extends BasePresenter<ModifyMobileNumberPresenter.IModifyMobileNumberView> {
    public ModifyMobileNumberPresenter(IModifyMobileNumberView iView) {
        super(iView);
    }

    /**
     * The request goes to the updateMobile endpoint with mobile and smsCode as its parameters.
     */
    public void modifyMobileNumber(String mobile,String smsCode) {
        // The endpoint path comes from ApiHttpEnum.updateMobile and is appended to the base API
        // address.
        String url = "https://www.app-backend.example/api" + ApiHttpEnum.updateMobile.getUrl();
        final RequestBean bean = new RequestBean();
        bean.addParams("mobile", mobile);
        bean.addParams("smsCode", smsCode);
        OkhttpUtil.okHttpPost(url, bean.getParams(), new CallBackUtil.CallBackData() {
            @Override
            public void onFailure(Call call, Exception e) {
                iView.onFail(ApiCodeEnum.failed.getMessage());
            }

            @Override
            public void onResponse(BaseData data) {
                    if (data != null) {
                        if (data.getCode() == ApiCodeEnum.success.getCode()) {
                            iView.onFail("修改成功");
                            // The view receives the whole BaseData, so any returned fields are
                            // read on the view side.
                            iView.onModifySuccess(data);
                        } else
                            iView.onFail(data.getMessage() != null ? data.getMessage() : ApiCodeEnum.failed.getMessage());
                    } else
                        iView.onFail(ApiCodeEnum.failed.getMessage());
            }
        });
    }


    public interface IModifyMobileNumberView extends IBaseView {
        /**
         * Called only when the reply carries the success code.
         */
        void onModifySuccess(BaseData data);
    }

}
