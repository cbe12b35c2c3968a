/*
 * Hosts the app's five bottom tabs by pairing a CommonTabLayout with a ViewPager whose pages are
 * home, category list, discover, cart and me, in that order, so a tab index and its page index are
 * always the same number. init builds the tabs and pages, asks for location and storage
 * permissions, checks for a new version and starts the coupon popup service. Other screens steer
 * it through string keys in onEventCallBack, which switch tabs, refresh fragments or toggle
 * message dots. onResume and getQuantity keep the cart badge on tab 3 in step with the server, and
 * the me tab hands off to the login screen through request code 1.
 */
package com.lorvovel.yizhou98.ui;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.zenlenix.base.BaseActivity;
import com.zenlenix.base.BaseApplication;
import com.zenlenix.enums.ApiCodeEnum;
import com.zenlenix.enums.ApiHttpEnum;
import com.zenlenix.model.BaseData;
import com.zenlenix.model.entity.RequestBean;
import com.zenlenix.utils.ActivityStackManager;
import com.zenlenix.utils.jutils.JUtils;
import com.zenlenix.utils.okhttp.CallBackUtil;
import com.zenlenix.utils.okhttp.OkhttpUtil;
import com.zenlenix.widget.dialog.CommonDialogFragment;
import com.zenlenix.widget.dialog.DialogFragmentHelper;
import com.zenlenix.widget.dialog.IDialogResultListener;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.lorvovel.yizhou98.R;
import com.lorvovel.yizhou98.YiZhouApplication;
import com.lorvovel.yizhou98.cart.CartFragment;
import com.lorvovel.yizhou98.discover.ui.DiscoverFragment;
import com.lorvovel.yizhou98.entity.TabEntity;
import com.lorvovel.yizhou98.entity.VersionUpdate;
import com.lorvovel.yizhou98.home.HomeFragment;
import com.lorvovel.yizhou98.home.ui.SellingGoodsActivity;
import com.lorvovel.yizhou98.list.ui.ListFragment;
import com.lorvovel.yizhou98.me.MeFragment;
import com.lorvovel.yizhou98.service.ShowCouponPopService;
import com.lorvovel.yizhou98.tencent.YiZhouUserMgr;
import com.lorvovel.yizhou98.ui.adapter.MainPagerAdapter;
import com.lorvovel.yizhou98.user.LoginActivity;
import com.lorvovel.yizhou98.utils.IntentUtil;
import com.lorvovel.yizhou98.widget.view.FitSystemWindowViewPager;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;

import rx.functions.Action1;

@SuppressWarnings("ALL")
public class MainActivity extends BaseActivity implements View.OnClickListener {

    private CommonTabLayout mTabLayout;
    private FitSystemWindowViewPager mViewPager;
    /**
     * Filled once in init from the three parallel arrays below, so entry i describes tab i.
     */
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
    /**
     * Index i of mTitles, mIconUnSelectIds and mIconSelectIds belongs to the same tab, so all
     * three arrays need the same length and the same order as the fragments added to the adapter.
     */
    private String[] mTitles = {"首页", "分类", "发现", "购物车", "我的"};
    private int[] mIconUnSelectIds = {R.drawable.nav_home1, R.drawable.nav_list1,
            R.drawable.nav_discover1, R.drawable.nav_cart1, R.drawable.nav_me1};
    private int[] mIconSelectIds = {R.drawable.nav_home2, R.drawable.nav_list2,
            R.drawable.nav_discover2, R.drawable.nav_cart2, R.drawable.nav_me2};

    /**
     * These fragments are created when the activity is constructed and never reassigned here, so
     * the null checks in onEventCallBack always pass. They are kept as fields so that events can
     * call them directly.
     */
    private CartFragment cartFragment = CartFragment.newInstance();
    private HomeFragment homeFragment = HomeFragment.newInstance();
    private ListFragment listFragment = ListFragment.newInstance();
    private MeFragment meFragment = MeFragment.newInstance();

    /**
     * Time of the last back press that only showed the exit hint. It starts at 0, so the first
     * press always shows the hint.
     */
    private long mExitTime;

