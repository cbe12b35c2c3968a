/*
 * Shows the user's own coupons in one paged list, filtered by a three-tab strip whose titles carry
 * counts. init registers with EventBus, builds the views and requests page 1 for filter 0.
 * Selecting a tab stores its position in filter and reloads page 1 with it. Each result reaches
 * loadCouponCentreList, which rebuilds the tabs with the response's counts when index becomes 1,
 * then replaces or appends rows as CouponCentreFragment does. The ViewPager holds one
 * BlankFragment per tab and only drives the strip, while the rows come from the single
 * RecyclerView. An update event resets index and reloads, so the counts are rebuilt.
 */
package com.lorvovel.yizhou98.home;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zenlenix.base.BaseFragment;
import com.zenlenix.model.BaseData;
import com.zenlenix.model.entity.Coupon;
import com.zenlenix.presenter.home.CouponCentreListPresenter;
import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.lorvovel.yizhou98.R;
import com.lorvovel.yizhou98.home.adapter.CouponListViewBinder;
import com.lorvovel.yizhou98.list.ui.SearchResultActivity;
import com.lorvovel.yizhou98.ui.adapter.MainPagerAdapter;
import com.lorvovel.yizhou98.utils.IntentUtil;
import com.lorvovel.yizhou98.widget.decoration.ListItemHorzDecoration;

import java.util.List;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 我的优惠券
 */
public class MyCouponFragment extends BaseFragment implements CouponCentreListPresenter.ICouponCentreListView, OnTabSelectListener {
    private RecyclerView recyclerView;
    private SwipyRefreshLayout refreshLayout;
    private View emptyView;
    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;

    private MultiTypeAdapter mAdapter;
    private Items mItems;
    /**
     * Next page for a bottom pull; page-1 results set it to 2 and each later page adds one.
     */
    private int mPage = 1;
    /**
     * Position of the selected tab, sent with every request; 0 is the first tab.
     */
    private int filter = 0;
    /**
     * Counts results since the last reset. Only the update event sets it back to 0, so tab
     * selection and paging never rebuild the titles.
     */
    private int index = 0;
    private CouponCentreListPresenter mCouponCentreListPresenter;

    public static MyCouponFragment newInstance() {
        Bundle args = new Bundle();
        MyCouponFragment fragment = new MyCouponFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in init, so events stop reaching a destroyed fragment.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_my_coupon;
    }

    @Override
    protected void init(View view) {
        // Registration must happen before update events can reach onEventMainThread.
        EventBus.getDefault().register(this);
        initView(view);

        mCouponCentreListPresenter = new CouponCentreListPresenter(this);
        mCouponCentreListPresenter.getMyCouponList(1, filter);
    }

