/*
 * Makes two new-user coupon requests that share one view callback. getNewUserCoupon posts to the
 * new-user image endpoint and getCoupon posts to the new-user coupon endpoint. Both send an empty
 * parameter set and, on a success code, pass the raw BaseData to onNewUserCouponSucc. The callback
 * therefore does not show which request answered, so a view that starts both must tell them apart
 * by the data itself. Failures follow the shared rule: the server message when present, otherwise
 * the generic failure text.
 */
package com.zenlenix.presenter;

import com.zenlenix.base.BasePresenter;
import com.zenlenix.base.IBaseView;
import com.zenlenix.enums.ApiCodeEnum;
import com.zenlenix.enums.ApiHttpEnum;
import com.zenlenix.model.BaseData;
import com.zenlenix.model.entity.RequestBean;
import com.zenlenix.utils.okhttp.CallBackUtil;
import com.zenlenix.utils.okhttp.OkhttpUtil;

import okhttp3.Call;

public class NewUserCouponPresenter extends BasePresenter<NewUserCouponPresenter.INewUserCouponView> {

    public interface INewUserCouponView extends IBaseView {
        void onNewUserCouponSucc(BaseData data);
    }
    public NewUserCouponPresenter(INewUserCouponView iView) {
        super(iView);
    }

    /**
     * Uses the getNewUserImageUrl endpoint, yet its success goes to the same onNewUserCouponSucc
     * as getCoupon.
     */
    public void getNewUserCoupon() {
        RequestBean bean = new RequestBean();
        OkhttpUtil.okHttpPost("https://www.shop-api.example/api" + ApiHttpEnum.getNewUserImageUrl.getUrl(), bean.getParams(), new CallBackUtil.CallBackData() {
            @Override
            public void onFailure(Call call, Exception e) {
                iView.onFail(ApiCodeEnum.failed.getMessage());
            }

            @Override
            public void onResponse(BaseData baseData){
                if(null!=baseData){
                    if (baseData.getCode() == ApiCodeEnum.success.getCode()) {
                        iView.onNewUserCouponSucc(baseData);
                    } else {
                        iView.onFail(baseData.getMessage() != null ? baseData.getMessage() : ApiCodeEnum.failed.getMessage());
                    }
                }else {
                    iView.onFail(ApiCodeEnum.failed.getMessage());
                }
            }
        });
    }

    /**
     * Only the endpoint differs from getNewUserCoupon. The response handling is the same, branch
     * for branch.
     */
    public void getCoupon() {
        RequestBean bean = new RequestBean();
        OkhttpUtil.okHttpPost("https://www.shop-api.example/api" + ApiHttpEnum.getNewUserCoupon.getUrl(), bean.getParams(), new CallBackUtil.CallBackData() {
            @Override
            public void onFailure(Call call, Exception e) {
                iView.onFail(ApiCodeEnum.failed.getMessage());
            }

            @Override
            public void onResponse(BaseData data) {
                if(null!=data){
                    if (data.getCode() == ApiCodeEnum.success.getCode()) {
                        iView.onNewUserCouponSucc(data);
                    } else {
                        // A null server message falls back to the generic failure text, so onFail
                        // is not handed null from this branch.
                        iView.onFail(data.getMessage() != null ? data.getMessage() : ApiCodeEnum.failed.getMessage());
                    }
                }else {
                    iView.onFail(ApiCodeEnum.failed.getMessage());
                }
            }
        });
    }

}
