/*
 * Lists the members of the user's store in a paged, vertically scrolling list loaded by
 * MyStorePeoplePresenter, which reports back through onStorePeopleListSucc, onFail and
 * stopRefresh. The swipe layout works in both directions: pulling from the top clears the list and
 * reloads page 1, and pulling from the bottom requests the page held in mPage. A page-1 result
 * replaces the list and shows or hides the empty view, while any later page is appended.
 */
package com.lorvovel.yizhou98.me;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zenlenix.base.BaseActivity;
import com.zenlenix.model.BaseData;
import com.zenlenix.model.entity.MyStorePeople;
import com.zenlenix.presenter.discover.MyStorePeoplePresenter;
import com.zenlenix.widget.SpaceItemDecoration;
import com.zenlenix.widget.TitleView;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.lorvovel.yizhou98.R;
import com.lorvovel.yizhou98.me.adapter.MyStorePeopleViewBinder;

import java.util.List;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

/**
 * description 我的门店会员
 */

public class MyStorePeopleActivty extends BaseActivity<MyStorePeoplePresenter> implements MyStorePeoplePresenter.IStorePeopleView {
    private TitleView viewTitle;
    private RecyclerView recyclerView;
    private SwipyRefreshLayout swipyrefreshlayout;
    private View emptyView;

    /**
     * mItems is the one list the adapter renders; it is handed over in init and then changed in
     * place, so each change is followed by a notify call.
     */
    private MultiTypeAdapter mAdapter = new MultiTypeAdapter();
    private Items mItems = new Items();
    /**
     * Next page to request on a bottom pull; it is set to 2 once page 1 arrives and raised by one
     * after each appended page, so after pages 1 and 2 load it holds 3. A failure leaves it
     * unchanged, so the next pull asks for the same page again.
     */
    private int mPage = 1;

    @Override
    protected void init() {
        presenter = new MyStorePeoplePresenter(this);
        viewTitle = (TitleView) findViewById(R.id.view_title);
        viewTitle.setLeftBtnImg();
        viewTitle.setBgWhite();
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        swipyrefreshlayout = (SwipyRefreshLayout) findViewById(R.id.swipyRefreshLayout);
        emptyView = findViewById(R.id.empty_view);
        initRefreshView();

        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.addItemDecoration(new SpaceItemDecoration(5));

        mAdapter.register(MyStorePeople.class, new MyStorePeopleViewBinder());
        mAdapter.setItems(mItems);
        recyclerView.setAdapter(mAdapter);

        // The dialog is hidden again in both the success and the failure callback.
        showProgressDialog();
        presenter.getStorePeopleList(1);
    }

    private void initRefreshView() {
        swipyrefreshlayout.setDirection(SwipyRefreshLayoutDirection.BOTH);//设置既可以下拉刷新也可以上拉加载
        swipyrefreshlayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                if (direction == SwipyRefreshLayoutDirection.TOP) {
                    // Old rows are removed and the adapter told at once, so stale rows are not
                    // shown while page 1 is fetched.
                    mItems.clear();
                    mAdapter.notifyDataSetChanged();
                    presenter.getStorePeopleList(1);
                } else if (direction == SwipyRefreshLayoutDirection.BOTTOM) {
                    presenter.getStorePeopleList(mPage);
                }
            }
        });
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.act_my_store_people;
    }

    @Override
    public void onStorePeopleListSucc(BaseData data, int page) {
        hideProgressDialog();
        stopRefresh();
        List<MyStorePeople> myStorePeopleList = data.getDataList("list", MyStorePeople.class);
        // Page 1 is a fresh load: the list is replaced rather than appended, and only this branch
        // shows or hides the empty view.
        if (page == 1) {
            mPage = 2;
            mItems.clear();
            mItems.addAll(myStorePeopleList);
            mAdapter.setItems(mItems);
            mAdapter.notifyDataSetChanged();
            if (mItems.size() == 0) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
            }
        } else {
            mPage++;
            // Only the new range is announced: with 20 rows shown and 10 received, startPosition
            // is 20 and 10 items are inserted from position 20.
            int startPosition = mItems.size();
            mItems.addAll(myStorePeopleList);
            int itemCount = mItems.size();
            mAdapter.setItems(mItems);
            mAdapter.notifyItemRangeInserted(startPosition, itemCount - startPosition);
        }
    }

    @Override
    public void stopRefresh() {
        if (swipyrefreshlayout != null) {
            swipyrefreshlayout.setRefreshing(false);
        }
    }

    @Override
    public void onFail(String msg) {
        stopRefresh();
        hideProgressDialog();
        showToast(msg);
    }
}