    @Override
    protected int getLayoutResId() {
        return R.layout.act_main;
    }

    @Override
    protected void init() {
        // Denying location only shows a toast, and the app keeps running.
        RxPermissions.getInstance(this)
                .request(Manifest.permission.ACCESS_COARSE_LOCATION).subscribe(aBoolean -> {
            if (!aBoolean) {
                showToast("未开启相关定位权限");
            }
        });
        mViewPager = (FitSystemWindowViewPager) findViewById(R.id.view_pager);
        mTabLayout = (CommonTabLayout) findViewById(R.id.tab_layout);

        // Builds one TabEntity per title. For example, i=3 gives the cart title with nav_cart2
        // when selected and nav_cart1 otherwise.
        for (int i = 0, size = mTitles.length; i < size; i++) {
            mTabEntities.add(new TabEntity(mTitles[i], mIconSelectIds[i], mIconUnSelectIds[i]));
        }
        //viewpager加载
        MainPagerAdapter mAdapter = new MainPagerAdapter(getSupportFragmentManager());
        // The order of these calls fixes page indices 0 to 4 and must match mTitles, because later
        // code switches by raw index (2 for discover, 3 for cart, 4 for me).
        mAdapter.addFragment(homeFragment);
        mAdapter.addFragment(listFragment);
        mAdapter.addFragment(DiscoverFragment.newInstance());
        mAdapter.addFragment(cartFragment);
        mAdapter.addFragment(meFragment);

        // A limit of 4 keeps the other four pages alive beside the current one, so every fragment
        // stays created and can be refreshed by events while it is off screen.
        mViewPager.setOffscreenPageLimit(4);
        mViewPager.setAdapter(mAdapter);
        mTabLayout.setTabData(mTabEntities);
        //tab点击
        mTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // The me tab (4) needs a logged-in user. Without one, the login screen opens with
                // request code 1 and the pager stays where it was until onActivityResult moves it.
                if (position == 4) {
                    if (YiZhouApplication.getInstance().needLogin()) {
                        IntentUtil.gotoActivityForResult(mActivity, LoginActivity.class, 1);
                    } else {
                        mViewPager.setCurrentItem(position);
                    }
                } else {
                    mViewPager.setCurrentItem(position);
                }
            }

