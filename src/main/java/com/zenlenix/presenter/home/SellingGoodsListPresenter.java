/*
 * Loads pages of a goods list for one category through an asynchronous POST. getList builds the
 * offset, category and fixed page size into the request. doRequest sends it and, on a success
 * code, calls loadSellingGoodsList with the payload and the requested start. A transport failure,
 * a null response or any other code goes to onFail.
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

public class SellingGoodsListPresenter extends BasePresenter<SellingGoodsListPresenter.ISellingGoodsListView> {

    public SellingGoodsListPresenter(ISellingGoodsListView view) {
        super(view);
    }

    /**
     * 加载列表数据
     *
     * @param start
     * @param typeId
     */
    public void getList(int start, int typeId) {
        RequestBean bean = new RequestBean();
        bean.addParams("start", start);
        // The typeId argument is sent under the key categoryId. It reaches the server unchanged.
        bean.addParams("categoryId", typeId);
        // The page size is fixed at 20 for every request.
        bean.addParams("count", 20);
        doRequest(ApiHttpEnum.getHotGoodsList.getUrl(), bean.getParams(), start);
    }


    /**
     * start is captured by the callback and returned to the view with the page, so the view knows
     * which offset the page answers.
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
                        iView.loadSellingGoodsList(bd, start);
                    } else {
                        iView.onFail(bd.getMessage() != null ? bd.getMessage() : ApiCodeEnum.failed.getMessage());
                    }
                } else {
                    iView.onFail(ApiCodeEnum.failed.getMessage());
                }
            }
        });
    }


    public interface ISellingGoodsListView extends IBaseRefreshView {
        void loadSellingGoodsList(BaseData baseData, int start);
    }
}
