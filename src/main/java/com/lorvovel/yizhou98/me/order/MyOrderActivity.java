/*
 * Hosts seven AllOrderFragment pages in a ViewPager, one per order filter, with a sliding tab
 * strip that labels them. The caller can choose which tab opens first through the KEY_CURRENT
 * extra.
 */
package com.lorvovel.yizhou98.me.order;

import android.support.v4.view.ViewPager;

import com.zenlenix.base.BaseActivity;
import com.zenlenix.widget.TitleView;
import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.lorvovel.yizhou98.R;
import com.lorvovel.yizhou98.ui.adapter.MainPagerAdapter;

public class MyOrderActivity extends BaseActivity {
    /**
     * Intent extra holding the index of the tab to open, from 0 to 6, in the same order as the
     * titles.
     */
    public static final String KEY_CURRENT = "key_current";
    private TitleView viewTitle;
    private SlidingTabLayout mTabLayout;
    private ViewPager mViewPager;

    @Override
    protected void init() {
        initView();
        MainPagerAdapter adapter = new MainPagerAdapter(getSupportFragmentManager());
        // The fragment arguments -1 to 5 line up by index with the titles below: page i is created
        // with i - 1, so page 0 uses -1 and matches the first title.
        adapter.addFragment(AllOrderFragment.newInstance(-1));
        adapter.addFragment(AllOrderFragment.newInstance(0));
        adapter.addFragment(AllOrderFragment.newInstance(1));
        adapter.addFragment(AllOrderFragment.newInstance(2));
        adapter.addFragment(AllOrderFragment.newInstance(3));
        adapter.addFragment(AllOrderFragment.newInstance(4));
        adapter.addFragment(AllOrderFragment.newInstance(5));

        String[] strTitles = new String[]{"全部", "待付款", "待发货", "待收货", "待评价", "已取消", "已完成",};

        mViewPager.setAdapter(adapter);
        // A limit of 7 for 7 pages keeps every fragment alive, so switching tabs does not recreate
        // or reload them.
        mViewPager.setOffscreenPageLimit(strTitles.length);
        mTabLayout.setViewPager(mViewPager, strTitles);

        if (getIntent() != null) {
            // Defaults to tab 0 when the extra is absent; the pager and the tab strip are both set
            // so their positions agree.
            int currPage = getIntent().getIntExtra(KEY_CURRENT, 0);
            mViewPager.setCurrentItem(currPage);
            mTabLayout.setCurrentTab(currPage);
        }

        mTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {

            }

            @Override
            public void onTabReselect(int position) {

            }
        });
    }

    private void initView() {
        viewTitle = findViewById(R.id.view_title);
        viewTitle.setLeftBtnImg();
        viewTitle.setBgWhite();
        viewTitle.setDividerLine(8);
        mTabLayout = findViewById(R.id.tab_layout);
        mViewPager = findViewById(R.id.viewPager);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.act_my_order;
    }
}
