/*
 * Startup screen that shows either a timed splash or, on first launch, a three-page guide, then
 * opens MainActivity. getLayoutResId reads the "first_launch" preference, logs out two specific
 * account names and picks the layout. init waits for BaseApplication.checkLive before luanch wires
 * up the chosen layout. On the splash path a delayed handler message leads to startToMain, while a
 * click calls home, which cancels that message, records that the guide was seen and opens
 * MainActivity. onStart logs the app out on a background thread whenever DemoHelper reports no
 * login.
 */
package com.lorvovel.yizhou98.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlenix.base.BaseActivity;
import com.zenlenix.base.BaseApplication;
import com.zenlenix.utils.jutils.JUtils;
import com.blankj.utilcode.utils.SPUtils;
import com.bumptech.glide.Glide;
import com.hyphenate.chatuidemo.DemoHelper;
import com.lorvovel.yizhou98.R;
import com.lorvovel.yizhou98.YiZhouApplication;
import com.stx.xhb.xbanner.XBanner;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.util.ArrayList;
import java.util.List;

import qiu.niorgai.StatusBarCompat;

public class LaunchActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Delay in milliseconds before message 0 sends the splash screen on to MainActivity.
     */
    private static final int sleepTime = 2000;
    private RxPermissions permissions;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            if (message.what == 0) {
                startToMain();
            } else if (message.what == 1) {
                startToMain();
            } else if(message.what==2){
                startToMain();
            }
        }

    };
    XBanner mContentBanner;
    Button mEnterBtn;
    TextView mSkipTv;
    private boolean isNotFirst;

    /**
     * Besides choosing the layout, this fills isNotFirst, which luanch later uses to decide which
     * views exist.
     */
    @Override
    protected int getLayoutResId() {
        SPUtils sharedPreference = JUtils.getSharedPreference();
        isNotFirst=sharedPreference.getBoolean("first_launch");

        String username=sharedPreference.getString("login_username",null);
        // The accounts "1001" and "10011" are logged out on every launch, so they never start
        // already signed in.
        if(TextUtils.equals(username,"1001")||TextUtils.equals(username,"10011")){
            JUtils.Log("登录，账号："+username+"不允许自动登录");
            YiZhouApplication.getInstance().logout();
        }
        if(isNotFirst){
            return R.layout.launch_activity;
        }else{
            return  R.layout.guide_activity;
        }
    }

    @Override
    protected void init() {
        StatusBarCompat.translucentStatusBar(this);
        permissions = RxPermissions.getInstance(this);

        // luanch waits until checkLive answers; the live value passed back does not change what
        // happens.
        BaseApplication.getInstance().checkLive(new BaseApplication.ICheckLive() {
            @Override
            public void onCheckLive(int live) {
                luanch();
            }
        });
    }

    /**
     * 启动
     */
    private void luanch(){
        if(isNotFirst ){
            findViewById(R.id.view_skip,this);
            // Message 0 fires after 2000 ms; home removes it if the user taps first, so
            // MainActivity is not started twice.
            mHandler.sendEmptyMessageDelayed(0, sleepTime);
        }else{
            mContentBanner = (XBanner) findViewById(R.id.banner_guide_content);
            mSkipTv=(TextView) findViewById(R.id.tv_guide_skip,this);
            mEnterBtn=(Button) findViewById(R.id.btn_guide_enter,this);
            processLogic();
        }
    }

    private void startToMain() {
        Intent i = new Intent(LaunchActivity.this, MainActivity.class);
        startActivity(i);
        finish();
        // Passing 0 for both animations turns off the transition; home uses a fade instead.
        overridePendingTransition(0,0);
    }

    @Override
    public void onClick(View view) {
        home();
    }

    /**
     * 首页
     */
    public void home(){
        mHandler.removeMessages(0);
        SPUtils sharedPreference=JUtils.getSharedPreference();
        // Marks the guide as seen so the next launch uses the splash layout; the splash path
        // writes the same value again.
        sharedPreference.putBoolean("first_launch",true);

        Intent intent=new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
        overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
    }


    private void processLogic() {
        // Each banner model is a drawable resource id as an Integer, loaded by Glide and stretched
        // with FIT_XY to fill the page.
        mContentBanner.loadImage((banner,  model,  view,  position) ->{
            ImageView view1=(ImageView) view;
            view1.setScaleType(ImageView.ScaleType.FIT_XY);
            Glide.with(LaunchActivity.this).load((Integer)model).into(view1);
        });

        List<Integer> lists=new ArrayList<>();
        lists.add(R.mipmap.icon_luanch_1);
        lists.add(R.mipmap.icon_luanch_2);
        lists.add(R.mipmap.icon_luanch_3);
        mContentBanner.setData(R.layout.layout_x_banner,lists,null);

        mContentBanner.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // With three pages, position 1 is the page before last: scrolling from it with
                // positionOffset 0.3 gives the enter button alpha 0.3 and the skip text 0.7, and
                // once the offset passes 0.5 the enter button is shown and the skip text is
                // hidden.
                if (position == mContentBanner.getRealCount() - 2) {
                    ViewCompat.setAlpha(mEnterBtn, positionOffset);
                    ViewCompat.setAlpha(mSkipTv, 1 - positionOffset);

                    if (positionOffset > 0.5) {
                        mEnterBtn.setVisibility(View.VISIBLE);
                        mSkipTv.setVisibility(View.GONE);
                    } else {
                        mEnterBtn.setVisibility(View.GONE);
                        mSkipTv.setVisibility(View.VISIBLE);
                    }
                } else if (position == mContentBanner.getRealCount() - 1) {
                    // On the last page only the enter button shows, at full opacity.
                    mSkipTv.setVisibility(View.GONE);
                    mEnterBtn.setVisibility(View.VISIBLE);
                    ViewCompat.setAlpha(mEnterBtn, 1);
                } else {
                    mSkipTv.setVisibility(View.VISIBLE);
                    ViewCompat.setAlpha(mSkipTv, 1);
                    mEnterBtn.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The banner exists only on the guide path, so the splash layout skips this.
        if (mContentBanner != null) {
            mContentBanner.setBackgroundResource(android.R.color.white);
        }
    }

    @Override
    protected void onDestroy() {
        // Removes the pending splash message so startToMain cannot run after the activity is
        // destroyed.
        mHandler.removeMessages(0);
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The login check runs off the main thread on every onStart, including returns to this
        // screen.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (!DemoHelper.getInstance().isLoggedIn()) {
                    YiZhouApplication.getInstance().logout();
                }
            }
        }).start();
    }
}
