/*
 * Shows a paged, pull-to-refresh list of coupons that the user can claim. init builds the views
 * and then asks the presenter for page 1. The presenter answers through loadCouponCentreList with
 * the data and the page it fetched, or through onFail. mPage holds the next page a bottom pull
 * will request. Claiming a coupon shows a progress dialog; loadCoupon then hides it, posts an
 * update event and reloads page 1.
 */
package com.lorvovel.yizhou98.home;

import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zenlenix.base.BaseFragment;
import com.zenlenix.model.BaseData;
import com.zenlenix.model.entity.Coupon;
import com.zenlenix.presenter.home.CouponCentreListPresenter;
import com.zenlenix.utils.EventBusUtil;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.lorvovel.yizhou98.R;
import com.lorvovel.yizhou98.home.adapter.CouponListViewBinder;
import com.lorvovel.yizhou98.list.ui.SearchResultActivity;
import com.lorvovel.yizhou98.utils.IntentUtil;
import com.lorvovel.yizhou98.widget.decoration.ListItemHorzDecoration;

import java.util.List;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

/**
 * 优惠券中心
 */
public class CouponCentreFragment extends BaseFragment implements CouponCentreListPresenter.ICouponCentreListView {
    private RecyclerView recyclerView;
    private SwipyRefreshLayout refreshLayout;
    private View emptyView;

    private MultiTypeAdapter mAdapter;
    private Items mItems;
    private CouponCentreListPresenter mCouponCentreListPresenter;
    /**
     * Next page for a bottom pull; it stays 1 until the first page-1 result sets it to 2.
     */
    private int mPage = 1;


    public static CouponCentreFragment newInstance() {
        Bundle args = new Bundle();
        CouponCentreFragment fragment = new CouponCentreFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_coupon_centre;
    }

    @Override
    protected void init(View view) {
        initView(view);

        mCouponCentreListPresenter = new CouponCentreListPresenter(this);
        // The first load asks for page 1, so its result replaces the list and sets mPage to 2.
        mCouponCentreListPresenter.getList(1);

    }

    private void initView(View view) {
        emptyView = view.findViewById(R.id.empty_view);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        refreshLayout = (SwipyRefreshLayout) view.findViewById(R.id.swipyRefreshLayout);
        initRefreshView();

        mAdapter = new MultiTypeAdapter();
        mItems = new Items();
        // The adapter and mItems share one list, so changing mItems and then notifying the adapter
        // updates the rows.
        mAdapter.setItems(mItems);
        // The binder is built with mode 1 here, while MyCouponFragment passes 2. The progress
        // dialog shown on a claim is hidden by loadCoupon or onFail.
        mAdapter.register(Coupon.class, new CouponListViewBinder(1, new CouponListViewBinder.OnGetCallback() {
            @Override
            public void onGetCallback(Coupon coupon) {
                mActivity.showProgressDialog();
                mCouponCentreListPresenter.getCoupon(coupon.getId() + "");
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
    }

    private void initRefreshView() {
        //设置下拉刷新与上拉加载引用，默认都用的
        refreshLayout.setDirection(SwipyRefreshLayoutDirection.BOTH);
        refreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                // A top pull reloads page 1 and a bottom pull requests mPage; any other direction
                // does nothing.
                if (direction == SwipyRefreshLayoutDirection.TOP) {
                    mCouponCentreListPresenter.getList(1);
                } else if (direction == SwipyRefreshLayoutDirection.BOTTOM) {
                    mCouponCentreListPresenter.getList(mPage);
                }
            }
        });
    }

    @Override
    public void loadCouponCentreList(BaseData baseData, int page) {
        mActivity.hideProgressDialog();
        List<Coupon> list = baseData.getDataList("couponList", Coupon.class);
        // Page 1 replaces the contents. After pages 1, 2 and 3 mPage is 4, and a top pull sets it
        // back to 2.
        if (page == 1) {
            mPage = 2;
            mItems.clear();
            mItems.addAll(list);
            mAdapter.setItems(mItems);
            mAdapter.notifyDataSetChanged();
        } else {
            // Each later page moves mPage on by one.
            mPage++;
            int oldSize = mItems.size();
            mItems.addAll(list);
            int nowSize = mItems.size();

            mAdapter.setItems(mItems);
            // The second argument is the count of added items; with 10 old
            // and 5 new rows it gives (10, 5).
            mAdapter.notifyItemRangeInserted(oldSize, nowSize - oldSize);

            // An empty later page leaves the rows as they are and only shows the no-more-data
            // toast.
            if (list == null || list.size() <= 0) {
                showToast("没有更多数据了");
            }
        }

        // Ends the spinner whichever direction started the load.
        stopRefresh();

        // The empty view follows the adapter count after the update, so it shows only when no rows
        // remain.
        if (mAdapter.getItemCount() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }

    }

    @Override
    public void loadCoupon() {
        mActivity.hideProgressDialog();
        showToast("领取成功");
        // Posts the event type that MyCouponFragment listens for, so its list reloads too. This
        // list then refreshes from page 1 to show the claim.
        EventBusUtil.post(EventBusUtil.getBundle("bus_update_mycoupon"));
        mCouponCentreListPresenter.getList(1);
    }

    /**
     * The rows and mPage are left unchanged, so the next bottom pull asks for the same page again.
     */
    @Override
    public void onFail(String text) {
        mActivity.hideProgressDialog();
        showToast(text);
        stopRefresh();
    }

    @Override
    public void stopRefresh() {
        // Guards against a call before initView has found the layout.
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    protected void ui(int i, Message msg) {

    }
}
