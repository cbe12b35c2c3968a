/*
 * Shows the browsing history with pull-to-refresh at the top, load-more at the bottom and a
 * clear-all button in the title bar. Loads call MyCookiesPresenter.getList(page) and come back in
 * loadList. loadList replaces the list on page 1 or appends later pages, and advances mPage.
 * Clearing asks for confirmation first. When the presenter reports success through delHistory,
 * page 1 is reloaded.
 */
package com.lorvovel.yizhou98.me.my;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zenlenix.base.BaseActivity;
import com.zenlenix.model.BaseData;
import com.zenlenix.presenter.me.MyCookiesPresenter;
import com.zenlenix.widget.TitleView;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.lorvovel.yizhou98.R;
import com.lorvovel.yizhou98.entity.CookiesListEntity;
import com.lorvovel.yizhou98.me.adapter.CookiesListViewBinder;
import com.lorvovel.yizhou98.utils.DialogUtils;
import com.lorvovel.yizhou98.widget.dialog.CustomDialog;

import java.util.List;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

/**
 * 足迹列表
 */
public class CookiesListActivity extends BaseActivity implements MyCookiesPresenter.IMyCookiesView {

    private TitleView viewTitle;
    RecyclerView recyclerView;
    private MultiTypeAdapter mAdapter = new MultiTypeAdapter();
    private Items mItems = new Items();
    private MyCookiesPresenter mMyCookiesPresenter;
    private SwipyRefreshLayout swipyrefreshlayout;
    /**
     * Next page a bottom pull requests. It is set to 2 after a page-1 load and incremented after
     * each later page.
     */
    private int mPage = 1;//页码
    private View emptyView;

    @Override
    protected void init() {
        initRefreshView();
        viewTitle = findViewById(R.id.view_title);
        viewTitle.setLeftBtnImg();
        viewTitle.setBgWhite();
        // The right-hand title button opens a confirmation dialog rather than clearing at once.
        viewTitle.setRightBtnTxt("清空", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtils.showMessageDg(mActivity, "确定清空浏览记录吗？", "确定", new CustomDialog.OnDialogConfirmListener() {
                    @Override
                    public void onConfirm(CustomDialog dialog) {
                        // Runs only after the user confirms the dialog; delHistory below shows a
                        // toast and reloads page 1.
                        mMyCookiesPresenter.delHistory();
                    }
                });
            }
        });
        recyclerView = findViewById(R.id.recyclerView);
        emptyView = findViewById(R.id.empty_view);
        mMyCookiesPresenter = new MyCookiesPresenter(this);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        // Rows are CookiesListEntity items, the type loadList parses from the "historyList" field.
        mAdapter.register(CookiesListEntity.class, new CookiesListViewBinder());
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
                // TOP always reloads page 1. BOTTOM asks for mPage, which loadList keeps one ahead
                // of the last page shown.
                if (direction == SwipyRefreshLayoutDirection.TOP) {
                    //下拉刷新
                    mMyCookiesPresenter.getList(1);
                } else if (direction == SwipyRefreshLayoutDirection.BOTTOM) {
                    //上拉加载更多
                    mMyCookiesPresenter.getList(mPage);
                }
            }
        });
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.act_cookies_list;
    }

    @Override
    protected void onStart() {
        super.onStart();
        showProgressDialog();
        // Runs on every onStart, so coming back to this screen reloads history from page 1 and
        // drops any extra pages loaded before.
        mMyCookiesPresenter.getList(1);
    }

    @Override
    public void loadList(BaseData data, int page) {
        hideProgressDialog();
        stopRefresh();
        List<CookiesListEntity> list = data.getDataList("historyList", CookiesListEntity.class);
        // If page 1 returns 10 records, the list becomes those 10 and mPage becomes 2. A bottom
        // pull then fetches page 2; if 6 come back, rows 10 to 15 are inserted and mPage becomes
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
            int index = mItems.size();
            mItems.addAll(list);
            int nowIndex = mItems.size();
            mAdapter.setItems(mItems);
            mAdapter.notifyItemRangeInserted(index, nowIndex - index);
            // An empty later page inserts nothing and only shows the no-more-data toast.
            if (null == list || list.size() <= 0) {
                showToast("没有更多数据了");
            }
            stopRefresh();
        }
        // The empty view follows the final adapter count, so it appears after a clear when page 1
        // comes back with no records.
        if (mAdapter.getItemCount() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onFail(String msg) {
        // Hides both the progress dialog and the refresh spinner, so a failed request leaves
        // neither of them showing.
        showToast(msg);
        hideProgressDialog();
        stopRefresh();
    }

    @Override
    public void stopRefresh() {
        if (swipyrefreshlayout != null) {
            swipyrefreshlayout.setRefreshing(false);
        }
    }

    @Override
    public void delHistory() {
        showToast("清空成功");
        mMyCookiesPresenter.getList(1);
    }
}
