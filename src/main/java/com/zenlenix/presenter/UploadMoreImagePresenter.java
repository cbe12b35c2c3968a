/*
 * Uploads several image files in one multipart request, tagged with a type value, and passes the
 * server's BaseData to the view on success. A null list is rejected before any request is made.
 * Otherwise the files go to okHttpUploadListFile under the part name imageFile. Failures report
 * the server message when present and the generic text otherwise. Transport errors also print a
 * stack trace.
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

import java.io.File;
import java.util.List;

import okhttp3.Call;

public class UploadMoreImagePresenter extends BasePresenter<UploadMoreImagePresenter.IUploadView> {
    public interface IUploadView extends IBaseView {
        void onUploadSucc(BaseData data);
    }

    public UploadMoreImagePresenter(IUploadView iView) {
        super(iView);
    }

    public void uploadMoreImage(List<File> imageList,int type) {
        // Only null is checked here: an empty list passes and is handed to the upload call.
        if (imageList == null) {
            iView.onFail("上传图片不能为空");
            return;
        }
        RequestBean bean = new RequestBean();
        // type is passed through unchanged; this class does not check its value.
        bean.addParams("type", type);
        // The argument order differs from okHttpUploadFile in UploadPresenter: here the params
        // come second and the file list third.
        OkhttpUtil.okHttpUploadListFile("https://www.shop-api.example/api" + ApiHttpEnum.uploadImages.getUrl(),
                bean.getParams(),
                imageList,
                "imageFile",
                "multipart/form-data",
                new CallBackUtil.CallBackData(){
                    @Override
                    public void onFailure(Call call, Exception e) {
                        e.printStackTrace();
                        iView.onFail(ApiCodeEnum.failed.getMessage());
                    }

                    @Override
                    public void onResponse(BaseData data){
                        if(null!=data){
                            if (data.getCode() == ApiCodeEnum.success.getCode()) {
                                // The whole BaseData goes to the view, which reads the uploaded
                                // images' details itself.
                                iView.onUploadSucc(data);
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
