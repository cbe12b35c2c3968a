/*
 * Handles two calls for a sign-in feature, each an asynchronous POST with no parameters added.
 * getSign fetches the current data and hands a success response to loadData. toSign submits the
 * sign-in action and hands a success response to onSignSucceed, so the view can refresh its
 * display from that payload. The two calls share no state, and nothing in the code ties them to a
 * required order. In both, a transport failure, a null response or a non-success code goes to
 * onFail.
 */
package com.zenlenix.presenter.home;

import com.zenlenix.base.BasePresenter;
import com.zenlenix.base.IBaseView;
import com.zenlenix.enums.ApiCodeEnum;
import com.zenlenix.enums.ApiHttpEnum;
import com.zenlenix.model.BaseData;
import com.zenlenix.model.entity.RequestBean;
import com.zenlenix.utils.okhttp.CallBackUtil;
import com.zenlenix.utils.okhttp.OkhttpUtil;

import okhttp3.Call;

public class SignPresenter extends BasePresenter<SignPresenter.ISignView> {

    public SignPresenter(ISignView view) {
        super(view);
    }

    /**
     * 签到相关数据
     */
    public void getSign() {
        // A fresh RequestBean is used only for its parameter map. No parameters are added, so only
        // what RequestBean puts in by itself is sent.
        OkhttpUtil.okHttpPost("https://www.shop-host.example/api" + ApiHttpEnum.getSignList.getUrl(), new RequestBean()
                .getParams(), new CallBackUtil.CallBackData() {
            @Override
            public void onFailure(Call call, Exception e) {
                iView.onFail(ApiCodeEnum.failed.getMessage());
            }

            @Override
            public void onResponse(BaseData bd) {
                if (bd != null) {
                    if (bd.getCode() == ApiCodeEnum.success.getCode()) {
                        iView.loadData(bd);
                    } else {
                        // Shows the server message when there is one, and otherwise the generic
                        // failure text.
                        iView.onFail(bd.getMessage() != null ? bd.getMessage() : ApiCodeEnum.failed.getMessage());
                    }
                } else {
                    iView.onFail(ApiCodeEnum.failed.getMessage());
                }
            }
        });
    }

    /**
     * 去签到
     */
    public void toSign() {
        // No parameters are added here either. The request is identified only by the endpoint
        // path.
        OkhttpUtil.okHttpPost("https://www.shop-host.example/api" + ApiHttpEnum.toSign.getUrl(), new RequestBean()
                .getParams(), new CallBackUtil.CallBackData() {
            @Override
            public void onFailure(Call call, Exception e) {
                iView.onFail(ApiCodeEnum.failed.getMessage());
            }

            @Override
            public void onResponse(BaseData bd) {
                if (bd != null) {
                    if (bd.getCode() == ApiCodeEnum.success.getCode()) {
                        // Success passes the whole response to the view, so the view gets whatever
                        // the server returns after signing in.
                        iView.onSignSucceed(bd);
                    } else {
                        iView.onFail(bd.getMessage() != null ? bd.getMessage() : ApiCodeEnum.failed.getMessage());
                    }
                } else {
                    // A null response is treated the same as a transport failure and shows the
                    // generic failure text.
                    iView.onFail(ApiCodeEnum.failed.getMessage());
                }
            }
        });
    }

    public interface ISignView extends IBaseView {
        void loadData(BaseData baseData);

        void onSignSucceed(BaseData baseData);
    }
}
