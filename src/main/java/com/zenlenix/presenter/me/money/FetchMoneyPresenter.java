/*
 * Drives a withdrawal screen. getCardInfo fetches card details for display, and fetchMoney submits
 * a withdrawal to a given card. fetchMoney checks the amount locally before any network work, then
 * posts the username, card number and amount. Both calls handle replies the same way: a success
 * code goes to the call's own success callback, and anything else goes to onFail with the server
 * message or the generic text. The two methods share no state and can be called in any order.
 */
package com.zenlenix.presenter.me.money;

import com.zenlenix.base.BasePresenter;
import com.zenlenix.base.IBaseView;
import com.zenlenix.enums.ApiCodeEnum;
import com.zenlenix.enums.ApiHttpEnum;
import com.zenlenix.model.BaseData;
import com.zenlenix.model.entity.RequestBean;
import com.zenlenix.utils.okhttp.CallBackUtil;
import com.zenlenix.utils.okhttp.OkhttpUtil;

import okhttp3.Call;

public class FetchMoneyPresenter extends BasePresenter<FetchMoneyPresenter.IFetchMoneyView> {

    public FetchMoneyPresenter(IFetchMoneyView iView) {
        super(iView);
    }

    public void fetchMoney(String username,String cardNo) {
        // The amount comes from the view, not from the arguments. A value of 0 ends the call with
        // a prompt, and no request is sent.
        if (iView.Amount() == 0) {
            iView.onFail("请输入提现金额");
            return;
        }
        String url = "https://www.shop-server.example/api" + ApiHttpEnum.submitCash.getUrl();
        RequestBean requestBean = new RequestBean();
        requestBean.addParams("username",username);
        requestBean.addParams("cardNo",cardNo);
        // Amount() is read a second time here, so the posted value is whatever the view returns at
        // this moment.
        requestBean.addParams("amount",iView.Amount());
        OkhttpUtil.okHttpPost(url, requestBean.getParams(), new CallBackUtil.CallBackData() {
            @Override
            public void onFailure(Call call, Exception e) {
                iView.onFail(ApiCodeEnum.failed.getMessage());
            }

            @Override
            public void onResponse(BaseData response) {
                if (response != null) {
                    if (response.getCode() == (ApiCodeEnum.success.getCode())) {
                        iView.onFetchMoneySuccess(response);
                    } else {
                        iView.onFail(response.getMessage() != null ? response.getMessage() : ApiCodeEnum.failed.getMessage());
                    }
                } else {
                    iView.onFail(ApiCodeEnum.failed.getMessage());
                }
            }
        });
    }

    /**
     * Sends a fresh RequestBean with no added parameters; a success reaches onCardInfoSuccess.
     */
    public void getCardInfo() {
        String url = "https://www.shop-server.example/api" + ApiHttpEnum.getCardInfo.getUrl();
        RequestBean requestBean = new RequestBean();
        OkhttpUtil.okHttpPost(url, requestBean.getParams(), new CallBackUtil.CallBackData() {
            @Override
            public void onFailure(Call call, Exception e) {
                iView.onFail(ApiCodeEnum.failed.getMessage());
            }

            @Override
            public void onResponse(BaseData response) {
                if (response != null) {
                    if (response.getCode() == (ApiCodeEnum.success.getCode())) {
                        iView.onCardInfoSuccess(response);
                    } else {
                        iView.onFail(response.getMessage() != null ? response.getMessage() : ApiCodeEnum.failed.getMessage());
                    }
                } else {
                    iView.onFail(ApiCodeEnum.failed.getMessage());
                }
            }
        });
    }

    public interface IFetchMoneyView extends IBaseView {

        /**
         * Returns the entered amount as an int; fetchMoney treats 0 as nothing entered.
         */
        int Amount();

        void onFetchMoneySuccess(BaseData baseData);

        void onCardInfoSuccess(BaseData baseData);

    }
}
