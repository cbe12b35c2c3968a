/*
 * Shows the user's points balance and a paged points history with pull-to-refresh at the top and
 * load-more at the bottom. MyScoresPresenter loads a page and calls back getPointList with that
 * page number; RemainingSumPresenter fetches the balance, shown by showBalance. mPage holds the
 * next page to request: a page-1 result sets it to 2 and each later page adds one. The balance is
 * fetched in onStart and on every top refresh, and the two header buttons open the points mall and
 * recharge screens.
 */
package com.lorvovel.yizhou98.me.integral;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zenlenix.base.BaseActivity;
import com.zenlenix.model.BaseData;
import com.zenlenix.model.entity.MoneyBalance;
import com.zenlenix.model.entity.MyPoint;
import com.zenlenix.presenter.me.MyScoresPresenter;
import com.zenlenix.presenter.me.money.RemainingSumPresenter;
import com.zenlenix.widget.TitleView;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.lorvovel.yizhou98.R;
import com.lorvovel.yizhou98.home.ui.PointsMallActivity;
import com.lorvovel.yizhou98.me.adapter.MyScoresViewBinder;
import com.lorvovel.yizhou98.me.my.RechargeActivity;

import java.util.List;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

/**
 * desc   : 我的积分
 */
public class MyScoresActivity extends BaseActivity implements MyScoresPresenter.IMyScoreView,RemainingSumPresenter.IRemainingSumView {

    RecyclerView recyclerView;
    TextView tv_my_scores;
    private MultiTypeAdapter mAdapter = new MultiTypeAdapter();
    private Items mItems = new Items();
    private View tvLeft, tvRight, emptyView;
    private TitleView viewTitle;
    private SwipyRefreshLayout swipyrefreshlayout;
    /**
     * The next page for load-more; any page-1 result resets it to 2.
     */
    private int mPage = 1;
    private MyScoresPresenter myScoresPresenter;
    private RemainingSumPresenter mRemainingSumPresenter;
    @Override
    protected int getLayoutResId() {
        return R.layout.act_my_scores;
    }

    private void startAct(Class<?> classOfT) {
        Intent intent = new Intent(this, classOfT);
        startActivity(intent);
    }

    @Override
    protected void init() {
        // Called before the presenters are created; this works because the listener only fires on
        // a user gesture, by which time init has finished.
        initRefreshView();
        mRemainingSumPresenter = new RemainingSumPresenter(this);
        myScoresPresenter = new MyScoresPresenter(this);
        viewTitle = (TitleView) findViewById(R.id.view_title);
        viewTitle.setLeftBtnImg(R.mipmap.icon_back_black);
        viewTitle.setTitleColorWhite();
        viewTitle.setTransparent();
        viewTitle.setDividerLine(8);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        tv_my_scores = (TextView) findViewById(R.id.tv_my_scores);
        tvLeft = findViewById(R.id.ll_left);
        tvRight = findViewById(R.id.ll_right);
        emptyView = findViewById(R.id.empty_view);

        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);

        // Only MyPoint items are registered, so the list may hold nothing else.
        mAdapter.register(MyPoint.class, new MyScoresViewBinder(mActivity));
        recyclerView.setAdapter(mAdapter);
        // The adapter shares mItems, so later changes to that list need only a notify call.
        mAdapter.setItems(mItems);
        final MyScoresActivity activity = this;
        tvLeft.setOnClickListener(view -> {
            activity.startAct(PointsMallActivity.class);
        });
        tvRight.setOnClickListener(view -> {
            activity.startAct(RechargeActivity.class);
        });
        // The first load's dialog is hidden by getPointList or by onFail.
        showProgressDialog();
        myScoresPresenter.getPointList(1);
    }



    private void initRefreshView() {
        swipyrefreshlayout = (SwipyRefreshLayout) findViewById(R.id.swipyRefreshLayout);
        swipyrefreshlayout.setDirection(SwipyRefreshLayoutDirection.BOTH);//底部和顶部都可以刷新
        swipyrefreshlayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                // A top pull empties the list at once, then requests page 1 and refreshes the
                // balance.
                if (direction == SwipyRefreshLayoutDirection.TOP) {  //刷新
                    mItems.clear();
                    mAdapter.notifyDataSetChanged();
                    myScoresPresenter.getPointList(1);
                    mRemainingSumPresenter.getBalance();
                } else if (direction == SwipyRefreshLayoutDirection.BOTTOM) {  //加载更多
                    // A bottom pull asks for mPage; for example, after the first page it requests
                    // page 2.
                    myScoresPresenter.getPointList(mPage);
                }
            }
        });
    }

    @Override
    public void getPointList(BaseData listBase, int page) {
        hideProgressDialog();
        stopRefresh();
        List<MyPoint> infos = listBase.getDataList("list", MyPoint.class);
        // Page 1 replaces the list and any other page appends; for example, page 1 sets mPage to
        // 2, then a page-2 result raises it to 3.
        if (page == 1) {
            mPage = 2;
            mItems.clear();
            mItems.addAll(infos);
            mAdapter.setItems(mItems);
            mAdapter.notifyDataSetChanged();
            // The empty view is only updated on page 1, so an empty appended page leaves it as it
            // was.
            if (mItems.size() == 0) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
            }
        } else {
            // Raised even when the page returned no rows.
            mPage++;
            int start = mItems.size();
            mItems.addAll(infos);
            int end = mItems.size();
            mAdapter.setItems(mItems);
            // The second argument is the count of added items. For
            // example, 10 existing rows plus 10 new ones gives a call of (10, 10).
            mAdapter.notifyItemRangeInserted(start, end - start);
        }
    }

    /**
     * Required by the view interface; this screen has no cash list.
     */
    @Override
    public void loadCashList(int page, BaseData listBase) {

    }

    @Override
    public void stopRefresh() {
        // Guarded so a callback arriving before the layout is bound does not fail.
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

    @Override
    public void showBalance(BaseData baseData) {
        MoneyBalance balance = baseData.getResultInfo(MoneyBalance.class);
        // String concatenation hands setText text, so a numeric point value is shown rather than
        // taken as a resource id.
        tv_my_scores.setText(""+balance.getPoint());
    }
    @Override
    protected void onStart() {
        super.onStart();
        // Fetched on every start, so the balance is current when coming back from the recharge
        // screen.
        mRemainingSumPresenter.getBalance();
    }

}
