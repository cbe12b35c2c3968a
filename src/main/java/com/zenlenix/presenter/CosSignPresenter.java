/*
 * Requests a signing key from the cos-sign endpoint and hands the key and its version string to a
 * view supplied by the caller. The presenter holds no view; each getCosSign call passes its own,
 * so one instance can serve several callers. A transport failure, a null response and a
 * non-success code all end in iView.onFail. On success, the signKey and keyTime fields of the
 * result JSON go to onCosSignSucc.
 */
package com.zenlenix.presenter;

import com.zenlenix.base.IBaseView;
import com.zenlenix.enums.ApiCodeEnum;
import com.zenlenix.enums.ApiHttpEnum;
import com.zenlenix.model.BaseData;
import com.zenlenix.model.entity.RequestBean;
import com.zenlenix.utils.okhttp.CallBackUtil;
import com.zenlenix.utils.okhttp.OkhttpUtil;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class CosSignPresenter {
    public interface ICosSignView extends IBaseView {
        void onCosSignSucc(String AESKeyStr, String keyVer);
    }

    public void getCosSign(final ICosSignView iView) {
        // The request carries no parameters of its own beyond whatever RequestBean adds by
        // default.
        RequestBean bean = new RequestBean();
        OkhttpUtil.okHttpPost("https://www.shop-api.example/api" + ApiHttpEnum.getCosSign.getUrl(),bean.getParams(), new CallBackUtil.CallBackData() {
            @Override
            public void onFailure(Call call, Exception e) {
                iView.onFail(ApiCodeEnum.failed.getMessage());
            }

            @Override
            public void onResponse(BaseData data) {
                if(null!=data){
                    // Only the success code leads to reading the result. Any other code reports
                    // the server's message, or the generic failure text when that message is null.
                    if (data.getCode() == ApiCodeEnum.success.getCode()) {
                        JSONObject extraObj = null;
                        try {
                            extraObj = data.getResultJson();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if(null!=extraObj){
                            String AESKeyStr =  extraObj.optString("signKey");//密钥
                            // optString returns a default instead of null when a key is missing,
                            // so the view gets a string for both values rather than a null.
                            String keyVer = extraObj.optString("keyTime");
                            iView.onCosSignSucc(AESKeyStr,keyVer);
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
