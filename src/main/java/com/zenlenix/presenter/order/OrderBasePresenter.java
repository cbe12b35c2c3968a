/*
 * Shares the delete, cancel and delivery order actions among presenters whose views implement
 * IOrderBaseView. The type parameter lets a subclass such as OrderDetailPresenter bind a richer
 * view while still calling these methods and receiving their callbacks. Each action posts only the
 * order id to its own endpoint. Success fires a callback with no arguments, so a view that needs
 * updated order data must request it again.
 */
package com.zenlenix.presenter.order;

import com.zenlenix.base.BasePresenter;
import com.zenlenix.enums.ApiCodeEnum;
import com.zenlenix.enums.ApiHttpEnum;
import com.zenlenix.model.BaseData;
import com.zenlenix.model.entity.RequestBean;
import com.zenlenix.utils.okhttp.CallBackUtil;
import com.zenlenix.utils.okhttp.OkhttpUtil;

import okhttp3.Call;

/**
 * T is bounded by IOrderBaseView so that the inherited iView is guaranteed to have onDeleteSucc,
 * onCancelSucc and onDeliverySucc.
 */
public class OrderBasePresenter<T extends IOrderBaseView> extends BasePresenter<T> {

    public OrderBasePresenter(T iView) {
        super(iView);
    }

    /**
     * Posts orderId to the delete endpoint. On a success code the view only learns that the call
     * worked, through onDeleteSucc; no reply data is read.
     */
    public void orderDelete(int trade_id) {
        RequestBean bean = new RequestBean();
        bean.addParams("orderId", trade_id);
        OkhttpUtil.okHttpPost("https://www.shop.example/api" + ApiHttpEnum.toDeleteOrder.getUrl(), bean.getParams(), new CallBackUtil.CallBackData() {

            @Override
            public void onFailure(Call call, Exception e) {
                iView.onFail(ApiCodeEnum.failed.getMessage());
            }

            @Override
            public void onResponse(BaseData data) {
                if (data != null) {
                    if (data.getCode() == ApiCodeEnum.success.getCode()) {
                        iView.onDeleteSucc();
                    } else {
                        // For example, a reply with a non-success code and a null message shows
                        // the generic failed text, while a reply that has a message shows the
                        // server's text.
                        iView.onFail(data.getMessage() != null ? data.getMessage() : ApiCodeEnum.failed.getMessage());
                    }
                } else {
                    iView.onFail(ApiCodeEnum.failed.getMessage());
                }
            }
        });
    }


    /**
     * Follows the same flow as orderDelete against the cancel endpoint and reports through
     * onCancelSucc.
     */
    public void orderCancel(int trade_id) {
        RequestBean bean = new RequestBean();
        bean.addParams("orderId", trade_id);
        OkhttpUtil.okHttpPost("https://www.shop.example/api" + ApiHttpEnum.toCancelOrder.getUrl(), bean.getParams(), new CallBackUtil.CallBackData() {

            @Override
            public void onFailure(Call call, Exception e) {
                iView.onFail(ApiCodeEnum.failed.getMessage());
            }

            @Override
            public void onResponse(BaseData data) {
                if (data != null) {
                    if (data.getCode() == ApiCodeEnum.success.getCode()) {
                        iView.onCancelSucc();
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
     * Follows the same flow against the delivery endpoint and reports through onDeliverySucc. Any
     * other outcome, including a null reply, ends in onFail.
     */
    public void orderDelivery(int trade_id) {
        RequestBean bean = new RequestBean();
        bean.addParams("orderId", trade_id);
        OkhttpUtil.okHttpPost("https://www.shop.example/api" + ApiHttpEnum.toDeliveryOrder.getUrl(), bean.getParams(), new CallBackUtil.CallBackData() {

            @Override
            public void onFailure(Call call, Exception e) {
                iView.onFail(ApiCodeEnum.failed.getMessage());
            }

            @Override
            public void onResponse(BaseData data) {
                if (data != null) {
                    if (data.getCode() == ApiCodeEnum.success.getCode()) {
                        iView.onDeliverySucc();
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
