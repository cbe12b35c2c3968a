/*
 * Backs a balance screen with two independent requests. getBalance fetches the current balance,
 * and getCashList fetches a list starting at a caller-given index. Each request posts to its own
 * endpoint and sends a success code to its own view callback. Failures, null replies and other
 * codes go to onFail. List replies carry back the index they were requested with.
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

public class RemainingSumPresenter extends BasePresenter<RemainingSumPresenter.IRemainingSumView> {

    public RemainingSumPresenter(IRemainingSumView iView) {
        super(iView);
    }

    public void getBalance() {
        String url = "https://www.shop-server.example/api" + ApiHttpEnum.getBalance.getUrl();
        RequestBean requestBean = new RequestBean();
        // No parameters are added, so the body is only what getParams holds for a new RequestBean.
        OkhttpUtil.okHttpPost(url, requestBean.getParams(), new CallBackUtil.CallBackData() {
            @Override
            public void onFailure(Call call, Exception e) {
                iView.onFail(ApiCodeEnum.failed.getMessage());
            }

            @Override
            public void onResponse(BaseData response) {
                if (response != null) {
                    if (response.getCode() == (ApiCodeEnum.success.getCode())) {
                        iView.showBalance(response);
                    } else {
                        iView.onFail(response.getMessage() != null ? response.getMessage() : ApiCodeEnum.failed.getMessage());
                    }
                } else {
                    iView.onFail(ApiCodeEnum.failed.getMessage());
                }
            }
        });
    }

    public void getCashList(int index) {
        String url = "https://www.shop-server.example/api" + ApiHttpEnum.getCashList.getUrl();
        RequestBean requestBean = new RequestBean();
        // Only start is sent. Unlike CardListPresenter, no count is included, so this code does
        // not set the size of the list.
        requestBean.addParams("start", index);
        OkhttpUtil.okHttpPost(url, requestBean.getParams(), new CallBackUtil.CallBackData() {
            @Override
            public void onFailure(Call call, Exception e) {
                iView.onFail(ApiCodeEnum.failed.getMessage());
            }

            @Override
            public void onResponse(BaseData response) {
                if (response != null) {
                    if (response.getCode() == (ApiCodeEnum.success.getCode())) {
                        // The index comes first here, the reverse of CardListPresenter.loadList,
                        // so implementers must keep the argument order straight.
                        iView.loadCashList(index,response);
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
     * The screen implements showBalance for the balance reply and loadCashList for list replies.
     */
    public interface IRemainingSumView extends IBaseView {

        void showBalance(BaseData baseData);

        void loadCashList(int index, BaseData baseData);
    }
}
