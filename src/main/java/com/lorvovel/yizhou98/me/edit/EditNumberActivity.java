/*
 * Changes the account's mobile number in two steps. Sending a code checks the number, requests
 * READ_PHONE_STATE, then asks SmsPresenter for a code. onSmsSucc locks the number field and starts
 * a 60-second countdown on the code button, driven by a runnable that reposts itself on mHandler.
 * Saving sends the number and code to ModifyMobileNumberPresenter. On success the new number is
 * written into the application's user info and the screen closes.
 */
package com.lorvovel.yizhou98.me.edit;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.zenlenix.base.BaseActivity;
import com.zenlenix.base.BaseApplication;
import com.zenlenix.model.BaseData;
import com.zenlenix.presenter.login.SmsPresenter;
import com.zenlenix.presenter.me.ModifyMobileNumberPresenter;
import com.zenlenix.utils.jutils.JUtils;
import com.lorvovel.yizhou98.R;
import com.tbruyelle.rxpermissions.RxPermissions;

public class EditNumberActivity extends BaseActivity implements SmsPresenter.ISmsView, ModifyMobileNumberPresenter.IModifyMobileNumberView {

    private Toolbar toolbar;
    private TextView toolbarTitle;
    private EditText etPhone;
    private TextView tvSave;
    private TextView smsCode;
    private EditText etCode;


    // 60秒倒计时的开始时间
    private long countdown_time = 0;
    /**
     * Created at field initialisation on the main thread, so posted runnables run on the UI thread
     * where they may touch the views.
     */
    @SuppressLint("HandlerLeak")
    protected Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
        }
    };
    /**
     * Keeps the most recently posted tick, so onDestroy can remove the pending one.
     */
    private Runnable runnable;
    private SmsPresenter mSmsPresenter;
    private ModifyMobileNumberPresenter mModifyMobileNumberPresenter;

    @Override
    protected int getLayoutResId() {
        return R.layout.act_edit_number;
    }

    @Override
    protected void init() {
        initView();
        toolbar.setNavigationOnClickListener(v ->
        {
            JUtils.closeInputMethod(mActivity);
            finish();
        });
    }

    private void initView() {

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        etPhone = (EditText) findViewById(R.id.et_name);
        tvSave = (TextView) findViewById(R.id.tv_save);
        smsCode = (TextView) findViewById(R.id.smsCode);
        etCode = (EditText) findViewById(R.id.etCode);
        mSmsPresenter = new SmsPresenter(this);
        mModifyMobileNumberPresenter = new ModifyMobileNumberPresenter(this);

        smsCode.setOnClickListener(view -> {
            if (TextUtils.isEmpty(etPhone.getText().toString())) {
                showToast("请输入手机号码");
                return;
            }
            RxPermissions.getInstance(this).request("android.permission.READ_PHONE_STATE")
                    .subscribe(aBoolean -> {
                        if (aBoolean) {
                            showProgressDialog();
                            // Shows the progress dialog only after permission is granted;
                            // onSmsSucc or onFail hides it again.
                            mSmsPresenter.getSmsCode(etPhone.getText().toString(), 4);
                        } else {
                            showToast("发送失败,请检查是否开启手机状态的权限");
                        }
                    });
        });
        // Both number and code must be non-empty before the change request is sent.
        tvSave.setOnClickListener(view -> {
            if (TextUtils.isEmpty(etPhone.getText().toString())) {
                showToast("请输入手机号码");
                return;
            }
            if (TextUtils.isEmpty(etCode.getText().toString())) {
                showToast("请填写验证码");
                return;
            }
            showProgressDialog();
            mModifyMobileNumberPresenter.modifyMobileNumber(etPhone.getText().toString(), etCode.getText().toString());

        });

    }

    @SuppressLint("StringFormatMatches")
    private void enableVreifyCodeButton() {
        // Remaining seconds use integer division. For example, 12,500 ms after sending, passed /
        // 1000 is 12 and remain is 48. The button reads 48 and is checked again a second later.
        // Once 60,000 ms have passed, remain is 0 and the button is re-enabled.
        long passed = System.currentTimeMillis() - countdown_time;
        long total_time = 60;
        long remain = total_time - passed / 1000;

        if (remain <= 0) {
            // Unlocking the number field here lets the user correct the number only after the
            // countdown ends.
            smsCode.setEnabled(true);
            smsCode.setText(getString(R.string.login_get_vcode));
            etPhone.setEnabled(true);
            etPhone.setClickable(true);
        } else {
            smsCode.setEnabled(false);
            smsCode.setText(getString(R.string.login_get_vcode_count_down2, remain));
            // Each tick stores a new runnable before posting it, so the field always points at the
            // callback still waiting in the queue.
            runnable = () -> enableVreifyCodeButton();
            mHandler.postDelayed(runnable, 1000);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mHandler.removeCallbacks(runnable);
    }

    @Override
    public void onFail(String message) {

        hideProgressDialog();
        showToast(message);

    }

    @Override
    public void onSmsSucc(String message) {

        // Locks the number so that the code later submitted belongs to the number shown.
        etPhone.setEnabled(false);
        etPhone.setClickable(false);
        hideProgressDialog();
        showToast("验证码已发送到您的手机，5分钟内有效。");

        // Records the start time in milliseconds; enableVreifyCodeButton measures every tick
        // against it.
        countdown_time = System.currentTimeMillis();
        enableVreifyCodeButton();

    }

    @Override
    public void onModifySuccess(BaseData data) {
        // Reads the number from the field, which has been locked since the code was sent, so it
        // matches the number just verified.
        BaseApplication.getInstance().getUserInfo().setMobile(etPhone.getText().toString());
        hideProgressDialog();
        JUtils.closeInputMethod(mActivity);
        finish();

    }
}
