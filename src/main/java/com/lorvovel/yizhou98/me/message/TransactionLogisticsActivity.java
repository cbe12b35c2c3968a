/*
 * Lists transaction and logistics messages page by page, sending type "0" and drawing rows with
 * TransactionLogisticsViewBinder. init prepares the title, refresh layout, adapter and presenter,
 * then requests page 1. Pull-down restarts at page 1 and pull-up requests mPage. loadMessageList
 * rebuilds or extends mItems, and onFail and stopRefresh end the spinner.
 */
package com.lorvovel.yizhou98.me.message;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zenlenix.base.BaseActivity;
import com.zenlenix.model.BaseData;
import com.zenlenix.presenter.me.message.MessageListPresenter;
import com.zenlenix.widget.TitleView;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.lorvovel.yizhou98.R;
import com.lorvovel.yizhou98.entity.MessageListEntity;
import com.lorvovel.yizhou98.me.adapter.TransactionLogisticsViewBinder;

import java.util.List;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

/**
 * 交易物流消息
 */
public class TransactionLogisticsActivity extends BaseActivity implements MessageListPresenter.IMessageListView {

    RecyclerView recyclerView;

    private String type = "0";
    /**
     * Next page a pull-up requests. A page 1 result sets it to 2, and each appended page
     * increments it.
     */
    private int mPage = 1;

    private MessageListPresenter messageListPresenter;
    private SwipyRefreshLayout refreshLayout;
    private MultiTypeAdapter mAdapter;
    private Items mItems;
    private TitleView viewTitle;
    private View emptyView;

    @Override
    protected void init() {
        viewTitle = findViewById(R.id.view_title);
        viewTitle.setLeftBtnImg();
        viewTitle.setBgWhite();
        emptyView = findViewById(R.id.empty_view);
        messageListPresenter = new MessageListPresenter(this);
        refreshLayout = findViewById(R.id.refreshLayout);
        recyclerView = findViewById(R.id.recyclerView);
        mAdapter = new MultiTypeAdapter();
        mItems = new Items();
        mAdapter.setItems(mItems);
        // Binders are chosen by item class, so rows in mItems are expected to be MessageListEntity
        // for this binder to draw them.
        mAdapter.register(MessageListEntity.class, new TransactionLogisticsViewBinder());
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(mAdapter);
        initRefreshView();
        messageListPresenter.getList(1, type);
    }

    private void initRefreshView() {
        refreshLayout.setDirection(SwipyRefreshLayoutDirection.BOTH);
        refreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                // Pull-down empties and redraws right away, then asks for page 1, whose result
                // rebuilds the list.
                if (direction == SwipyRefreshLayoutDirection.TOP) {
                    mItems.clear();
                    mAdapter.notifyDataSetChanged();
                    messageListPresenter.getList(1, type);
                } else if (direction == SwipyRefreshLayoutDirection.BOTTOM) {
                    messageListPresenter.getList(mPage, type);
                }
            }
        });
    }

    @Override
    public void loadMessageList(BaseData data, int page) {
        mActivity.hideProgressDialog();
        stopRefresh();
        List<MessageListEntity> list = data.getDataList("list", MessageListEntity.class);
        // Page 1 means a full reload: all rows are replaced and mPage goes back to 2.
        if (page == 1) {
            mPage = 2;
            mItems.clear();
            mItems.addAll(list);
            mAdapter.setItems(mItems);
            mAdapter.notifyDataSetChanged();
            // Empty view visibility is updated only here, after a page 1 load.
            if (mItems.size() == 0) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
            }
        } else {
            // Any later page bumps mPage by one, for example from 2 to 3, even if no rows arrived.
            mPage++;
            // Row counts before and after appending mark the inserted span. With 10 rows and 5 new
            // ones, szie0 = 10 and szie1 = 15, so positions 10 to 14 are reported.
            int szie0 = mItems.size();
            mItems.addAll(list);
            int szie1 = mItems.size();
            mAdapter.setItems(mItems);
            mAdapter.notifyItemRangeInserted(szie0, szie1 - szie0);
        }
    }

    @Override
    public void stopRefresh() {
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onFail(String msg) {
        // On failure the dialog is hidden, msg is toasted and the spinner stops, while existing
        // rows and mPage are kept.
        hideProgressDialog();
        showToast(msg);
        stopRefresh();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.act_transaction_logistics;
    }
}
