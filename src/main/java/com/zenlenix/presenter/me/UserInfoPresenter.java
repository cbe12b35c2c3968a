/*
 * Fetches the current user's info and hands the successful reply to the view unparsed; every error
 * reaches onFail.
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
 * 用户信息
 */

public class UserInfoPresenter extends BasePresenter<UserInfoPresenter.IUserInfoView> {

    public UserInfoPresenter(IUserInfoView view) {
        super(view);
    }

    //获取用户信息
    public void getUserInfo() {
        // The bean is left empty, so the request carries only what RequestBean itself puts in
        // getParams; no user id is added here.
        RequestBean bean = new RequestBean();
        OkhttpUtil.okHttpPost("https://www.shop-api.example/api" + ApiHttpEnum.getUserInfo.getUrl(), bean.getParams(), new CallBackUtil.CallBackData() {
            @Override
            public void onFailure(Call call, Exception e) {
                iView.onFail(ApiCodeEnum.failed.getMessage());
            }

            @Override
            public void onResponse(BaseData data) {
                if (data != null) {
                    if (data.getCode() == ApiCodeEnum.success.getCode()) {//成功
                        // The whole BaseData goes to the view, which must extract the fields it
                        // needs.
                        iView.onUserInfoSuccess(data);
                    } else {//失败
                        // A non-success code shows the server's message, or the generic failed
                        // text when that is null.
                        iView.onFail(data.getMessage() != null ? data.getMessage() : ApiCodeEnum.failed.getMessage());
                    }
                } else {
                    iView.onFail(ApiCodeEnum.failed.getMessage());
                }
            }
        });
    }

    public interface IUserInfoView extends IBaseView {

        //用户信息成功
        void onUserInfoSuccess(BaseData data);

    }
}
