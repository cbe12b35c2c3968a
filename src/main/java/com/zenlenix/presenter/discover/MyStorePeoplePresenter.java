/*
 * Fetches one page of the store list, 20 entries per request, and hands the raw response to an
 * IStorePeopleView with the page number the caller gave. The caller owns paging, since nothing is
 * remembered between calls. onFail carries the server message, or the generic failed text when
 * there is none or when the request fails.
 */
package com.zenlenix.presenter.discover;

import com.zenlenix.base.BasePresenter;
import com.zenlenix.base.IBaseRefreshView;
import com.zenlenix.enums.ApiCodeEnum;
import com.zenlenix.enums.ApiHttpEnum;
import com.zenlenix.model.BaseData;
import com.zenlenix.model.entity.MyStorePeople;
import com.zenlenix.model.entity.RequestBean;
import com.zenlenix.utils.okhttp.CallBackUtil;
import com.zenlenix.utils.okhttp.OkhttpUtil;

import okhttp3.Call;

public class MyStorePeoplePresenter extends BasePresenter<MyStorePeoplePresenter.IStorePeopleView> {

    public MyStorePeoplePresenter(IStorePeopleView v) {
        super(v);
    }

    /**
     * The success callback gets the whole BaseData and the page, so the view extracts the list and
     * decides whether to replace or append.
     */
    public interface IStorePeopleView extends IBaseRefreshView {

        /**
         * 门店列表成功
         */
        void onStorePeopleListSucc(BaseData baseData, int page);
    }

    /**
     * 门店列表
     */
    public void getStorePeopleList(int page) {
        RequestBean bean = new RequestBean();
        // The caller's page goes out as "start" and is echoed back unchanged on success.
        bean.addParams("start", page);
        bean.addParams("count", 20);
        OkhttpUtil.okHttpPost("https://www.shop-mall.example/api" + ApiHttpEnum.getStoreList.getUrl(), bean.getParams(),
                new CallBackUtil.CallBackData() {
                    @Override
                    public void onFailure(Call call, Exception e) {
                        iView.onFail(ApiCodeEnum.failed.getMessage());
                    }

                    @Override
                    public void onResponse(BaseData baseData) {
                        // A null body gives the generic failed message. A non-success code gives
                        // the server message when it has one.
                        if (baseData != null) {
                            if (baseData.getCode() == ApiCodeEnum.success.getCode()) {
                                baseData.getDataList("list", MyStorePeople.class);
                                iView.onStorePeopleListSucc(baseData, page);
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
}
