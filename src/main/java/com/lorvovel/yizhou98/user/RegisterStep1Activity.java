/*
 * Reuses the phone-entry screen of the password-reset flow for registration. It changes the title
 * and swaps the button handler so that it checks the number and opens the second registration
 * step.
 */
package com.lorvovel.yizhou98.user;

import android.content.Intent;
import android.text.TextUtils;

import com.zenlenix.utils.jutils.JUtils;
import com.zenlenix.widget.TitleView;
import com.lorvovel.yizhou98.R;

/**
 * 注册第一步: the phone screen of ForgetPwd1Activity, leading to RegisterStep2Activity with the
 * "phone" extra. The step stays open below step 2; ForgetPwd1Activity.onActivityResult passes step
 * 2's RESULT_OK on and closes it.
 */
public class RegisterStep1Activity extends ForgetPwd1Activity {

    @Override
    protected void init() {
        // super.init() must run first, because it builds the views, mEditTextPhone and the
        // listener that this method then replaces.
        super.init();
        ((TitleView) findViewById(R.id.view_title)).setTitle("注册");
        // Replaces the listener that ForgetPwd1Activity set, which leads to the password reset.
        findViewById(R.id.register).setOnClickListener(view -> {
            String phone = mEditTextPhone.getText().toString().trim();
            if (TextUtils.isEmpty(phone)) {
                showToast("手机号不能为空");
                return;
            }
            // Only the length is checked: "1381234567" (10 digits) is rejected, and any 11
            // characters pass.
            if (phone.length() != 11) {
                showToast("手机号格式不对");
                return;
            }
            JUtils.closeInputMethod(mActivity);
            Intent intent = new Intent(this, RegisterStep2Activity.class);
            intent.putExtra("phone", phone);
            startActivityForResult(intent, 1);
        });
    }
}
