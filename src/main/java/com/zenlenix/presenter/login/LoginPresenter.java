/*
 * Logs a user in by account and password. doLogin rejects a null type, an empty account or an
 * empty password with an onFail message before any request is made, then posts type, account and
 * password to the login endpoint. On a success code the result is read as a UserInfo and passed to
 * onLoginSucc. A network failure, a null body or another code goes to onFail, preferring the
 * server's message.
 */
package com.zenlenix.presenter.login;

import android.text.TextUtils;

import com.zenlenix.base.BasePresenter;
import com.zenlenix.base.IBaseView;
import com.zenlenix.enums.ApiCodeEnum;
import com.zenlenix.enums.ApiHttpEnum;
import com.zenlenix.model.BaseData;
import com.zenlenix.model.entity.RequestBean;
import com.zenlenix.model.entity.UserInfo;
import com.zenlenix.utils.okhttp.CallBackUtil;
import com.zenlenix.utils.okhttp.OkhttpUtil;

import okhttp3.Call;

/**
 * 登陆
 * 
 *
 */
public class LoginPresenter extends BasePresenter<LoginPresenter.ILoginView> {
	
	public LoginPresenter(LoginPresenter.ILoginView iView) {
		super(iView);
	}

	public void doLogin(Integer type, String account, String password) {
		if (type == null) {
			iView.onFail("请选择登录类型");
			return;
		}
		
		if (TextUtils.isEmpty(account)) {
			iView.onFail("手机号不能为空");
			return;
		}
		
		if (TextUtils.isEmpty(password)) {
			iView.onFail("密码不能为空");
			return;
		}
		
		RequestBean requestBean = new RequestBean();
		// type was checked for null above, so intValue cannot throw on unboxing here.
		requestBean.addParams("type", type.intValue());
		requestBean.addParams("account", account);
		requestBean.addParams("password", password);
		
		OkhttpUtil.okHttpPost("https://www.app-server.example/api" + ApiHttpEnum.login.getUrl(), requestBean.getParams(),
				new CallBackUtil.CallBackData() {
					
					@Override
					public void onFailure(Call call, Exception e) {
						iView.onFail(ApiCodeEnum.failed.getMessage());
						
					}
					
					@Override
					public void onResponse(BaseData baseData) {
						if (baseData != null) {
							if (baseData.getCode() == ApiCodeEnum.success.getCode()) {
								// The UserInfo built by getResultInfo is passed on unchanged to
								// onLoginSucc.
								UserInfo userInfo = baseData.getResultInfo(UserInfo.class);
								iView.onLoginSucc(userInfo);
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

	public interface ILoginView extends IBaseView {

		public void onLoginSucc(UserInfo userInfo);

	}

}
