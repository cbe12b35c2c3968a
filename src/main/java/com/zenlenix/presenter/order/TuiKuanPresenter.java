/*
 * Submits an after-sales request for an order item and loads the list of return reasons, reporting
 * both to an ITuiKuanView. Both methods post through OkhttpUtil and count only a non-null response
 * with the success code as success; anything else goes to onFail. The reason list is also stored
 * in the public tuiKuanInfoList field, so it can still be read after onReasonList fires, until the
 * next load replaces it. An empty reason list gets one added entry, so the view always has at
 * least one choice.
 */
package com.zenlenix.presenter.order;

import android.text.TextUtils;

import com.zenlenix.base.BasePresenter;
import com.zenlenix.base.IBaseView;
import com.zenlenix.enums.ApiCodeEnum;
import com.zenlenix.enums.ApiHttpEnum;
import com.zenlenix.model.BaseData;
import com.zenlenix.model.entity.RequestBean;
import com.zenlenix.model.entity.TuiKuanInfo;
import com.zenlenix.utils.StringUtils;
import com.zenlenix.utils.okhttp.CallBackUtil;
import com.zenlenix.utils.okhttp.OkhttpUtil;

import java.util.List;

import okhttp3.Call;

public class TuiKuanPresenter extends BasePresenter<TuiKuanPresenter.ITuiKuanView> {

    public TuiKuanPresenter(ITuiKuanView v) {
        super(v);
    }

    /**
     * Set only by a successful getReasonList, so it is null until the first load succeeds. It
     * holds the same list object that is passed to onReasonList.
     */
    public List<TuiKuanInfo> tuiKuanInfoList;

    /**
     * 申请售后
     *
     * @param orderItemId
     */
    public void orderReturns(int type, String orderItemId, String reason, String price, String returnMemo, String phone,String imgUrl) {
        RequestBean requestBean = new RequestBean();

        // type, orderItemId, reason and price are sent as given, with no checks.
        requestBean.addParams("type", type);
        requestBean.addParams("orderItemId", orderItemId);
        requestBean.addParams("reason", reason);
        requestBean.addParams("price", price);
        // A null or empty phone leaves the field out. Every other field is always sent, even an
        // empty returnMemo.
        if (!TextUtils.isEmpty(phone)) {
            requestBean.addParams("phone", phone);
        }
        requestBean.addParams("returnMemo", returnMemo);
        // Of all the fields, only the image field goes through StringUtils.StringEncoder; the text
        // fields are sent as they are.
        requestBean.addParams("commonImages",StringUtils.StringEncoder(imgUrl));
        OkhttpUtil.okHttpPost("https://www.shop.example/api" + ApiHttpEnum.orderReturns.getUrl(), requestBean.getParams(), new CallBackUtil.CallBackData() {
            @Override
            public void onFailure(Call call, Exception e) {
                iView.onFail(ApiCodeEnum.failed.getMessage());
            }

            @Override
            public void onResponse(BaseData response) {
                if (response != null) {
                    if (response.getCode() == ApiCodeEnum.success.getCode()) {
                        // On success the view gets the server's own message, which is passed on
                        // without a null check.
                        iView.onApplySucc(response.getMessage());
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
     * 退货原因
     */
    public void getReasonList() {
        RequestBean requestBean = new RequestBean();

        OkhttpUtil.okHttpPost("https://www.shop.example/api" + ApiHttpEnum.getReasonList.getUrl(), requestBean.getParams(), new CallBackUtil.CallBackData() {
            @Override
            public void onFailure(Call call, Exception e) {
                iView.onFail(ApiCodeEnum.failed.getMessage());
            }

            @Override
            public void onResponse(BaseData response) {
                if (response != null) {
                    if (response.getCode() == ApiCodeEnum.success.getCode()) {

                        // Replaces whatever list the field held from an earlier load.
                        tuiKuanInfoList = response.getDataList("list", TuiKuanInfo.class);

                        // When the server returns no reasons, one entry named "其他" is added to
                        // that same list, so onReasonList gets one element rather than zero.
                        if (tuiKuanInfoList.size() == 0) {
                            TuiKuanInfo tuiKuanInfo = new TuiKuanInfo();
                            tuiKuanInfo.setName("其他");
                            tuiKuanInfoList.add(tuiKuanInfo);
                        }
                        iView.onReasonList(tuiKuanInfoList);
                    } else {
                        iView.onFail(response.getMessage() != null ? response.getMessage() : ApiCodeEnum.failed.getMessage());
                    }
                } else {
                    iView.onFail(ApiCodeEnum.failed.getMessage());
                }
            }
        });
    }

    public interface ITuiKuanView extends IBaseView {

        /**
         * Receives the same list object that is stored in tuiKuanInfoList.
         */
        void onReasonList(List<TuiKuanInfo> list);

        /**
         * msg is the server message from a successful apply.
         */
        void onApplySucc(String msg);
    }
}
