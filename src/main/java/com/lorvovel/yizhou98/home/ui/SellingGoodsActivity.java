/*
 * Shows a hot-selling goods screen: category tabs above a two-column grid of goods that reloads
 * when pulled at the top and loads more when pulled at the bottom. init wires the views and asks
 * the presenter for page 1 with category 0. Each reply comes back through loadSellingGoodsList,
 * which builds the tabs from the first reply only and then either replaces or appends the goods.
 * Tab taps and pulls all call getList again with the current categoryId, and mPage carries the
 * next page number from one reply to the next request.
 */
package com.lorvovel.yizhou98.home.ui;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import com.zenlenix.base.BaseActivity;
import com.zenlenix.model.BaseData;
import com.zenlenix.model.entity.CategoryListBean;
import com.zenlenix.model.entity.GoodsEntity;
import com.zenlenix.presenter.home.SellingGoodsListPresenter;
import com.zenlenix.widget.TitleView;
import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.lorvovel.yizhou98.R;
import com.lorvovel.yizhou98.home.BlankFragment;
import com.lorvovel.yizhou98.home.adapter.GoodsViewBinder;
import com.lorvovel.yizhou98.ui.adapter.MainPagerAdapter;
import com.lorvovel.yizhou98.widget.decoration.GridItemDecoration;

import java.util.List;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

// 热卖好货界面
public class SellingGoodsActivity extends BaseActivity implements SellingGoodsListPresenter.ISellingGoodsListView, OnTabSelectListener {
    private SellingGoodsListPresenter mSellingGoodsListPresenter;
    private TitleView viewTitle;
    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;
    private MainPagerAdapter mPagerAdapter;
    private View ivImg;
    private View emptyView;
    private RecyclerView recyclerView;
    private SwipyRefreshLayout refreshLayout;

    /**
     * Next page for a bottom pull; a reload reply sets it to 2 and each append reply adds one, so
     * after a reload and one append a bottom pull asks for page 3.
     */
    private int mPage = 1;
    /**
     * Category sent with every request; tab taps change it, and a value of 0 also decides whether
     * ivImg is shown.
     */
    private int categoryId = 0;
    private List<CategoryListBean> categoryLists;
    private MultiTypeAdapter mAdapter;
    private Items mItems;

    @Override
    protected void init() {

        viewTitle = findViewById(R.id.view_title);
        viewTitle.setLeftBtnImg();
        viewTitle.setDividerLine(8);
        tabLayout = findViewById(R.id.tab_layout);
        viewPager = findViewById(R.id.viewPager);
        ivImg = findViewById(R.id.iv_img);
        emptyView = findViewById(R.id.empty_view);
        recyclerView = findViewById(R.id.recyclerView);
        refreshLayout = findViewById(R.id.swipyRefreshLayout);

        mSellingGoodsListPresenter = new SellingGoodsListPresenter(this);
        mPagerAdapter = new MainPagerAdapter(getSupportFragmentManager());
        tabLayout.setOnTabSelectListener(this);

        mAdapter = new MultiTypeAdapter();
        mItems = new Items();
        mAdapter.setItems(mItems);
        GoodsViewBinder goodsViewBinder = new GoodsViewBinder();
        goodsViewBinder.setType(1);
        mAdapter.register(GoodsEntity.class, goodsViewBinder);
        // Two columns, matching the span count of 2 given to GridItemDecoration.
        StaggeredGridLayoutManager gridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.addItemDecoration(new GridItemDecoration(this, 2, 6, true));
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(mAdapter);

        initRefreshView();
        // The first reply to this call also supplies the category list that builds the tabs.
        mSellingGoodsListPresenter.getList(1, categoryId);
    }

    private void initRefreshView() {
        refreshLayout.setDirection(SwipyRefreshLayoutDirection.BOTH);
        refreshLayout.setOnRefreshListener(
                direction -> {
                    // A top pull always reloads page 1; a bottom pull asks for mPage, the page
                    // after the last one loaded.
                    if (direction == SwipyRefreshLayoutDirection.TOP) {
                        mSellingGoodsListPresenter.getList(1, categoryId);
                    } else if (direction == SwipyRefreshLayoutDirection.BOTTOM) {
                        mSellingGoodsListPresenter.getList(mPage, categoryId);
                    }
                }
        );
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.act_selling_goods;
    }

    @Override
    public void onTabSelect(int position) {
        // Before the first reply there are no categories, so taps are ignored rather than reading
        // from an empty list.
        if (null == categoryLists || categoryLists.size() <= 0) {
            return;
        }
        showProgressDialog();
        // Tab positions match list positions because the tabs were built from categoryLists in
        // order, including the inserted first entry.
        categoryId = categoryLists.get(position).getId();
        mSellingGoodsListPresenter.getList(1, categoryId);
    }

    @Override
    public void onTabReselect(int position) {

    }

    @Override
    public void onFail(String message) {
        hideProgressDialog();
        showToast(message);
        stopRefresh();
    }

    /**
     * Counts successful list replies; only the first one builds the tabs, so later reloads and tab
     * changes keep the same tabs.
     */
    private long index;

    @Override
    public void loadSellingGoodsList(BaseData data, int refreshType) {
        mActivity.hideProgressDialog();
        index++;
        if (index == 1) {
            categoryLists = data.getDataList("categoryList", CategoryListBean.class);
            if (null != categoryLists && categoryLists.size() > 0) {
                CategoryListBean bean = new CategoryListBean();
                bean.setName("精选");
                // The extra entry goes at position 0, so tab 0 shows it and every category from
                // the reply moves one tab to the right.
                categoryLists.add(0, bean);
            }
            String[] titles = new String[categoryLists.size()];
            // Old fragments are cleared first so the pager ends with one BlankFragment per title.
            mPagerAdapter.clearFragment();
            for (int i = 0; i < categoryLists.size(); i++) {
                titles[i] = categoryLists.get(i).getName();
                mPagerAdapter.addFragment(new BlankFragment());
            }
            viewPager.setAdapter(mPagerAdapter);
            tabLayout.setViewPager(viewPager, titles);
            tabLayout.setCurrentTab(0, false);
            tabLayout.notifyDataSetChanged();
        }

        if (categoryId == 0) {
            ivImg.setVisibility(View.VISIBLE);
        } else {
            ivImg.setVisibility(View.GONE);
        }

        List<GoodsEntity> goodsEntities = data.getDataList("list", GoodsEntity.class);
        // refreshType 1 is handled as a reload: the list is replaced and the next bottom pull asks
        // for page 2.
        if (refreshType == 1) {
            mPage = 2;
            mItems.clear();
            mItems.addAll(goodsEntities);
            mAdapter.setItems(mItems);
            mAdapter.notifyDataSetChanged();
        } else {
            mPage++;
            int oldSize = mItems.size();
            mItems.addAll(goodsEntities);
            int newSize = mItems.size();
            mAdapter.setItems(mItems);
            // The second argument is the count of added rows; for example, 10 old rows plus 10 new
            // gives (10, 10).
            mAdapter.notifyItemRangeInserted(oldSize, newSize - oldSize);
            // An empty page still advances mPage; the toast only tells the user that nothing was
            // added.
            if (null == goodsEntities || goodsEntities.size() <= 0) {
                showToast("没有更多数据了");
            }
        }
        stopRefresh();
        // Decided from the adapter's total rows, not from this page, so a reload with no goods
        // shows the empty view but an empty extra page after loaded rows does not.
        if (mAdapter.getItemCount() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void stopRefresh() {
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
    }
}
