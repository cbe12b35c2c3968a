/*
 * First step of a password reset. It takes a phone number, checks it, then opens
 * ForgetPwd2Activity with the number in the "phone" extra and closes itself. A text watcher
 * restyles the confirm button as the field empties or fills, but the click handler still does its
 * own checks.
 */
package com.lorvovel.yizhou98.user;

import android.content.Intent;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import com.zenlenix.base.BaseActivity;
import com.zenlenix.utils.jutils.JUtils;
import com.zenlenix.widget.TitleView;
import com.lorvovel.yizhou98.R;

public class ForgetPwd1Activity extends BaseActivity {
	private TitleView viewTitle;
	EditText mEditTextPhone;
	private TextView mTextView;


	@Override
	protected void init() {

		viewTitle = (TitleView) findViewById(R.id.view_title);
		viewTitle.setLeftBtnImg();
		viewTitle.setBgWhite();
		
		mEditTextPhone = (EditText) findViewById(R.id.edit_phone);
		mTextView = (TextView) findViewById(R.id.register);

		mTextView.setOnClickListener(view -> {
			String phone = mEditTextPhone.getText().toString().trim();
			if (TextUtils.isEmpty(phone)) {
				showToast("手机号不能为空");
				return;
			}
			// Only the length is checked, so any 11 characters get through, such as "12345678901".
			if (phone.length()!=11){
				showToast("手机号格式不对");
				return;
			}
			// The keyboard is closed before the next screen opens.
			JUtils.closeInputMethod(mActivity);
			Intent intent = new Intent(this,ForgetPwd2Activity.class);
			intent.putExtra("phone",phone);
			// Request code 1 is the one onActivityResult matches below.
			startActivityForResult(intent,1);
			finish();
		});

		mEditTextPhone.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// The button style only tracks whether the field is empty, not whether the number
				// is valid.
				if (s.toString().length()>0){
					mTextView.setBackgroundResource(R.drawable.bg_login_btn_select);
					mTextView.setTextColor(mActivity.getResources().getColor(R.color.white));
				}else {
					mTextView.setBackgroundResource(R.drawable.shape_gray_bg);
					mTextView.setTextColor(mActivity.getResources().getColor(R.color.gray_normal));
				}
			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
		// When step two returns RESULT_OK for request 1, the OK result is passed on to this
		// screen's caller.
		if (requestCode == 1 && resultCode==RESULT_OK){
			setResult(RESULT_OK);
			finish();
		}
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.act_forget_pwd1;
	}

	@Override
	public void finish() {
		// Putting this in finish() closes the keyboard on every exit path, including the finish()
		// in the click handler.
		JUtils.closeInputMethod(this);
		super.finish();
	}
}
