/*
 * Serves the interview screen with two independent requests: a one-shot hot-interview list and a
 * paged interview list. The hot list posts an empty RequestBean and shares no state. The paged
 * list keeps start and total across calls, and getInterviewList reads them to choose between a
 * refresh, the next page and a stop. Both requests report through their own IInterviewView success
 * callback, or through onFail.
 */
package com.zenlenix.presenter.discover;

import com.zenlenix.base.BasePresenter;
import com.zenlenix.base.IBaseRefreshView;
import com.zenlenix.enums.ApiCodeEnum;
import com.zenlenix.enums.ApiHttpEnum;
import com.zenlenix.model.BaseData;
import com.zenlenix.model.entity.HotInterview;
import com.zenlenix.model.entity.Interview;
import com.zenlenix.model.entity.RequestBean;
import com.zenlenix.utils.okhttp.CallBackUtil;
import com.zenlenix.utils.okhttp.OkhttpUtil;

import java.util.List;

import okhttp3.Call;

public class InterviewPresenter extends BasePresenter<InterviewPresenter.IInterviewView> {

    /**
     * Page last requested for the paged list; the hot-interview request never reads or changes it.
     */
    private int start = 1;

    /**
     * Last total reported by a non-null paged-list response, overwritten even when the code is not
     * success. It starts at 0, so load-more is refused until a response arrives.
     */
    private int total = 0;

    public InterviewPresenter(IInterviewView v) {
        super(v);
    }

    /**
     * Separate success callbacks let one view fill two lists. Failures from either request arrive
     * through the same inherited onFail, so that callback alone does not say which request failed.
     */
    public interface IInterviewView extends IBaseRefreshView {

        /**
         * 热门采访成功
         */
        void onHotInterviewListSucc(List<HotInterview> items);

        /**
         * 采访列表成功
         */
        void onInterviewListSucc(List<Interview> items);
    }

    /**
     * 热门采访列表
     */
    public void getHotInterviewList() {
        // No parameters are added, so this request sends no start or count.
        RequestBean bean = new RequestBean();
        OkhttpUtil.okHttpPost("https://www.shop-mall.example/api" + ApiHttpEnum.getHotInterviewList.getUrl(), bean.getParams(),
                new CallBackUtil.CallBackData() {
                    @Override
                    public void onFailure(Call call, Exception e) {
                        iView.onFail(ApiCodeEnum.failed.getMessage());
                    }

                    @Override
                    public void onResponse(BaseData baseData) {
                        if (baseData != null) {
                            if (baseData.getCode() == ApiCodeEnum.success.getCode()) {
                                // Entries are parsed from the data's "list" field as HotInterview
                                // objects.
                                List<HotInterview> items = baseData.getDataList("list", HotInterview.class);
                                iView.onHotInterviewListSucc(items);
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

    /**
     * 采访列表
     */
    public void getInterviewList(boolean loadMore) {
        if (loadMore) {
            // Example: total 5 with start 5 stops before any request, calling stopRefresh and then
            // onFail with a fixed message. With start 4, start becomes 5 and is sent.
            if (total <= start) {
                iView.stopRefresh();
                iView.onFail("没有更多数据了");
                return;
            } else {
                // start is advanced before the request and is rolled back if the request
                // fails, so a later load-more fetches the failed page again.
                start++;
            }
        } else {
            // Refresh always restarts at page 1, discarding any load-more progress.
            start = 1;
        }
        RequestBean bean = new RequestBean();
        bean.addParams("start", start);
        bean.addParams("count", 20);
        OkhttpUtil.okHttpPost("https://www.shop-mall.example/api" + ApiHttpEnum.getInterviewList.getUrl(), bean.getParams(),
                new CallBackUtil.CallBackData() {
                    @Override
                    public void onFailure(Call call, Exception e) {
                        // Only a load-more increment is rolled back; a refresh left start at 1.
                        if (loadMore) start--;
                        iView.onFail(ApiCodeEnum.failed.getMessage());
                    }

                    @Override
                    public void onResponse(BaseData baseData) {
                        if (baseData != null) {
                            // Stored before the code check, so an error response still updates the
                            // limit that the next load-more tests.
                            total = baseData.getTotal();
                            if (baseData.getCode() == ApiCodeEnum.success.getCode()) {
                                // The page number is not passed with the items; the view tells
                                // appends from refreshes by what it asked for.
                                List<Interview> items = baseData.getDataList("list", Interview.class);
                                iView.onInterviewListSucc(items);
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
