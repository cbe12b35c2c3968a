/*
 * Loads one page of the card list for a view that can refresh. getList posts a start position and
 * a fixed count to the card-list endpoint. It hands the same index back with the data, so the view
 * knows which load the reply answers. For example, index 0 stands for a fresh load. Errors and
 * non-success codes go to onFail.
 */
package com.zenlenix.presenter.me.money;

import com.zenlenix.base.BasePresenter;
import com.zenlenix.base.IBaseRefreshView;
import com.zenlenix.enums.ApiCodeEnum;
import com.zenlenix.enums.ApiHttpEnum;
import com.zenlenix.model.BaseData;
import com.zenlenix.model.entity.RequestBean;
import com.zenlenix.utils.okhttp.CallBackUtil;
import com.zenlenix.utils.okhttp.OkhttpUtil;

import okhttp3.Call;

public class CardListPresenter extends BasePresenter<CardListPresenter.ICardListView> {

    public CardListPresenter(ICardListView iView) {
        super(iView);
    }

    public void getList(int index) {
        String url = "https://www.shop-server.example/api" + ApiHttpEnum.getCardList.getUrl();
        RequestBean requestBean = new RequestBean();
        // The index is sent unchanged as start and is also captured by this call's callback. A
        // late reply therefore still reports its own index, even if getList was called again in
        // the meantime.
        requestBean.addParams("start", index);
        // Every call asks for 20 items; the count is not a parameter of getList.
        requestBean.addParams("count", 20);
        OkhttpUtil.okHttpPost(url, requestBean.getParams(), new CallBackUtil.CallBackData() {
            @Override
            public void onFailure(Call call, Exception e) {
                iView.onFail(ApiCodeEnum.failed.getMessage());
            }

            @Override
            public void onResponse(BaseData response) {
                if (response != null) {
                    if (response.getCode() == (ApiCodeEnum.success.getCode())) {
                        iView.loadList(response, index);
                    } else {
                        iView.onFail(response.getMessage() != null ? response.getMessage() : ApiCodeEnum.failed.getMessage());
                    }
                } else {
                    iView.onFail(ApiCodeEnum.failed.getMessage());
                }
            }
        });
    }

    public interface ICardListView extends IBaseRefreshView {

        /**
         * Receives the reply together with the index that was requested.
         */
        void loadList(BaseData baseData, int index);
    }

}