            @Override
            public void onTabReselect(int position) {
            }
        });
        //权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Storage is requested only from Android 6.0 on, where runtime permissions exist. On
            // denial a tips dialog appears, and cancelling it finishes this activity.
            RxPermissions.getInstance(mActivity)
                    .request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .subscribe(new Action1<Boolean>() {
                        @Override
                        public void call(Boolean aBoolean) {
                            if (!aBoolean) {
                                DialogFragmentHelper.showTips(getSupportFragmentManager(),
                                        "你未申请相关存储权限", false, new CommonDialogFragment.OnDialogCancelListener() {
                                            @Override
                                            public void onCancel() {
                                                finish();
                                            }
                                        });
                            }
                        }
                    });
        }
        // Runs after the views are built, because a found update opens VersionUpdateActivity on
        // top of this screen.
        checkVersion();
        //优惠券弹窗服务
        startService(new Intent(mActivity, ShowCouponPopService.class));
    }

    //登录返回后，未登录回到首页，已登录进入我的页面
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the login started from the me tab with an OK result is handled; other request codes
        // and results leave the tabs as they are. A user id of -1 means logged out. The tab layout
        // and the pager are both set so that the highlighted tab and the shown page agree.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            if (YiZhouApplication.getInstance().getUserId_2() == -1) {
                mTabLayout.setCurrentTab(0);
                mViewPager.setCurrentItem(0);
            } else {
                mTabLayout.setCurrentTab(4);
                mViewPager.setCurrentItem(4);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Two presses within 2000 ms exit. A press at t=10000 with mExitTime=0 only shows the hint
        // and stores 10000. A second press at t=11500 comes 1500 ms later and closes the app,
        // while one at t=12500 would show the hint again.
        if ((System.currentTimeMillis() - mExitTime) > 2000) {
            showToast("再按一次退出程序");
            mExitTime = System.currentTimeMillis();
        } else {
            super.onBackPressed();
            // The analytics agent is told that the process is ending, and then every activity on
            // the stack is finished.
            MobclickAgent.onKillProcess(this.getApplicationContext());
            ActivityStackManager.getInstance().finishAllActivity();
        }
    }


    @Override
    public void onEventCallBack(String key, Bundle bundle) {
        // Each key is compared with the literal first, so a null key matches nothing, and unknown
        // keys are ignored too. The advisory and video keys both open the discover tab.
        if ("bus_advisory".equals(key)) {
            mTabLayout.setCurrentTab(2);
            mViewPager.setCurrentItem(2);
        } else if ("bus_video".equals(key)) {
            mTabLayout.setCurrentTab(2);
            mViewPager.setCurrentItem(2);
        } else if ("bus_go_to_cart".equals(key)) {
            mTabLayout.setCurrentTab(3);
            mViewPager.setCurrentItem(3);
        } else if ("bus_category".equals(key)) {
            // Opens a separate activity without changing the current tab.
            IntentUtil.gotoActivity(mActivity, SellingGoodsActivity.class);
        } else if ("bus_update_car".equals(key)) {
            //刷新数量
            getQuantity();
        } else if ("bus_update_home".equals(key)) {
            if (homeFragment != null) {
                homeFragment.onRefresh();
            }
        } else if ("bus_log_out".equals(key)) {
            // Logout comes first so that meFragment.onRefresh sees the logged-out state. Home is
            // shown because the me tab requires a login.
            YiZhouApplication.getInstance().logout();
            if (mTabLayout != null && mViewPager != null) {
                mTabLayout.setCurrentTab(0);
                mViewPager.setCurrentItem(0);
            }
            if (meFragment != null) {
                meFragment.onRefresh();
            }
        } else if ("bus_hx_log_out".equals(key)) {
            showKickOutDialog();
        } else if ("bus_receive_msg_notify".equals(key)) {
            showNotifyGuideDialog();
        } else if ("bus_receive_msg_show_red".equals(key)) {
            // The message dot is shown or hidden on home, list and me together, while discover and
            // cart are left untouched.
            if (homeFragment != null) {
                homeFragment.showMsgRed();
            }
            if (listFragment != null) {
                listFragment.showMsgRed();
            }
            if (meFragment != null) {
                meFragment.showMsgRed();
            }
        } else if ("bus_receive_msg_hide_red".equals(key)) {
            if (homeFragment != null) {
                homeFragment.hideMsgRed();
            }
            if (listFragment != null) {
                listFragment.hideMsgRed();
            }
            if (meFragment != null) {
                meFragment.hideMsgRed();
            }
        }
    }

    /**
     * 通知引导弹窗
     */
    public void showNotifyGuideDialog() {
        // Only the positive button does anything, opening settings through the application. The
        // negative button and cancel do nothing.
        DialogFragmentHelper.showConfirmDialog(getSupportFragmentManager(),
                "您有一条新消息，需要打开通知栏权限查看", "确定", "取消", new IDialogResultListener<Integer>() {
                    @Override
                    public void onDataResult(Integer integer) {
                        if (integer == AlertDialog.BUTTON_POSITIVE) {
                            //设置
                            BaseApplication.getInstance().gotoSet();
                        }
                    }
                }, false, new CommonDialogFragment.OnDialogCancelListener() {
                    @Override
                    public void onCancel() {

                    }
                });
    }


    /**
     * 检查版本更新
     */
    private void checkVersion() {
        // The stored flag is true by default and becomes false once VersionUpdateActivity writes
        // false on cancel or after a download. While it is false, no request is sent.
        boolean isShowUpdate = JUtils.getSharedPreference().getBoolean("check_verison", true);
        if (!isShowUpdate) {
            return;
        }
        RequestBean bean = new RequestBean();
        OkhttpUtil.okHttpPost("https://www.mall.example/api" + ApiHttpEnum.checkUpdate.getUrl(), bean.getParams(), new CallBackUtil.CallBackData() {
            // Network failures are ignored, so startup continues with no update prompt.
            @Override
            public void onFailure(Call call, Exception e) {

            }

            @Override
            public void onResponse(BaseData result) {
                if (result != null) {
                    if (result.getCode() == ApiCodeEnum.success.getCode()) {
                        String appVersionName = JUtils.getAppVersionName();
                        VersionUpdate versionUpdate = result.getResultInfo(VersionUpdate.class);
                        // Any difference between the installed version name and the server's
                        // verCode opens the update screen, not only a newer version; equal strings
                        // do nothing. The VersionUpdate is passed as a Serializable extra under
                        // the key that VersionUpdateActivity reads, and
                        // overridePendingTransition(0, 0) removes the opening animation.
                        if (!TextUtils.equals(appVersionName, versionUpdate.getVerCode())) {
                            JUtils.getSharedPreference().putBoolean("check_verison", true);
                            Intent intent = new Intent(mActivity, VersionUpdateActivity.class);
                            intent.putExtra("com.qianseit.westore.EXTRA_DATA", versionUpdate);
                            startActivity(intent);
                            overridePendingTransition(0, 0);
                        }
                    }
                }
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every return to this screen refreshes the cart badge and, if the cart tab is showing,
        // the cart itself, so changes made on other screens appear.
        getQuantity();
        updateShopCart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters from the default EventBus so that the @Subscribe method below receives
        // nothing after destruction.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Does nothing when the user is logged out (user id -1) or when a tab other than cart (3) is
     * current.
     */
    public void updateShopCart() {
        if (BaseApplication.getInstance().getUserId_2() == -1) {
            return;
        }
        if (mTabLayout.getCurrentTab() == 3) {
            //刷新购物车数据
            cartFragment.updateCart();
        }
    }

    public void getQuantity() {
        // For a logged-out user the badge is hidden and no request is sent.
        if (BaseApplication.getInstance().getUserId_2() == -1) {
            mTabLayout.hideMsg(3);
            return;
        }
        RequestBean bean = new RequestBean();
        OkhttpUtil.okHttpPost("https://www.mall.example/api" + ApiHttpEnum.getQuantity.getUrl(), bean.getParams(), new CallBackUtil.CallBackData() {
            @Override
            public void onResponse(BaseData result) {
                if (result != null) {
                    if (result.getCode() == ApiCodeEnum.success.getCode()) {
                        try {
                            // A missing quantity counts as 0, and zero or negative hides the
                            // badge. For example, 5 shows a badge reading 5, offset by (-10, 2),
                            // with text size 8.
                            int quantity = result.getResultJson().optInt("quantity", 0);
                            if (quantity <= 0) {
                                mTabLayout.hideMsg(3);
                            } else {
                                mTabLayout.showMsg(3, quantity);
                                mTabLayout.setMsgMargin(3, -10, 2);
                                mTabLayout.getMsgView(3).setTextSize(8);
                            }
                        } catch (JSONException e) {
                            // A result that cannot be read as JSON hides the badge instead of
                            // failing.
                            mTabLayout.hideMsg(3);
                        }
                    } else {
                        // A rejected request shows the server's message, or the generic failure
                        // text when the server sent none.
                        showToast(result.getMessage() != null ? result.getMessage() : ApiCodeEnum.failed.getMessage());
                    }
                } else {
                    showToast(ApiCodeEnum.failed.getMessage());
                }
            }

            @Override
            public void onFailure(Call call, Exception e) {
                showToast(ApiCodeEnum.failed.getMessage());
            }
        });

    }

    @Subscribe
    public void loginRoomservice(Integer integer) {
        JUtils.Log("展示登录腾讯云反馈结果=" + integer);
        if (integer==1458) {
                YiZhouUserMgr.getInstance().autoLoginRoom(new YiZhouUserMgr.LoginCallback() {
                    @Override
                    public void onSuccess() {
                        JUtils.Log("登录成功");
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        JUtils.Log("登录失败:code=" + code + "msg=" + msg);
                    }
                });
        } else if (integer==1459) {
            JUtils.Log("登录异常:您已经被下线");
        }
    }
}
