/*
 * Fetches tracking data for an order. On a success code it hands the unparsed BaseData to the
 * bound view, which reads the fields it needs.
 */
package com.zenlenix.presenter.order;

import com.zenlenix.base.BasePresenter;
import com.zenlenix.base.IBaseView;
import com.zenlenix.enums.ApiCodeEnum;
import com.zenlenix.enums.ApiHttpEnum;
import com.zenlenix.model.BaseData;
import com.zenlenix.model.entity.RequestBean;
import com.zenlenix.utils.okhttp.CallBackUtil;
import com.zenlenix.utils.okhttp.OkhttpUtil;

import okhttp3.Call;

public class LogisticPresenter extends BasePresenter<LogisticPresenter.ILogisticView> {

    public interface ILogisticView extends IBaseView {
        void onLogisticSucc(BaseData data);
    }

    public LogisticPresenter(ILogisticView iView) {
        super(iView);
    }

    /**
     * The trade_id argument is sent under the key orderId, the same key the order actions in
     * OrderBasePresenter use.
     */
    public void getLogistics(int trade_id) {
        RequestBean bean = new RequestBean();
        bean.addParams("orderId", trade_id);
        OkhttpUtil.okHttpPost("https://www.shop.example/api" + ApiHttpEnum.getLogistics.getUrl(), bean.getParams(), new CallBackUtil.CallBackData() {

            @Override
            public void onFailure(Call call, Exception e) {
                iView.onFail(ApiCodeEnum.failed.getMessage());
            }

            @Override
            public void onResponse(BaseData data) {
                if (data != null) {
                    if (data.getCode() == ApiCodeEnum.success.getCode()) {
                        iView.onLogisticSucc(data);
                    } else {
                        // A server error shows the server's message when it is non-null. Transport
                        // failures and null replies both show the generic failed text.
                        iView.onFail(data.getMessage() != null ? data.getMessage() : ApiCodeEnum.failed.getMessage());
                    }
                } else {
                    iView.onFail(ApiCodeEnum.failed.getMessage());
                }
            }
        });
    }
}
