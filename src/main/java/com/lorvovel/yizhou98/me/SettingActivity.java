/*
 * Shows the signed-in user's avatar, nickname, phone and the app version, and turns taps on the
 * settings rows into actions. Most rows open another screen through
 * IntentUtil.gotoIsLoginActivity; the cache row clears cached data, and the update and logout rows
 * post requests whose callbacks hide the progress dialog in every branch. A successful logout
 * posts a "bus_log_out" event, clears the application's login state, returns RESULT_OK to the
 * caller and closes the screen. User details are read from BaseApplication when init runs rather
 * than stored in this class.
 */
package com.lorvovel.yizhou98.me;

import android.content.Intent;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenlenix.base.BaseActivity;
import com.zenlenix.base.BaseApplication;
import com.zenlenix.enums.ApiCodeEnum;
import com.zenlenix.enums.ApiHttpEnum;
import com.zenlenix.model.BaseData;
import com.zenlenix.model.entity.RequestBean;
import com.zenlenix.utils.DataCleanManager;
import com.zenlenix.utils.EventBusUtil;
import com.zenlenix.utils.jutils.JUtils;
import com.zenlenix.utils.okhttp.CallBackUtil;
import com.zenlenix.utils.okhttp.OkhttpUtil;
import com.zenlenix.widget.TitleView;
import com.lorvovel.yizhou98.R;
import com.lorvovel.yizhou98.YiZhouApplication;
import com.lorvovel.yizhou98.entity.VersionUpdate;
import com.lorvovel.yizhou98.me.address.MyAddressActivity;
import com.lorvovel.yizhou98.me.edit.PersonalInformationActivity;
import com.lorvovel.yizhou98.me.my.AboutActivity;
import com.lorvovel.yizhou98.me.my.AccountSecurityActivity;
import com.lorvovel.yizhou98.me.my.MyQrCodeActivity;
import com.lorvovel.yizhou98.ui.VersionUpdateActivity;
import com.lorvovel.yizhou98.utils.IntentUtil;
import com.lorvovel.yizhou98.utils.imagedisplay.ImageUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import okhttp3.Call;

public class SettingActivity extends BaseActivity implements View.OnClickListener {

    private TitleView viewTitle;
    private ConstraintLayout headContainer;
    private CircleImageView ivHead;
    private TextView tvName;
    private TextView tvPhone;
    private RelativeLayout rlEwm;
    private RelativeLayout rlAddress;
    private RelativeLayout rlPwd;
    private RelativeLayout rlClear;
    private RelativeLayout rlUpdate;
    private RelativeLayout rlAbout;
    private TextView tvVersion;
    private TextView loginOut;

    @Override
    protected void init() {
        // initView has to run first: every view field used below is null until it has been looked
        // up.
        initView();
        viewTitle.setLeftBtnImg();
        viewTitle.setBgWhite();
        // Concatenating with an empty string turns the version name into a String for setText.
        tvVersion.setText("" + JUtils.getAppVersionName());
        ImageUtils.setImage(BaseApplication.getInstance().getUserAvatar(), ivHead, mActivity);
        tvName.setText(BaseApplication.getInstance().getUserNick());
        tvPhone.setText(BaseApplication.getInstance().getUserPhone());
        // The logout button is hidden when the application reports that a login is needed, so a
        // signed-out user is not offered it.
        if (BaseApplication.getInstance().needLogin()) {
            loginOut.setVisibility(View.GONE);
        } else {
            loginOut.setVisibility(View.VISIBLE);
        }

        refreshCache();
    }

