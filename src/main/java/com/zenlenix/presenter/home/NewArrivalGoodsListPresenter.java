/*
 * Loads pages of a goods list through an asynchronous POST and passes each result to the attached
 * view. getList puts the offset, a filter value and a fixed page size into the request. doRequest
 * sends it, and on a success code calls loadNewArrivalGoodsList with the payload and the same
 * start offset. A transport failure, a null response or any other code goes to onFail.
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

public class NewArrivalGoodsListPresenter extends BasePresenter<NewArrivalGoodsListPresenter.INewArrivalGoodsListView> {

    public NewArrivalGoodsListPresenter(INewArrivalGoodsListView view) {
        super(view);
    }

    /**
     * 加载列表数据
     *
     * @param start
     * @param filter
     */
    public void getList(int start, int filter) {
        RequestBean bean = new RequestBean();
        bean.addParams("start", start);
        bean.addParams("filter", filter);
        // The page size is fixed at 20. filter is passed through as given, with no checks on its
        // range here.
        bean.addParams("count", 20);
        doRequest(ApiHttpEnum.getNewGoodsList.getUrl(), bean.getParams(), start);
    }


    /**
     * start is captured by the callback so that the view gets back the offset of the page that
     * answered. That lets it tell a first page from a later one.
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
                        iView.loadNewArrivalGoodsList(bd, start);
                    } else {
                        iView.onFail(bd.getMessage() != null ? bd.getMessage() : ApiCodeEnum.failed.getMessage());
                    }
                } else {
                    iView.onFail(ApiCodeEnum.failed.getMessage());
                }
            }
        });
    }


    public interface INewArrivalGoodsListView extends IBaseRefreshView {
        void loadNewArrivalGoodsList(BaseData baseData, int start);
    }
}
