/*
 * Collects a six-digit payment password twice and submits it, either as a new password or as a
 * change, depending on the modify_pay_pwd extra. init reads that flag, the verification code and
 * the phone number from the launching bundle. It then wires the two PasswordInputView fields:
 * finishing the first hides it and shows the second, and finishing the second either enables the
 * submit button or sends the user back to the first field. Pressing submit calls PayPwdPresenter,
 * whose result comes back through the IPayPwdView callbacks below, each of which closes the
 * progress dialog.
 */
package com.lorvovel.yizhou98.me.my;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.zenlenix.base.BaseActivity;
import com.zenlenix.presenter.me.PayPwdPresenter;
import com.zenlenix.utils.ToastUtil;
import com.zenlenix.widget.TitleView;
import com.lorvovel.yizhou98.R;
import com.lorvovel.yizhou98.widget.view.PasswordInputView;

public class SetPayPwd2Activity extends BaseActivity implements PayPwdPresenter.IPayPwdView {

    private TextView tvHint;
    private PasswordInputView passwordInputView, passwordInputView2;
    private TextView tvNextStep;
    private TitleView viewTitle;
    private PayPwdPresenter mPayPwdPresenter;
    private int modify_pay_pwd; //0 设置支付密码 1修改支付密码
    /**
     * Holds the first and second entries; each stays null until its field reports it is finished.
     */
    private String pwd1, pwd2;
    /**
     * Both default to empty strings, so the presenter never receives null here even when the
     * bundle lacks these keys.
     */
    private String code = "";
    private String phone = "";

    @Override
    protected void init() {
        mPayPwdPresenter = new PayPwdPresenter(this);
        tvHint = (TextView) findViewById(R.id.tv_hint);
        passwordInputView = (PasswordInputView) findViewById(R.id.passwordInputView);
        passwordInputView2 = (PasswordInputView) findViewById(R.id.passwordInputView2);
        tvNextStep = (TextView) findViewById(R.id.tv_next_step);
        viewTitle = (TitleView) findViewById(R.id.view_title);
        viewTitle.setLeftBtnImg();
        viewTitle.setBgWhite();
        viewTitle.setDividerLine(8);
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                modify_pay_pwd = bundle.getInt("modify_pay_pwd", 0);
                // These keys match the ones SetPayPwdActivity puts into its bundle; the code is
                // the SMS code that screen has already compared.
                code = bundle.getString("com.qianseit.westore.EXTRA_VALUE", "");
                phone = bundle.getString("com.qianseit.westore.EXTRA_DATA", "");
            }
        }
        // Any value other than 1, including a missing extra (default 0), is treated as setting a
        // new password.
        if (modify_pay_pwd == 1) {
            viewTitle.setTitle("修改支付密码");
        } else {
            viewTitle.setTitle("设置支付密码");
        }
        tvNextStep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks the two entries again at submit time; on a mismatch only a toast is shown
                // and no request is sent.
                if (pwd1.equals(pwd2)) {
                    showProgressDialog();
                    if (modify_pay_pwd == 1) {
                        // The first argument to modifyPayPwd is 1 when a phone number arrived with
                        // the intent and 0 when it is empty; the old-password argument is always
                        // an empty string.
                        if (!TextUtils.isEmpty(phone)) {
                            mPayPwdPresenter.modifyPayPwd(1, "", pwd1, phone, code);
                        } else {
                            mPayPwdPresenter.modifyPayPwd(0, "", pwd1, phone, code);
                        }
                    } else {
                        mPayPwdPresenter.setPayPwd(pwd1, phone, code);
                    }
                } else {
                    ToastUtil.showToast("两次密码不一致");
                }

            }
        });

        passwordInputView.setOnFinishListener(new PasswordInputView.OnFinishListener() {
            @Override
            public void onClick(String number) {
                // The keyboard request is delayed 100 ms, which gives the second field time to
                // become visible before it is asked to take input.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(passwordInputView2, 0);
                    }
                }, 100);
                pwd1 = number;
                tvHint.setText("请再次输入");
                // Clearing the second field means a retry after a mismatch starts empty.
                passwordInputView2.setText("");
                passwordInputView.setVisibility(View.GONE);
                passwordInputView2.setVisibility(View.VISIBLE);
                tvNextStep.setVisibility(View.VISIBLE);
                // The submit button becomes visible but stays grey until the second entry matches.
                tvNextStep.setBackgroundResource(R.drawable.shape_gray_bg);
                tvNextStep.setTextColor(mActivity.getResources().getColor(R.color.gray_normal));
            }
        });

        passwordInputView2.setOnFinishListener(new PasswordInputView.OnFinishListener() {
            @Override
            public void onClick(String number) {
                pwd2 = number;
                // On a mismatch the first field is cleared and shown again and the button is
                // hidden, so both entries must be typed again; pwd1 keeps its old value until the
                // first field finishes again.
                if (!TextUtils.isEmpty(pwd1) && pwd1.equals(number)) {
                    tvNextStep.setBackgroundResource(R.drawable.bg_login_btn_select);
                    tvNextStep.setTextColor(mActivity.getResources().getColor(R.color.white));
                } else {
                    ToastUtil.showToast("两次密码不一致，请重新输入");
                    tvHint.setText("请输入6位数字支付密码");
                    passwordInputView.setText("");
                    passwordInputView.setVisibility(View.VISIBLE);
                    passwordInputView2.setVisibility(View.GONE);
                    tvNextStep.setVisibility(View.GONE);
                }
            }
        });

        passwordInputView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(passwordInputView, 0);
            }
        });

        passwordInputView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(passwordInputView2, 0);
            }
        });
        // The same 100 ms delay opens the keyboard on the first field once the screen has been
        // laid out.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(passwordInputView, 0);
            }
        }, 100);
    }

    @Override
    public void onSetPayPwdSucc() {
        // Both success callbacks close the screen, while onFail leaves it open so the user can try
        // again.
        hideProgressDialog();
        showToast("设置成功");
        finish();
    }

    @Override
    public void onModifyPayPwdSucc() {
        hideProgressDialog();
        showToast("修改成功");
        finish();
    }

    @Override
    public void onFail(String msg) {
        hideProgressDialog();
        showToast(msg);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.act_set_pay_pwd2;
    }
}
