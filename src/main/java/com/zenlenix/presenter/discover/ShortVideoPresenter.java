/*
 * Pages through the short-video list, 20 items per request, and tracks the page cursor itself.
 * getVideoList decides between a refresh, the next page or a stop, then posts start and count. On
 * the response it records total and parses the "list" field into VideoLive objects for
 * onShortVideoListSucc. Rolling start back on failure makes a retry ask for the same page.
 */
package com.zenlenix.presenter.discover;

import com.zenlenix.base.BasePresenter;
import com.zenlenix.base.IBaseRefreshView;
import com.zenlenix.enums.ApiCodeEnum;
import com.zenlenix.enums.ApiHttpEnum;
import com.zenlenix.model.BaseData;
import com.zenlenix.model.entity.RequestBean;
import com.zenlenix.model.entity.VideoLive;
import com.zenlenix.utils.okhttp.CallBackUtil;
import com.zenlenix.utils.okhttp.OkhttpUtil;

import java.util.List;

import okhttp3.Call;

public class ShortVideoPresenter extends BasePresenter<ShortVideoPresenter.IShortVideoView> {

    /**
     * Page last requested; a refresh sets it back to 1.
     */
    private int start = 1;

    /**
     * Last total from a non-null response, kept even when the code is not success. It is 0 at
     * first, so load-more stops until a response has been seen.
     */
    private int total = 0;

    public ShortVideoPresenter(IShortVideoView v) {
        super(v);
    }

    public interface IShortVideoView extends IBaseRefreshView {

        /**
         * 短视频列表成功
         */
        void onShortVideoListSucc(List<VideoLive> items);
    }

    /**
     * 短视频列表
     */
    public void getVideoList(boolean loadMore) {
        if (loadMore) {
            // Example: total 4 and start 4 stops without a request, calling stopRefresh and then
            // reporting a fixed message. With start 3, start moves to 4 and is sent.
            if (total <= start) {
                iView.stopRefresh();
                iView.onFail("没有更多数据了");
                return;
            } else {
                // start is incremented before the request completes and is restored if the
                // request fails.
                start++;
            }
        } else {
            start = 1;
        }
        RequestBean bean = new RequestBean();
        bean.addParams("start", start);
        bean.addParams("count", 20);
        OkhttpUtil.okHttpPost("https://www.shop-mall.example/api" + ApiHttpEnum.getVideoList.getUrl(), bean.getParams(),
                new CallBackUtil.CallBackData() {
                    @Override
                    public void onFailure(Call call, Exception e) {
                        // Only a load-more changed start, so a refresh failure leaves it at 1.
                        if (loadMore) start--;
                        iView.onFail(ApiCodeEnum.failed.getMessage());
                    }

                    @Override
                    public void onResponse(BaseData baseData) {
                        if (baseData != null) {
                            // Recorded before the code check, so error responses also change the
                            // next load-more limit.
                            total = baseData.getTotal();
                            if (baseData.getCode() == ApiCodeEnum.success.getCode()) {
                                // Items are passed without a page number; the view relates them to
                                // the refresh or load-more it asked for.
                                List<VideoLive> items = baseData.getDataList("list", VideoLive.class);
                                iView.onShortVideoListSucc(items);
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
