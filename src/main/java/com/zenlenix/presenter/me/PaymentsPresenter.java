/*
 * Asks the server for the payment methods matching an integer type and hands the whole successful
 * reply to the view, which does its own parsing. Failures of any kind reach the view through
 * onFail, with the server's message where one exists.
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
 * 获取支付方式
 */

public class PaymentsPresenter extends BasePresenter<PaymentsPresenter.IPaymentsView> {

    public PaymentsPresenter(IPaymentsView view) {
        super(view);
    }

    public void getPayments(int type) {
        String url = "https://www.shop-api.example/api" + ApiHttpEnum.getPayments.getUrl();
        RequestBean bean = new RequestBean();
        bean.addParams("type", type);
        // Only the type parameter is sent, and the reply is passed on unparsed as BaseData.
        OkhttpUtil.okHttpPost(url, bean.getParams(), new CallBackUtil.CallBackData() {
            @Override
            public void onFailure(Call call, Exception e) {
                iView.onFail(ApiCodeEnum.failed.getMessage());
            }

            @Override
            public void onResponse(BaseData data) {
                if (data != null) {
                    if (data.getCode() == ApiCodeEnum.success.getCode()) {//成功
                        iView.onPaymentsSuccess(data);
                    } else {//失败
                        iView.onFail(data.getMessage() != null ? data.getMessage() : ApiCodeEnum.failed.getMessage());
                    }
                } else {
                    // A null reply is treated like a network failure and gets the generic failed
                    // message.
                    iView.onFail(ApiCodeEnum.failed.getMessage());
                }
            }
        });
    }

    public interface IPaymentsView extends IBaseView {

        //支付方式成功
        void onPaymentsSuccess(BaseData data);

    }
}
