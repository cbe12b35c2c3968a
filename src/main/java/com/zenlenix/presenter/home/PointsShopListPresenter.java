/*
 * Loads pages of a goods list through an asynchronous POST. getList sends the offset with fixed
 * filter, category and page-size values. doRequest reports a success response to
 * loadPointsShopList, together with the requested start. A transport failure, a null response or a
 * non-success code is routed to onFail instead.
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

public class PointsShopListPresenter extends BasePresenter<PointsShopListPresenter.IPointsShopListView> {

    public PointsShopListPresenter(IPointsShopListView view) {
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
        // filter and categoryId are always sent as 0, so a caller can change only the offset.
        bean.addParams("filter", 0);
        bean.addParams("categoryId", 0);
        bean.addParams("count", 20);
        doRequest(ApiHttpEnum.getPGoodsList.getUrl(), bean.getParams(), start);
    }


    /**
     * The callback captures start and passes it to the view unchanged with the payload. That lets
     * the view match each page to its offset.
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
                        iView.loadPointsShopList(bd, start);
                    } else {
                        // Shows the server message when the response has one, and otherwise the
                        // generic failure text.
                        iView.onFail(bd.getMessage() != null ? bd.getMessage() : ApiCodeEnum.failed.getMessage());
                    }
                } else {
                    iView.onFail(ApiCodeEnum.failed.getMessage());
                }
            }
        });
    }

    public interface IPointsShopListView extends IBaseRefreshView {
        void loadPointsShopList(BaseData baseData, int start);
    }
}
