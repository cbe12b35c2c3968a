/*
 * Fetches one page of the balance transaction list, 20 entries per request, and hands the raw
 * BaseData and the requested page back to the view. Errors take the usual path: the generic
 * failure message for a transport failure or null data, and the server message for a non-success
 * code.
 */
package com.zenlenix.presenter.me;

import com.zenlenix.base.BasePresenter;
import com.zenlenix.base.IBaseRefreshView;
import com.zenlenix.enums.ApiCodeEnum;
import com.zenlenix.enums.ApiHttpEnum;
import com.zenlenix.model.BaseData;
import com.zenlenix.model.entity.MyBalance;
import com.zenlenix.model.entity.RequestBean;
import com.zenlenix.utils.okhttp.CallBackUtil;
import com.zenlenix.utils.okhttp.OkhttpUtil;

import okhttp3.Call;

/**
 * 交易明细
 */
public class MyBalancePresenter extends BasePresenter<MyBalancePresenter.IMyBalanceView> {


    public MyBalancePresenter(IMyBalanceView iView) {
        super(iView);
    }

    public void getBalanceList(final int page) {
        final RequestBean requestBean = new RequestBean();
        // The caller's page is sent as start unchanged, and the same value is captured by the
        // callback and passed back with the reply.
        requestBean.addParams("start", page);
        requestBean.addParams("count", 20);
        OkhttpUtil.okHttpPost("https://www.app-backend.example/api" + ApiHttpEnum.getBalanceList.getUrl(), requestBean.getParams(), new CallBackUtil.CallBackData() {
            @Override
            public void onFailure(Call call, Exception e) {
                iView.onFail(ApiCodeEnum.failed.getMessage());
            }

            @Override
            public void onResponse(BaseData data) {
                    if (data != null) {
                        if (data.getCode() == ApiCodeEnum.success.getCode()) {
                            data.getDataList("list", MyBalance.class);
                            iView.getBalanceList(data,page);
                        } else
                            iView.onFail(data.getMessage() != null ? data.getMessage() : ApiCodeEnum.failed.getMessage());
                    } else
                        iView.onFail(ApiCodeEnum.failed.getMessage());
            }
        });
    }


    public interface IMyBalanceView extends IBaseRefreshView {
        /**
         * Receives the unparsed reply; the entries sit under its list key, the same key the
         * presenter reads.
         */
        void getBalanceList(BaseData data,int page);
    }

}
