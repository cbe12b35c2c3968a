/*
 * Lists the user's bound bank cards with paging and lets the user pick one or add a new one. Cards
 * come from CardListPresenter page by page. loadList either replaces the list for page 1 or
 * appends, and keeps mPage as the next page to ask for. Each item is drawn by CardListViewBinder
 * through a MultiTypeAdapter backed by mItems. A picked CardInfo is returned with RESULT_OK under
 * the extra key that FetchMoneyActivity reads. Adding a card goes to TiedCardActivity, and a
 * successful return reloads page 1.
 */
package com.lorvovel.yizhou98.me.money;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zenlenix.base.BaseActivity;
import com.zenlenix.model.BaseData;
import com.zenlenix.model.entity.CardInfo;
import com.zenlenix.presenter.me.money.CardListPresenter;
import com.zenlenix.widget.TitleView;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.lorvovel.yizhou98.R;
import com.lorvovel.yizhou98.me.adapter.CardListViewBinder;
import com.lorvovel.yizhou98.utils.IntentUtil;

import java.util.List;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

/**
 * 绑定银行卡列表（提现）
 */
public class CardListActivity extends BaseActivity implements CardListPresenter.ICardListView {
    /**
     * Request code for TiedCardActivity, matched in onActivityResult.
     */
    private final static int ADD_CARD_CODE = 1000;

    private MultiTypeAdapter mAdapter = new MultiTypeAdapter();

    /**
     * Backing list handed to the adapter. loadList changes it in place and then notifies the
     * adapter.
     */
    private Items mItems = new Items();

    /**
     * Next page for a bottom swipe. loadList sets it to 2 after page 1 and adds one after each
     * later page.
     */
    private int mPage = 1;
    private CardListPresenter mCardListPresenter;
    private View emptyView;
    private com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout swipyrefreshlayout;
    private View tvAdd;
    private TitleView viewTitle;
    RecyclerView recyclerView;

    @Override
    protected int getLayoutResId() {
        return R.layout.act_card_list;
    }

    @Override
    protected void init() {
        initRefreshView();
        viewTitle = findViewById(R.id.view_title);
        viewTitle.setLeftBtnImg();
        viewTitle.setBgWhite();
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        emptyView = (View) findViewById(R.id.empty_view);
        tvAdd = (View) findViewById(R.id.tv_add);
        mCardListPresenter = new CardListPresenter(this);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);

        // CardInfo is the one registered type, so items of other classes have no binder.
        mAdapter.register(CardInfo.class,
                new CardListViewBinder(new CardListViewBinder.OnItemCallback() {
                    @Override
                    public void OnItemCallback(CardInfo cardData) {
                        Intent intent = new Intent();
                        intent.putExtra("com.qianseit.westore.EXTRA_DATA", cardData);
                        CardListActivity.this.setResult(RESULT_OK, intent);
                        CardListActivity.this.finish();
                    }
                }));
        recyclerView.setAdapter(mAdapter);
        mAdapter.setItems(mItems);

        tvAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtil.gotoActivityForResult(mActivity, TiedCardActivity.class, ADD_CARD_CODE);
            }
        });
    }

    private void initRefreshView() {
        swipyrefreshlayout = (SwipyRefreshLayout) findViewById(R.id.swipyRefreshLayout);
        // BOTH enables pull-down at the top and pull-up at the bottom, which the listener tells
        // apart by direction.
        swipyrefreshlayout.setDirection(SwipyRefreshLayoutDirection.BOTH);
        swipyrefreshlayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                if (direction == SwipyRefreshLayoutDirection.TOP) {
                    mCardListPresenter.getList(1);   //下拉刷新
                } else if (direction == SwipyRefreshLayoutDirection.BOTTOM) {
                    mCardListPresenter.getList(mPage);    //上拉加载
                }
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        showProgressDialog();
        mCardListPresenter.getList(1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored, and only a RESULT_OK from TiedCardActivity triggers a
        // reload.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case ADD_CARD_CODE:
                mCardListPresenter.getList(1);
                break;
        }
    }

    @Override
    public void onFail(String message) {
        showToast(message);
        hideProgressDialog();
        stopRefresh();
    }

    @Override
    public void loadList(BaseData baseData, int page) {
        hideProgressDialog();
        stopRefresh();
        List<CardInfo> cardDataList = baseData.getDataList("list", CardInfo.class);
        // Page 1 resets paging: the list is cleared and refilled, so the next bottom swipe asks
        // for page 2.
        if (page == 1) {
            mPage = 2;
            // 清空列表
            mItems.clear();
            mItems.addAll(cardDataList);
            mAdapter.setItems(mItems);
            mAdapter.notifyDataSetChanged();
            stopRefresh();
        } else {
            mPage++;
            // Notifies only the appended range. With 10 items and 5 new ones, oldStartSize is 10
            // and the insert count is 5.
            int oldStartSize = mItems.size();
            mItems.addAll(cardDataList);
            int newStartSize = mItems.size();
            mAdapter.setItems(mItems);
            mAdapter.notifyItemRangeInserted(oldStartSize, newStartSize - oldStartSize);
            // An empty or missing later page shows a no-more-data toast.
            if (cardDataList == null || cardDataList.size() <= 0) {
                showToast("没有更多数据了");
            }
            stopRefresh();
        }

        // The empty view follows the adapter count after either branch, so it hides as soon as any
        // page brings items.
        if (mAdapter.getItemCount() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void stopRefresh() {
        // Skips the call if the layout has not been found yet.
        if (swipyrefreshlayout != null) {
            swipyrefreshlayout.setRefreshing(false);
        }
    }
}
