/*
 * Prepares the short-video and live-streaming modules with the application context, then offers
 * two buttons that open their splash screens by implicit action name. Setup runs in init before
 * the buttons are wired, so it has already finished by the time either screen opens.
 */
package com.lorvovel.yizhou98.ui;

import android.content.Intent;
import android.view.View;

import com.zenlenix.base.BaseActivity;
import com.lorvovel.yizhou98.R;
import com.lorvovel.yizhou98.YiZhouApplication;
import com.tencent.qcloud.xiaoshipin.config.TCConfigManager;
import com.tencent.qcloud.xiaoshipin.login.TCUserMgr;

public  class TestActivity extends BaseActivity {
    @Override
    protected void init() {
        //腾讯小视频查看
        TCConfigManager.init(YiZhouApplication.getContext());
        TCUserMgr.getInstance().initContext(YiZhouApplication.getContext());
        //腾讯直播查看
        com.tencent.qcloud.xiaozhibo.login.TCUserMgr.getInstance().initContext(YiZhouApplication.getContext());


        findViewById(R.id.btn_shipin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The activity is resolved by action string, and if no installed activity declares
                // this action, startActivity throws ActivityNotFoundException.
                Intent intent = new Intent("com.tencent.qcloud.xiaoshipin.TCSplashActivity");
                startActivity(intent);
            }
        });
        findViewById(R.id.btn_zhibo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent("com.tencent.qcloud.xiaozhibo.TCSplashActivity");
                startActivity(intent);
            }
        });


    }

    @Override
    protected int getLayoutResId() {
        return R.layout.act_test;
    }
}
