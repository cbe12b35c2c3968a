/*
 * Shows points-mall goods in a two-column staggered grid along with the user's points figure. Two
 * presenters run side by side: PointsShopListPresenter pages goods into loadPointsShopList, and
 * RemainingSumPresenter returns the balance to showBalance. init loads goods page 1, onResume
 * requests the balance each time the screen is shown, and a pull-down refresh asks for both again.
 * mPage holds the next page for pull-up loads and advances only when a page arrives.
 */
package com.lorvovel.yizhou98.home.ui;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.zenlenix.base.BaseActivity;
import com.zenlenix.model.BaseData;
import com.zenlenix.model.entity.GoodsEntity;
import com.zenlenix.model.entity.MoneyBalance;
import com.zenlenix.presenter.home.PointsShopListPresenter;
import com.zenlenix.presenter.me.money.RemainingSumPresenter;
import com.zenlenix.widget.TitleView;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.lorvovel.yizhou98.R;
import com.lorvovel.yizhou98.home.adapter.PointsMallViewBinder;
import com.lorvovel.yizhou98.me.integral.MyScoresActivity;
import com.lorvovel.yizhou98.ui.WebViewActivity;
import com.lorvovel.yizhou98.utils.IntentUtil;
import com.lorvovel.yizhou98.widget.decoration.GridItemDecoration;

import java.util.List;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

public class PointsMallActivity extends BaseActivity implements
		PointsShopListPresenter.IPointsShopListView,
		RemainingSumPresenter.IRemainingSumView {

	private PointsShopListPresenter mPointsShopListPresenter;
	private RemainingSumPresenter mRemainingSumPresenter;

	/**
	 * Next goods page a pull-up asks for; reset to 2 after a page-1 load and incremented after
	 * each later page.
	 */
	private int mPage = 1;

	private MultiTypeAdapter mAdapter;// 声明一个Adapter
	private Items mItems;// 数据集合、
	private View emptyView;
	private RecyclerView recyclerView;
	private SwipyRefreshLayout refreshLayout;

	private TitleView viewTitle;
	private TextView tvLeft;
	private TextView tvRight;
	private TextView tvMyScores;

	@Override
	protected void init() {

		viewTitle = (TitleView) findViewById(R.id.view_title);
		viewTitle.setLeftBtnImg();
		viewTitle.setTitleColorWhite();
		viewTitle.setTransparent();
		viewTitle.setDividerLine(8);

		tvMyScores = (TextView) findViewById(R.id.tv_my_scores);
		tvLeft = (TextView) findViewById(R.id.tv_left);
		tvRight = (TextView) findViewById(R.id.tv_right);

		emptyView = findViewById(R.id.empty_view);
		recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
		refreshLayout = (SwipyRefreshLayout) findViewById(R.id.swipyRefreshLayout);
		mRemainingSumPresenter = new RemainingSumPresenter(this);
		mPointsShopListPresenter = new PointsShopListPresenter(this);

		tvLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The scores entry opens through gotoIsLoginActivity; the rules entry opens a web
				// view titled 积分规则 with argument 4.
				IntentUtil.gotoIsLoginActivity(mActivity,
						MyScoresActivity.class);
			}
		});
		tvRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				IntentUtil.gotoIntent(mActivity, WebViewActivity.intentFor(
						mActivity, "积分规则", 4));
			}
		});

		mAdapter = new MultiTypeAdapter();
		mItems = new Items();
		mAdapter.setItems(mItems);
		// 注册类型和ItemViewBinder
		mAdapter.register(GoodsEntity.class, new PointsMallViewBinder());

		// Two columns, matched by the column count of 2 given to GridItemDecoration, with spacing
		// 5.
		StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(
				2, StaggeredGridLayoutManager.VERTICAL);
		// 设置RecyclerView Item的分割线
		recyclerView.addItemDecoration(new GridItemDecoration(this, 2, 5,
				true));
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setAdapter(mAdapter);

		initRefreshView();
		mPointsShopListPresenter.getList(1);
	}

	private void initRefreshView() {
		refreshLayout.setDirection(SwipyRefreshLayoutDirection.BOTH);
		refreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh(SwipyRefreshLayoutDirection direction) {
				if (direction == SwipyRefreshLayoutDirection.TOP) {
					// The grid is emptied at once and redrawn, so old goods are not shown while
					// page 1 loads; the balance is requested again along with it.
					mItems.clear();
					mAdapter.notifyDataSetChanged();
					mPointsShopListPresenter.getList(1);
					mRemainingSumPresenter.getBalance();
				} else if (direction == SwipyRefreshLayoutDirection.BOTTOM) {
					mPointsShopListPresenter.getList(mPage);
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
	public void loadPointsShopList(BaseData resultResponse, int page) {
		mActivity.hideProgressDialog();
		final List<GoodsEntity> goodsList = resultResponse.getDataList(
				"list", GoodsEntity.class);
		// Same paging as the other lists: page 1 replaces and sets mPage to 2; a later page
		// appends at the old size, e.g. 8 items plus 4 gives notifyItemRangeInserted(8, 4) and
		// mPage 3.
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
			// An empty later page inserts nothing and shows the toast; mPage still advances.
			if (goodsList == null || goodsList.size() <= 0) {
				showToast("没有更多数据了");
			}
		}
		stopRefresh();
		if (mAdapter.getItemCount() == 0) {
			emptyView.setVisibility(View.VISIBLE);
		} else {
			emptyView.setVisibility(View.GONE);
		}
	}

	@Override
	public void loadCashList(int page, BaseData resultResponse) {
	}

	@Override
	public void stopRefresh() {
		if (refreshLayout != null)
			refreshLayout.setRefreshing(false);
	}

	@Override
	protected void onResume() {
		// Runs on every return to the screen, so the points figure is reloaded after visiting
		// another page such as MyScoresActivity.
		super.onResume();
		mRemainingSumPresenter.getBalance();
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.act_points_mall;
	}

	@Override
	public void showBalance(BaseData balanceData) {
		MoneyBalance moneyBalance = balanceData.getResultInfo(MoneyBalance.class);

		// The points value is joined with "" to turn it into a String for setText.
		tvMyScores.setText(moneyBalance.getPoint() + "");
	}
}
