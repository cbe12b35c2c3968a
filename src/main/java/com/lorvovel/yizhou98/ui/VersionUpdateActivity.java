/*
 * Shows the update prompt that MainActivity.checkVersion starts. It reads the VersionUpdate extra
 * and routes three clickable areas to this activity's onClick. Cancel and a finished download both
 * store false under check_verison, so MainActivity stops checking. Tapping the outer layout only
 * closes the prompt and leaves the flag alone, so the next launch checks again. finish is
 * overridden so that every close skips the exit animation.
 */
package com.lorvovel.yizhou98.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlenix.base.BaseActivity;
import com.zenlenix.utils.UpdateAppManager;
import com.zenlenix.utils.download.ShareUtil;
import com.zenlenix.utils.jutils.JUtils;
import com.lorvovel.yizhou98.R;
import com.lorvovel.yizhou98.entity.VersionUpdate;
import com.tbruyelle.rxpermissions.RxPermissions;

@SuppressWarnings("ALL")
public class VersionUpdateActivity extends BaseActivity {
    TextView tvUpdate;
    LinearLayout mainView;
    private VersionUpdate update;

    @Override
    protected void init() {
        tvUpdate = (TextView) findViewById(R.id.tv_update);
        mainView = (LinearLayout) findViewById(R.id.main_view);
        // A missing extra leaves update null: the text stays as the layout defines it, and the
        // update button only shows a failure toast.
        update = (VersionUpdate) getIntent().getSerializableExtra("com.qianseit.westore.EXTRA_DATA");
        if (update != null) {
            tvUpdate.setText(update.getMessage());
        }
        ShareUtil.init(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
        findViewById(R.id.btn_update).setOnClickListener(this);
        findViewById(R.id.main_layout).setOnClickListener(this);
    }

    @SuppressLint("CheckResult")
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_cancel) {
            JUtils.getSharedPreference().putBoolean("check_verison", false);
            finish();
            overridePendingTransition(0, 0);
        } else if (id == R.id.btn_update) {
            // Needs both a VersionUpdate and a non-empty package URL.
            if (update != null && !TextUtils.isEmpty(update.getPackUrl())) {
                RxPermissions.getInstance(this)
                        .request(Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .subscribe(aBoolean -> {
                            // With two permissions requested, the result is true only when both
                            // are granted. The prompt layout is hidden so that only the download
                            // dialog shows. Dismissing its progress dialog turns off future checks
                            // and closes this screen.
                            if (aBoolean) {
                                mainView.setVisibility(View.GONE);
                                UpdateAppManager updateAppManager =
                                        new UpdateAppManager(this, update.getPackUrl());
                                updateAppManager.showDownloadDialog();
                                updateAppManager.getProgressDialog().setOnDismissListener(dialog -> {
                                    JUtils.getSharedPreference().putBoolean("check_verison", false);
                                    finish();
                                });
                            } else {
                                showToast("未开启存储权限，请到应用配置开启权限");
                            }
                        });
            } else {
                showToast("更新失败，请到官网重新下载。");
            }

        } else if (id == R.id.main_layout) {
            finish();
            overridePendingTransition(0, 0);
        }
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.version_update_activity;
    }
}
