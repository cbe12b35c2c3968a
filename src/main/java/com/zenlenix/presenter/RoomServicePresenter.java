/*
 * Fetches a room-service signature and hands it to a view supplied by the caller, as a RoomService
 * object built from the result. A boolean flag lets each presenter instance have only one request
 * in flight. While one is outstanding, further calls fail at once with a wait message and post
 * nothing. Both onFailure and onResponse clear the flag first, so a new request can start as soon
 * as any outcome arrives.
 */
package com.zenlenix.presenter;

import com.zenlenix.base.IBaseView;
import com.zenlenix.enums.ApiCodeEnum;
import com.zenlenix.enums.ApiHttpEnum;
import com.zenlenix.model.BaseData;
import com.zenlenix.model.entity.RequestBean;
import com.zenlenix.model.entity.RoomService;
import com.zenlenix.utils.jutils.JUtils;
import com.zenlenix.utils.okhttp.CallBackUtil;
import com.zenlenix.utils.okhttp.OkhttpUtil;

import okhttp3.Call;

public class RoomServicePresenter {
    /**
     * True from the moment a request is posted until its callback runs. It belongs to the
     * instance, so separate presenters do not block each other.
     */
    private boolean isFetchingSign = false;

    public interface IRoomServiceView extends IBaseView {
        void onGetSignSucc(RoomService roomService);
    }
    public void getRoomServiceSign(final IRoomServiceView iView){
        // A call made before the previous one completes is rejected: it logs, reports onFail to
        // its own view and returns without a request.
        if(isFetchingSign){
            JUtils.Log("已经在获取roomservice签名了");
            iView.onFail("请稍候...");
            return;
        }
        isFetchingSign = true;
        RequestBean bean = new RequestBean();
        OkhttpUtil.okHttpPost("https://www.shop-api.example/api" + ApiHttpEnum.getRoomServiceSign.getUrl(),bean.getParams(), new CallBackUtil.CallBackData() {
            @Override
            public void onFailure(Call call, Exception e) {
                isFetchingSign = false;
                iView.onFail(ApiCodeEnum.failed.getMessage());
            }
            @Override
            public void onResponse(BaseData data){
                // Cleared before any branching, so a null or error response still lets later calls
                // through.
                isFetchingSign = false;
                if(null!=data){
                    if (data.getCode() == ApiCodeEnum.success.getCode()) {
                        // getResultInfo maps the result onto RoomService, and the view receives
                        // whatever it returns.
                        RoomService roomService = data.getResultInfo(RoomService.class);
                        iView.onGetSignSucc(roomService);
                    } else {
                        iView.onFail(data.getMessage() != null ? data.getMessage() : ApiCodeEnum.failed.getMessage());
                    }
                }else {
                    iView.onFail(ApiCodeEnum.failed.getMessage());
                }
            }
        });

    }
}
