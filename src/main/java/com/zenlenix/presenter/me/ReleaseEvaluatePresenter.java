/*
 * Posts a review for one order item with three integer ratings, text and an image list, and
 * reports success or failure to the view. The view only learns whether the post worked; no data
 * from the reply is passed on.
 */
package com.zenlenix.presenter.me;

import com.zenlenix.base.BasePresenter;
import com.zenlenix.base.IBaseView;
import com.zenlenix.enums.ApiCodeEnum;
import com.zenlenix.enums.ApiHttpEnum;
import com.zenlenix.model.BaseData;
import com.zenlenix.model.entity.RequestBean;
import com.zenlenix.utils.StringUtils;
import com.zenlenix.utils.okhttp.CallBackUtil;
import com.zenlenix.utils.okhttp.OkhttpUtil;

import okhttp3.Call;

/**
 * 评论
 */

public class ReleaseEvaluatePresenter extends BasePresenter<ReleaseEvaluatePresenter.IReleaseEvaluateView> {

    public ReleaseEvaluatePresenter(IReleaseEvaluateView view) {
        super(view);
    }

    //发表评论
    public void toReleaseEvaluate(String orderItemId, int coherent, int logistics, int attitude, String content, String images) {
        RequestBean bean = new RequestBean();
        bean.addParams("orderItemId", orderItemId);
        // star is always sent as 0; only coherent, logistics and attitude carry the caller's
        // scores.
        bean.addParams("star", 0);
        bean.addParams("coherent", coherent);
        bean.addParams("logistics", logistics);
        bean.addParams("attitude", attitude);
        bean.addParams("content", content);
        // The images string is passed through StringUtils.StringEncoder before sending, while
        // content goes as given.
        bean.addParams("commonImages", StringUtils.StringEncoder(images));
        OkhttpUtil.okHttpPost("https://www.shop-api.example/api" + ApiHttpEnum.toReview.getUrl(), bean.getParams(), new CallBackUtil.CallBackData() {
            @Override
            public void onFailure(Call call, Exception e) {
                iView.onFail(ApiCodeEnum.failed.getMessage());
            }

            @Override
            public void onResponse(BaseData data) {
                if (data != null) {
                    if (data.getCode() == ApiCodeEnum.success.getCode()) {//成功
                        iView.onReleaseEvaluateSuc();
                    } else {//失败
                        // The server's message wins over the generic text so the user sees the
                        // reason for the refusal.
                        iView.onFail(data.getMessage() != null ? data.getMessage() : ApiCodeEnum.failed.getMessage());
                    }
                } else {
                    iView.onFail(ApiCodeEnum.failed.getMessage());
                }
            }
        });
    }

    public interface IReleaseEvaluateView extends IBaseView {

        //发表评论成功
        void onReleaseEvaluateSuc();

    }
}
