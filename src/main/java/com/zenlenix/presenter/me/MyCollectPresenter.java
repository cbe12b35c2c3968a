/*
 * Loads the favorites list 20 items at a time, filtered by type, and returns the raw reply with
 * the caller's loadedCount to the view. A transport failure or null data gives the generic failure
 * message, and a non-success code gives the server message or that fallback.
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
 * 我的收藏
 */
public class MyCollectPresenter extends BasePresenter<MyCollectPresenter.IMyCollectView> {

    public MyCollectPresenter(IMyCollectView iView) {
        super(iView);
    }


    public void getList(final int loadedCount, int type) {
        String url = "https://www.app-backend.example/api" + ApiHttpEnum.getFavoriteList.getUrl();
        RequestBean requestBean = new RequestBean();
        // loadedCount is sent as start, and the same value reaches loadList because the callback
        // captures the final parameter.
        requestBean.addParams("start", loadedCount);
        requestBean.addParams("count", 20);
        // type is passed through as given; this presenter does not check it.
        requestBean.addParams("type", type);
        OkhttpUtil.okHttpPost(url, requestBean.getParams(), new CallBackUtil.CallBackData() {
            @Override
            public void onFailure(Call call, Exception e) {
                iView.onFail(ApiCodeEnum.failed.getMessage());
            }

            @Override
            public void onResponse(BaseData data) {
                    if (data != null) {
                        if (data.getCode() == ApiCodeEnum.success.getCode()) {
                            // Only a success code reaches loadList; every other outcome goes to
                            // onFail.
                            iView.loadList(data, loadedCount);
                        } else
                            iView.onFail(data.getMessage() != null ? data.getMessage() : ApiCodeEnum.failed.getMessage());
                    } else
                        iView.onFail(ApiCodeEnum.failed.getMessage());


            }
        });
    }


    public interface IMyCollectView extends IBaseRefreshView {
        /**
         * Gets the whole BaseData along with the count the request was made with.
         */
        void loadList(BaseData t, int loadCount);
    }
}
