/*
 * Loads pages from two coupon list endpoints and claims a single coupon by id, all over
 * asynchronous POSTs. Both list loaders build paged parameters with a fixed page size and pass
 * them to doRequest. doRequest sends the success payload, together with the start offset that was
 * requested, to loadCouponCentreList, so one view method serves both lists. A claim reports
 * success only through loadCoupon, without a payload. Every transport failure, null response or
 * non-success code ends in onFail.
 */
package com.zenlenix.presenter.home;

import com.zenlenix.base.BasePresenter;
import com.zenlenix.base.IBaseRefreshView;
import com.zenlenix.enums.ApiCodeEnum;
import com.zenlenix.enums.ApiHttpEnum;
import com.zenlenix.model.BaseData;
import com.zenlenix.model.entity.RequestBean;
import com.zenlenix.utils.okhttp.CallBackUtil;
import com.zenlenix.utils.okhttp.OkhttpUtil;

import java.util.Map;

import okhttp3.Call;

public class CouponCentreListPresenter extends BasePresenter<CouponCentreListPresenter.ICouponCentreListView> {

    public CouponCentreListPresenter(ICouponCentreListView view) {
        super(view);
    }

    /**
     * 加载列表数据
     *
     * @param start
     */
    public void getList(int start) {
        RequestBean bean = new RequestBean();
        bean.addParams("start", start);
        // count is fixed at 20 for every page. The caller pages by changing only start.
        bean.addParams("count", 20);
        doRequest(ApiHttpEnum.getHCouponList.getUrl(), bean.getParams(), start);
    }

    /**
     * 加载我的优惠券列表
     *
     * @param start
     * @param filter
     */
    public void getMyCouponList(int start, int filter) {
        RequestBean bean = new RequestBean();
        bean.addParams("start", start);
        bean.addParams("filter", filter);
        bean.addParams("count", 20);
        // This uses the same callback as getList, so the view cannot tell from the callback which
        // of the two lists answered. It must keep track of that itself.
        doRequest(ApiHttpEnum.getMyCoupons.getUrl(), bean.getParams(), start);
    }

    /**
     * start is already inside params. It is also captured by the callback and passed back to the
     * view unchanged, so each response is delivered with the offset that requested it.
     */
    private void doRequest(String url, Map<String, String> params, int start) {
        OkhttpUtil.okHttpPost("https://www.shop-host.example/api" + url, params, new CallBackUtil.CallBackData() {
            @Override
            public void onFailure(Call call, Exception e) {
                iView.onFail(ApiCodeEnum.failed.getMessage());
            }

            @Override
            public void onResponse(BaseData bd) {
                if (bd != null) {
                    if (bd.getCode() == ApiCodeEnum.success.getCode()) {
                        iView.loadCouponCentreList(bd, start);
                    } else {
                        // A non-success code shows the server message when present, and otherwise
                        // the generic failure text.
                        iView.onFail(bd.getMessage() != null ? bd.getMessage() : ApiCodeEnum.failed.getMessage());
                    }
                } else {
                    iView.onFail(ApiCodeEnum.failed.getMessage());
                }
            }
        });
    }

    /**
     * 领取优惠卷
     *
     * @param couponId
     */
    public void getCoupon(String couponId) {
        RequestBean bean = new RequestBean();
        bean.addParams("couponId", couponId);
        OkhttpUtil.okHttpPost("https://www.shop-host.example/api" + ApiHttpEnum.getCoupons.getUrl(), bean
                .getParams(), new CallBackUtil.CallBackData() {
            @Override
            public void onFailure(Call call, Exception e) {
                iView.onFail(ApiCodeEnum.failed.getMessage());
            }

            @Override
            public void onResponse(BaseData bd) {
                if (bd != null) {
                    if (bd.getCode() == ApiCodeEnum.success.getCode()) {
                        // A successful claim passes nothing to the view. A view that shows claim
                        // state must reload a list to see the change.
                        iView.loadCoupon();
                    } else {
                        iView.onFail(bd.getMessage() != null ? bd.getMessage() : ApiCodeEnum.failed.getMessage());
                    }
                } else {
                    iView.onFail(ApiCodeEnum.failed.getMessage());
                }
            }
        });
    }


    public interface ICouponCentreListView extends IBaseRefreshView {
        void loadCouponCentreList(BaseData baseData, int start);

        void loadCoupon();
    }
}
