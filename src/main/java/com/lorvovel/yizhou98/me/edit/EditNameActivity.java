/*
 * Lets the user change their nickname. It checks the entered text, posts it to the updateNickname
 * endpoint and waits for the reply. Only a success code updates the nickname held in the
 * application's user info and closes the screen. Any other outcome shows the server's message or
 * the generic failure text.
 */
package com.lorvovel.yizhou98.me.edit;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zenlenix.base.BaseActivity;
import com.zenlenix.enums.ApiCodeEnum;
import com.zenlenix.enums.ApiHttpEnum;
import com.zenlenix.model.BaseData;
import com.zenlenix.model.entity.RequestBean;
import com.zenlenix.utils.jutils.JUtils;
import com.zenlenix.utils.okhttp.CallBackUtil;
import com.zenlenix.utils.okhttp.OkhttpUtil;
import com.zenlenix.widget.TitleView;
import com.lorvovel.yizhou98.R;
import com.lorvovel.yizhou98.YiZhouApplication;

import okhttp3.Call;

public class EditNameActivity extends BaseActivity {

    private TitleView viewTitle;
    private EditText etName;
    private TextView tvSave;

    @Override
    protected int getLayoutResId() {
        return R.layout.act_edit_name;
    }

    @Override
    protected void init() {
        initView();
    }

    private void initView() {
        viewTitle = (TitleView) findViewById(R.id.view_title);
        etName = (EditText) findViewById(R.id.et_name);
        tvSave = (TextView) findViewById(R.id.tv_save);

        viewTitle.setLeftBtnImg();
        viewTitle.setBgWhite();

        tvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveNickName();
            }
        });
    }

    /**
     * Reads the field once and captures the value in nickName, so the callback stores the same
     * text that was sent even if the field changes meanwhile.
     */
    public void saveNickName() {
        String nickName = etName.getText().toString();

        // TextUtils.isEmpty rejects only a zero-length string, so a name made of spaces is still
        // sent.
        if (TextUtils.isEmpty(nickName)) {
            showToast("请输入昵称");
            return;
        }
        String url = "https://shop.example/api" + ApiHttpEnum.updateNickname.getUrl();
        showProgressDialog();
        RequestBean bean = new RequestBean();
        bean.addParams("nickname", nickName);

        // Both callbacks hide the progress dialog first, so it closes on every outcome.
        OkhttpUtil.okHttpPost(url, bean.getParams(), new CallBackUtil.CallBackData() {
            @Override
            public void onFailure(Call call, Exception e) {
                hideProgressDialog();
                showToast(ApiCodeEnum.failed.getMessage());
            }

            @Override
            public void onResponse(BaseData response) {
                hideProgressDialog();
                if (response != null) {
                    // The cached nickname is changed only after the server confirms, keeping the
                    // local copy in step with the server.
                    if (response.getCode() == ApiCodeEnum.success.getCode()) {
                        JUtils.closeInputMethod(mActivity);
                        showToast("修改成功");
                        YiZhouApplication.getInstance().getUserInfo().setNickname(nickName);
                        JUtils.closeInputMethod(mActivity);
                        finish();
                    } else {
                        // Falls back to the generic failure text when the server sends no message.
                        showToast(response.getMessage() != null ?
                                response.getMessage() : ApiCodeEnum.failed.getMessage());
                    }
                } else {
                    showToast(ApiCodeEnum.failed.getMessage());
                }
            }
        });
    }
}
