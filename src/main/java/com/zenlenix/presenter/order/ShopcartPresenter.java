/*
 * Drives the shopping cart: it lists the cart with its total and freight, ticks and deletes items,
 * changes a quantity, submits items and adds goods. Every call posts form parameters through
 * OkhttpUtil and uses the same rule. Success means a non-null response whose code matches the
 * success code; anything else goes to onFail with the server message or the generic failure text.
 * Ticking and deleting call getCardList(true) on success, so the view gets a fresh list after each
 * change. updateQuantity and toCart report to a view passed in with the call rather than the
 * presenter's own view, so they also report results on an instance built without a view.
 */
package com.zenlenix.presenter.order;

import com.zenlenix.base.BasePresenter;
import com.zenlenix.base.IBaseRefreshView;
import com.zenlenix.base.IBaseView;
import com.zenlenix.enums.ApiCodeEnum;
import com.zenlenix.enums.ApiHttpEnum;
import com.zenlenix.model.BaseData;
import com.zenlenix.model.entity.RequestBean;
import com.zenlenix.model.entity.ShopcartInfo;
import com.zenlenix.utils.okhttp.CallBackUtil;
import com.zenlenix.utils.okhttp.OkhttpUtil;

import java.math.BigDecimal;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopcartPresenter extends BasePresenter<ShopcartPresenter.IShopcartView> {

    /**
     * Builds a presenter with no view. Only updateQuantity and toCart, which take their own
     * callback objects, report results through such an instance.
     */
    public ShopcartPresenter() {
        super(null);
    }

    public ShopcartPresenter(IShopcartView iShopcartView) {
        super(iShopcartView);
    }

    /**
     * 购物车列表
     */
    public void getCardList(final boolean isClean) {
        RequestBean requestBean = new RequestBean();

        // No parameters are added, so the list request carries only what an empty RequestBean
        // yields.
        OkhttpUtil.okHttpPost("https://www.shop.example/api" + ApiHttpEnum.getCartList.getUrl(), requestBean.getParams(), new CallBackUtil.CallBackData() {
            @Override
            public void onFailure(Call call, Exception e) {
                iView.onFail(ApiCodeEnum.failed.getMessage());
            }

            @Override
            public void onResponse(BaseData response) {
                if (response != null) {
                    if (response.getCode() == ApiCodeEnum.success.getCode()) {
                        // amount is read as a BigDecimal and freight as a String, and the items
                        // come from the "list" entry of the same response. isClean is passed
                        // through untouched; the refreshes made inside this class after a check or
                        // a delete always pass true.
                        BigDecimal amount = response.getItemInfo("amount",BigDecimal.class);
                        String freight = response.getItemInfo("freight",String.class);
                        List<ShopcartInfo> shopcartList = response.getDataList("list",ShopcartInfo.class);
                        iView.onShopcartList(shopcartList,amount,freight,isClean);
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
     * 勾选购物车商品，成功后刷新列表
     */
    public void checkCartItem(JSONObject cartIds) {
        RequestBean requestBean = new RequestBean();
        // The selection is sent as the JSON text of the object, in a single cartIds field; the
        // caller decides its shape.
        requestBean.addParams("cartIds", cartIds.toString());
        OkhttpUtil.okHttpPost("https://www.shop.example/api" + ApiHttpEnum.checkIdByJson.getUrl(), requestBean.getParams(), new CallBackUtil.CallBackData() {
            @Override
            public void onFailure(Call call, Exception e) {
                iView.onFail(ApiCodeEnum.failed.getMessage());
            }

            @Override
            public void onResponse(BaseData response) {
                if (response != null) {
                    if (response.getCode() == ApiCodeEnum.success.getCode()) {
                        // No result is read on success. The list is reloaded with isClean true
                        // instead, so the view's next update is onShopcartList rather than a
                        // callback of its own.
                        getCardList(true);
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
     * 购物车删除
     */
    public void cartDelete(String cartIds) {
        RequestBean requestBean = new RequestBean();

        // cartIds is sent as one string, exactly as given.
        requestBean.addParams("cartIds", cartIds);
        OkhttpUtil.okHttpPost("https://www.shop.example/api" + ApiHttpEnum.toDeleteCart.getUrl(), requestBean.getParams(), new CallBackUtil.CallBackData() {
            @Override
            public void onFailure(Call call, Exception e) {
                iView.onFail(ApiCodeEnum.failed.getMessage());
            }

            @Override
            public void onResponse(BaseData response) {
                if (response != null) {
                    if (response.getCode() == ApiCodeEnum.success.getCode()) {
                        // onCartDelete fires before the reload is sent. The view therefore hears
                        // of the delete first and gets the refreshed list in a later
                        // onShopcartList. If the reload fails, onFail arrives after the delete
                        // notice.
                        iView.onCartDelete();
                        getCardList(true);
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
     * 提交订单
     *
     * @param cartIds      购物车id
     * @param receiverId   收货地址ID
     */
    public void submitShopcart(String cartIds, int receiverId) {
        RequestBean requestBean = new RequestBean();

        requestBean.addParams("cartIds", cartIds);
        // receiverId is the delivery address for the submitted cart items.
        requestBean.addParams("receiverId", receiverId);

        OkhttpUtil.okHttpPost("https://www.shop.example/api" + ApiHttpEnum.submitShopcart.getUrl(), requestBean.getParams(), new CallBackUtil.CallBackData() {
            @Override
            public void onFailure(Call call, Exception e) {
                iView.onFail(ApiCodeEnum.failed.getMessage());
            }

            @Override
            public void onResponse(BaseData response) {
                if (response != null) {
                    if (response.getCode() == ApiCodeEnum.success.getCode()) {
                        // The result is handed on as a raw string, without parsing.
                        String orderData = response.getResult();
                        iView.onSubmitSucc(orderData);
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
     * 购物车更新数量
     */
    public void updateQuantity(int cartId, int quantity,final ICartUpdateView cartUpdateView) {
        RequestBean requestBean = new RequestBean();

        requestBean.addParams("cartId", cartId);
        requestBean.addParams("quantity", quantity);
        OkhttpUtil.okHttpPost("https://www.shop.example/api" + ApiHttpEnum.updateQuantity.getUrl(), requestBean.getParams(), new CallBackUtil.CallBackData() {
            @Override
            public void onFailure(Call call, Exception e) {
                // Every outcome of this call, failure included, goes to the cartUpdateView
                // argument and not to the presenter's view.
                cartUpdateView.onFail(ApiCodeEnum.failed.getMessage());
            }

            @Override
            public void onResponse(BaseData response) {
                if (response != null) {
                    if (response.getCode() == ApiCodeEnum.success.getCode()) {
                        // These defaults stand when the result JSON lacks a field. Both reads
                        // share one try block, so a failure on amount skips the freight read as
                        // well. A failure on freight alone keeps the amount already read; for
                        // example, an amount of 12.5 with no freight gives onCartUpdate(12.5, "").
                        double amount = 0;
                        String freight = "";
                        try {
                            amount = response.getResultJson().getDouble("amount");
                            freight = response.getResultJson().getString("freight");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // onCartUpdate is called even after a JSONException, carrying whatever
                        // values were read before it.
                        cartUpdateView.onCartUpdate(amount,freight);
                    } else {
                        cartUpdateView.onFail(response.getMessage() != null ? response.getMessage() : ApiCodeEnum.failed.getMessage());
                    }
                } else {
                    cartUpdateView.onFail(ApiCodeEnum.failed.getMessage());
                }
            }
        });
    }

    /**
     * 添加购物车
     * @param goodsId
     * @param quantity
     * @param specificationId
     */
    public void toCart(int goodsId, int quantity, int specificationId, final IAddCartView iView){
        // The URL is built first; after that the call follows the same post-and-check pattern as
        // the other cart calls.
        String url = "https://www.shop.example/api" + ApiHttpEnum.toCart.getUrl();

        RequestBean requestBean = new RequestBean();

        requestBean.addParams("goodsId", goodsId);
        requestBean.addParams("quantity", quantity);
        requestBean.addParams("specificationId", specificationId);

        OkhttpUtil.okHttpPost(url, requestBean.getParams(), new CallBackUtil.CallBackData() {
            @Override
            public void onFailure(Call call, Exception e) {
                // The final iView parameter shadows the presenter's iView field, so every callback
                // here, onFail included, goes to the argument.
                iView.onFail(ApiCodeEnum.failed.getMessage());
            }

            @Override
            public void onResponse(BaseData response) {
                if (response != null) {
                    if (response.getCode() == ApiCodeEnum.success.getCode()) {
                        iView.onAddCartSucc();
                    } else {
                        iView.onFail(response.getMessage() != null ? response.getMessage() : ApiCodeEnum.failed.getMessage());
                    }
                } else {
                    iView.onFail(ApiCodeEnum.failed.getMessage());
                }
            }
        });
    }

    public interface IShopcartView extends IBaseRefreshView {
        /**
         * isClean echoes the flag given to getCardList; amount and freight are the totals from the
         * same response as the list.
         */
        void onShopcartList(List<ShopcartInfo> shopcartList,BigDecimal amount,String freight,boolean isClean);

        /**
         * Receives the raw result string of the submit call.
         */
        void onSubmitSucc(String orderidss);

        void onCartDelete();

    }
    public interface ICartUpdateView extends IBaseView {
        /**
         * amount is 0 and freight is empty when the result JSON lacked them.
         */
        void onCartUpdate(double amount,String freight);
    }

    public interface IAddCartView extends IBaseView{
        void onAddCartSucc();
    }

}
