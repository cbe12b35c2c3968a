/*
 * Hosts two coupon pages under a tab bar: a coupon-claiming centre and the user's own coupons.
 * init builds one tab entity per title from three parallel arrays and adds the two fragments to a
 * pager adapter in the same order. Selecting a tab moves the pager to the same position, so tab i
 * shows fragment i.
 */
package com.lorvovel.yizhou98.home.ui;

import com.zenlenix.base.BaseActivity;
import com.zenlenix.widget.TitleView;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.lorvovel.yizhou98.R;
import com.lorvovel.yizhou98.entity.TabEntity;
import com.lorvovel.yizhou98.home.CouponCentreFragment;
import com.lorvovel.yizhou98.home.MyCouponFragment;
import com.lorvovel.yizhou98.ui.adapter.MainPagerAdapter;
import com.lorvovel.yizhou98.widget.view.FitSystemWindowViewPager;

import java.util.ArrayList;

/**
 * 优惠券中心、
 */

public class CouponCentreActivity extends BaseActivity {

    private FitSystemWindowViewPager mViewPager;
    private CommonTabLayout mTabLayout;
    private TitleView viewTitle;
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
    private String[] mTitles = {"领券中心", "我的优惠券"};

    /**
     * Index i of both icon arrays belongs to mTitles[i]; all three arrays must stay the same
     * length or the loop in init reads past an array's end.
     */
    private int[] mIconUnSelectIds = {
            R.mipmap.icon_coupon_centre_nor, R.mipmap.icon_my_coupon_nor};
    private int[] mIconSelectIds = {
            R.mipmap.icon_coupon_centre, R.mipmap.icon_my_coupon};

    /**
     * Both fragments are created together with the activity, before init hands them to the
     * adapter.
     */
    private CouponCentreFragment couponCentreFragment = CouponCentreFragment.newInstance();
    private MyCouponFragment mCouponFragment = MyCouponFragment.newInstance();


    @Override
    protected int getLayoutResId() {
        return R.layout.act_coupon_centre;
    }

    @Override
    protected void init() {
        viewTitle = (TitleView) findViewById(R.id.view_title);
        viewTitle.setLeftBtnImg();
        viewTitle.setDividerLine(8);
        mViewPager = (FitSystemWindowViewPager) findViewById(R.id.view_pager);
        mTabLayout = (CommonTabLayout) findViewById(R.id.tab_layout);
        for (int i = 0; i < mTitles.length; i++) {
            mTabEntities.add(new TabEntity(mTitles[i], mIconSelectIds[i], mIconUnSelectIds[i]));
        }
        MainPagerAdapter adapter = new MainPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(couponCentreFragment);
        adapter.addFragment(mCouponFragment);

        // A limit of 2 keeps both pages in memory while switching, so neither fragment is torn
        // down and rebuilt.
        mViewPager.setOffscreenPageLimit(2);
        //viewPager加载adapter
        mViewPager.setAdapter(adapter);
        mTabLayout.setTabData(mTabEntities);
        mTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                mViewPager.setCurrentItem(position);
            }

            // Reselecting the current tab does nothing.
            @Override
            public void onTabReselect(int position) {
            }
        });
    }
}
