/*
 * Second step of a password reset, for the phone number from the "phone" extra. It asks for an SMS
 * code as soon as it opens, after READ_PHONE_STATE is granted. A successful send starts a
 * 60-second countdown on the send button. Submitting passes phone, code and new password to
 * ForgetPresenter. Results come back through onSucc/onFail and onSmsSucc, and each hides the
 * progress dialog shown before the request. The isCode and isPwd flags, set by the two text
 * watchers, decide the submit button's style.
 */
package com.lorvovel.yizhou98.user;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlenix.base.BaseActivity;
import com.zenlenix.presenter.login.ForgetPresenter;
import com.zenlenix.presenter.login.SmsPresenter;
import com.zenlenix.utils.jutils.JUtils;
import com.zenlenix.widget.TitleView;
import com.lorvovel.yizhou98.R;
import com.tbruyelle.rxpermissions.RxPermissions;

import rx.functions.Action1;

public class ForgetPwd2Activity extends BaseActivity<ForgetPresenter> implements ForgetPresenter.IForgetView, SmsPresenter.ISmsView {
	private String phone;
	TitleView viewTitle;
	private EditText editCode, editPwd;
	private ImageView ivLook, ivDelete;
	private TextView btnSend, btnRegister;
	TextView tvPhone;
	private SmsPresenter smsPresenter;
	private Runnable runnable;
	/**
	 * Stays 0 until an SMS send succeeds, so any countdown check before that finds delta far below
	 * zero.
	 */
	private long countdown_time = 0;

	/**
	 * isLook starts false, so the password is masked until the eye icon is tapped.
	 */
	private boolean isCode, isPwd, isLook;

	private void doInit() {
		viewTitle = (TitleView) findViewById(R.id.view_title);
		tvPhone = (TextView) findViewById(R.id.tv_phone);
		editCode = (EditText) findViewById(R.id.edit_code);
		btnSend = (TextView) findViewById(R.id.tv_code);
		editPwd = (EditText) findViewById(R.id.edit_pwd);
		ivLook = (ImageView) findViewById(R.id.iv_look);
		ivDelete = (ImageView) findViewById(R.id.iv_delete);
		btnRegister = (TextView) findViewById(R.id.register);


		viewTitle.setLeftBtnImg();
		viewTitle.setBgWhite();

		Intent intent = getIntent();
		if (intent != null) {
			phone = intent.getStringExtra("phone");
			// The label says the SMS was sent, but the request only starts at the end of doInit.
			tvPhone.setText("验证短信已发送至 " + phone);
		}
		presenter = new ForgetPresenter(this);
		smsPresenter = new SmsPresenter(this);

		ivDelete.setOnClickListener((view) -> editPwd.setText(""));
		ivLook.setOnClickListener((view) -> {
			isLook = !isLook;
			if (isLook) {
				editPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				ivLook.setImageResource(R.mipmap.icon_look_show);
			} else {
				editPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
				ivLook.setImageResource(R.mipmap.icon_look_hide);
			}
		});
		btnSend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				sendSms();
			}
		});
		btnRegister.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				JUtils.closeInputMethod(mActivity);
				String code = editCode.getText().toString().trim();
				String pwd = editPwd.getText().toString().trim();
				showProgressDialog();

				// The same password goes in as both new password and confirmation. Empty code or
				// password is not checked here, so it reaches the presenter.
				presenter.doForget(phone, code, pwd, pwd);
			}
		});
		editCode.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void afterTextChanged(Editable editable) {
				if (editable.toString().length() > 0) {
					isCode = true;
				} else {
					isCode = false;
				}
				// Both watchers repeat this check, so the button lights up only while code and
				// password are both non-empty.
				if (isCode && isPwd) {
					btnRegister.setBackgroundResource(R.drawable.bg_login_btn_select);
					btnRegister.setTextColor(mActivity.getResources().getColor(R.color.white));
				} else {
					btnRegister.setBackgroundResource(R.drawable.shape_gray_bg);
					btnRegister.setTextColor(mActivity.getResources().getColor(R.color.gray_normal));
				}

			}
		});
		editPwd.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void afterTextChanged(Editable editable) {
				if (editable.toString().length() > 0) {
					isPwd = true;
					ivDelete.setVisibility(View.VISIBLE);
				} else {
					isPwd = false;
					ivDelete.setVisibility(View.GONE);
				}
				if (isCode && isPwd) {
					btnRegister.setBackgroundResource(R.drawable.bg_login_btn_select);
					btnRegister.setTextColor(mActivity.getResources().getColor(R.color.white));
				} else {
					btnRegister.setBackgroundResource(R.drawable.shape_gray_bg);
					btnRegister.setTextColor(mActivity.getResources().getColor(R.color.gray_normal));
				}
			}
		});
		// The first code is requested automatically, so the user does not have to tap the send
		// button.
		sendSms();
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.act_forget_pwd;
	}

	@Override
	protected void init() {
		doInit();
	}

	@Override
	public void onSucc() {
		hideProgressDialog();
		showToast("找回成功");
		finish();
	}

	@Override
	public void onFail(String msg) {
		hideProgressDialog();
		showToast(msg);
	}

	private void sendSms() {
		RxPermissions.getInstance(this)
				.request(android.Manifest.permission.READ_PHONE_STATE)
				.subscribe(new Action1<Boolean>() {
					@Override
					public void call(Boolean granted) {
						// Without the permission nothing is requested and no progress dialog is
						// shown, so there is none to hide.
						if (granted) {
							showProgressDialog();
							// Type argument 2 is passed as given. onSmsSucc answers it.
							smsPresenter.getSmsCode(phone, 2);
						} else {
							showToast("发送失败,请检查是否开启手机状态的权限");
						}
					}
				});
	}

	@Override
	public void onSmsSucc(String msg) {
		hideProgressDialog();
		showToast("验证码已发送到您的手机，5分钟内有效。");
		// The countdown starts from the time of server success, so a failed send leaves the button
		// enabled.
		countdown_time = System.currentTimeMillis();
		enableVreifyCodeButton();
	}

	/**
	 * 获取验证码倒计时及按钮设置
	 */
	@SuppressLint("StringFormatMatches")
	private void enableVreifyCodeButton() {
		// Elapsed seconds are floored by integer division. For example, 59.5 s after success gives
		// 60 - 59 = 1 and the button stays disabled; at 60 s it gives 0 and the button is
		// re-enabled.
		long delta = 60 - ((System.currentTimeMillis() - countdown_time) / 1000);
		if (delta <= 0) {
			btnSend.setEnabled(true);
			btnSend.setText(getString(R.string.login_regain_vcode));
		} else {
			btnSend.setEnabled(false);
			btnSend.setText(getString(R.string.login_get_vcode_count_down, delta));
			// A new runnable each tick keeps the field pointing at the latest pending callback,
			// which onDestroy removes.
			runnable = new Runnable() {
				@Override
				public void run() {
					enableVreifyCodeButton();
				}
			};
			// Calls itself again every second until delta reaches zero, when nothing more is
			// posted.
			mHandler.postDelayed(runnable, 1000);
		}
	}

	/**
	 * handleMessage does nothing. This handler is only used to post the countdown ticks.
	 */
	protected Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
		}

	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removes any pending tick so the countdown stops after the screen is destroyed.
		mHandler.removeCallbacks(runnable);
	}
}
