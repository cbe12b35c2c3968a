/*
 * Checks the user's current pay password before allowing a new one to be set. The
 * PasswordInputView finish listener sends the entered value to CheckPayPasswordPresenter. The
 * result comes back in onCheckPayPwdSucc or onFail. A "1" status moves on to SetPayPwd2Activity in
 * modify mode; any other outcome clears the field for another try.
 */
package com.lorvovel.yizhou98.me.my;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.inputmethod.InputMethodManager;

import com.zenlenix.base.BaseActivity;
import com.zenlenix.base.BaseApplication;
import com.zenlenix.model.BaseData;
import com.zenlenix.presenter.order.CheckPayPasswordPresenter;
import com.zenlenix.widget.TitleView;
import com.lorvovel.yizhou98.R;
import com.lorvovel.yizhou98.utils.IntentUtil;
import com.lorvovel.yizhou98.widget.view.PasswordInputView;

/**
 * 输入原来的支付密码，进行验证
 */
public class ModifyPayPwd2Activity extends BaseActivity implements CheckPayPasswordPresenter.ICheckPayPwdView {

    private TitleView viewTitle;
    private PasswordInputView passwordInputView;
    private String payPassword;
    private CheckPayPasswordPresenter mCheckPayPasswordPresenter;

    @Override
    protected void init() {
        payPassword = BaseApplication.getInstance().getPayPassword();
        mCheckPayPasswordPresenter = new CheckPayPasswordPresenter(this);
        passwordInputView = findViewById(R.id.passwordInputView);
        viewTitle = findViewById(R.id.view_title);
        viewTitle.setLeftBtnImg();
        viewTitle.setBgWhite();
        viewTitle.setDividerLine(8);
        passwordInputView.setOnFinishListener(new PasswordInputView.OnFinishListener() {
            @Override
            public void onClick(String result) {
                showProgressDialog();
                // The progress dialog shown here is hidden in both onCheckPayPwdSucc and onFail.
                mCheckPayPasswordPresenter.checkPayPwd(result);
            }
        });
        //稍作延时后弹出软键盘
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs 100 ms after init posted it, not while init is still building the screen.
                InputMethodManager inputMethodManager = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.showSoftInput(passwordInputView, 0);
            }
        }, 100);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.act_modify_pay_pwd2;
    }

    @Override
    public void onCheckPayPwdSucc(BaseData data) {
        hideProgressDialog();
        String status = data.getStringData("status");
        if ("1".equals(status)) {
            showToast("验证成功，请重新设置支付密码");
            //跳转重新设置密码页面 修改
            Bundle bundle = new Bundle();
            // The same "modify_pay_pwd" = 1 extra that ModifyPayPwdActivity passes to
            // SetPayPwdActivity on the SMS route.
            bundle.putInt("modify_pay_pwd", 1);//1-修改密码
            IntentUtil.gotoIsLoginActivity(mActivity, SetPayPwd2Activity.class, bundle);
            // Finishing removes this check screen from the back stack, so going back from the
            // new-password screen skips it.
            finish();
        } else {
            showToast("输入密码错误，请重新输入");
            // Clearing the view lets the user enter the password again from the start.
            passwordInputView.setText("");
        }
    }

    @Override
    public void onFail(String msg) {
        hideProgressDialog();
        showToast("输入密码错误，请重新输入");
        passwordInputView.setText("");
    }
}
