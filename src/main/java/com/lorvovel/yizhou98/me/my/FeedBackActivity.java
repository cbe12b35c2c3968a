/*
 * Collects feedback text and a contact phone, and posts them to the saveFeedback endpoint. The
 * phone is sent even when empty. A text watcher keeps the character counter and the submit
 * button's enabled state in step with the feedback field. The click handler trims both inputs,
 * rejects blank feedback and calls saveFeedback. The screen closes only when the response code is
 * success.
 */
package com.lorvovel.yizhou98.me.my;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zenlenix.base.BaseActivity;
import com.zenlenix.enums.ApiCodeEnum;
import com.zenlenix.enums.ApiHttpEnum;
import com.zenlenix.model.BaseData;
import com.zenlenix.model.entity.RequestBean;
import com.zenlenix.utils.okhttp.CallBackUtil;
import com.zenlenix.utils.okhttp.OkhttpUtil;
import com.zenlenix.widget.TitleView;
import com.lorvovel.yizhou98.R;

import okhttp3.Call;

/**
 * 意见反馈页面
 */
public class FeedBackActivity extends BaseActivity {

    private TitleView viewTitle;
    private EditText etFeedback, etPhone;
    private TextView tvCount, tvSubmit;
    /**
     * True whenever the feedback field holds any character, spaces included; it drives the submit
     * button.
     */
    private boolean showSubmit;

    @Override
    protected void init() {
        viewTitle = findViewById(R.id.view_title);
        viewTitle.setLeftBtnImg();
        viewTitle.setBgWhite();

        etFeedback = findViewById(R.id.et_feedback);
        etPhone = findViewById(R.id.et_phone);
        tvCount = findViewById(R.id.tv_count);
        tvSubmit = findViewById(R.id.tv_submit);

        etFeedback.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the untrimmed length over 150. For example, 12 typed characters give
                // "12/150".
                tvCount.setText(s.toString().length() + "/150");
                if (s.toString().length() > 0) {
                    showSubmit = true;
                } else {
                    showSubmit = false;
                }
                if (showSubmit) {
                    tvSubmit.setEnabled(true);
                } else {
                    tvSubmit.setEnabled(false);
                }
            }
        });

        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = etFeedback.getText().toString().trim();
                String phone = etPhone.getText().toString().trim();
                // Spaces alone can enable the button, so the trimmed text is checked again here.
                // Input of "   " trims to empty and shows the toast.
                if (!TextUtils.isEmpty(content)) {
                    //提交意见反馈
                    saveFeedback(content, phone);
                } else {
                    showToast("请输入您的意见");
                }
            }
        });
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.act_feed_back;
    }

    /**
     * 提交意见反馈
     *
     * @param content 反馈内容
     * @param account 联系电话
     */
    private void saveFeedback(String content, String account) {
        RequestBean bean = new RequestBean();
        bean.addParams("content", content);
        bean.addParams("account", account);
        // The endpoint path comes from ApiHttpEnum.saveFeedback. The params are the "content" and
        // "account" pairs added above.
        OkhttpUtil.okHttpPost("https://www.mall.example/api" + ApiHttpEnum.saveFeedback.getUrl(), bean.getParams(), new CallBackUtil.CallBackData() {
            @Override
            public void onFailure(Call call, Exception e) {
                // A failed call shows the exception's message and leaves the form open.
                showToast(e.getMessage());
            }

            @Override
            public void onResponse(BaseData data) {
                // Only a non-null response whose code equals ApiCodeEnum.success shows the toast
                // and finishes. Any other response leaves the form as it is.
                if (data != null && data.getCode() == ApiCodeEnum.success.getCode().intValue()) {
                    showToast("提交成功");
                    finish();
                }
            }
        });
    }
}
