/*
 * Shows a paged goods list for one category id taken from the intent, with sort options for all,
 * sales and price and a switch between a two-column grid and a one-column list. Pulls on the
 * SmartRefreshLayout and sort taps call the presenter's getList with the page, the id and a filter
 * code. Replies arrive in loadHotCommodityList, which replaces the list on a reload and appends
 * otherwise. mPage, filter and isRequest are shared between the listeners and the reply handlers,
 * and the first load starts from autoRefresh at the end of init.
 */
package com.lorvovel.yizhou98.home.ui;

import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlenix.base.BaseActivity;
import com.zenlenix.model.BaseData;
import com.zenlenix.model.entity.GoodsEntity;
import com.zenlenix.presenter.commodity.HotCommodityListPresenter;
import com.zenlenix.widget.TitleView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;
import com.lorvovel.yizhou98.R;
import com.lorvovel.yizhou98.list.adapter.SearchResultAdapter;
import com.lorvovel.yizhou98.widget.decoration.GridItemDecoration;
import com.lorvovel.yizhou98.widget.decoration.ListItemHorzDecoration;

import java.util.ArrayList;
import java.util.List;

public class SortGoodsListActivity extends BaseActivity implements HotCommodityListPresenter.IHotCommodityListView{
    private TitleView viewTitle;
    private RecyclerView mRecyclerView;
    private SmartRefreshLayout mSmartRefreshLayout;
    private GridItemDecoration mGridItemDecoration;
    private GridLayoutManager mLayoutManager;
    private SearchResultAdapter mAdapter;
    private ListItemHorzDecoration mListItemDecoration;
    private View emptyView;
    CheckBox mCheckBox;
    LinearLayout mLlSell;
    TextView mTvSell;
    LinearLayout mLlPrice;
    TextView mTvPrice;
    ImageView mIvPrice;
    TextView mTvAll;
    private HotCommodityListPresenter mHotCommodityListPresenter;

    private int mPage = 1;
    /**
     * Filter code sent with every request: 0 from the all tab, 1 from sales, 5 or 6 from price;
     * pulls reuse the last one chosen.
     */
    private int filter = 0;
    /**
     * Category id from the intent extra "id", or 0 if the extra is absent; the values 7 to 10 also
     * pick the title.
     */
    private int id;
    /**
     * Set only by the pull listeners and cleared by the reply or the failure, so sort taps are
     * ignored while a pull is running.
     */
    private boolean isRequest = false;
    private boolean sellB2T = true;
    /**
     * True means the next price tap sends 5 with the up icon; false means it sends 6 with the down
     * icon. A sales tap resets it to true.
     */
    private boolean priceB2T = true;

    @Override
    protected int getLayoutResId() {
        return R.layout.act_sort_goods_list;
    }

