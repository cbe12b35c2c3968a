/*
 * Collects a real-name application to become a live broadcaster. The form holds name, phone number
 * and ID number, plus front and back ID image URLs that UploadDocumentActivity returns through
 * onActivityResult. Tapping apply checks the fields in order and stops at the first failure with a
 * toast. If either image is missing, it reopens the upload screen instead of submitting. Otherwise
 * it posts the form; on success it records the pending status locally and closes.
 */
package com.lorvovel.yizhou98.me.broadcast;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlenix.base.BaseActivity;
import com.zenlenix.base.BaseApplication;
import com.zenlenix.enums.ApiCodeEnum;
import com.zenlenix.enums.ApiHttpEnum;
import com.zenlenix.model.BaseData;
import com.zenlenix.model.entity.RequestBean;
import com.zenlenix.utils.MyTextUtils;
import com.zenlenix.utils.okhttp.CallBackUtil;
import com.zenlenix.utils.okhttp.OkhttpUtil;
import com.lorvovel.yizhou98.R;

import okhttp3.Call;

public class ApplyLiveBroadcastActivity extends BaseActivity {

    /**
     * Request code that onActivityResult matches to pick up the uploaded image URLs.
     */
    private static final int UPLOAD_DOCUMENT_CODE = 1020;//上传身份证
    private Toolbar toolbar;
    private TextView toolbarTitle;
    private TextView tvHint;
    private EditText etName;
    private EditText etNumber;
    private LinearLayout llIdCard;
    private EditText etIdCard;
    private ImageView ivIdCard;
    private CheckBox checkbox;
    private TextView tvApply;
    /**
     * Set only from the upload result and null until then, which makes the apply check reopen the
     * upload screen.
     */
    private String frontImgUrl;//正面
    private String backImgUrl;//背面

    @Override
    protected int getLayoutResId() {
        return R.layout.act_apply_live_broadcast;
    }

    @Override
    protected void init() {
        initView();
        toolbar.setNavigationOnClickListener(view -> ApplyLiveBroadcastActivity.this.finish());
        tvHint.setText(MyTextUtils.getHighLightIndexOf("● 请填写您的真实信息以实名认证",ContextCompat.getColor(this,R.color.orange_FF5B09),0,1));
        ivIdCard.setOnClickListener(view -> {
            Intent intent = new Intent(ApplyLiveBroadcastActivity.this, UploadDocumentActivity.class);
            startActivityForResult(intent, UPLOAD_DOCUMENT_CODE);
        });

        tvApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Values are trimmed, so input of only spaces counts as empty.
                String name=etName.getText().toString().trim();
                String number=etNumber.getText().toString().trim();
                String idCard=etIdCard.getText().toString().trim();
                if (TextUtils.isEmpty(name)){
                    showToast("请输入您的真实姓名");
                    return;
                }
                if (TextUtils.isEmpty(number)){
                    showToast("请输入您的手机号");
                    return;
                }
                // Only the length is checked: a 10- or 12-character entry is rejected, while any
                // 11 characters pass.
                if (number.length()!=11){
                    showToast("手机号格式不对");
                    return;
                }
                if (TextUtils.isEmpty(idCard)){
                    showToast("请输入您的身份证号");
                    return;
                }
                // Both images are required; if either is missing, the upload screen opens again
                // with the same request code.
                if (TextUtils.isEmpty(frontImgUrl)||TextUtils.isEmpty(backImgUrl)){
                    showToast("请上传您的身份证");
                    Intent intent = new Intent(ApplyLiveBroadcastActivity.this, UploadDocumentActivity.class);
                    startActivityForResult(intent, UPLOAD_DOCUMENT_CODE);
                    return;
                }
                // The dialog is hidden in both network callbacks.
                showProgressDialog();
                applyLive(name,number,idCard);

            }
        });
    }

    //直播申请
    private void applyLive(String name,String number,String idCard){
        RequestBean requestBean = new RequestBean();
        requestBean.addParams("username", name);
        // The type is copied from the signed-in user's live type rather than entered on this form.
        requestBean.addParams("type", BaseApplication.getInstance().getUserInfo().getLiveType());
        requestBean.addParams("mobile", number);
        requestBean.addParams("cardNo", idCard);
        requestBean.addParams("cardIdFace", frontImgUrl);
        requestBean.addParams("cardIdSide", backImgUrl);
        // The applyLive endpoint path is appended to the base API address, and the parameters are
        // sent as a POST form.
        OkhttpUtil.okHttpPost("https://www.store.example/api" + ApiHttpEnum.applyLive.getUrl(), requestBean.getParams(), new CallBackUtil.CallBackData() {
            @Override
            public void onFailure(Call call, Exception e) {
                hideProgressDialog();
                showToast(ApiCodeEnum.failed.getMessage());
            }

            @Override
            public void onResponse(BaseData response) {
                hideProgressDialog();
                if (response != null) {
                    // Only the success code counts. liveStatus is set to 1 locally before the
                    // toast reporting that the application awaits review, and then the screen
                    // closes.
                    if (response.getCode() == ApiCodeEnum.success.getCode()) {
                        BaseApplication.getInstance().getUserInfo().setLiveStatus(1);
                        showToast("提交成功！等待审核");
                        finish();
                    } else {
                        // The server's message is shown when present; otherwise the generic
                        // failure message is shown.
                        showToast(response.getMessage() != null ? response.getMessage() : ApiCodeEnum.failed.getMessage());
                    }
                } else {
                    showToast(ApiCodeEnum.failed.getMessage());
                }
            }
        });
    }

    private void initView() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        tvHint = (TextView) findViewById(R.id.tv_hint);
        etName = (EditText) findViewById(R.id.et_name);
        etNumber = (EditText) findViewById(R.id.et_number);
        llIdCard = (LinearLayout) findViewById(R.id.ll_id_card);
        etIdCard = (EditText) findViewById(R.id.et_id_card);
        ivIdCard = (ImageView) findViewById(R.id.iv_id_card);
        checkbox = (CheckBox) findViewById(R.id.checkbox);
        tvApply = (TextView) findViewById(R.id.tv_apply);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode,resultCode,data);
        // Cancelled or failed results are ignored, which keeps any previously returned URLs.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case UPLOAD_DOCUMENT_CODE:
                    if (data != null) {
                        // getStringExtra returns null for a missing extra, and the apply check
                        // treats null as not uploaded.
                        frontImgUrl = data.getStringExtra("frontImgUrl");
                        backImgUrl = data.getStringExtra("backImgUrl");
                        // The background change and hint confirm the upload, because the ID-number
                        // field itself still needs typing.
                        llIdCard.setBackgroundResource(R.drawable.shape_apply_live_broadcast1);
                        etIdCard.setHint("身份证已上传");
                    }
                    break;
            }
        }
    }
}
