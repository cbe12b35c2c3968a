/*
 * Places orders in three ways: from cart items, directly from one product, and by points exchange.
 * Each method posts the order fields through OkhttpUtil and hands the parsed RechargeParams to a
 * view passed in with the call. The class keeps no view and no state, so one instance can serve
 * any number of calls. A null coupon id, or a null or empty message, is left out of the request
 * rather than sent blank. Responses follow the shared rule: the success code leads to the view's
 * success callback, and anything else goes to onFail with the server text or the generic text.
 */
package com.zenlenix.presenter.order;

import android.text.TextUtils;

import com.zenlenix.base.IBaseView;
import com.zenlenix.enums.ApiCodeEnum;
import com.zenlenix.enums.ApiHttpEnum;
import com.zenlenix.model.BaseData;
import com.zenlenix.model.entity.RechargeParams;
import com.zenlenix.model.entity.RequestBean;
import com.zenlenix.utils.okhttp.CallBackUtil;
import com.zenlenix.utils.okhttp.OkhttpUtil;

import okhttp3.Call;

/**
 * Not a BasePresenter. Each method takes its own callback view as its last parameter, and every
 * result and failure is reported there.
 */
public class SubmitPresenter {

    /**
     * 购物车下单
     *
     * @param cartIds    购物车ID
     * @param receiverId 收货地址ID
     * @param payId
     */
    public void confirmByCart(String cartIds, int receiverId, int payId, Integer couponIds, String messages, final IConfirmByCartView iView) {
        RequestBean requestBean = new RequestBean();

        requestBean.addParams("cartIds", cartIds);
        requestBean.addParams("receiverId", receiverId);
        // payId is a primitive int, so the field is present in every request.
        requestBean.addParams("payId", payId);
        // couponIds is a boxed Integer, so null can stand for no coupon; in that case the field is
        // left out.
        if (couponIds != null) {
            requestBean.addParams("couponIds", couponIds);
        }
        // TextUtils.isEmpty is true for both null and "", so either one leaves out messages; a
        // message of only spaces is still sent.
        if (!TextUtils.isEmpty(messages)) {
            requestBean.addParams("messages", messages);
        }

        OkhttpUtil.okHttpPost("https://www.shop.example/api" + ApiHttpEnum.confirmByCart.getUrl(), requestBean.getParams(), new CallBackUtil.CallBackData() {
            @Override
            public void onFailure(Call call, Exception e) {
                iView.onFail(ApiCodeEnum.failed.getMessage());
            }

            @Override
            public void onResponse(BaseData response) {
                if (response != null) {
                    if (response.getCode() == ApiCodeEnum.success.getCode()) {
                        // The result body is parsed into RechargeParams, which is the only value
                        // the view receives on success.
                        RechargeParams rechargeParams = response.getResultInfo(RechargeParams.class);
                        iView.onConfirmByCartSucc(rechargeParams);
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
     * 商品下单
     *
     * @param goodsId         商品ID
     * @param quantity        数量
     * @param receiverId      收货地址ID
     * @param specificationId 商品规格ID
     * @param payId
     */
    public void confirmByGoods(int goodsId, int quantity, int receiverId, int specificationId, int payId, Integer couponIds, String messages, final IConfirmByOrderView iView) {
        RequestBean requestBean = new RequestBean();

        // In place of the cart ids of confirmByCart, this sends goodsId, quantity and
        // specificationId for a single product; receiverId, payId and the optional fields are
        // handled the same way.
        requestBean.addParams("goodsId", goodsId);
        requestBean.addParams("quantity", quantity);
        requestBean.addParams("specificationId", specificationId);
        requestBean.addParams("receiverId", receiverId);
        requestBean.addParams("payId", payId);
        if (couponIds != null) {
            requestBean.addParams("couponIds", couponIds);
        }
        if (!TextUtils.isEmpty(messages)) {
            requestBean.addParams("messages", messages);
        }

        OkhttpUtil.okHttpPost("https://www.shop.example/api" + ApiHttpEnum.confirmByGoods.getUrl(), requestBean.getParams(), new CallBackUtil.CallBackData() {
            @Override
            public void onFailure(Call call, Exception e) {
                iView.onFail(ApiCodeEnum.failed.getMessage());
            }

            @Override
            public void onResponse(BaseData response) {
                if (response != null) {
                    if (response.getCode() == ApiCodeEnum.success.getCode()) {
                        // The result is parsed into RechargeParams, as in confirmByCart, but
                        // reported through onConfirmByOrderSucc.
                        RechargeParams rechargeParams = response.getResultInfo(RechargeParams.class);
                        iView.onConfirmByOrderSucc(rechargeParams);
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
     * 积分兑换下单
     *
     * @param goodsId         商品ID
     * @param quantity        数量
     * @param receiverId      收货地址ID
     * @param specificationId 商品规格ID
     * @param payId
     */
    public void changePoint(int goodsId, int quantity, int receiverId, int specificationId, int payId, Integer couponIds, String messages, final IChangePointView iView) {
        RequestBean requestBean = new RequestBean();

        // The request is built exactly as in confirmByGoods. It differs only in the endpoint it
        // posts to and the view callback it reports to.
        requestBean.addParams("goodsId", goodsId);
        requestBean.addParams("quantity", quantity);
        requestBean.addParams("specificationId", specificationId);
        requestBean.addParams("receiverId", receiverId);
        requestBean.addParams("payId", payId);
        if (couponIds != null) {
            requestBean.addParams("couponIds", couponIds);
        }
        if (!TextUtils.isEmpty(messages)) {
            requestBean.addParams("messages", messages);
        }

        OkhttpUtil.okHttpPost("https://www.shop.example/api" + ApiHttpEnum.changePoint.getUrl(), requestBean.getParams(), new CallBackUtil.CallBackData() {
            @Override
            public void onFailure(Call call, Exception e) {
                iView.onFail(ApiCodeEnum.failed.getMessage());
            }

            @Override
            public void onResponse(BaseData response) {
                if (response != null) {
                    if (response.getCode() == ApiCodeEnum.success.getCode()) {
                        // The result is parsed into RechargeParams, the same as the other two
                        // order calls.
                        RechargeParams rechargeParams = response.getResultInfo(RechargeParams.class);
                        iView.onChangePointSucc(rechargeParams);
                    } else {
                        iView.onFail(response.getMessage() != null ? response.getMessage() : ApiCodeEnum.failed.getMessage());
                    }
                } else {
                    iView.onFail(ApiCodeEnum.failed.getMessage());
                }
            }
        });
    }

    public interface IConfirmByCartView extends IBaseView {
        /**
         * Callback for cart orders, which receives the parsed RechargeParams.
         */
        void onConfirmByCartSucc(RechargeParams rechargeParams);
    }

    public interface IConfirmByOrderView extends IBaseView {
        /**
         * Callback for direct product orders, which receives the parsed RechargeParams.
         */
        void onConfirmByOrderSucc(RechargeParams rechargeParams);
    }

    public interface IChangePointView extends IBaseView {
        /**
         * Callback for points-exchange orders, which receives the parsed RechargeParams.
         */
        void onChangePointSucc(RechargeParams rechargeParams);
    }
}
