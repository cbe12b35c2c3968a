/*
 * Loads the article list in pages of 20 and keeps its own paging cursor, so the view only says
 * whether it wants a refresh or the next page. start holds the page last requested, and total is
 * overwritten by every non-null response. getArticleList compares the two to decide whether a
 * load-more may go ahead. A failed load-more rolls start back, so a retry asks for the same page
 * again.
 */
package com.zenlenix.presenter.discover;

import com.zenlenix.base.BasePresenter;
import com.zenlenix.base.IBaseRefreshView;
import com.zenlenix.enums.ApiCodeEnum;
import com.zenlenix.enums.ApiHttpEnum;
import com.zenlenix.model.BaseData;
import com.zenlenix.model.entity.Article;
import com.zenlenix.model.entity.RequestBean;
import com.zenlenix.utils.okhttp.CallBackUtil;
import com.zenlenix.utils.okhttp.OkhttpUtil;

import java.util.List;

import okhttp3.Call;

public class ArticlePresenter extends BasePresenter<ArticlePresenter.IArticleView> {

    /**
     * Page last requested. It is reset to 1 on refresh and raised by one before each load-more
     * request.
     */
    private int start = 1;

    /**
     * Taken from the last non-null response, even when its code is not success. It is 0 until
     * then, so a load-more before any response stops at once.
     */
    private int total = 0;

    public ArticlePresenter(IArticleView v) {
        super(v);
    }

    public interface IArticleView extends IBaseRefreshView {

        /**
         * 文章列表成功
         */
        void onArticleListSucc(List<Article> items);
    }

    /**
     * 文章列表
     */
    public void getArticleList(boolean loadMore) {
        if (loadMore) {
            // Example: with total 3 and start 3, the load-more stops the refresh and reports a
            // fixed message instead of requesting. With start 2, start advances to 3 and the
            // request is sent.
            if (total <= start) {
                iView.stopRefresh();
                iView.onFail("没有更多数据了");
                return;
            } else {
                start++;
            }
        } else {
            start = 1;
        }
        RequestBean bean = new RequestBean();
        bean.addParams("start", start);
        bean.addParams("count", 20);
        OkhttpUtil.okHttpPost("https://www.shop-mall.example/api" + ApiHttpEnum.getArticleList.getUrl(), bean.getParams(),
                new CallBackUtil.CallBackData() {
                    @Override
                    public void onFailure(Call call, Exception e) {
                        // Only a load-more advanced start, so only a load-more is undone; a
                        // refresh left it at 1.
                        if (loadMore) start--;
                        iView.onFail(ApiCodeEnum.failed.getMessage());
                    }

                    @Override
                    public void onResponse(BaseData baseData) {
                        if (baseData != null) {
                            total = baseData.getTotal();
                            if (baseData.getCode() == ApiCodeEnum.success.getCode()) {
                                // Items are parsed from the "list" field and handed over without a
                                // page number, so the view must know whether it asked for more.
                                List<Article> items = baseData.getDataList("list", Article.class);
                                iView.onArticleListSucc(items);
                            } else {
                                if (loadMore) start--;
                                iView.onFail(baseData.getMessage() == null ? ApiCodeEnum.failed.getMessage()
                                        : baseData.getMessage());
                            }
                        } else {
                            if (loadMore) start--;
                            iView.onFail(ApiCodeEnum.failed.getMessage());
                        }
                    }
                });
    }
}
