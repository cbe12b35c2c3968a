/*
 * Lets the user choose how to prove identity before changing the pay password. One route is SMS,
 * through SetPayPwdActivity in modify mode; the other is the current-password check in
 * ModifyPayPwd2Activity. init also shows the stored phone number masked.
 */
package com.lorvovel.yizhou98.me.my;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zenlenix.base.BaseActivity;
import com.zenlenix.base.BaseApplication;
import com.zenlenix.widget.TitleView;
import com.lorvovel.yizhou98.R;
import com.lorvovel.yizhou98.utils.IntentUtil;

/**
 * 修改支付密码 先验证原密码
 */
public class ModifyPayPwdActivity extends BaseActivity {

    private TitleView viewTitle;
    private TextView tvPhone, tvLeft, tvRight;
    private String userPhone;

    @Override
    protected void init() {
        viewTitle = findViewById(R.id.view_title);
        tvPhone = findViewById(R.id.tv_phone);
        tvLeft = findViewById(R.id.tv_left);
        tvRight = findViewById(R.id.tv_right);
        viewTitle.setLeftBtnImg();
        viewTitle.setBgWhite();
        viewTitle.setDividerLine(8);

        tvLeft.setOnClickListener(this);
        tvRight.setOnClickListener(this);

        // Keeps the first three and last four characters, so "13812345678" becomes "138****5678".
        // If either substring throws, as it does for null or a value under four characters, the
        // raw value is shown instead.
        userPhone = BaseApplication.getInstance().getUserPhone();
        try {
            String one = userPhone.substring(0, 3);
            String two = userPhone.substring(userPhone.length() - 4, userPhone.length());
            tvPhone.setText(one + "****" + two);
        } catch (Exception e) {
            tvPhone.setText(userPhone);
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.act_modify_pay_pwd;
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.tv_left://短信验证
                Bundle bundle = new Bundle();
                // Modify-mode flag; ModifyPayPwd2Activity passes the same "modify_pay_pwd" = 1
                // extra after a successful check.
                bundle.putInt("modify_pay_pwd", 1);
                IntentUtil.gotoIsLoginActivity(mActivity, SetPayPwdActivity.class, bundle);
                break;
            case R.id.tv_right://验证原支付密码
                IntentUtil.gotoIsLoginActivity(mActivity, ModifyPayPwd2Activity.class);
                break;
        }
    }
}
