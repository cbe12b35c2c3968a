/*
 * Uploads a single image file with a type value and takes the stored image's URL out of the
 * response for the view. A null file fails at once with a validation message and sends nothing.
 * Otherwise okHttpUploadFile sends the file as the part imageFile. On a success code, the imageUrl
 * field of the result JSON goes to onUploadSucc. Other codes, null responses and transport errors
 * go to onFail.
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

import okhttp3.Call;

import org.json.JSONException;

public class UploadPresenter extends BasePresenter<UploadPresenter.IUploadView> {
    public interface IUploadView extends IBaseView {
        void onUploadSucc(String imageUrl);
    }

    public UploadPresenter(IUploadView iView) {
        super(iView);
    }

    public void uploadImage(File imageFile,int type) {
        // Checked before building the request so a missing file never reaches the network layer.
        if (imageFile == null) {
            iView.onFail("上传图片不能为空");
            return;
        }
        RequestBean bean = new RequestBean();
        bean.addParams("type", type);
        // The params come after the file, part name and content type here, which is the reverse of
        // okHttpUploadListFile's order.
        OkhttpUtil.okHttpUploadFile("https://www.shop-api.example/api" + ApiHttpEnum.uploadImage.getUrl(),
                imageFile,
                "imageFile",
                "multipart/form-data",
                bean.getParams(),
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
                                try {
                                    // A missing imageUrl gives optString's default rather than
                                    // null, so the view gets a string either way.
                                    iView.onUploadSucc(data.getResultJson().optString("imageUrl"));

                                } catch (JSONException e) {
                                }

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