    @Override
    protected void init() {
        if (getIntent() != null) {
            id = getIntent().getIntExtra("id", 0);
        }
        viewTitle = findViewById(R.id.view_title);
        viewTitle.setBgWhite();
        viewTitle.setLeftBtnImg();
        viewTitle.setDividerLine(8);
        mRecyclerView = findViewById(R.id.recyclerView);
        mSmartRefreshLayout = findViewById(R.id.smartRefreshLayout);
        emptyView = findViewById(R.id.empty_view);
        mCheckBox = findViewById(R.id.cb);
        mRecyclerView = findViewById(R.id.recyclerView);
        mLlSell = findViewById(R.id.container_sell);
        mTvSell = findViewById(R.id.tv_sell);
        mLlPrice = findViewById(R.id.container_price);
        mTvPrice = findViewById(R.id.tv_price);
        mIvPrice = findViewById(R.id.img_price);
        mTvAll  = findViewById(R.id.all);

        mHotCommodityListPresenter = new HotCommodityListPresenter(this);
        mGridItemDecoration = new GridItemDecoration(this, 2, 6, true);
        mListItemDecoration = new ListItemHorzDecoration(this, 0);

        mLayoutManager = new GridLayoutManager(this, 2);
        mAdapter = new SearchResultAdapter(mLayoutManager);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.addItemDecoration(mGridItemDecoration);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setAdapter(mAdapter);

        // Ids outside 7 to 10 set no title here.
        if (id == 7) {
            viewTitle.setTitle("洗护系列");
        } else if (id == 8) {
            viewTitle.setTitle("烫染专区");
        } else if (id == 9) {
            viewTitle.setTitle("美发工具");
        } else if (id == 10) {
            viewTitle.setTitle("热卖好货");
        }
        // Both decorations are kept as fields so the one for the old layout can be removed before
        // the other is added, leaving one attached.
        mCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {    // 使用GridView展示
                mLayoutManager.setSpanCount(2);
                mRecyclerView.removeItemDecoration(mListItemDecoration);
                mRecyclerView.addItemDecoration(mGridItemDecoration);
            } else {
                mLayoutManager.setSpanCount(1);
                mRecyclerView.removeItemDecoration(mGridItemDecoration);
                mRecyclerView.addItemDecoration(mListItemDecoration);
            }
            // Rows are rebound so each item is laid out for the new span count.
            mAdapter.notifyDataSetChanged();
        });
        mLlSell.setOnClickListener(v -> {
            // Sort taps do not set isRequest themselves, so only a running pull blocks them.
            if (isRequest) {
                return;
            }
            // 设置默认
            restoreState();
            mTvSell.setTextColor(0xFFFF5C34);
            filter = 1;
            priceB2T = true;
            // Old rows are cleared before the request, so results of the previous sort are not
            // shown while page 1 loads.
            mAdapter.setDatas(new ArrayList<>());
            showProgressDialog();
            mPage = 1;
            mHotCommodityListPresenter.getList(mPage, id, filter);
        });
        mLlPrice.setOnClickListener(v -> {
            if (isRequest) {
                return;
            }
            // 设置默认
            restoreState();
            mTvPrice.setTextColor(0xFFFF5C34);
            // Alternates on each tap: the first tap sends filter 5, the second 6, the third 5
            // again, unless a sales tap resets priceB2T in between.
            if (priceB2T) {
                mIvPrice.setImageResource(R.mipmap.sort_up);
                priceB2T = false;
                filter = 5;
            } else {
                mIvPrice.setImageResource(R.mipmap.sort_down);
                priceB2T = true;
                filter = 6;
            }
            sellB2T = true;
            mAdapter.setDatas(new ArrayList<>());
            showProgressDialog();
            mPage = 1;
            mHotCommodityListPresenter.getList(mPage, id, filter);
        });
        mTvAll.setOnClickListener(v -> {
            if (isRequest) {
                return;
            }
            // 设置默认
            restoreState();
            mTvAll.setTextColor(0xFFFF5C34);
            filter = 0;
            mAdapter.setDatas(new ArrayList<>());
            showProgressDialog();
            mPage = 1;
            mHotCommodityListPresenter.getList(mPage, id, filter);
        });
        mSmartRefreshLayout.setOnRefreshLoadmoreListener(new OnRefreshLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // Load-more asks for mPage, the page after the last one loaded, with the current
                // filter.
                isRequest = true;
                mHotCommodityListPresenter.getList(mPage, id, filter);
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                isRequest = true;
                mPage = 1;
                // Rows are cleared at once; page 1 then arrives as a reload reply.
                mAdapter.clear();
                mHotCommodityListPresenter.getList(1, id, filter);
            }
        });
        // Triggers the refresh listener, so the first page loads with filter 0 and isRequest set.
        mSmartRefreshLayout.autoRefresh();
    }

    /**
     * Resets all three sort labels to the plain colour; each tap handler then colours only its own
     * label.
     */
    private void restoreState() {
        mTvPrice.setTextColor(0xFF3F454B);
        mTvSell.setTextColor(0xFF3F454B);
        mTvAll.setTextColor(0xFF3F454B);
    }

    @Override
    public void onFail(String message) {
        isRequest = false;
        hideProgressDialog();
        showToast(message);
        // onFail cannot tell which pull, if any, was running, so both indicators are stopped.
        if (mSmartRefreshLayout != null) {
            mSmartRefreshLayout.finishLoadmore();
            mSmartRefreshLayout.finishRefresh();
        }
    }

    @Override
    public void loadHotCommodityList(BaseData data, int refreshType) {
        isRequest = false;
        mActivity.hideProgressDialog();
        List<GoodsEntity> list = data.getDataList("list", GoodsEntity.class);
        // refreshType 1 is handled as a reload: rows are replaced and the next load-more asks for
        // page 2, then page 3 after that reply, and so on.
        if (refreshType == 1) {
            mPage = 2;
            mSmartRefreshLayout.finishRefresh();
            mAdapter.setDatas(list);
            // The empty view is only updated on a reload; an empty extra page leaves it as it was.
            if (list == null || list.size() == 0) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
            }
        } else {
            mPage++;
            mSmartRefreshLayout.finishLoadmore();
            mAdapter.addDatas(list);
        }
    }
}
