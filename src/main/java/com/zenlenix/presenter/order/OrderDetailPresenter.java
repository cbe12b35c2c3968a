/*
 * Loads an order's details and starts payment for it, in addition to the delete, cancel and
 * delivery actions inherited from OrderBasePresenter. Details are decoded into OrderDetail and
 * kept in resultInfo. A payment request returns RechargeParams, which reach the view together with
 * the chosen PayType.
 */
package com.zenlenix.presenter.order;

import com.zenlenix.enums.ApiCodeEnum;
import com.zenlenix.enums.ApiHttpEnum;
import com.zenlenix.model.BaseData;
import com.zenlenix.model.entity.OrderDetail;
import com.zenlenix.model.entity.PayType;
import com.zenlenix.model.entity.RechargeParams;
import com.zenlenix.model.entity.RequestBean;
import com.zenlenix.utils.okhttp.CallBackUtil;
import com.zenlenix.utils.okhttp.OkhttpUtil;

import okhttp3.Call;

public class OrderDetailPresenter extends OrderBasePresenter<OrderDetailPresenter.IDetailView> {

    public interface IDetailView extends IOrderBaseView {
        void onDetailSucc(OrderDetail orderDetail);

        void onOrderPaySucc(RechargeParams rechargeParams, PayType payType);
    }


    /**
     * Holds the most recent details from getOrderDetails. It is null before the first success and
     * is overwritten by each later one, while failed requests leave it unchanged.
     */
    public OrderDetail resultInfo;

    public OrderDetailPresenter(IDetailView iView) {
        super(iView);
    }

    public void getOrderDetails(int trade_id) {
        RequestBean bean = new RequestBean();
        bean.addParams("orderId", trade_id);
        OkhttpUtil.okHttpPost("https://www.shop.example/api" + ApiHttpEnum.getDetailsOrder.getUrl(), bean.getParams(), new CallBackUtil.CallBackData() {
            @Override
            public void onFailure(Call call, Exception e) {
                iView.onFail(ApiCodeEnum.failed.getMessage());
            }

            @Override
            public void onResponse(BaseData data) {
                if (data != null) {
                    if (data.getCode() == ApiCodeEnum.success.getCode()) {
                        // The field is assigned before onDetailSucc runs, so the view can read
                        // either the argument or resultInfo.
                        resultInfo = data.getResultInfo(OrderDetail.class);
                        iView.onDetailSucc(resultInfo);
                    } else {
                        iView.onFail(data.getMessage() != null ? data.getMessage() : ApiCodeEnum.failed.getMessage());
                    }
                } else {
                    iView.onFail(ApiCodeEnum.failed.getMessage());
                }
            }
        });
    }

    /**
     * payTyp must not be null, because its id is read before the request is built. The id is sent
     * as payId alongside orderId.
     */
    public void orderPayOrder(int trade_id, PayType payTyp) {
        RequestBean bean = new RequestBean();
        bean.addParams("payId", payTyp.getId());
        bean.addParams("orderId", trade_id);


        OkhttpUtil.okHttpPost("https://www.shop.example/api" + ApiHttpEnum.orderPayOrder.getUrl(), bean.getParams(), new CallBackUtil.CallBackData() {
            @Override
            public void onFailure(Call call, Exception e) {
                iView.onFail(ApiCodeEnum.failed.getMessage());
            }

            @Override
            public void onResponse(BaseData data) {
                if (data != null) {
                    if (data.getCode() == ApiCodeEnum.success.getCode()) {
                        RechargeParams result = data.getResultInfo(RechargeParams.class);
                        // The same PayType object that was passed in is handed back with the
                        // decoded RechargeParams, so the view knows which payment method the
                        // parameters belong to without storing it itself.
                        iView.onOrderPaySucc(result, payTyp);
                    } else {
                        iView.onFail(data.getMessage() != null ? data.getMessage() : ApiCodeEnum.failed.getMessage());
                    }
                } else {
                    iView.onFail(ApiCodeEnum.failed.getMessage());
                }
            }
        });

    }
}
