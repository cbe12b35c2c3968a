/*
 * Fetches the advertising banner for one position with an asynchronous POST and reports the result
 * to the attached view. getAdvertisingBanner builds the request parameters and sends them. The
 * callback hands a response whose code equals the success code to loadBanner. A transport failure,
 * a null response or any other code goes to onFail instead.
 */
package com.zenlenix.presenter.home;

import com.zenlenix.base.BasePresenter;
import com.zenlenix.base.IBaseView;
import com.zenlenix.enums.ApiCodeEnum;
import com.zenlenix.enums.ApiHttpEnum;
import com.zenlenix.model.BaseData;
import com.zenlenix.model.entity.RequestBean;
import com.zenlenix.utils.okhttp.CallBackUtil;
import com.zenlenix.utils.okhttp.OkhttpUtil;

import okhttp3.Call;

public class AdvertisingPresenter extends BasePresenter<AdvertisingPresenter.IAdvertisingView> {

    public AdvertisingPresenter(IAdvertisingView view) {
        super(view);
    }

    /**
     * 加载广告
     *
     * @param position
     */
    public void getAdvertisingBanner(int position) {
        RequestBean bean = new RequestBean();
        bean.addParams("position", position);
        // The endpoint path from the enum is appended to a fixed API base address, and position
        // travels as a request parameter rather than in the path.
        OkhttpUtil.okHttpPost("https://www.shop-host.example/api" + ApiHttpEnum.getAdList.getUrl(), bean
                .getParams(), new CallBackUtil.CallBackData() {
            @Override
            public void onFailure(Call call, Exception e) {
                iView.onFail(ApiCodeEnum.failed.getMessage());
            }

            @Override
            public void onResponse(BaseData bd) {
                if (bd != null) {
                    if (bd.getCode() == ApiCodeEnum.success.getCode()) {
                        iView.loadBanner(bd);
                    } else {
                        // Uses the server's own message when there is one, and otherwise falls
                        // back to the generic failure text.
                        iView.onFail(bd.getMessage() != null ? bd.getMessage() : ApiCodeEnum.failed.getMessage());
                    }
                } else {
                    iView.onFail(ApiCodeEnum.failed.getMessage());
                }
            }
        });
    }

    public interface IAdvertisingView extends IBaseView {
        void loadBanner(BaseData baseData);
    }
}
