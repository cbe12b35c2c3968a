/*
 * Shows the user's favourites with three sort tabs, pull-to-refresh at the top, load-more at the
 * bottom and removal of single items. Every load calls MyCollectPresenter.getList(page, type) and
 * comes back in loadList. loadList replaces the list on page 1 or appends later pages, and keeps
 * mPage on the next page to request. Changing tabs only sets type and reloads page 1. Removing an
 * item goes through ToFavPresenter, whose success callback reloads page 1.
 */
package com.lorvovel.yizhou98.me.my;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zenlenix.base.BaseActivity;
import com.zenlenix.model.BaseData;
import com.zenlenix.presenter.me.MyCollectPresenter;
import com.zenlenix.presenter.me.ToFavPresenter;
import com.zenlenix.widget.TitleView;
import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.lorvovel.yizhou98.R;
import com.lorvovel.yizhou98.entity.CollectEntity;
import com.lorvovel.yizhou98.home.BlankFragment;
import com.lorvovel.yizhou98.me.adapter.CollectListViewBinder;
import com.lorvovel.yizhou98.ui.adapter.MainPagerAdapter;

import java.util.List;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

/**
 * 我的收藏
 */
public class CollectListActivity extends BaseActivity implements MyCollectPresenter.IMyCollectView,
        ToFavPresenter.IFavView, OnTabSelectListener {

    private TitleView viewTitle;
    RecyclerView recyclerView;
    private MultiTypeAdapter mAdapter = new MultiTypeAdapter();
    private Items mItems = new Items();
    private CollectListViewBinder mCollectListViewBinder;
    private ToFavPresenter mToFavPresenter;
    private MyCollectPresenter mMyCollectPresenter;
    private SwipyRefreshLayout swipyrefreshlayout;
    /**
     * Next page a bottom pull requests. loadList sets it to 2 after a page-1 load and adds one
     * after each later page.
     */
    private int mPage = 1;//页码
    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;
    private MainPagerAdapter mPagerAdapter;
    private View emptyView;
    /**
     * Sent with every getList call. onTabSelect copies the tab position into it, so the tab order
     * must match these codes.
     */
    private int type = 0;//0-默认 1-降价 2-库存

    @Override
    protected void init() {
        initRefreshView();
        viewTitle = findViewById(R.id.view_title);
        viewTitle.setLeftBtnImg();
        viewTitle.setBgWhite();
        viewTitle.setDividerLine(8);

        tabLayout = findViewById(R.id.tab_layout);
        viewPager = findViewById(R.id.viewPager);
        recyclerView = findViewById(R.id.recyclerView);
        emptyView = findViewById(R.id.empty_view);

        mPagerAdapter = new MainPagerAdapter(getSupportFragmentManager());
        String[] tabTitles = new String[]{"默认", "降价", "库存"};
        mPagerAdapter.clearFragment();
        // One BlankFragment per title gives the ViewPager a page for each tab, so setViewPager can
        // bind the strip. The list rows live in the RecyclerView, not in these pages.
        for (int i = 0; i < tabTitles.length; i++) {
            mPagerAdapter.addFragment(new BlankFragment());
        }
        viewPager.setAdapter(mPagerAdapter);
        tabLayout.setViewPager(viewPager, tabTitles);
        tabLayout.setCurrentTab(0, false);
        tabLayout.notifyDataSetChanged();
        tabLayout.setOnTabSelectListener(this);

        mToFavPresenter = new ToFavPresenter(this);
        mMyCollectPresenter = new MyCollectPresenter(this);

        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        mCollectListViewBinder = new CollectListViewBinder(new CollectListViewBinder.OnRightCallback() {
            @Override
            public void onCallback(CollectEntity.GoodsListBean entity) {

            }

            @Override
            public void onDeleteCallback(CollectEntity.GoodsListBean entity) {
                //取消收藏
                showProgressDialog();
                // The dialog shown just before this call stays up until onFavSucc reloads page 1
                // and loadList hides it.
                mToFavPresenter.goodToFav(entity.getId() + "", 1);
            }
        });
        // Rows are CollectEntity items, the type loadList parses from the "list" field.
        mAdapter.register(CollectEntity.class, mCollectListViewBinder);

        recyclerView.setAdapter(mAdapter);
        mAdapter.setItems(mItems);
    }

    private void initRefreshView() {
        //下拉刷新
        swipyrefreshlayout = findViewById(R.id.swipyRefreshLayout);
        swipyrefreshlayout.setDirection(SwipyRefreshLayoutDirection.BOTH);
        swipyrefreshlayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                if (direction == SwipyRefreshLayoutDirection.TOP) {
                    //下拉刷新
                    mMyCollectPresenter.getList(1, type);
                } else if (direction == SwipyRefreshLayoutDirection.BOTTOM) {
                    //上拉加载更多
                    mMyCollectPresenter.getList(mPage, type);
                }
            }
        });
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.act_collect_list;
    }

    @Override
    protected void onStart() {
        super.onStart();
        showProgressDialog();
        // Runs on every onStart, so returning from another screen reloads page 1 for the current
        // tab.
        mMyCollectPresenter.getList(1, type);
    }

    @Override
    public void loadList(BaseData data, int page) {
        hideProgressDialog();
        List<CollectEntity> list = data.getDataList("list", CollectEntity.class);
        // Page 1 (first load, top pull, tab change or after a removal) replaces the list. After it
        // mPage is 2, so the next bottom pull asks for page 2, and that response leaves mPage at
        // 3.
        if (page == 1) {
            mPage = 2;
            mItems.clear();
            mItems.addAll(list);
            mAdapter.setItems(mItems);
            mAdapter.notifyDataSetChanged();
            stopRefresh();
        } else {
            mPage++;
            // With 10 rows shown and 5 arriving, index is 10 and the count is 5, so only rows 10
            // to 14 are reported as inserted.
            int index = mItems.size();
            mItems.addAll(list);
            int nowIndex = mItems.size();
            mAdapter.setItems(mItems);
            mAdapter.notifyItemRangeInserted(index, nowIndex - index);
            // An empty later page adds nothing and only shows the no-more-data toast.
            if (null == list || list.size() <= 0) {
                showToast("没有更多数据了");
            }
            stopRefresh();
        }
        // Checked after both branches so the empty view follows the final adapter count. For
        // example, a tab with no favourites shows it.
        if (mAdapter.getItemCount() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onFail(String msg) {
        showToast(msg);
        hideProgressDialog();
        stopRefresh();
    }

    @Override
    public void onTabSelect(int position) {
        // Asks for page 1 of the new type; loadList resets mPage to 2 when the response arrives.
        showProgressDialog();
        type = position;
        mMyCollectPresenter.getList(1, type);
    }

    @Override
    public void onTabReselect(int position) {

    }

    @Override
    public void stopRefresh() {
        if (swipyrefreshlayout != null) {
            swipyrefreshlayout.setRefreshing(false);
        }
    }

    @Override
    public void onFavSucc() {
        showToast("取消收藏成功");
        //刷新列表
        mMyCollectPresenter.getList(1, type);
    }
}
