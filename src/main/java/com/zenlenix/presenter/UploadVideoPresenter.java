/*
 * Posts a video's metadata to the application's server and reports the outcome to the view held by
 * BasePresenter. The metadata is a file id, title, cover, location and play URL. The five values
 * go as form parameters in one request. Success carries no payload. Any other code, a null
 * response or a transport failure goes to onFail, with the server message preferred when present.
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

public class UploadVideoPresenter extends BasePresenter<UploadVideoPresenter.IUploadVideoView> {
    public interface IUploadVideoView extends IBaseView {
        void onUploadSucc();
    }

    public UploadVideoPresenter(IUploadVideoView iView) {
        super(iView);
    }


    //上传视频信息到自己的服务器
    public void uploadVideo(String  fileId, String title, String frontCover, String location, String playUrl) {
        // The arguments are added exactly as given, with none of UploadRoomPresenter's
        // null-to-empty replacement, so it is up to the caller what a null becomes.
        RequestBean bean = new RequestBean();
        bean.addParams("fileId", fileId);
        bean.addParams("title", title);
        bean.addParams("frontCover", frontCover);
        bean.addParams("location", location);
        bean.addParams("playUrl", playUrl);
        OkhttpUtil.okHttpPost("https://www.shop-api.example/api" + ApiHttpEnum.uploadVideo.getUrl(), bean.getParams(), new CallBackUtil.CallBackData() {
            @Override
            public void onFailure(Call call, Exception e) {
                iView.onFail(ApiCodeEnum.failed.getMessage());
            }
            @Override
            public void onResponse(BaseData data) {
                if(null!=data){
                    if (data.getCode() == ApiCodeEnum.success.getCode()) {
                        // Only the success code counts; the response body is not read here.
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
