/*
 * Binds an IEvaluationView through BasePresenter and collects a goods review's star rating,
 * anonymity flag, three sub-scores, text and images into a RequestBean.
 */
package com.zenlenix.presenter.order;

import com.zenlenix.base.BasePresenter;
import com.zenlenix.base.IBaseView;
import com.zenlenix.model.entity.RequestBean;

public class EvaluationPresenter extends BasePresenter<EvaluationPresenter.IEvaluationView> {

    public interface IEvaluationView extends IBaseView {
        void onReviewSucc(String message);
    }

    public EvaluationPresenter(IEvaluationView iView) {
        super(iView);
    }

    // Only assembles the review parameters; no request is sent.
    public void goodsReview(int goodsId, int star, int anonymous, int coherent, int logistics, int attitude, String content, String images) {
        RequestBean bean = new RequestBean();
        bean.addParams("goodsId", goodsId);
        bean.addParams("star", star);
        bean.addParams("anonymous", anonymous);
        bean.addParams("coherent", coherent);
        bean.addParams("logistics", logistics);
        bean.addParams("attitude", attitude);
        bean.addParams("content", content);
        // Images go in unchanged under commonImages, whereas EditLogisticsPresenter passes its
        // images through StringUtils.StringEncoder before adding them.
        bean.addParams("commonImages", images);
    }
}
