/*
 * Requests one page of hot goods for a home category type and sort order, and forwards the outcome
 * to an IHotCommodityListView. getList builds the parameters with a fixed count, and doRequest
 * posts them to the hot-goods endpoint. On success it calls loadHotCommodityList with the page
 * echoed back; otherwise it calls onFail. The presenter keeps no paging state between calls.
 */
package com.zenlenix.presenter.commodity;

import com.zenlenix.base.BasePresenter;
import com.zenlenix.base.IBaseView;
import com.zenlenix.enums.ApiCodeEnum;
import com.zenlenix.enums.ApiHttpEnum;
import com.zenlenix.model.BaseData;
import com.zenlenix.model.entity.RequestBean;
import com.zenlenix.utils.okhttp.CallBackUtil;
import com.zenlenix.utils.okhttp.OkhttpUtil;

import java.util.Map;

import okhttp3.Call;

public class HotCommodityListPresenter extends
        BasePresenter<HotCommodityListPresenter.IHotCommodityListView> {

    /**
     * Page size sent as "count": 20 items per request, half of the general commodity list's 40.
     */
    private static final int LOAD_ITEM_COUNT = 20;

    public HotCommodityListPresenter(IHotCommodityListView v) {
        super(v);
    }

    /**
     * 获取热门商品列表
     *
     * @param page             页码
     * @param homeCategoryType 商品分类类型
     * @param orderType        排序类型
     */
    public void getList(int page, int homeCategoryType, int orderType) {
        RequestBean bean = new RequestBean();
        bean.addParams("start", page);
        bean.addParams("homeCategoryType", homeCategoryType);
        bean.addParams("filter", orderType);
        bean.addParams("count", LOAD_ITEM_COUNT);
        doRequest(ApiHttpEnum.getHGoodsList.getUrl(), bean.getParams(), page);
    }

    /**
     * The page is not sent from here; it only returns to the view alongside the successful
     * response.
     */
    private void doRequest(String url, Map<String, String> params, int page) {
        OkhttpUtil
                .okHttpPost("https://www.shop-mall.example/api" + url, params, new CallBackUtil.CallBackData() {
                    @Override
                    public void onFailure(Call call, Exception e) {
                        iView.onFail(ApiCodeEnum.failed.getMessage());
                    }

                    @Override
                    public void onResponse(BaseData baseData) {
                        // A null body or a network failure gives the generic failed message. A
                        // non-success code gives the server message when present, and the generic
                        // one otherwise.
                        if (baseData != null) {
                            if (baseData.getCode() == ApiCodeEnum.success.getCode()) {
                                iView.loadHotCommodityList(baseData, page);
                            } else {
                                iView.onFail(baseData.getMessage() == null ? ApiCodeEnum.failed.getMessage()
                                        : baseData.getMessage());
                            }
                        } else {
                            iView.onFail(ApiCodeEnum.failed.getMessage());
                        }
                    }
                });
    }

    /**
     * Extends IBaseView rather than IBaseRefreshView; the onFail calls above rely on that
     * inherited contract.
     */
    public interface IHotCommodityListView extends IBaseView {

        /**
         * 热门商品
         *
         * @param baseData 基类
         * @param page     页码
         */
        void loadHotCommodityList(BaseData baseData, int page);
    }

}
