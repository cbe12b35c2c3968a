/*
 * Fetches a video-upload signature and hands it to a view supplied by the caller through
 * onCosSignSucc. That method name is also used by CosSignPresenter's interface, but here it
 * carries only the signature string. No view is stored; each getVodSign call passes its own. A
 * failure to read the result JSON is reported through onFail like any other failure, so each path
 * in these callbacks calls the view exactly once.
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

public class VodSignPresenter {
    public interface IVodSignView extends IBaseView {
        void onCosSignSucc(String signature);
    }

    public void getVodSign(final IVodSignView iView) {
        RequestBean bean = new RequestBean();
        OkhttpUtil.okHttpPost("https://www.shop-api.example/api" + ApiHttpEnum.getVodSign.getUrl(),bean.getParams(), new CallBackUtil.CallBackData() {
            @Override
            public void onFailure(Call call, Exception e) {
                iView.onFail(ApiCodeEnum.failed.getMessage());
            }

            @Override
            public void onResponse(BaseData data) {
                if(null!=data){
                    if (data.getCode() == ApiCodeEnum.success.getCode()) {
                        try {
                            // signature is read with optString, so a missing field gives a default
                            // rather than an exception; only getResultJson can throw here.
                            String signature = data.getResultJson().optString("signature");
                            iView.onCosSignSucc(signature);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Turns a result that cannot be read into the generic failure, so the
                            // view still hears back.
                            iView.onFail(ApiCodeEnum.failed.getMessage());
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
