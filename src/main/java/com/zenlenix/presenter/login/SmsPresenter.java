/*
 * Requests an SMS verification code for a phone number. getSmsCode rejects an empty mobile, or one
 * whose length is not 11, with onFail. It then posts type and mobile to the getSmsCode endpoint. A
 * success code reads the smsCode string from the response and passes it to onSmsSucc. A network
 * failure, a null body or another code ends in onFail, with the server's message preferred when
 * present.
 */
package com.zenlenix.presenter.login;

import android.text.TextUtils;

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
 * 获取短信验证码
 * 
 *
 */
public class SmsPresenter extends BasePresenter<SmsPresenter.ISmsView> {
	
	public SmsPresenter(SmsPresenter.ISmsView iView) {
		super(iView);
	}

	public void getSmsCode(String mobile, int type) {
		if (TextUtils.isEmpty(mobile)) {
			iView.onFail("手机号不能为空");
			return;
		}
		
		if (mobile.length() != 11) {
			iView.onFail("手机号格式不对");
			return;
		}
		
		RequestBean requestBean = new RequestBean();
		// type is sent as the caller gives it, with no range check here.
		requestBean.addParams("type", type);
		requestBean.addParams("mobile", mobile);
		
		OkhttpUtil.okHttpPost("https://www.app-server.example/api" + ApiHttpEnum.getSmsCode.getUrl(), requestBean.getParams(),
				new CallBackUtil.CallBackData() {
					
					@Override
					public void onFailure(Call call, Exception e) {
						iView.onFail(ApiCodeEnum.failed.getMessage());
						
					}
					
					@Override
					public void onResponse(BaseData baseData) {
						if (baseData != null) {
							if (baseData.getCode() == ApiCodeEnum.success.getCode()) {
								// getStringData looks the value up under the key smsCode, and the
								// view gets it exactly as returned.
								String smsCode = baseData.getStringData("smsCode");
								iView.onSmsSucc(smsCode);
							} else {
								iView.onFail(
										baseData.getMessage() != null ? baseData.getMessage() : ApiCodeEnum.failed.getMessage());
							}
						} else {
							iView.onFail(ApiCodeEnum.failed.getMessage());
						}
					}
				});
	}

	public interface ISmsView extends IBaseView {

		void onSmsSucc(String smsCode);

	}

}
