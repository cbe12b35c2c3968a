/*
 * Fetches the user's saved bank cards and passes the result to a view. getBankCardList posts an
 * empty parameter set to the bank-list endpoint. Each reply then reaches the view either through
 * loadBankCardList on a success code or through onFail with a message.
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

public class BankCardListPresenter extends BasePresenter<BankCardListPresenter.IBankCardListView> {

    public BankCardListPresenter(IBankCardListView iView) {
        super(iView);
    }

    public void getBankCardList() {
        String url = "https://www.shop-server.example/api" + ApiHttpEnum.getBankList.getUrl();
        RequestBean requestBean = new RequestBean();
        OkhttpUtil.okHttpPost(url, requestBean.getParams(), new CallBackUtil.CallBackData() {
            @Override
            public void onFailure(Call call, Exception e) {
                // On a transport error the exception is dropped, and the view sees only the
                // generic failure text.
                iView.onFail(ApiCodeEnum.failed.getMessage());
            }

            @Override
            public void onResponse(BaseData response) {
                if (response != null) {
                    if (response.getCode() == (ApiCodeEnum.success.getCode())) {
                        iView.loadBankCardList(response);
                    } else {
                        // A non-success code shows the server's own message when there is one, and
                        // otherwise the generic failure text.
                        iView.onFail(response.getMessage() != null ? response.getMessage() : ApiCodeEnum.failed.getMessage());
                    }
                } else {
                    iView.onFail(ApiCodeEnum.failed.getMessage());
                }
            }
        });
    }

    /**
     * The screen implements this contract; onFail is inherited from IBaseView.
     */
    public interface IBankCardListView extends IBaseView {

        void loadBankCardList(BaseData baseData);
    }
}
