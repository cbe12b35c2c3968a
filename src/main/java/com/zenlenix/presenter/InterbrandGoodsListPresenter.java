/*
 * Loads brand goods a page at a time and passes each response to a refreshable view, together with
 * the offset it was asked for. getList builds the paging parameters and doRequest posts them. The
 * callback captures start so the view can tell which request a response answers. For example,
 * getList(40) posts start=40 and count=20, and on success calls loadInterbrandGoodsList(data, 40).
 */
package com.zenlenix.presenter;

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

public class InterbrandGoodsListPresenter extends BasePresenter<InterbrandGoodsListPresenter.IInterbrandGoodsListView> {

    public interface IInterbrandGoodsListView extends IBaseRefreshView {
        void loadInterbrandGoodsList(BaseData data, int start);
    }
    public InterbrandGoodsListPresenter(IInterbrandGoodsListView iiInterbrandGoodsListView) {
        super(iiInterbrandGoodsListView);
    }
    /**
     * count is fixed at 20 here, so callers can only pick the offset, not the page size.
     */
    public void getList(final int start) {
        RequestBean bean = new RequestBean();
        bean.addParams("start", start);
        bean.addParams("count", 20);
        doRequest(ApiHttpEnum.getBrandGoodsList.getUrl(), bean.getParams(), start);

    }
    /**
     * start is final so the anonymous callback can capture it. The view gets the same value back
     * and can match each response to its request even when requests overlap.
     */
    private void doRequest(String url, Map<String, String> params, final int start) {
        // url is a relative path from ApiHttpEnum, added to the shared base address.
        OkhttpUtil.okHttpPost("https://www.shop-api.example/api" + url, params, new CallBackUtil.CallBackData() {
            @Override
            public void onFailure(Call call, Exception e) {
                iView.onFail(ApiCodeEnum.failed.getMessage());
            }

            @Override
            public void onResponse(BaseData baseData) {
                if(null!=baseData){
                    if (baseData.getCode() == ApiCodeEnum.success.getCode()) {
                        iView.loadInterbrandGoodsList(baseData, start);
                    } else {
                        // A null server message falls back to the generic failure text.
                        iView.onFail(baseData.getMessage() != null ? baseData.getMessage() : ApiCodeEnum.failed.getMessage());
                    }
                }else {
                    iView.onFail(ApiCodeEnum.failed.getMessage());
                }
            }
        });
    }
}
