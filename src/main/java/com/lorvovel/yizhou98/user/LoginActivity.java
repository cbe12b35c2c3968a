/*
 * Logs the user in through LoginPresenter with a trimmed phone number and password. On success it
 * saves the returned user and reports RESULT_OK to its caller. The presenter answers through
 * onLoginSucc or onFail, and each of these closes the progress dialog that was shown when the
 * login button was pressed.
 */
package com.lorvovel.yizhou98.user;

import android.content.Intent;
import android.widget.EditText;

import com.zenlenix.base.BaseActivity;
import com.zenlenix.base.BaseApplication;
import com.zenlenix.model.entity.UserInfo;
import com.zenlenix.presenter.login.LoginPresenter;
import com.zenlenix.utils.jutils.JUtils;
import com.zenlenix.widget.TitleView;
import com.lorvovel.yizhou98.R;

/**
 * 登录: logs in with phone and password. MainActivity starts it for a result (request 1) and reads
 * RESULT_OK; BaseActivity.showKickOutDialog starts it by the action
 * "com.lorvovel.yizhou98.user.LoginActivity". Links lead to registration, whose success it passes
 * on as its own, and the forgotten password.
 */
public class LoginActivity extends BaseActivity<LoginPresenter> implements LoginPresenter.ILoginView {

    /**
     * Login type sent with the account and password. Nothing else in the app names the login
     * types; 0 is the one this screen uses for a password login.
     */
    private static final int TYPE_PASSWORD = 0;

    private EditText editPhone;
    private EditText editPwd;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_login;
    }

    @Override
    protected void init() {
        TitleView viewTitle = findViewById(R.id.view_title);
        viewTitle.setLeftBtnImg();
        viewTitle.setBgWhite();
        viewTitle.setTitle("登录");
        editPhone = findViewById(R.id.edit_phone);
        editPwd = findViewById(R.id.edit_pwd);
        presenter = new LoginPresenter(this);

        findViewById(R.id.tv_login).setOnClickListener(view -> {
            // The keyboard closes before the progress dialog appears. Both fields are trimmed, so
            // leading and trailing spaces never reach the presenter.
            JUtils.closeInputMethod(mActivity);
            showProgressDialog();
            presenter.doLogin(TYPE_PASSWORD, editPhone.getText().toString().trim(), editPwd.getText().toString().trim());
        });
        // Request code 1 is the one onActivityResult checks; results from any other request are
        // ignored.
        findViewById(R.id.tv_register).setOnClickListener(view -> startActivityForResult(new Intent(this, RegisterStep1Activity.class), 1));
        findViewById(R.id.tv_forget_pwd).setOnClickListener(view -> startActivity(new Intent(this, ForgetPwd1Activity.class)));
    }

    /** Passes registration's RESULT_OK (step 1 passes on step 2's) on to this screen's own caller. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onLoginSucc(UserInfo userInfo) {
        hideProgressDialog();
        // The user is saved before setResult and finish, so a caller that reacts to RESULT_OK
        // already finds the stored login.
        BaseApplication.getInstance().saveUser(userInfo);
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onFail(String msg) {
        hideProgressDialog();
        // The screen stays open with its inputs filled, so the user can correct them and try
        // again.
        showToast(msg);
    }
}
