/*
 * Fetches the refund details for an order item and cancels a return, reporting both to an
 * IRefundDetailView. Each method posts a single id parameter with OkhttpUtil and handles the
 * response in the same way. Only a non-null response carrying the success code counts as success.
 * Anything else, including a network failure, goes to onFail with the server message or the
 * generic failure text. The two calls are independent, and neither needs the other to have run
 * first.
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

public class RefundDetailPresenter extends BasePresenter<RefundDetailPresenter.IRefundDetailView> {
    public RefundDetailPresenter(IRefundDetailView v) {
        super(v);
    }

    /**
     * 退款详情
     *
     * @param orderItemId
     */
    public void getRefundDetail(String orderItemId) {
        RequestBean requestBean = new RequestBean();

        // orderItemId is a string and is sent unchanged; nothing here checks it for null or empty.
        requestBean.addParams("orderItemId", orderItemId);
        OkhttpUtil.okHttpPost("https://www.shop.example/api" + ApiHttpEnum.getReturnDetails.getUrl(), requestBean.getParams(), new CallBackUtil.CallBackData() {
            @Override
            public void onFailure(Call call, Exception e) {
                iView.onFail(ApiCodeEnum.failed.getMessage());
            }

            @Override
            public void onResponse(BaseData response) {
                if (response != null) {
                    if (response.getCode() == ApiCodeEnum.success.getCode()) {
                        // The raw response is passed through, so the view parses the detail fields
                        // itself.
                        iView.onDetailSucc(response);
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
     * 取消退货
     *
     * @param returnId
     */
    public void cancelReturn(String returnId) {
        RequestBean requestBean = new RequestBean();

        // The key here is returnId, which is a different field from the orderItemId sent by
        // getRefundDetail.
        requestBean.addParams("returnId", returnId);
        OkhttpUtil.okHttpPost("https://www.shop.example/api" + ApiHttpEnum.cancelReturn.getUrl(), requestBean.getParams(), new CallBackUtil.CallBackData() {
            @Override
            public void onFailure(Call call, Exception e) {
                iView.onFail(ApiCodeEnum.failed.getMessage());
            }

            @Override
            public void onResponse(BaseData response) {
                if (response != null) {
                    if (response.getCode() == ApiCodeEnum.success.getCode()) {
                        // Nothing is read from the response body on success; the view is only told
                        // that the cancel was accepted.
                        iView.onCancelReturnSucc();
                    } else {
                        iView.onFail(response.getMessage() != null ? response.getMessage() : ApiCodeEnum.failed.getMessage());
                    }
                } else {
                    iView.onFail(ApiCodeEnum.failed.getMessage());
                }
            }
        });
    }

    public interface IRefundDetailView extends IBaseView {
        /**
         * Receives the full BaseData of the detail response.
         */
        void onDetailSucc(BaseData baseData);
        void onCancelReturnSucc();
    }

}
