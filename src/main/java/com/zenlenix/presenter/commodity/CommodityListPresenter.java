/*
 * Builds goods-list requests and posts them through OkhttpUtil, then reports the results to an
 * ICommodityListView. Each public method fills a RequestBean with its own parameters and always
 * adds a count of LOAD_ITEM_COUNT. It then hands the map and a page value to doRequest. doRequest
 * prefixes the endpoint path with the API base address and turns the asynchronous callback into
 * either loadCommodityList, with the page echoed back, or onFail with a message. No paging state
 * is kept here, so callers track which page they asked for.
 */
package com.zenlenix.presenter.commodity;

import android.text.TextUtils;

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

public class CommodityListPresenter extends BasePresenter<CommodityListPresenter.ICommodityListView> {

    /**
     * Page size sent as "count" by every request in this class: 40 items per call.
     */
    private static final int LOAD_ITEM_COUNT = 40;

    public CommodityListPresenter(ICommodityListView v) {
        super(v);
    }

    /**
     * Sends filter 0 with the caller's category. The same start value is passed back to the view
     * on success, so the view can match the result to the page it asked for.
     */
    public void getList(int start, int categoryId) {
        RequestBean bean = new RequestBean();
        bean.addParams("start", start);
        bean.addParams("filter", 0);
        bean.addParams("categoryId", categoryId);
        bean.addParams("count", LOAD_ITEM_COUNT);
        doRequest(ApiHttpEnum.getGoodsList.getUrl(), bean.getParams(), start);
    }

    /**
     * Keyword search sends no start parameter, and the view always receives page 1 with the
     * result.
     */
    public void search(String keyword) {
        RequestBean bean = new RequestBean();
        bean.addParams("keyword", keyword);
        bean.addParams("filter", 0);
        bean.addParams("count", LOAD_ITEM_COUNT);
        doRequest(ApiHttpEnum.getGoodsList.getUrl(), bean.getParams(), 1);
    }

    /**
     * 获取商品列表
     *
     * @param page       页码
     * @param orderType  排序类型
     * @param categoryId 商品分类ID
     * @param keyword    商品关键字
     * @param tabSort    筛选
     */
    public void getCommodityList(int page, int orderType, int categoryId, String keyword,
            Map<String, Object> tabSort) {
        RequestBean bean = new RequestBean();
        bean.addParams("start", page);
        bean.addParams("filter", orderType);//排序类型
        // A categoryId of -1 leaves the parameter out of the request entirely instead of sending
        // -1.
        if (categoryId != -1) {
            bean.addParams("categoryId", categoryId);
        }
        // TextUtils.isEmpty skips both null and empty keywords, so neither is sent.
        if (!TextUtils.isEmpty(keyword)) {
            bean.addParams("keyword", keyword);//搜索关键字
        }
        if (tabSort != null) {
            // Each tab filter entry becomes its own request parameter under its key, with the
            // value converted by toString.
            for (Map.Entry<String, Object> entry : tabSort.entrySet()) {
                bean.addParams(entry.getKey(), entry.getValue().toString());//筛选
            }
        }
        bean.addParams("count", LOAD_ITEM_COUNT);
        doRequest(ApiHttpEnum.getGoodsList.getUrl(), bean.getParams(), page);
    }

    /**
     * 推荐商品
     */
    public void getRecommendedCommodityList(int page, String keyword) {
        RequestBean bean = new RequestBean();
        bean.addParams("start", page);
        if (!TextUtils.isEmpty(keyword)) {
            bean.addParams("keyword", keyword);
        }
        bean.addParams("count", LOAD_ITEM_COUNT);
        // Uses the recommended-goods endpoint instead of the general goods list, but success still
        // arrives through loadCommodityList.
        doRequest(ApiHttpEnum.getRGoodsList.getUrl(), bean.getParams(), page);
    }

    /**
     * The page argument is not added to params here; it is only carried through to the success
     * callback.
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
                        // There are three outcomes. A null body or a transport failure gives the
                        // generic failed message. A non-success code gives the server message, or
                        // the generic text when that message is null. Success forwards the whole
                        // BaseData to the view unparsed.
                        if (baseData != null) {
                            if (baseData.getCode() == ApiCodeEnum.success.getCode()) {
                                iView.loadCommodityList(baseData, page);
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
     * loadCommodityList receives raw BaseData, so the view extracts the list itself. onFail, used
     * above, comes from the inherited refresh-view contract.
     */
    public interface ICommodityListView extends IBaseRefreshView {

        /**
         * 列表数据
         *
         * @param baseData 基类
         * @param page     页码
         */
        void loadCommodityList(BaseData baseData, int page);
    }
}
