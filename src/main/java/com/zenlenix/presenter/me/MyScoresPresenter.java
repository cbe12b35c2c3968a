/*
 * Fetches one page of the points history, 20 entries per request, and passes the raw BaseData and
 * the requested page to the view. A transport failure or null data gives the generic failure
 * message, and a non-success code gives the server message or that fallback.
 */
package com.zenlenix.presenter.me;

import com.zenlenix.base.BasePresenter;
import com.zenlenix.base.IBaseRefreshView;
import com.zenlenix.enums.ApiCodeEnum;
import com.zenlenix.enums.ApiHttpEnum;
import com.zenlenix.model.BaseData;
import com.zenlenix.model.entity.MyPoint;
import com.zenlenix.model.entity.RequestBean;
import com.zenlenix.utils.okhttp.CallBackUtil;
import com.zenlenix.utils.okhttp.OkhttpUtil;

import okhttp3.Call;

/**
 * 我的积分
 */
public class MyScoresPresenter extends BasePresenter<MyScoresPresenter.IMyScoreView> {

    public MyScoresPresenter(IMyScoreView iView) {
        super(iView);
    }

    public void getPointList(final int page) {
        final RequestBean requestBean = new RequestBean();
        // page is sent as start unchanged and captured by the callback, so getPointList receives
        // the same value.
        requestBean.addParams("start", page);
        requestBean.addParams("count", 20);
        OkhttpUtil.okHttpPost("https://www.app-backend.example/api" +ApiHttpEnum.getPointList.getUrl(), requestBean.getParams(), new CallBackUtil.CallBackData() {
            @Override
            public void onFailure(Call call, Exception e) {
                iView.onFail(ApiCodeEnum.failed.getMessage());
            }

            @Override
            public void onResponse(BaseData data) {
                    if (data != null) {
                        if (data.getCode() == ApiCodeEnum.success.getCode()) {
                            data.getDataList("list", MyPoint.class);
                            iView.getPointList(data,page);
                        } else
                            iView.onFail(data.getMessage() != null ? data.getMessage() : ApiCodeEnum.failed.getMessage());
                    } else
                        iView.onFail(ApiCodeEnum.failed.getMessage());
            }
        });
    }

    public interface IMyScoreView extends IBaseRefreshView {
        /**
         * Receives the unparsed reply; its entries sit under the list key, the same key the
         * presenter reads as MyPoint.
         */
        void getPointList(BaseData data, int page);
    }

}
