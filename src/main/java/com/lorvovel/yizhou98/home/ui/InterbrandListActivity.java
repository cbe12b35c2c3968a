/*
 * Shows a brand goods screen made of an ad banner, a horizontal strip of featured goods and a
 * two-column paged grid. init wires both RecyclerViews and the banner, then asks the goods
 * presenter for page 1 and the advertising presenter for the banner. The presenters report back
 * through loadInterbrandGoodsList, loadBanner, onFail and stopRefresh. Pulling down reloads page 1
 * and the banner; pulling up fetches the page held in mPage. Banner clicks look up the BannerData
 * at the clicked position and route by its type.
 */
package com.lorvovel.yizhou98.home.ui;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.ImageView;

import com.zenlenix.base.BaseActivity;
import com.zenlenix.model.BaseData;
import com.zenlenix.model.entity.BannerData;
import com.zenlenix.model.entity.GoodsEntity;
import com.zenlenix.presenter.InterbrandGoodsListPresenter;
import com.zenlenix.presenter.home.AdvertisingPresenter;
import com.zenlenix.utils.UrlEncoderUtils;
import com.zenlenix.widget.TitleView;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.lorvovel.yizhou98.R;
import com.lorvovel.yizhou98.home.adapter.GoodsViewBinder;
import com.lorvovel.yizhou98.home.adapter.InterbrandTopListViewBinder;
import com.lorvovel.yizhou98.list.ui.SearchResultActivity;
import com.lorvovel.yizhou98.me.integral.ProductDetailActivity;
import com.lorvovel.yizhou98.ui.WebViewActivity;
import com.lorvovel.yizhou98.utils.IntentUtil;
import com.lorvovel.yizhou98.utils.imagedisplay.ImageUtils;
import com.lorvovel.yizhou98.widget.decoration.GridItemDecoration;
import com.lorvovel.yizhou98.widget.decoration.ListItemHorzDecoration;
import com.stx.xhb.xbanner.XBanner;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

/**
 * 品牌列表
 */