    /**
     * Delivered on the main thread, where the list and tabs are changed. Null bundles and other
     * event types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Bundle bundle) {
        if (bundle != null) {
            if ("bus_update_mycoupon".equals(bundle.getString("intent_key_event_type"))) {
                // Resetting index makes the next result rebuild the tab titles with fresh counts;
                // the current filter is kept.
                index = 0;
                mCouponCentreListPresenter.getMyCouponList(1, filter);
            }
        }
    }

    private void initView(View view) {
        tabLayout = (SlidingTabLayout) view.findViewById(R.id.tab_layout);
        viewPager = (ViewPager) view.findViewById(R.id.viewPager);
        emptyView = view.findViewById(R.id.empty_view);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        refreshLayout = (SwipyRefreshLayout) view.findViewById(R.id.swipyRefreshLayout);
        initRefreshView();

        mAdapter = new MultiTypeAdapter();
        mItems = new Items();
        mAdapter.setItems(mItems);
        // Mode 2 binder; its claim callback is empty, so only the use action does anything here.
        mAdapter.register(Coupon.class, new CouponListViewBinder(2, new CouponListViewBinder.OnGetCallback() {
            @Override
            public void onGetCallback(Coupon coupon) {
            }

            @Override
            public void onUseCallback(Coupon coupon) {
                IntentUtil.gotoActivity(mActivity, SearchResultActivity.class);
            }
        }));
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(mActivity);
        recyclerView.addItemDecoration(new ListItemHorzDecoration(mActivity, 0));
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(mAdapter);

        // Created once here and filled on the first result; the strip gets its pager only in
        // loadCouponCentreList.
        mPagerAdapter = new MainPagerAdapter(getChildFragmentManager());
        tabLayout.setOnTabSelectListener(this);

    }

    private void initRefreshView() {
        //设置下拉刷新与上拉加载引用，默认都用的
        refreshLayout.setDirection(SwipyRefreshLayoutDirection.BOTH);
        refreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                // Same paging as the coupon centre, but every request carries the current filter.
                if (direction == SwipyRefreshLayoutDirection.TOP) {
                    mCouponCentreListPresenter.getMyCouponList(1, filter);
                } else if (direction == SwipyRefreshLayoutDirection.BOTTOM) {
                    mCouponCentreListPresenter.getMyCouponList(mPage, filter);
                }
            }
        });
    }

    @Override
    public void loadCouponCentreList(BaseData baseData, int page) {
        mActivity.hideProgressDialog();
        // This response uses the key list for rows and adds three count strings for the tab
        // titles.
        List<Coupon> list = baseData.getDataList("list", Coupon.class);
        String unuse = baseData.getStringData("isUse");
        String used = baseData.getStringData("isUsed");
        String expire = baseData.getStringData("dated");

        index++;
        if (index == 1) {
            // With counts 3, 1 and 0 the titles read 未使用(3), 已使用(1) and 已过期/失效(0).
            String[] title = {"未使用(" + unuse + ")", "已使用(" + used + ")", "已过期/失效(" + expire + ")"};
            // Clearing first keeps a rebuild at three pages instead of adding three more.
            mPagerAdapter.clearFragment();
            for (int i = 0; i < title.length; i++) {
                mPagerAdapter.addFragment(new BlankFragment());
            }

            viewPager.setAdapter(mPagerAdapter);
            tabLayout.setViewPager(viewPager, title);
            // Keeps the selected tab after a rebuild; for example, filter 2 stays on the third
            // tab.
            tabLayout.setCurrentTab(filter, false);
            tabLayout.notifyDataSetChanged();
        }

        // Page 1 replaces the rows and later pages append, exactly as in CouponCentreFragment.
        if (page == 1) {
            mPage = 2;
            mItems.clear();
            mItems.addAll(list);
            mAdapter.setItems(mItems);
            mAdapter.notifyDataSetChanged();
        } else {
            mPage++;
            int oldSize = mItems.size();
            mItems.addAll(list);
            int nowSize = mItems.size();

            mAdapter.setItems(mItems);
            mAdapter.notifyItemRangeInserted(oldSize, nowSize - oldSize);

            if (list == null || list.size() <= 0) {
                showToast("没有更多数据了");
            }
        }

        stopRefresh();

        if (mAdapter.getItemCount() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }

    }

    /**
     * Claiming is not offered in this list, so there is nothing to react to.
     */
    @Override
    public void loadCoupon() {

    }

    @Override
    public void onFail(String text) {
        mActivity.hideProgressDialog();
        showToast(text);
        stopRefresh();
    }

    @Override
    public void stopRefresh() {
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    protected void ui(int i, Message msg) {

    }

    /**
     * Assigned in initView and filled on the first result after each reset of index.
     */
    private MainPagerAdapter mPagerAdapter;

    /**
     * The dialog is hidden by loadCouponCentreList or onFail. Page 1 replaces the rows, and index
     * is not reset, so the counts in the titles stay as they are.
     */
    @Override
    public void onTabSelect(int position) {
        mActivity.showProgressDialog();
        filter = position;
        mCouponCentreListPresenter.getMyCouponList(1, filter);
    }

    /**
     * Reselecting the current tab does nothing.
     */
    @Override
    public void onTabReselect(int position) {

    }
}
