/*
 * Shows newly listed goods in a vertical list under a banner carousel, with two tabs whose
 * position is sent to the presenter as a filter. init wires the views, the presenter, a ViewPager
 * of BlankFragment pages for SlidingTabLayout to follow, and the list adapter, then asks for page
 * 1. Responses arrive in loadNewArrivalGoodsList, which fills the banner from "adList" on the
 * first response only and then replaces or appends goods depending on the page number. mPage and
 * filter are shared by init, the refresh listener and tab selection, so every request uses the
 * current tab and the next unloaded page.
 */
package com.lorvovel.yizhou98.home.ui;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.zenlenix.base.BaseActivity;
import com.zenlenix.model.BaseData;
import com.zenlenix.model.entity.BannerData;
import com.zenlenix.model.entity.GoodsEntity;
import com.zenlenix.presenter.home.NewArrivalGoodsListPresenter;
import com.zenlenix.utils.UrlEncoderUtils;
import com.zenlenix.widget.TitleView;
import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.lorvovel.yizhou98.R;
import com.lorvovel.yizhou98.home.BlankFragment;
import com.lorvovel.yizhou98.home.adapter.GoodsListViewBinder;
import com.lorvovel.yizhou98.list.ui.SearchResultActivity;
import com.lorvovel.yizhou98.me.integral.ProductDetailActivity;
import com.lorvovel.yizhou98.ui.WebViewActivity;
import com.lorvovel.yizhou98.ui.adapter.MainPagerAdapter;
import com.lorvovel.yizhou98.utils.IntentUtil;
import com.lorvovel.yizhou98.utils.imagedisplay.ImageUtils;
import com.lorvovel.yizhou98.widget.decoration.ListItemHorzDecoration;
import com.stx.xhb.xbanner.XBanner;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

