/*
 * Account security menu that sends taps to the forgot-password, change-password and pay-password
 * screens. init makes this activity the click listener for the three rows and reads the
 * pay-password flag once from the application. onClick then uses that flag to choose between
 * changing an existing pay password and setting a first one. The flag is read only in init, so it
 * is not refreshed while this activity stays alive.
 */
package com.lorvovel.yizhou98.me.my;

import android.text.TextUtils;
import android.view.View;

import com.zenlenix.base.BaseActivity;
import com.zenlenix.base.BaseApplication;
import com.zenlenix.widget.TitleView;
import com.lorvovel.yizhou98.R;
import com.lorvovel.yizhou98.user.ForgetPwd1Activity;
import com.lorvovel.yizhou98.utils.IntentUtil;

/**
 * 账户安全
 */
public class AccountSecurityActivity extends BaseActivity {

    private TitleView viewTitle;
    private View rlForgetPwd, rlModifyPwd, rlPayPwd;
    /**
     * True only when the application reports the pay-password flag as "1"; it decides which screen
     * the pay-password row opens.
     */
    private boolean isSetPayPwd;

    @Override
    protected int getLayoutResId() {
        return R.layout.act_account_security;
    }

    @Override
    protected void init() {
        viewTitle = findViewById(R.id.view_title);
        rlForgetPwd = findViewById(R.id.rl_forget_pwd);
        rlModifyPwd = findViewById(R.id.rl_modify_pwd);
        rlPayPwd = findViewById(R.id.rl_pay_pwd);
        viewTitle.setLeftBtnImg();
        viewTitle.setBgWhite();
        rlForgetPwd.setOnClickListener(this);
        rlModifyPwd.setOnClickListener(this);
        rlPayPwd.setOnClickListener(this);

        // A null or empty value, or any value other than "1", leaves isSetPayPwd false. For
        // example, "0" sends the row to SetPayPwdActivity.
        String havePayPassword = BaseApplication.getInstance().getHavePayPassword();
        if (!TextUtils.isEmpty(havePayPassword)) {
            if ("1".equals(havePayPassword)) {
                isSetPayPwd = true;
            } else {
                isSetPayPwd = false;
            }
        } else {
            isSetPayPwd = false;
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.rl_forget_pwd://忘记密码
                IntentUtil.gotoActivity(mActivity, ForgetPwd1Activity.class);
                break;
            case R.id.rl_modify_pwd://修改密码
                IntentUtil.gotoIsLoginActivity(mActivity, ModifyPwdActivity.class);
                break;
            case R.id.rl_pay_pwd://修改支付密码
                if (isSetPayPwd) {
                    IntentUtil.gotoIsLoginActivity(mActivity, ModifyPayPwdActivity.class);
                } else {
                    IntentUtil.gotoIsLoginActivity(mActivity, SetPayPwdActivity.class);
                }
                break;
        }
    }
}
