/*
 * Sends a favourite request for one goods id with an integer type, and tells the view only whether
 * it succeeded. Every failure path ends in onFail, with the server's message when it gave one.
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
 * 添加收藏
 */

public class ToFavPresenter extends BasePresenter<ToFavPresenter.IFavView> {

    public ToFavPresenter(IFavView view) {
        super(view);
    }

    public void goodToFav(String goodsId, int type) {
        RequestBean bean = new RequestBean();
        bean.addParams("goodsId", goodsId);
        // type is sent as the caller gives it; this class puts no range or check on it.
        bean.addParams("type", type);
        OkhttpUtil.okHttpPost("https://www.shop-api.example/api" + ApiHttpEnum.toFav.getUrl(), bean.getParams(), new CallBackUtil.CallBackData() {
            @Override
            public void onFailure(Call call, Exception e) {
                // The exception is dropped, and the view gets the same generic message as for a
                // null reply, so callers cannot tell a network error from an empty reply.
                iView.onFail(ApiCodeEnum.failed.getMessage());
            }

            @Override
            public void onResponse(BaseData data) {
                if (data != null) {
                    if (data.getCode() == ApiCodeEnum.success.getCode()) {//成功
                        iView.onFavSucc();
                    } else {//失败
                        iView.onFail(data.getMessage() != null ? data.getMessage() : ApiCodeEnum.failed.getMessage());
                    }
                } else {
                    iView.onFail(ApiCodeEnum.failed.getMessage());
                }
            }
        });
    }

    public interface IFavView extends IBaseView {

        //成功
        void onFavSucc();

    }
}
