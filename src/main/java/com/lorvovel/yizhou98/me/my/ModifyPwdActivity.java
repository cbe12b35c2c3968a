/*
 * Lets the signed-in user change their password with an SMS code. On open it asks for the
 * READ_PHONE_STATE permission and, if granted, has SmsPresenter send a code to the phone number
 * stored in BaseApplication. A successful send starts a 60-second countdown on the resend button,
 * which reschedules itself through mHandler. Two text watchers share the isCode and isPwd flags so
 * the submit button is styled as active only when both fields hold text. Submitting passes phone,
 * code and password to ForgetPresenter, whose onSucc or onFail callback closes the progress dialog
 * and then finishes the screen or shows the message.
 */
package com.lorvovel.yizhou98.me.my;

import android.Manifest;
import android.annotation.SuppressLint;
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
import com.zenlenix.base.BaseApplication;
import com.zenlenix.presenter.login.ForgetPresenter;
import com.zenlenix.presenter.login.SmsPresenter;
import com.zenlenix.utils.jutils.JUtils;
import com.zenlenix.widget.TitleView;
import com.lorvovel.yizhou98.R;
import com.tbruyelle.rxpermissions.RxPermissions;

import rx.functions.Action1;

public class ModifyPwdActivity extends BaseActivity<ForgetPresenter> implements ForgetPresenter.IForgetView,
        SmsPresenter.ISmsView
{
    TitleView viewTitle;
    TextView tvPhone;
    private EditText editCode;
    private TextView btnSend;
    private EditText editPwd;
    private ImageView ivLook;
    private ImageView ivDelete;
    private TextView btnRegister;

    private String phone;


    /**
     * Set by the code and password watchers on every edit; each watcher reads both flags to pick
     * the submit button's style.
     */
    private boolean isCode;
    private boolean isPwd;
    /**
     * Starts false; each tap on the eye icon flips it, and true means the password is shown as
     * plain text.
     */
    private boolean isLook;


    private SmsPresenter smsPresenter;

    /**
     * Time in milliseconds of the last successful SMS send. The initial 0 makes the elapsed time
     * far above 60 seconds, so the button is enabled until a send succeeds.
     */
    private long countdown_time = 0;

    @Override
    protected int getLayoutResId()
    {
        return R.layout.act_forget_pwd;
    }

    @Override
    protected void init()
    {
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
        viewTitle.setTitle("修改密码");

        // Read once here; the same number is used for every SMS request and for the password
        // change.
        phone = BaseApplication.getInstance().getUserPhone();
        tvPhone.setText("验证短信已发送至 "+phone);

        // Stored in the base class's presenter field, which the submit handler uses.
        presenter = new ForgetPresenter(this);
        smsPresenter = new SmsPresenter(this);

        ivDelete.setOnClickListener(view ->
        {
            editPwd.setText("");
        });
        ivLook.setOnClickListener(view ->
        {
            isLook = !isLook;
            if (isLook)
            {
                editPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                ivLook.setImageResource(R.mipmap.icon_look_show);
            } else
            {
                editPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                ivLook.setImageResource(R.mipmap.icon_look_hide);
            }
        });

        btnSend.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                sendSms();
            }
        });

        btnRegister.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                JUtils.closeInputMethod(mActivity);
                // Both values are trimmed, but the watchers check the untrimmed text, so a field
                // holding only spaces counts as filled for styling and is sent as empty.
                String code = editCode.getText().toString().trim();
                String pwd = editPwd.getText().toString().trim();
                // The dialog stays up until ForgetPresenter calls onSucc or onFail.
                showProgressDialog();
                // The same trimmed password is passed as both password arguments.
                presenter.doForget(phone,code,pwd,pwd);
            }
        });

        editCode.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2)
            {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2)
            {

            }

            @Override
            public void afterTextChanged(Editable editable)
            {
                // Any non-empty text, even whitespace, counts as entered.
                if (editable.toString().length() > 0)
                {
                    isCode = true;
                }else
                {
                    isCode = false;
                }
                // The style only shows readiness; the submit click handler does not check these
                // flags.
                if (isCode && isPwd)
                {
                    btnRegister.setBackgroundResource(R.drawable.bg_login_btn_select);
                    btnRegister.setTextColor(mActivity.getResources().getColor(R.color.white));
                }else
                {
                    btnRegister.setBackgroundResource(R.drawable.shape_gray_bg);
                    btnRegister.setTextColor(mActivity.getResources().getColor(R.color.gray_normal));
                }
            }
        });

        editPwd.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2)
            {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2)
            {

            }

            @Override
            public void afterTextChanged(Editable editable)
            {
                if (editable.toString().length() > 0)
                {
                    isPwd = true;
                    // The clear icon is shown only while there is text to delete.
                    ivDelete.setVisibility(View.VISIBLE);
                }else
                {
                    isPwd = false;
                    ivDelete.setVisibility(View.GONE);
                }
                if (isCode && isPwd)
                {
                    btnRegister.setBackgroundResource(R.drawable.bg_login_btn_select);
                    btnRegister.setTextColor(mActivity.getResources().getColor(R.color.white));
                }else
                {
                    btnRegister.setBackgroundResource(R.drawable.shape_gray_bg);
                    btnRegister.setTextColor(mActivity.getResources().getColor(R.color.gray_normal));
                }
            }
        });
        // Sends a code as soon as the screen opens, which matches the "sent to" text already set
        // on tvPhone.
        sendSms();
    }


    @Override
    public void onSucc()
    {
        hideProgressDialog();
        showToast("找回成功");
        finish();
    }

    @Override
    public void onFail(String msg)
    {
        hideProgressDialog();
        showToast(msg);
    }

    /**
     * The permission result arrives in the callback. On denial only a toast is shown: no progress
     * dialog opens and the presenter is not called.
     */
    private void sendSms()
    {
        RxPermissions.getInstance(this)
                .request(Manifest.permission.READ_PHONE_STATE)
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean granted) {
                        if (granted) {
                            //用户已经同意该权限
                            showProgressDialog();
                            // The progress dialog opened just above is closed in onSmsSucc.
                            smsPresenter.getSmsCode(phone,2);
                        } else {
                            showToast("发送失败,请检查是否开启手机状态的权限");
                            //用户拒绝了该权限
                        }
                    }
                });
    }

    @Override
    public void onSmsSucc(String result)
    {
        hideProgressDialog();
        showToast("验证码已发送到您的手机，5分钟内有效。");
        // Recording the send time before the first tick starts the countdown from 60.
        countdown_time = System.currentTimeMillis();
        enableVreifyCodeButton();
    }

    @SuppressLint("StringFormatMatches")
    private void enableVreifyCodeButton()
    {
        // Whole seconds since the send, truncated. For example, 25.7 s gives 25, so the label
        // shows 35. At 60 or more the chain stops and the button is enabled again.
        long seconds = (System.currentTimeMillis() - countdown_time) / 1000;
        if (seconds >= 60)
        {
            btnSend.setEnabled(true);
            btnSend.setText(getString(R.string.login_regain_vcode));
        } else
        {
            btnSend.setEnabled(false);
            btnSend.setText(getString(R.string.login_get_vcode_count_down, 60 - seconds));
            // Each tick stores a new runnable in the field, so the field always points to the
            // single pending tick and onDestroy can cancel it.
            runnable = new Runnable()
            {

                @Override
                public void run()
                {
                    enableVreifyCodeButton();
                }
            };
            // Runs on the handler's thread, the main thread, so the button can be updated
            // directly.
            mHandler.postDelayed(runnable, 1000);
        }
    }

    private Runnable runnable;
    /**
     * Used only for postDelayed; it handles no messages.
     */
    protected Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
        }
    };

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Cancels the pending countdown tick so it cannot touch the views after the activity is
        // destroyed.
        mHandler.removeCallbacks(runnable);
    }
}
