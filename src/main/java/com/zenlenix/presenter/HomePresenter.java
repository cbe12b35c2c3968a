/*
 * Fetches the home-page list and hands the whole BaseData to the view, which is held by
 * BasePresenter and set through the constructor, so the view does its own parsing. A transport
 * failure or a null response reports the generic failure message. A non-success code reports the
 * server's message when there is one.
 */
package com.zenlenix.presenter;

import com.zenlenix.base.BasePresenter;
import com.zenlenix.base.IBaseView;
import com.zenlenix.enums.ApiCodeEnum;
import com.zenlenix.enums.ApiHttpEnum;
import com.zenlenix.model.BaseData;
import com.zenlenix.model.entity.RequestBean;
import com.zenlenix.utils.okhttp.CallBackUtil;
import com.zenlenix.utils.okhttp.OkhttpUtil;

import okhttp3.Call;

public class HomePresenter extends BasePresenter<HomePresenter.IHomeView> {
    public interface IHomeView extends IBaseView {
        void loadList(BaseData data);
    }

    /**
     * The view passed here becomes the inherited iView that every callback below reports to.
     */
    public HomePresenter(IHomeView iView){
        super(iView);
    }

    public void getList() {
        RequestBean bean = new RequestBean();
        OkhttpUtil.okHttpPost("https://www.shop-api.example/api" + ApiHttpEnum.getHomeList.getUrl(), bean.getParams(), new CallBackUtil.CallBackData() {
            @Override
            public void onFailure(Call call, Exception e) {
                iView.onFail(ApiCodeEnum.failed.getMessage());
            }
            @Override
            public void onResponse(BaseData baseData) {
                if(null!=baseData){
                    // The response goes to loadList unchanged on success, with no fields taken out
                    // here.
                    if (baseData.getCode() == ApiCodeEnum.success.getCode()) {
                        iView.loadList(baseData);
                    } else {
                        iView.onFail(baseData.getMessage() != null ? baseData.getMessage() : ApiCodeEnum.failed.getMessage());
                    }
                }else {
                    iView.onFail(ApiCodeEnum.failed.getMessage());
                }
            }
        });
    }
}
