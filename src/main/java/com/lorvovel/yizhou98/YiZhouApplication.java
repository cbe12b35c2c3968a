/*
 * Sets app-wide defaults at startup: the static block gives every SmartRefreshLayout a classic
 * header and footer, and onCreate starts the IM helper, main-process push setup, the shop user
 * manager and analytics debug mode. getResources and onConfigurationChanged together keep the font
 * scale at its default. logout adds IM and shop user sign-out to the parent's logout.
 */
package com.lorvovel.yizhou98;

import android.content.res.Configuration;
import android.content.res.Resources;

import com.hyphenate.EMCallBack;
import com.hyphenate.chatuidemo.DemoHelper;
import com.hyphenate.chatuidemo.HMSPushHelper;
import com.hyphenate.easeui.EaseUI;
import com.hyphenate.push.EMPushHelper;
import com.hyphenate.push.EMPushType;
import com.hyphenate.push.PushListener;
import com.hyphenate.util.EMLog;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.lorvovel.yizhou98.tencent.YiZhouUserMgr;
import com.tencent.qcloud.xiaoshipin.TCApplication;
import com.umeng.analytics.MobclickAgent;

public class YiZhouApplication extends TCApplication {

    static {
        SmartRefreshLayout.setDefaultRefreshHeaderCreater((context, layout) -> {
            ClassicsHeader classicsHeader = new ClassicsHeader(context);
            layout.setPrimaryColorsId(R.color.transparent, R.color.yizhou_theme_color);
            return classicsHeader;
        });
        SmartRefreshLayout.setDefaultRefreshFooterCreater((context, layout) -> {
            ClassicsFooter classicsFooter = new ClassicsFooter(context);
            // The footer's all-loaded text is a static field, so setting it here changes it for
            // every ClassicsFooter, not only the one being created.
            ClassicsFooter.REFRESH_FOOTER_ALLLOADED = "没有更多了~";
            layout.setPrimaryColorsId(R.color.transparent,R.color.yizhou_theme_color);
            return classicsFooter;
        });
    }


    @Override
    public void onCreate() {
        super.onCreate();
        //  初始化环信IM
        DemoHelper.getInstance().init(this);
        // Push setup runs only when EaseUI reports the main process, and its listener only logs
        // errors with push type and code.
        if (EaseUI.getInstance().isMainProcess(this)) {
            HMSPushHelper.getInstance().initHMSAgent(this);
            EMPushHelper.getInstance().setPushListener(new PushListener() {
                @Override
                public void onError(EMPushType pushType, long errorCode) {
                    EMLog.e("PushClient", "Push client occur a error: " + pushType + " - " + errorCode);
                }
            });
        }

        // 初始化商城用户信息
        YiZhouUserMgr.getInstance().initContext(this.getApplicationContext());

        // 初始化友盟
        initUmeng();
    }

    public static void initUmeng() {
        //测试状态
        MobclickAgent.setDebugMode(true);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Calling getResources before the superclass handles the change resets a non-default font
        // scale first.
        if (newConfig.fontScale != 1) {
            getResources();
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        // setToDefaults resets every field of the new Configuration, not only fontScale; for
        // example a system scale of 1.3 is replaced by 1.0 on each call.
        if (res.getConfiguration().fontScale != 1) {//非默认值
            Configuration newConfig = new Configuration();
            newConfig.setToDefaults();//设置默认
            res.updateConfiguration(newConfig, res.getDisplayMetrics());
        }
        return res;
    }

    @Override
    public void logout() {
        super.logout();
        // The callbacks are empty, so the IM logout result is ignored and the shop user logout
        // below runs at once.
        DemoHelper.getInstance().logout(true, new EMCallBack() {
            @Override
            public void onProgress(int progress, String status) {

            }

            @Override
            public void onSuccess() {

            }

            @Override
            public void onError(int code, String error) {

            }
        });
        // 退出商城用户登录
        if (YiZhouUserMgr.getInstance() != null) {
            YiZhouUserMgr.getInstance().logout();
        }
    }
}