public class NewArrivalActivity extends BaseActivity
		implements
			NewArrivalGoodsListPresenter.INewArrivalGoodsListView,
			OnTabSelectListener {

	private NewArrivalGoodsListPresenter mNewArrivalGoodsListPresenter;

	/**
	 * Next page a pull-up asks for: set to 2 after any page-1 load and incremented after each
	 * later page, so after pages 1 and 2 it holds 3.
	 */
	private int mPage = 1;

	private SlidingTabLayout tabLayout;
	private ViewPager viewPager;

	private TitleView viewTitle;

	private MultiTypeAdapter mAdapter;// 声明一个Adapter
	private Items mItems;// 数据集合、
	private View emptyView;
	private RecyclerView recyclerView;
	private SwipyRefreshLayout refreshLayout;

	private MainPagerAdapter mPagerAdapter;

	/**
	 * Selected tab position, 0 or 1 for the two titles, passed as the filter on every getList
	 * call; it starts at 0, matching the tab selected in init.
	 */
	private int filter;
	/**
	 * Counts successful list responses, so the banner is built only from the first one and later
	 * refreshes or tab changes leave it as it is.
	 */
	private int index;

	@Override
	protected void init() {

		viewTitle = (TitleView) findViewById(R.id.view_title);
		viewTitle.setLeftBtnImg();
		viewTitle.setTitleColorWhite();
		viewTitle.setTransparent();
		viewTitle.setDividerLine(8);

		tabLayout = (SlidingTabLayout) findViewById(R.id.tab_layout);
		viewPager = (ViewPager) findViewById(R.id.viewPager);

		emptyView = findViewById(R.id.empty_view);
		recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
		refreshLayout = (SwipyRefreshLayout) findViewById(R.id.swipyRefreshLayout);
		mXBanner = (XBanner) findViewById(R.id.xbanner);

		mNewArrivalGoodsListPresenter = new NewArrivalGoodsListPresenter(this);

		mPagerAdapter = new MainPagerAdapter(getSupportFragmentManager());
		String[] mTitles = {"最新上架", "销量"};

		// Clearing first leaves the adapter with exactly one page per title, which setViewPager
		// relies on to pair titles with pages.
		mPagerAdapter.clearFragment();
		for (int i = 0; i < mTitles.length; i++) {
			mPagerAdapter.addFragment(new BlankFragment());
		}
		viewPager.setAdapter(mPagerAdapter);
		tabLayout.setViewPager(viewPager, mTitles);
		// Tab 0 is selected without animation, so the UI agrees with filter's starting value of 0
		// used by the first request.
		tabLayout.setCurrentTab(0, false);
		tabLayout.notifyDataSetChanged();
		// From here on, choosing a tab goes to onTabSelect, which reloads page 1 with the new
		// filter.
		tabLayout.setOnTabSelectListener(this);

		mAdapter = new MultiTypeAdapter();
		mItems = new Items();
		// The adapter reads mItems itself, so later clear/addAll calls on mItems change what is
		// shown once a notify call follows.
		mAdapter.setItems(mItems);
		// 注册类型和ItemViewBinder
		mAdapter.register(GoodsEntity.class, new GoodsListViewBinder());

		LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		// 设置RecyclerView Item的分割线
		recyclerView
				.addItemDecoration(new ListItemHorzDecoration(this, 0));
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setAdapter(mAdapter);

		initBanner(mXBanner);

		initRefreshView();
		// First load; the page == 1 branch of loadNewArrivalGoodsList replaces the items and sets
		// mPage to 2.
		mNewArrivalGoodsListPresenter.getList(1, filter);
	}

	private void initRefreshView() {
		refreshLayout.setDirection(SwipyRefreshLayoutDirection.BOTH);
		refreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh(SwipyRefreshLayoutDirection direction) {
				// Pulling down reloads page 1 and replaces the list; pulling up asks for mPage,
				// the first page not yet loaded.
				if (direction == SwipyRefreshLayoutDirection.TOP) {
					mNewArrivalGoodsListPresenter.getList(1, filter);
				} else if (direction == SwipyRefreshLayoutDirection.BOTTOM) {
					mNewArrivalGoodsListPresenter.getList(mPage, filter);
				}
			}
		});
	}

	private List<BannerData> mBannerList;
	private XBanner mXBanner;

	/**
	 * 初始化Banner轮播图
	 * 
	 * @param xBanner
	 */
	private void initBanner(XBanner xBanner) {
		// Each model is one of the image URL strings passed to setData; it is URL-decoded before
		// ImageUtils loads it.
		xBanner.loadImage((banner, model, view, position) -> {
			ImageView imageView = (ImageView) view;
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			if (model != null) {
				ImageUtils.setBannerImage(
						UrlEncoderUtils.urlDecode(model.toString()), imageView,
						mActivity);
			}
		});
		xBanner.setOnItemClickListener(new XBanner.OnItemClickListener() {
			@Override
			public void onItemClick(XBanner banner, Object model, View view,
					int position) {

				// The click position indexes mBannerList, so the banner data must stay in the
				// same order as that list; null until the first load.
				if (mBannerList != null) {
					BannerData bannerData = mBannerList.get(position);
					// Type 1 opens the link in a web view, 2 opens search results with the type id
					// as an extra, 3 opens product detail for that id; any other type does
					// nothing.
					if (bannerData.getType() == 1) {
						startActivity(WebViewActivity.intentFor(mActivity,
								"", bannerData.getToUrl()));
					} else if (bannerData.getType() == 2) {// 商品分类
						Bundle bundle = new Bundle();
						bundle.putInt("com.qianseit.westore.EXTRA_VALUE",
								bannerData.getTypeId());
						IntentUtil.gotoActivity(view.getContext(),
								SearchResultActivity.class, bundle);
					} else if (bannerData.getType() == 3) {// 商品详情
						startActivity(ProductDetailActivity.intentFor(
								mActivity, bannerData.getTypeId(), 1));
					}
				}
			}
		});
	}

	@Override
	public void onTabSelect(int position) {
		// The dialog is hidden again in loadNewArrivalGoodsList or onFail.
		showProgressDialog();
		// Stored before the request so that later pull-to-refresh calls also use the newly
		// selected tab.
		filter = position;
		mNewArrivalGoodsListPresenter.getList(1, filter);
	}

	@Override
	public void onTabReselect(int position) {

	}

	@Override
	public void onFail(String message) {
		// mPage is untouched on failure, so the next pull-up asks for the same page again.
		hideProgressDialog();
		showToast(message);
		stopRefresh();
	}

	@Override
	public void loadNewArrivalGoodsList(BaseData resultResponse, int page) {
		mActivity.hideProgressDialog();
		index++;
		if (index == 1) {
			mBannerList = resultResponse.getDataList("adList",
					BannerData.class);

			// Only image URLs go to the banner; clicks are resolved back through mBannerList
			// by position.
			List<Object> urlList = new ArrayList<>();
			for (BannerData bannerEntity : mBannerList) {
				urlList.add(bannerEntity.getImageUrl());
			}

			mXBanner.setData(R.layout.layout_x_banner, urlList, null);
		}
		final List<GoodsEntity> newArrivaInfoList = resultResponse.getDataList(
				"list", GoodsEntity.class);
		// Page 1 replaces everything; any other page appends. With 10 items shown and page 2
		// returning 5, oldPosition is 10, newPosition 15, notifyItemRangeInserted(10, 5) runs and
		// mPage becomes 3.
		if (page == 1) {
			mPage = 2;
			mItems.clear();
			mItems.addAll(newArrivaInfoList);
			mAdapter.setItems(mItems);
			mAdapter.notifyDataSetChanged();
		} else {
			mPage++;
			int oldPosition = mItems.size();// 原来的集合数目
			mItems.addAll(newArrivaInfoList);
			int newPosition = mItems.size();
			mAdapter.setItems(mItems);// 说真的用不用都可以、
			mAdapter.notifyItemRangeInserted(oldPosition, newPosition - oldPosition);
			// An empty later page inserts a range of 0 and shows the toast, yet mPage still
			// advances.
			if (newArrivaInfoList == null || newArrivaInfoList.size() <= 0) {
				showToast("没有更多数据了");
			}
		}
		stopRefresh();
		// Checked after both branches, so the empty view follows whatever the list holds after
		// this response.
		if (mAdapter.getItemCount() == 0) {
			emptyView.setVisibility(View.VISIBLE);
		} else {
			emptyView.setVisibility(View.GONE);
		}
	}

	@Override
	public void stopRefresh() {
		// Checks for null so a callback that arrives before init has assigned refreshLayout does
		// nothing.
		if (refreshLayout != null)
			refreshLayout.setRefreshing(false);
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.act_new_arrival;
	}
}
