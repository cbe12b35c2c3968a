/*
 * Shows recommended goods in a two-column staggered grid that refreshes in both directions. init
 * wires the views and refresh listener, creates the presenter and adapter, and asks for page 1
 * with a null second argument. Responses arrive in loadCommodityList, which replaces the items on
 * page 1 and appends otherwise, keeping the next page number in mPage for pull-up loads.
 */
package com.lorvovel.yizhou98.home.ui;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import com.zenlenix.base.BaseActivity;
import com.zenlenix.model.BaseData;
import com.zenlenix.model.entity.GoodsEntity;
import com.zenlenix.presenter.commodity.CommodityListPresenter;
import com.zenlenix.widget.TitleView;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.lorvovel.yizhou98.R;
import com.lorvovel.yizhou98.home.adapter.GoodsViewBinder;
import com.lorvovel.yizhou98.widget.decoration.GridItemDecoration;

import java.util.List;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

public class RecommendedCommodityActivity extends BaseActivity
		implements
			CommodityListPresenter.ICommodityListView {

	private CommodityListPresenter mCommodityListPresenter;

	/**
	 * Next page a pull-up asks for: 2 after a page-1 load, then incremented with each later page.
	 */
	private int mPage = 1;

	private TitleView viewTitle;

	private MultiTypeAdapter mAdapter;// 声明一个Adapter
	private Items mItems;// 数据集合、
	private View emptyView;
	private RecyclerView recyclerView;
	private SwipyRefreshLayout refreshLayout;

	@Override
	protected void init() {
		viewTitle = (TitleView) findViewById(R.id.view_title);
		viewTitle.setLeftBtnImg();
		viewTitle.setBgWhite();
		emptyView = findViewById(R.id.empty_view);
		recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
		refreshLayout = (SwipyRefreshLayout) findViewById(R.id.swipyRefreshLayout);

		// The listener is set before the presenter exists; it reads mCommodityListPresenter only
		// when a refresh fires, and by then init has assigned it.
		initRefreshView();

		mCommodityListPresenter = new CommodityListPresenter(this);

		mAdapter = new MultiTypeAdapter();
		mItems = new Items();
		// mItems is handed to the adapter in loadCommodityList, through setItems on each response
		// and before any notify call.
		mAdapter.register(GoodsEntity.class, new GoodsViewBinder());

		StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(
				2, StaggeredGridLayoutManager.VERTICAL);
		// 设置RecyclerView Item的分割线
		recyclerView.addItemDecoration(
				new GridItemDecoration(this, 2, 6, true));
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setAdapter(mAdapter);
		// First load; the same null second argument is sent on every refresh.
		mCommodityListPresenter.getRecommendedCommodityList(1, null);
	}

	private void initRefreshView() {
		refreshLayout.setDirection(SwipyRefreshLayoutDirection.BOTH);
		refreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh(SwipyRefreshLayoutDirection direction) {
				// Pulling down reloads page 1 and replaces the list; pulling up asks for mPage.
				if (direction == SwipyRefreshLayoutDirection.TOP) {
					mCommodityListPresenter
							.getRecommendedCommodityList(1, null);
				} else if (direction == SwipyRefreshLayoutDirection.BOTTOM) {
					mCommodityListPresenter
							.getRecommendedCommodityList(mPage, null);
				}
			}
		});
	}

	@Override
	public void onFail(String message) {
		hideProgressDialog();
		showToast(message);
		stopRefresh();
	}

	@Override
	public void loadCommodityList(BaseData resultResponse, int page) {
		mActivity.hideProgressDialog();
		final List<GoodsEntity> goodsList = resultResponse.getDataList(
				"list", GoodsEntity.class);
		// Page 1 replaces all items; any other page appends. With 6 items and page 2 returning 6,
		// notifyItemRangeInserted(6, 6) runs and mPage becomes 3.
		if (page == 1) {
			mPage = 2;
			mItems.clear();
			mItems.addAll(goodsList);
			mAdapter.setItems(mItems);
			mAdapter.notifyDataSetChanged();
		} else {
			mPage++;
			int oldPosition = mItems.size();// 原来的集合数目
			mItems.addAll(goodsList);
			int newPosition = mItems.size();
			mAdapter.setItems(mItems);// 说真的用不用都可以、
			mAdapter.notifyItemRangeInserted(oldPosition, newPosition - oldPosition);
			if (goodsList == null || goodsList.size() <= 0) {
				showToast("没有更多数据了");
			}
		}
		stopRefresh();
		// Checked after both branches, so the empty view shows whenever the grid ends up with no
		// goods.
		if (mAdapter.getItemCount() == 0) {
			emptyView.setVisibility(View.VISIBLE);
		} else {
			emptyView.setVisibility(View.GONE);
		}
	}

	@Override
	public void stopRefresh() {
		if (refreshLayout != null)
			refreshLayout.setRefreshing(false);
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.act_recommended_commodity;
	}
}
