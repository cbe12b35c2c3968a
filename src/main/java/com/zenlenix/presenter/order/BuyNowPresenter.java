/*
 * Sends immediate-purchase requests for a single goods item and passes the outcome to a view
 * supplied on each call, because this presenter holds no view of its own. Both methods build a
 * RequestBean, post it to an endpoint taken from ApiHttpEnum, and decode a successful reply into
 * PayConfirmInfo. Failures fall into three cases: a transport error or a null reply gives the
 * generic failed message, and a non-success code gives the server's message when one is present.
 */
package com.zenlenix.presenter.order;

import com.zenlenix.base.IBaseView;
import com.zenlenix.enums.ApiCodeEnum;
import com.zenlenix.enums.ApiHttpEnum;
import com.zenlenix.model.BaseData;
import com.zenlenix.model.entity.PayConfirmInfo;
import com.zenlenix.model.entity.RequestBean;
import com.zenlenix.utils.okhttp.CallBackUtil;
import com.zenlenix.utils.okhttp.OkhttpUtil;

import okhttp3.Call;

public class BuyNowPresenter {

    public interface IBuyNowView extends IBaseView {
        void onBuyNowSucc(PayConfirmInfo payConfirmInfo);
    }

    /**
     * goodsSpecificationId is sent under the key specificationId and shippingId under receiverId.
     * The method returns at once, and the view hears back later through the callback.
     */
    public void toBuy(int goodsId, int quantity, int goodsSpecificationId, int shippingId, final IBuyNowView iView) {
        RequestBean bean = new RequestBean();
        bean.addParams("goodsId", goodsId);
        bean.addParams("quantity", quantity);
        bean.addParams("specificationId", goodsSpecificationId);
        bean.addParams("receiverId", shippingId);
        OkhttpUtil.okHttpPost("https://www.shop.example/api" + ApiHttpEnum.toBuy.getUrl(), bean.getParams(), new CallBackUtil.CallBackData() {

            @Override
            public void onFailure(Call call, Exception e) {
                iView.onFail(ApiCodeEnum.failed.getMessage());
            }

            @Override
            public void onResponse(BaseData data) {
                if (data != null) {
                    if (data.getCode() == ApiCodeEnum.success.getCode()) {
                        PayConfirmInfo result = data.getResultInfo(PayConfirmInfo.class);
                        iView.onBuyNowSucc(result);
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
     * Sends the same request as toBuy without a receiverId and reports through the same
     * onBuyNowSucc callback, so a view that issues both calls must keep track of which one it is
     * waiting on.
     */
    public void getPSInfo(int goodsId, int quantity, int goodsSpecificationId, final IBuyNowView iView) {
        RequestBean bean = new RequestBean();
        bean.addParams("goodsId", goodsId);
        bean.addParams("quantity", quantity);
        bean.addParams("specificationId", goodsSpecificationId);
        OkhttpUtil.okHttpPost("https://www.shop.example/api" + ApiHttpEnum.getPSInfo.getUrl(), bean.getParams(), new CallBackUtil.CallBackData() {

            @Override
            public void onFailure(Call call, Exception e) {
                iView.onFail(ApiCodeEnum.failed.getMessage());
            }

            @Override
            public void onResponse(BaseData data) {
                if (data != null) {
                    if (data.getCode() == ApiCodeEnum.success.getCode()) {
                        PayConfirmInfo result = data.getResultInfo(PayConfirmInfo.class);
                        iView.onBuyNowSucc(result);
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
