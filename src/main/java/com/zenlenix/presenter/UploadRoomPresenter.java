/*
 * Registers a room with the server and tells a view supplied by the caller whether it worked. The
 * request carries a group id, title, cover and location, plus a type taken from the signed-in
 * user's live type. The presenter keeps no state; the view comes with each call. Null text
 * arguments become empty strings before they are added, so none of them is passed to RequestBean
 * as null.
 */
package com.zenlenix.presenter;

import com.zenlenix.base.BaseApplication;
import com.zenlenix.base.IBaseView;
import com.zenlenix.enums.ApiCodeEnum;
import com.zenlenix.enums.ApiHttpEnum;
import com.zenlenix.model.BaseData;
import com.zenlenix.model.entity.RequestBean;
import com.zenlenix.utils.okhttp.CallBackUtil;
import com.zenlenix.utils.okhttp.OkhttpUtil;

import okhttp3.Call;

public class UploadRoomPresenter {


    public interface IUploadRoomView extends IBaseView {
        void onUploadSucc();
    }

    public void uploadRoom(String groupId, String title, String frontCover, String location, final IUploadRoomView iView) {
        RequestBean bean = new RequestBean();
        bean.addParams("groupId", groupId == null ? "" : groupId);
        bean.addParams("title", title == null ? "" : title);
        bean.addParams("frontCover", frontCover == null ? "" : frontCover);
        bean.addParams("location", location == null ? "" : location);
        // Inverts the user's live type into the request type: live type 1 sends 0, and any other
        // value, such as 0 or 2, sends 1. getUserInfo is used without a null check, so user info
        // must be loaded before this runs.
        bean.addParams("type", BaseApplication.getInstance().getUserInfo().getLiveType() == 1 ? 0 : 1);
        OkhttpUtil.okHttpPost("https://www.shop-api.example/api" + ApiHttpEnum.uploadRoom.getUrl(),bean.getParams(), new CallBackUtil.CallBackData() {
            @Override
            public void onFailure(Call call, Exception e) {
                iView.onFail(ApiCodeEnum.failed.getMessage());
            }

            @Override
            public void onResponse(BaseData data){
                if(null!=data){
                    if (data.getCode() == ApiCodeEnum.success.getCode()) {
                        // Success carries no data; the view only learns that the server returned
                        // the success code.
                        iView.onUploadSucc();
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
