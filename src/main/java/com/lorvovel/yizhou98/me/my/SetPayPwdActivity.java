/*
 * Drives the first step of setting or changing a payment password: the user enters a phone number,
 * requests an SMS code and then moves on with the code. init wires the views and listeners, reads
 * the mode extra and picks the SMS type sent to SmsPresenter. The send tap asks for the
 * phone-state permission before calling the presenter, which reports back through onSmsSucc or
 * onFail. After a successful send, the send button counts down once per second via mHandler, and
 * onDestroy removes the pending tick.
 */
package com.lorvovel.yizhou98.me.my;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zenlenix.base.BaseActivity;
import com.zenlenix.presenter.login.SmsPresenter;
import com.zenlenix.utils.ToastUtil;
import com.zenlenix.widget.TitleView;
import com.lorvovel.yizhou98.R;
import com.lorvovel.yizhou98.utils.IntentUtil;
import com.tbruyelle.rxpermissions.RxPermissions;

import rx.functions.Action1;

public class SetPayPwdActivity extends BaseActivity implements SmsPresenter.ISmsView {

    private TextView btnSend;
    private EditText editPhone, editCode;
    private TextView tvNextStep;
    private TitleView viewTitle;
    /**
     * Wall-clock millis of the last successful send. It stays 0 until then, so the countdown
     * formula yields a large negative value and leaves the button enabled.
     */
    private long countdown_time = 0;
    /**
     * SMS type passed to getSmsCode: 7 when modify_pay_pwd is 1, otherwise 6.
     */
    private int type;
    private int modify_pay_pwd; //0 设置支付密码 1修改支付密码
    private String phone;
    /**
     * Set only by the text watchers below and used only to style the next-step button.
     */
    private boolean isPhone, isCode;
    private SmsPresenter smsPresenter;

    @Override
    protected void init() {
        viewTitle = (TitleView) findViewById(R.id.view_title);
        viewTitle.setLeftBtnImg();
        viewTitle.setBgWhite();
        editPhone = (EditText) findViewById(R.id.edit_phone);
        editCode = (EditText) findViewById(R.id.edit_code);
        btnSend = (TextView) findViewById(R.id.tv_code);
        tvNextStep = (TextView) findViewById(R.id.tv_next_step);
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                // A missing extra, or no extras at all, leaves the mode at 0, so the screen falls
                // back to the set-password branch.
                modify_pay_pwd = bundle.getInt("modify_pay_pwd", 0);
            }
        }
        if (modify_pay_pwd == 1) {
            type = 7;
            viewTitle.setTitle("修改支付密码");
        } else {
            type = 6;
            viewTitle.setTitle("设置支付密码");
        }
        smsPresenter = new SmsPresenter(this);
        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Kept in a field because sendSms and the next-step handler read it later. The
                // next step forwards this value from the last send tap, not the field's current
                // text.
                phone = editPhone.getText().toString().trim();
                if (!TextUtils.isEmpty(phone)) {
                    sendSms();
                } else {
                    ToastUtil.showToast("请填写注册手机号");
                }
            }
        });
        tvNextStep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This check, not the isCode/isPhone styling, decides whether the user may
                // continue; the phone field is not checked here.
                String code = editCode.getText().toString().trim();
                if (!TextUtils.isEmpty(code)) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("modify_pay_pwd", modify_pay_pwd);
                    bundle.putString("com.qianseit.westore.EXTRA_VALUE", code);
                    bundle.putString("com.qianseit.westore.EXTRA_DATA", phone);
                    IntentUtil.gotoIsLoginActivity(mActivity, SetPayPwd2Activity.class, bundle);
                    // Finishing removes this screen from the back stack, so leaving the second
                    // step does not return here.
                    SetPayPwdActivity.this.finish();
                } else {
                    ToastUtil.showToast("请输入正确的验证码");
                }
            }
        });
        editCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any non-empty text counts, including whitespace that the click handlers would
                // trim away.
                if (s.toString().length() > 0) {
                    isCode = true;
                } else {
                    isCode = false;
                }
                // The button looks active only when both fields are non-empty, and the phone
                // watcher repeats this same rule.
                if (isCode && isPhone) {
                    tvNextStep.setBackgroundResource(R.drawable.bg_login_btn_select);
                    tvNextStep.setTextColor(mActivity.getResources().getColor(R.color.white));
                } else {
                    tvNextStep.setBackgroundResource(R.drawable.shape_gray_bg);
                    tvNextStep.setTextColor(mActivity.getResources().getColor(R.color.gray_normal));
                }
            }
        });
        editPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().length() > 0) {
                    isPhone = true;
                } else {
                    isPhone = false;
                }
                if (isCode && isPhone) {
                    tvNextStep.setBackgroundResource(R.drawable.bg_login_btn_select);
                    tvNextStep.setTextColor(mActivity.getResources().getColor(R.color.white));
                } else {
                    tvNextStep.setBackgroundResource(R.drawable.shape_gray_bg);
                    tvNextStep.setTextColor(mActivity.getResources().getColor(R.color.gray_normal));
                }
            }
        });
    }


    /**
     * The SMS request runs only after READ_PHONE_STATE is granted. A denial shows a toast and
     * leaves the progress dialog hidden.
     */
    private void sendSms() {
        RxPermissions.getInstance(this)
                .request(Manifest.permission.READ_PHONE_STATE)
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean granted) {
                        if (granted) {
                            // The dialog opened here is closed by onSmsSucc or onFail.
                            showProgressDialog();
                            smsPresenter.getSmsCode(phone, type);
                        } else {
                            showToast("发送失败,请检查是否开启手机状态的权限");
                        }
                    }
                });
    }

    @Override
    public void onSmsSucc(String vcode) {
        hideProgressDialog();
        showToast("验证码已发送到您的手机，5分钟内有效。");
        // Starts the 60-second window that enableVreifyCodeButton measures against.
        countdown_time = System.currentTimeMillis();
        enableVreifyCodeButton();
    }

    private Runnable runnable;

    @SuppressLint("StringFormatMatches")
    private void enableVreifyCodeButton() {
        final long count_down = 60;
        // Whole seconds left, using integer division. For example, 2500 ms after the send gives 60
        // - 2 = 58, and from 60000 ms on it gives 0 or less.
        long left_time = count_down - (System.currentTimeMillis() - countdown_time) / 1000;
        if (left_time <= 0) {
            btnSend.setEnabled(true);
            btnSend.setText(getString(R.string.login_regain_vcode));
            return;
        }

        btnSend.setEnabled(false);
        // The string resource formats the remaining seconds into the button text.
        btnSend.setText(getString(R.string.login_get_vcode_count_down, left_time));
        // Each tick replaces this field, so onDestroy can only cancel the most recently posted
        // runnable.
        runnable = new Runnable() {
            @Override
            public void run() {
                enableVreifyCodeButton();
            }
        };
        // Re-runs this method after one second, so the label updates until left_time reaches 0 and
        // the method stops posting.
        mHandler.postDelayed(runnable, 1000);
    }

    /**
     * Used only to post the countdown runnable; it handles no messages.
     */
    protected Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the pending countdown tick so it does not touch btnSend after the activity is
        // destroyed.
        mHandler.removeCallbacks(runnable);
    }

    @Override
    public void onFail(String msg) {
        hideProgressDialog();
        showToast(msg);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.act_set_pay_pwd;
    }
}
