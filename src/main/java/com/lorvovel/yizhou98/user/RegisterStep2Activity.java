/*
 * Runs the second registration step for the phone number passed in the launching intent. On open
 * it asks for the READ_PHONE_STATE permission and then an SMS code. The user enters the code and a
 * password, and RegisterPresenter answers through onSucc or onFail. SmsPresenter answers through
 * onSmsSucc, which starts a 60-second countdown on the send button, driven by mHandler re-posting
 * itself every second. onDestroy removes the pending tick.
 */
package com.lorvovel.yizhou98.user;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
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
import com.zenlenix.base.BaseApplication;
import com.zenlenix.model.entity.UserInfo;
import com.zenlenix.presenter.login.RegisterPresenter;
import com.zenlenix.presenter.login.SmsPresenter;
import com.zenlenix.utils.ActivityStackManager;
import com.zenlenix.utils.jutils.JUtils;
import com.zenlenix.widget.TitleView;
import com.lorvovel.yizhou98.R;
import com.lorvovel.yizhou98.ui.MainActivity;
import com.lorvovel.yizhou98.ui.WebViewActivity;
import com.lorvovel.yizhou98.utils.IntentUtil;
import com.tbruyelle.rxpermissions.RxPermissions;

import rx.functions.Action1;

/**
 * Description 注册第二步
 */
public class RegisterStep2Activity extends BaseActivity<RegisterPresenter> implements RegisterPresenter.IRegisterView, SmsPresenter.ISmsView {

    TitleView viewTitle;
    TextView tvPhone;

    private EditText editCode;
    private TextView btnSend;
    private EditText editPwd;
    private ImageView ivLook, ivDelete;
    private TextView btnRegister;
    private View llBottom;

    /**
     * isLook tracks whether the password is shown in plain text; isCode and isPwd record whether
     * the code and password fields are non-empty, and the two text watchers set them and read them
     * together to pick the register button's style.
     */
    private boolean isLook, isCode, isPwd;
    private String phone;

    private SmsPresenter smsPresenter;

    @Override
    protected int getLayoutResId() {
        return R.layout.act_register_step2;
    }

    @Override
    protected void init() {
        viewTitle = findViewById(R.id.view_title);
        tvPhone = findViewById(R.id.tv_phone);
        editCode = findViewById(R.id.edit_code);
        btnSend = findViewById(R.id.tv_code);
        editPwd = findViewById(R.id.edit_pwd);
        ivLook = findViewById(R.id.iv_look);
        ivDelete = findViewById(R.id.iv_delete);
        btnRegister = findViewById(R.id.register);
        llBottom = findViewById(R.id.ll_bottom);

        viewTitle.setLeftBtnImg();
        viewTitle.setBgWhite();
        Intent intent = getIntent();
        if (intent != null) {
            // phone stays null if the extra is missing, and it is then passed on unchanged to both
            // presenters.
            phone = intent.getStringExtra("phone");
            tvPhone.setText("验证短信已发送至 " + phone);
        }

        // Both presenters must exist before the sendSms call at the end of init, which uses
        // smsPresenter.
        presenter = new RegisterPresenter(this);
        smsPresenter = new SmsPresenter(this);

        llBottom.setOnClickListener(view -> {
            IntentUtil.gotoIntent(mActivity, WebViewActivity.intentFor(mActivity, "", 0));
        });

        // Clearing the field fires the password watcher, which resets isPwd, hides this icon and
        // greys the register button.
        ivDelete.setOnClickListener(view -> editPwd.setText(""));
        ivLook.setOnClickListener(view -> {
            // isLook starts false, so the first tap reveals the password and the next one masks it
            // again.
            isLook = !isLook;
            if (isLook) {
                //设置 密码显示
                editPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                ivLook.setImageResource(R.mipmap.icon_look_show);
            } else {
                //设置 密碼隱藏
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
                // The same trimmed password fills both password arguments; the progress dialog
                // shown just before is dismissed by onSucc or onFail.
                presenter.doRegister(phone, code, pwd, pwd);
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
                // The code watcher only updates isCode and reuses the password watcher's isPwd, so
                // the button style always reflects both fields, whichever one changed.
                if (editable.toString().length() > 0) {
                    isCode = true;
                } else {
                    isCode = false;
                }

                // The style changes only the look; the click listener stays attached either way.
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
                // The delete icon is visible only while the password field has text.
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

        // The code is requested as soon as the screen opens, without waiting for a tap.
        sendSms();
    }

    @Override
    public void onSucc(UserInfo userInfo) {
        hideProgressDialog();
        showToast("注册成功");
        // The user is saved before MainActivity may be started, so the next screen can already
        // read it.
        BaseApplication.getInstance().saveInSharedPreference(userInfo);

        // MainActivity is started only when it is not already on the activity stack; otherwise
        // finishing returns to the existing one with RESULT_OK.
        if (!ActivityStackManager.getInstance().isActivityExist(MainActivity.class)) {
            startActivity(new Intent(this, MainActivity.class));
        }
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public void onFail(String msg) {
        hideProgressDialog();
        showToast(msg);
    }

    private void sendSms() {
        // Sending is gated on READ_PHONE_STATE; when it is refused, only a toast is shown and no
        // request is made.
        RxPermissions.getInstance(this).request(Manifest.permission.READ_PHONE_STATE)
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean granted) {
                        if (granted) {
                            showProgressDialog();
                            smsPresenter.getSmsCode(phone, 0);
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
        // Records the start instant that enableVreifyCodeButton measures against on each tick.
        countdown_time = System.currentTimeMillis();
        enableVreifyCodeButton();
    }

    //验证码倒计时
    //60秒重新获取验证码，运行期间按钮不可点击
    private long countdown_time = 0;

    @SuppressLint("StringFormatMatches")
    private void enableVreifyCodeButton() {
        // Integer division truncates elapsed seconds: 2500 ms after the start gives 60 - 2 = 58,
        // and once 60000 ms have passed the result reaches 0 and the button is re-enabled.
        long secondsLeft = 60 - ((System.currentTimeMillis() - countdown_time) / 1000);
        if (secondsLeft <= 0) {
            btnSend.setEnabled(true);
            btnSend.setText(getString(R.string.login_regain_vcode));
            return;
        }
        btnSend.setEnabled(false);
        btnSend.setText(getString(R.string.login_get_vcode_count_down, secondsLeft));
        // Each tick schedules the next one and stores it in runnable, so onDestroy always removes
        // the latest pending tick.
        mHandler.postDelayed(runnable = () -> enableVreifyCodeButton(), 1000);
    }

    /**
     * handleMessage is empty; the handler is used only to run the posted countdown runnables on
     * the main thread.
     */
    protected Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        }
    };
    private Runnable runnable;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Without this, a pending tick could update btnSend after the activity is destroyed.
        mHandler.removeCallbacks(runnable);
    }
}
