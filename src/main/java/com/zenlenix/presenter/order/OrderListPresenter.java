/*
 * Loads one page of the user's orders and starts payment for an order, reporting results to an
 * IOrderListView. Each method builds a fresh RequestBean, posts it to the shop API with
 * OkhttpUtil, and checks the response in its callback. Only a non-null response whose code equals
 * the success code counts as success. A transport failure, a null response or any other code goes
 * to onFail, with the server's message when there is one and the generic failed message otherwise.
 */
package com.zenlenix.presenter.order;

import com.zenlenix.enums.ApiCodeEnum;
import com.zenlenix.enums.ApiHttpEnum;
import com.zenlenix.model.BaseData;
import com.zenlenix.model.entity.PayType;
import com.zenlenix.model.entity.RechargeParams;
import com.zenlenix.model.entity.RequestBean;
import com.zenlenix.utils.okhttp.CallBackUtil;
import com.zenlenix.utils.okhttp.OkhttpUtil;

import okhttp3.Call;

/**
 * The view type is IOrderListView, which adds the list and payment callbacks to the base order
 * view.
 */
public class OrderListPresenter extends OrderBasePresenter<OrderListPresenter.IOrderListView> {
    public OrderListPresenter(IOrderListView v) {
        super(v);
    }

    /**
     * 订单列表
     *
     * @param status
     */
    public void getOrderList(final int start, int status) {
        RequestBean requestBean = new RequestBean();

        // status is sent as given to choose which orders are listed; nothing here checks its
        // value.
        requestBean.addParams("status", status);
        requestBean.addParams("start", start);
        // The page size is fixed at 20. start goes out unchanged as a request field and is also
        // captured for the callback, so onOrderListSucc gets back exactly the value that was
        // requested.
        requestBean.addParams("count", 20);
        OkhttpUtil.okHttpPost("https://www.shop.example/api" + ApiHttpEnum.getOrderList.getUrl(), requestBean.getParams(), new CallBackUtil.CallBackData() {
            @Override
            public void onFailure(Call call, Exception e) {
                iView.onFail(ApiCodeEnum.failed.getMessage());
            }

            @Override
            public void onResponse(BaseData response) {
                if (response != null) {
                    if (response.getCode() == ApiCodeEnum.success.getCode()) {
                        // The whole BaseData is passed on unparsed, so the view reads the orders
                        // out of it.
                        iView.onOrderListSucc(response, start);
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
     * 订单付款
     *
     * @param orderId
     */
    public void orderPayOrder(int orderId, final PayType payType) {
        RequestBean requestBean = new RequestBean();

        // payType must not be null, because its id is read here before the request is built. The
        // same object is captured and returned with the result, which pairs the RechargeParams
        // with the chosen payment type.
        requestBean.addParams("payId", payType.getId());
        requestBean.addParams("orderId", orderId);
        OkhttpUtil.okHttpPost("https://www.shop.example/api" + ApiHttpEnum.orderPayOrder.getUrl(), requestBean.getParams(), new CallBackUtil.CallBackData() {
            @Override
            public void onFailure(Call call, Exception e) {
                iView.onFail(ApiCodeEnum.failed.getMessage());
            }

            @Override
            public void onResponse(BaseData response) {
                if (response != null) {
                    if (response.getCode() == ApiCodeEnum.success.getCode()) {
                        // The result body is parsed into RechargeParams and sent on together with
                        // the payType given to this call.
                        RechargeParams rechargeParams = response.getResultInfo(RechargeParams.class);
                        iView.onOrderPaySucc(rechargeParams, payType);
                    } else {
                        iView.onFail(response.getMessage() != null ? response.getMessage() : ApiCodeEnum.failed.getMessage());
                    }
                } else {
                    iView.onFail(ApiCodeEnum.failed.getMessage());
                }
            }
        });
    }
    public interface IOrderListView extends IOrderBaseView{
        /**
         * page receives the start value that was passed to getOrderList.
         */
        void onOrderListSucc(BaseData baseData,int page);
        void onOrderPaySucc(RechargeParams rechargeParams,PayType payType);
    }
}
