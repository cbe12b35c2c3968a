/*
 * Loads the viewing history in pages of 20 and clears it, both as POSTs to history endpoints that
 * report to one IMyCookiesView. getList returns the raw reply together with the caller's
 * loadedCount. delHistory sends no added parameters and, on a success code, calls the view's
 * delHistory with no data. The two calls keep no shared state in the presenter. Failures map to
 * the generic failure message, or to the server message when the code is not success.
 */
package com.zenlenix.presenter.me;

import com.zenlenix.base.BasePresenter;
import com.zenlenix.base.IBaseRefreshView;
import com.zenlenix.enums.ApiCodeEnum;
import com.zenlenix.enums.ApiHttpEnum;
import com.zenlenix.model.BaseData;
import com.zenlenix.model.entity.RequestBean;
import com.zenlenix.utils.okhttp.CallBackUtil;
import com.zenlenix.utils.okhttp.OkhttpUtil;

import okhttp3.Call;

/**
 * 我的足迹
 */
public class MyCookiesPresenter extends BasePresenter<MyCookiesPresenter.IMyCookiesView> {

    public MyCookiesPresenter(IMyCookiesView iView) {
        super(iView);
    }

    public void getList(final int loadedCount) {
        String url = "https://www.app-backend.example/api" + ApiHttpEnum.getHistory.getUrl();
        RequestBean requestBean = new RequestBean();
        // loadedCount is sent as start unchanged and echoed back to loadList with the reply.
        requestBean.addParams("start", loadedCount);
        requestBean.addParams("count", 20);
        OkhttpUtil.okHttpPost(url, requestBean.getParams(), new CallBackUtil.CallBackData() {
            @Override
            public void onFailure(Call call, Exception e) {
                iView.onFail(ApiCodeEnum.failed.getMessage());
            }

            @Override
            public void onResponse(BaseData data) {
                    if (data != null) {
                        if (data.getCode() == ApiCodeEnum.success.getCode()) {
                            iView.loadList(data, loadedCount);
                        } else
                            iView.onFail(data.getMessage() != null ? data.getMessage() : ApiCodeEnum.failed.getMessage());
                    } else
                        iView.onFail(ApiCodeEnum.failed.getMessage());


            }
        });
    }


    public void delHistory() {
        String url = "https://www.app-backend.example/api" + ApiHttpEnum.delHistory.getUrl();
        RequestBean requestBean = new RequestBean();
        // No parameters are added here, so the body holds only what a fresh RequestBean carries.
        OkhttpUtil.okHttpPost(url, requestBean.getParams(), new CallBackUtil.CallBackData() {
            @Override
            public void onFailure(Call call, Exception e) {
                iView.onFail(ApiCodeEnum.failed.getMessage());
            }

            @Override
            public void onResponse(BaseData data) {
                    if (data != null) {
                        if (data.getCode() == ApiCodeEnum.success.getCode()) {
                            // The view is told only that the clear succeeded; it receives no data
                            // from the reply.
                            iView.delHistory();
                        } else
                            iView.onFail(data.getMessage() != null ? data.getMessage() : ApiCodeEnum.failed.getMessage());
                    } else
                        iView.onFail(ApiCodeEnum.failed.getMessage());


            }
        });
    }


    public interface IMyCookiesView extends IBaseRefreshView {
        void loadList(BaseData data, int loadCount);
        /**
         * Called after a successful clear, with nothing passed.
         */
        void delHistory();
    }
}
