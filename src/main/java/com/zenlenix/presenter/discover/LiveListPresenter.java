/*
 * Pages through the live list for a caller-chosen type, 20 entries per request, keeping its own
 * cursor. getLiveList resets or advances start, then posts start, type and count. On the response
 * it stores total and parses the "list" field into VideoLive objects for the view. A failed
 * load-more undoes its increment.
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

public class LiveListPresenter extends BasePresenter<LiveListPresenter.ILiveListView> {

    /**
     * Page last requested. One cursor serves every type, so a load-more after a type change
     * continues from the previous type's page unless a refresh has reset it first.
     */
    private int start = 1;

    /**
     * Last total from any non-null response, success or not. It is 0 until one arrives, so
     * load-more is refused before then.
     */
    private int total = 0;

    public LiveListPresenter(ILiveListView v) {
        super(v);
    }

    public interface ILiveListView extends IBaseRefreshView {

        /**
         * 直播列表
         */
        void onLiveListSucc(List<VideoLive> items);
    }

    /**
     * 直播列表
     *
     * @param type 直播类型
     */
    public void getLiveList(int type, boolean loadMore) {
        if (loadMore) {
            // Example: total 2 and start 2 ends here with stopRefresh and a fixed failure message.
            // With start 1, start becomes 2 and the request goes out.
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
        // The type is sent with every page request, on load-more as well as refresh.
        bean.addParams("type", type);
        bean.addParams("count", 20);
        OkhttpUtil.okHttpPost("https://www.shop-mall.example/api" + ApiHttpEnum.getLiveList.getUrl(), bean.getParams(),
                new CallBackUtil.CallBackData() {
                    @Override
                    public void onFailure(Call call, Exception e) {
                        // Only a load-more advanced start, so only a load-more is undone.
                        if (loadMore) {
                            start--;
                        }
                        iView.onFail(ApiCodeEnum.failed.getMessage());
                    }

                    @Override
                    public void onResponse(BaseData baseData) {
                        if (baseData != null) {
                            // Saved ahead of the code check, so even an error response moves the
                            // load-more limit.
                            total = baseData.getTotal();
                            if (baseData.getCode() == ApiCodeEnum.success.getCode()) {
                                List<VideoLive> items = baseData.getDataList("list", VideoLive.class);
                                iView.onLiveListSucc(items);
                            } else {
                                if (loadMore) {
                                    start--;
                                }
                                iView.onFail(baseData.getMessage() == null ? ApiCodeEnum.failed.getMessage()
                                        : baseData.getMessage());
                            }
                        } else {
                            if (loadMore) {
                                start--;
                            }
                            iView.onFail(ApiCodeEnum.failed.getMessage());
                        }
                    }
                });
    }
}