    private void refreshCache() {
        try {
            DataCleanManager.getTotalCacheSize(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.act_setting;
    }

    /**
     * Looks up every view of act_setting and makes this activity the click listener for all
     * tappable rows, so onClick dispatches on the view id.
     */
    public void initView() {
        viewTitle = (TitleView) findViewById(R.id.view_title);
        headContainer = (ConstraintLayout) findViewById(R.id.head_container);
        ivHead = (CircleImageView) findViewById(R.id.iv_head_portrait);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvPhone = (TextView) findViewById(R.id.tv_phone);
        rlEwm = (RelativeLayout) findViewById(R.id.rl_ewm);
        rlAddress = (RelativeLayout) findViewById(R.id.rl_address);
        rlPwd = (RelativeLayout) findViewById(R.id.rl_pwd);
        rlClear = (RelativeLayout) findViewById(R.id.rl_clear);
        rlUpdate = (RelativeLayout) findViewById(R.id.rl_update);
        rlAbout = (RelativeLayout) findViewById(R.id.rl_about);
        tvVersion = (TextView) findViewById(R.id.tv_version);
        loginOut = (TextView) findViewById(R.id.login_out);
        headContainer.setOnClickListener(this);
        rlEwm.setOnClickListener(this);
        rlAddress.setOnClickListener(this);
        rlPwd.setOnClickListener(this);
        rlClear.setOnClickListener(this);
        rlUpdate.setOnClickListener(this);
        rlAbout.setOnClickListener(this);
        loginOut.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.head_container:
                //头像
                IntentUtil.gotoIsLoginActivity(mActivity, PersonalInformationActivity.class);
                break;
            case R.id.rl_ewm:
                //二维码
                if (BaseApplication.getInstance().getUserInfo() != null) {
                    if (BaseApplication.getInstance().getUserInfo().getType() != 1 &&
                            BaseApplication.getInstance().getUserInfo().getType() != 3 &&
                            BaseApplication.getInstance().getUserInfo().getType() != 4) {
                        JUtils.Toast("代理商才能查看哦");
                        return;
                    }
                }
                IntentUtil.gotoIsLoginActivity(mActivity, MyQrCodeActivity.class);
                break;
            case R.id.rl_address:
                //地址
                IntentUtil.gotoIsLoginActivity(mActivity, MyAddressActivity.class);
                break;
            case R.id.rl_pwd:
                //密码
                IntentUtil.gotoIsLoginActivity(mActivity, AccountSecurityActivity.class);
                break;
            case R.id.rl_clear:
                //清楚换存
                showToast("清理成功");
                // After clearing, the cache size is computed again through refreshCache.
                DataCleanManager.clearAllCache(this);
                refreshCache();
                break;
            case R.id.rl_update:
                //检测更新
                checkVersion();
                break;
            case R.id.rl_about:
                //关于我们
                IntentUtil.gotoIsLoginActivity(mActivity, AboutActivity.class);
                break;
            case R.id.login_out:
                logout();
        }
    }

    public void logout() {
        // A user id of -1 returns at once: no request is sent and no dialog is shown.
        if (YiZhouApplication.getInstance().getUserId_2() == -1) {
            return;
        }
        showProgressDialog();
        // A new RequestBean supplies the POST parameters; nothing is added here beyond what its
        // getParams returns.
        RequestBean requestBean = new RequestBean();
        OkhttpUtil.okHttpPost("https://www.mall.example/api" + ApiHttpEnum.logout.getUrl(), requestBean.getParams(), new
                CallBackUtil.CallBackData() {

                    @Override
                    public void onFailure(Call call, Exception e) {
                        // On failure the progress dialog is hidden and the toast is shown.
                        hideProgressDialog();
                        showToast(ApiCodeEnum.failed.getMessage());
                    }

                    @Override
                    public void onResponse(BaseData data) {
                        // Every branch hides the progress dialog; only a response whose code
                        // equals the success code ends the session.
                        if (data != null) {
                            if (data.getCode() == ApiCodeEnum.success.getCode()) {
                                hideProgressDialog();
                                // The event is posted before the local login state is cleared, and
                                // RESULT_OK is set before the activity finishes so the caller
                                // receives it.
                                EventBusUtil.post(EventBusUtil.getBundle("bus_log_out"));
                                YiZhouApplication.getInstance().logout();
                                setResult(RESULT_OK);
                                SettingActivity.this.finish();
                            } else {
                                hideProgressDialog();
                                // Falls back to the generic failure message when the server sends
                                // none.
                                showToast(data.getMessage() != null ? data.getMessage() : ApiCodeEnum.failed.getMessage());
                            }
                        } else {
                            hideProgressDialog();
                            showToast(ApiCodeEnum.failed.getMessage());
                        }
                    }
                });
    }

    /**
     * Asks the server for the current version and opens VersionUpdateActivity when it does not
     * match the installed one.
     */
    private void checkVersion() {
        showProgressDialog();
        final RequestBean requestBean = new RequestBean();
        OkhttpUtil.okHttpPost("https://www.mall.example/api" + ApiHttpEnum.checkUpdate.getUrl(), requestBean.getParams(), new CallBackUtil.CallBackData() {
            @Override
            public void onFailure(Call call, Exception e) {
                hideProgressDialog();
                showToast(ApiCodeEnum.failed.getMessage());
            }

            @Override
            public void onResponse(BaseData data) {
                // The dialog is hidden before any check, so a null or unsuccessful response ends
                // quietly with no toast.
                hideProgressDialog();
                if (data == null || data.getCode() != ApiCodeEnum.success.getCode()) {
                    return;
                }
                String versionName = JUtils.getAppVersionName();
                VersionUpdate versionUpdate = data.getResultInfo(VersionUpdate.class);
                // Only string equality is tested: installed "1.2.0" against a server value of
                // "1.3.0" opens the update screen, and equal strings show the up-to-date toast.
                if (!TextUtils.equals(versionName, versionUpdate.getVerCode())) {
                    // Sets the "check_verison" preference flag to true before the update screen
                    // opens.
                    JUtils.getSharedPreference().putBoolean("check_verison", true);
                    Intent intent = new Intent(mActivity, VersionUpdateActivity.class);
                    // The whole VersionUpdate result travels as the intent extra under this key.
                    intent.putExtra("com.qianseit.westore.EXTRA_DATA", versionUpdate);
                    startActivity(intent);
                    // Passing 0 for both animations opens the update screen without a transition
                    // animation.
                    overridePendingTransition(0, 0);
                } else {
                    showToast("已经是最新版本");
                }
            }
        });
    }
}