public class InterbrandListActivity extends BaseActivity implements InterbrandGoodsListPresenter.IInterbrandGoodsListView,
        AdvertisingPresenter.IAdvertisingView {

    private TitleView viewTitle;
    private XBanner mXBanner;
    private View emptyView;
    private RecyclerView recyclerViewTop, recyclerView;
    private MultiTypeAdapter mAdapter, mTopAdapter;
    private Items mItems, mTopItems;
    private SwipyRefreshLayout refreshLayout;
    private InterbrandGoodsListPresenter mInterbrandGoodsListPresenter;
    private AdvertisingPresenter mAdvertisingPresenter;
    /**
     * Next page to request on a bottom pull. It is set to 2 after any page-1 response and
     * incremented after every later page.
     */
    private int mPage = 1;
    /**
     * Counts goods responses received; only the first response fills the featured strip, and later
     * refreshes leave the strip unchanged.
     */
    private int index;
    /**
     * Kept so that banner click positions can be mapped back to their entries. It is null until
     * the first banner response arrives, and clicks are ignored until then.
     */
    private List<BannerData> mBannerList;

    @Override
    protected int getLayoutResId() {
        return R.layout.act_interbrand_list;
    }

    @Override
    protected void init() {
        viewTitle = (TitleView) findViewById(R.id.view_title);
        viewTitle.setLeftBtnImg();
        viewTitle.setBgWhite();
        mXBanner = (XBanner) findViewById(R.id.xbanner);
        emptyView = findViewById(R.id.empty_view);
        recyclerViewTop = (RecyclerView) findViewById(R.id.recyclerView_top);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        refreshLayout = (SwipyRefreshLayout) findViewById(R.id.swipyRefreshLayout);
        mInterbrandGoodsListPresenter = new InterbrandGoodsListPresenter(this);
        mAdvertisingPresenter = new AdvertisingPresenter(this);

        mTopAdapter = new MultiTypeAdapter();
        mTopItems = new Items();
        mTopAdapter.register(GoodsEntity.class, new InterbrandTopListViewBinder());
        // A single row laid out horizontally, so the featured goods scroll sideways.
        StaggeredGridLayoutManager mTopLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL);
        recyclerViewTop.addItemDecoration(new ListItemHorzDecoration(mActivity, 5));
        recyclerViewTop.setLayoutManager(mTopLayoutManager);
        recyclerViewTop.setAdapter(mTopAdapter);

        mAdapter = new MultiTypeAdapter();
        mItems = new Items();
        mAdapter.setItems(mItems);
        mAdapter.register(GoodsEntity.class, new GoodsViewBinder());
        // Two vertical columns of uneven height; the GridItemDecoration below is given the same
        // column count.
        StaggeredGridLayoutManager manager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.addItemDecoration(new GridItemDecoration(this, 2, 5, true));
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(mAdapter);

        initBanner(mXBanner);
        initRefreshView();
        mInterbrandGoodsListPresenter.getList(1);
        mAdvertisingPresenter.getAdvertisingBanner(11);
    }

    private void initRefreshView() {
        // BOTH enables pull-to-refresh from the top and load-more from the bottom, which the
        // direction check below tells apart.
        refreshLayout.setDirection(SwipyRefreshLayoutDirection.BOTH);
        refreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                if (direction == SwipyRefreshLayoutDirection.TOP) {
                    mInterbrandGoodsListPresenter.getList(1);
                    mAdvertisingPresenter.getAdvertisingBanner(11);
                } else if (direction == SwipyRefreshLayoutDirection.BOTTOM) {
                    mInterbrandGoodsListPresenter.getList(mPage);
                }
            }
        });
    }

    private void initBanner(XBanner banner) {
        banner.loadImage((banner1, model, view, position) -> {
            ImageView mImageView = (ImageView) view;
            // FIT_XY stretches each image to fill the banner, whatever its aspect ratio.
            mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
            if (model != null) {
                // Each model is one of the URL strings set in loadBanner, decoded before display;
                // null models are skipped.
                ImageUtils.setBannerImage(UrlEncoderUtils.urlDecode(model.toString()), mImageView, mActivity);
            }
        });
        banner.setOnItemClickListener(new XBanner.OnItemClickListener() {
            @Override
            public void onItemClick(XBanner banner, Object model, View view, int position) {
                if (mBannerList != null) {
                    BannerData bannerData = mBannerList.get(position);
                    // Type 1 opens the banner's target URL in a web view, type 2 opens search
                    // results with typeId as the extra, and type 3 opens the product detail for
                    // typeId; any other type does nothing.
                    if (bannerData.getType() == 1) {
                        startActivity(WebViewActivity.intentFor(mActivity, "", bannerData.getToUrl()));
                    } else if (bannerData.getType() == 2) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("com.qianseit.westore.EXTRA_VALUE", bannerData.getTypeId());
                        IntentUtil.gotoActivity(view.getContext(), SearchResultActivity.class, bundle);
                    } else if (bannerData.getType() == 3) {
                        startActivity(ProductDetailActivity.intentFor(mActivity, bannerData.getTypeId(), 1));
                    }
                }
            }
        });
    }


    @Override
    public void onFail(String msg) {
        // Clears the progress dialog and the refresh spinner so the user can pull again after a
        // failure.
        hideProgressDialog();
        showToast(msg);
        stopRefresh();
    }

    @Override
    public void loadInterbrandGoodsList(BaseData baseData, int pageNumber) {
        mActivity.hideProgressDialog();
        index++;
        if (index == 1) {
            List<GoodsEntity> topDataList = baseData.getDataList("three", GoodsEntity.class);
            mTopItems.clear();
            mTopItems.addAll(topDataList);
            mTopAdapter.setItems(mTopItems);
            mTopAdapter.notifyDataSetChanged();
        }
        List<GoodsEntity> dataList = baseData.getDataList("list", GoodsEntity.class);
        // A page-1 response replaces the whole list and sets mPage to 2. The next bottom pull then
        // requests page 2, and when that response arrives mPage becomes 3.
        if (pageNumber == 1) {
            mPage = 2;
            mItems.clear();
            mItems.addAll(dataList);
            mAdapter.setItems(mItems);
            mAdapter.notifyDataSetChanged();
        } else {
            mPage++;
            // Only the appended range is announced. With 20 existing items and 10 new ones,
            // positionStart is 20 and itemCount is 10, so the existing rows are not rebound.
            int positionStart = mItems.size();
            mItems.addAll(dataList);
            int itemCount = mItems.size() - positionStart;
            mAdapter.setItems(mItems);
            mAdapter.notifyItemRangeInserted(positionStart, itemCount);
            // An empty later page only triggers the no-more-data toast; mPage has already been
            // advanced above.
            if (dataList == null || dataList.size() <= 0) {
                showToast("没有更多数据了");
            }
        }
        // The spinner is stopped for both pull directions before the empty-view check.
        stopRefresh();
        // The empty view depends only on the grid's item count after this response; the featured
        // strip is not counted.
        if (mAdapter.getItemCount() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void stopRefresh() {
        // Guards against a callback that arrives before init has looked up the layout.
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void loadBanner(BaseData baseData) {
        // Replaced on each banner response, which keeps click lookups in step with the images the
        // banner currently shows.
        mBannerList = baseData.getDataList("list", BannerData.class);
        List<String> myImgUrls = new ArrayList<>();
        for (BannerData bannerData : mBannerList) {
            myImgUrls.add(bannerData.getImageUrl());
        }
        // The image URLs are passed in the same order as mBannerList so click positions line
        // up.
        mXBanner.setData(R.layout.layout_x_banner, myImgUrls, null);
    }
}
