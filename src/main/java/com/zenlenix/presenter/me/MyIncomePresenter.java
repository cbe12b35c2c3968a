/*
 * Requests the income list in pages of LOAD_ITEM_COUNT entries and hands the raw reply, with the
 * caller's loadedCount, to the view. Errors give the generic failure message, or the server
 * message for a non-success code.
 */
package com.zenlenix.presenter.me;

import com.zenlenix.base.BasePresenter;
import com.zenlenix.base.IBaseView;
import com.zenlenix.enums.ApiCodeEnum;
import com.zenlenix.enums.ApiHttpEnum;
import com.zenlenix.model.BaseData;
import com.zenlenix.model.entity.RequestBean;
import com.zenlenix.utils.okhttp.CallBackUtil;
import com.zenlenix.utils.okhttp.OkhttpUtil;

import okhttp3.Call;

/**
 * 我的收益
 */
public class MyIncomePresenter extends BasePresenter<MyIncomePresenter.IMyIncomeView> {


    /**
     * Page size sent as count with every income list request.
     */
    private static final int LOAD_ITEM_COUNT = 20;

    public MyIncomePresenter(IMyIncomeView iView) {
        super(iView);
    }


    public void getIncomeList(final int loadedCount) {
        RequestBean bean = new RequestBean();
        // loadedCount is sent as start and captured by the callback, so the view gets back the
        // same value it asked with.
        bean.addParams("start", loadedCount);
        bean.addParams("count", LOAD_ITEM_COUNT);
        OkhttpUtil.okHttpPost("https://www.app-backend.example/api" +ApiHttpEnum.getProfitList.getUrl(), bean.getParams(), new CallBackUtil.CallBackData() {
            @Override
            public void onFailure(Call call, Exception e) {
                iView.onFail(ApiCodeEnum.failed.getMessage());
            }

            @Override
            public void onResponse(BaseData data) {
                    if (data != null) {
                        if (data.getCode() == ApiCodeEnum.success.getCode()) {
                            iView.loadIncomeList(data,loadedCount);
                        } else
                            iView.onFail(data.getMessage() != null ? data.getMessage() : ApiCodeEnum.failed.getMessage());
                    } else
                        iView.onFail(ApiCodeEnum.failed.getMessage());

            }
        });
    }


    public interface IMyIncomeView extends IBaseView {
        /**
         * Gets the whole BaseData, unparsed, plus the start value of the request.
         */
        void loadIncomeList(BaseData baseData, int loadedCount);
    }

}
