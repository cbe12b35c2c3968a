/*
 * Resets a forgotten password using a phone number and an SMS code. doForget checks its inputs
 * locally in a fixed order and stops at the first problem with a single onFail message, so no
 * request is sent until every check passes. Only then are mobile, password and smsCode posted to
 * the forgetPass endpoint. A success code calls onSucc with no data, and everything else calls
 * onFail.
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
 * 忘记密码
 * 
 *
 */
public class ForgetPresenter extends BasePresenter<ForgetPresenter.IForgetView> {
	
	public ForgetPresenter(ForgetPresenter.IForgetView iView) {
		super(iView);
	}

	public void doForget(String mobile, String smsCode, String password, String repassword) {
		if (TextUtils.isEmpty(mobile)) {
			iView.onFail("手机号不能为空");
			return;
		}
		// Only the length is checked here: "1380013800" has 10 characters and is rejected, while
		// any 11-character string passes this check.
		if (mobile.length() != 11) {
			iView.onFail("手机号格式不对");
			return;
		}

		if (TextUtils.isEmpty(smsCode)) {
			iView.onFail("验证码不能为空");
			return;
		}
		
		if (TextUtils.isEmpty(password)) {
			iView.onFail("新密码不能为空");
			return;
		}
		
		if (TextUtils.isEmpty(repassword)) {
			iView.onFail("确认密码不能为空");
			return;
		}
		
		// TextUtils.equals compares content, so equal strings held in different objects match;
		// repassword is used only here and is never sent.
		if (!TextUtils.equals(password, repassword)) {
			iView.onFail("2次输入密码不一致");
			return;
		}
		
		RequestBean requestBean = new RequestBean();
		requestBean.addParams("mobile", mobile);
		requestBean.addParams("password", password);
		requestBean.addParams("smsCode", smsCode);
		
		OkhttpUtil.okHttpPost("https://www.app-server.example/api" + ApiHttpEnum.forgetPass.getUrl(), requestBean.getParams(),
				new CallBackUtil.CallBackData() {
					
					@Override
					public void onFailure(Call call, Exception e) {
						iView.onFail(ApiCodeEnum.failed.getMessage());
						
					}
					
					@Override
					public void onResponse(BaseData baseData) {
						if (baseData != null) {
							if (baseData.getCode() == ApiCodeEnum.success.getCode()) {
								iView.onSucc();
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

	public interface IForgetView extends IBaseView {

		void onSucc();

	}

}
