/*
 * Loads one page of reviews for a goods item and passes the raw reply, together with the start
 * value it requested, to a view built on IBaseRefreshView.
 */
package com.zenlenix.presenter.order;

import com.zenlenix.base.BasePresenter;
import com.zenlenix.base.IBaseRefreshView;
import com.zenlenix.enums.ApiCodeEnum;
import com.zenlenix.enums.ApiHttpEnum;
import com.zenlenix.model.BaseData;
import com.zenlenix.model.entity.RequestBean;
import com.zenlenix.utils.okhttp.CallBackUtil;
import com.zenlenix.utils.okhttp.OkhttpUtil;

import okhttp3.Call;

public class EvaluateListPresenter extends BasePresenter<EvaluateListPresenter.IEvaluateListView> {

    public interface IEvaluateListView extends IBaseRefreshView {
        void onEvaluateListSucc(BaseData baseData, int start);
    }

    public EvaluateListPresenter(IEvaluateListView iView) {
        super(iView);
    }

    /**
     * start is final because the anonymous callback captures it. It is passed back to
     * onEvaluateListSucc so the view can match each reply to the page it asked for.
     */
    public void getEvaluateList(final int start, int goodsId) {
        RequestBean bean = new RequestBean();
        bean.addParams("goodsId", goodsId);
        bean.addParams("start", start);
        // The page size is fixed at 20. With start 0 the first request asks for 20 reviews, and
        // the view decides what start to send next.
        bean.addParams("count", 20);
        OkhttpUtil.okHttpPost("https://www.shop.example/api" + ApiHttpEnum.getReviewList.getUrl(), bean.getParams(), new CallBackUtil.CallBackData() {

            @Override
            public void onFailure(Call call, Exception e) {
                iView.onFail(ApiCodeEnum.failed.getMessage());
            }

            @Override
            public void onResponse(BaseData data) {
                if (data != null) {
                    if (data.getCode() == ApiCodeEnum.success.getCode()) {
                        iView.onEvaluateListSucc(data, start);
                    } else {
                        iView.onFail(data.getMessage() != null ? data.getMessage() : ApiCodeEnum.failed.getMessage());
                    }
                } else {
                    iView.onFail(ApiCodeEnum.failed.getMessage());
                }
            }
        });
    }
}
