/*
 * Shows a paged list of reviews for one goods item, with a total count, an empty view and
 * pull-to-refresh at both ends. Pulling from the top reloads page 1, and pulling from the bottom
 * requests page mPage. onEvaluateListSucc uses the echoed start page to either replace the list or
 * append to it. onStart reloads page 1 each time the screen becomes visible.
 */
package com.lorvovel.yizhou98.me.order;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zenlenix.base.BaseActivity;
import com.zenlenix.model.BaseData;
import com.zenlenix.model.entity.Review;
import com.zenlenix.presenter.order.EvaluateListPresenter;
import com.zenlenix.widget.TitleView;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.lorvovel.yizhou98.R;
import com.lorvovel.yizhou98.me.adapter.EvaluateListViewBinder;
import com.lorvovel.yizhou98.widget.decoration.ListItemDecoration2;

import java.util.List;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

public class EvaluateActivity extends BaseActivity implements EvaluateListPresenter.IEvaluateListView {
    private TitleView viewTitle;
    RecyclerView recyclerView;
    private SwipyRefreshLayout swipyrefreshlayout;
    private TextView tvEvaluateNum;
    private MultiTypeAdapter mAdapter = new MultiTypeAdapter();
    private Items mItems = new Items();
    private View emptyView;
    private EvaluateListPresenter mEvaluateListPresenter;
    /**
     * Next page for a bottom pull: set to 2 after page 1 loads and raised by one after each
     * appended page.
     */
    private int mPage = 1;
    /**
     * Becomes -1 if the extras lack "goodsId", but keeps the field default 0 when there are no
     * extras at all.
     */
    private int goodsId;


    @Override
    protected void init() {
        Bundle ex = getIntent().getExtras();
        if (ex != null) {
            goodsId = ex.getInt("goodsId", -1);
        }
        // The refresh listener is set before the presenter exists, but it only fires on a user
        // pull, which comes after init has finished.
        initRefreshView();
        viewTitle = (TitleView) findViewById(R.id.view_title);
        viewTitle.setLeftBtnImg();
        viewTitle.setBgWhite();
        tvEvaluateNum = (TextView) findViewById(R.id.tv_evaluate_num);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        emptyView = findViewById(R.id.empty_view);

        mEvaluateListPresenter = new EvaluateListPresenter(this);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.addItemDecoration(new ListItemDecoration2(mActivity));
        recyclerView.setLayoutManager(manager);
        mAdapter.register(Review.class, new EvaluateListViewBinder());
        recyclerView.setAdapter(mAdapter);
        mAdapter.setItems(mItems);

    }

    private void initRefreshView() {
        swipyrefreshlayout = (SwipyRefreshLayout) findViewById(R.id.swipyRefreshLayout);
        swipyrefreshlayout.setDirection(SwipyRefreshLayoutDirection.BOTH);
        swipyrefreshlayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                if (direction == SwipyRefreshLayoutDirection.TOP) {
                    mEvaluateListPresenter.getEvaluateList(1, goodsId);
                } else if (direction == SwipyRefreshLayoutDirection.BOTTOM) {
                    mEvaluateListPresenter.getEvaluateList(mPage, goodsId);
                }
            }
        });
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.act_evaluate;
    }

    /**
     * Reloading page 1 here resets the list and mPage every time the user returns to this screen.
     */
    @Override
    protected void onStart() {
        super.onStart();
        showProgressDialog();
        mEvaluateListPresenter.getEvaluateList(1, goodsId);
    }

    /**
     * Clears both the progress dialog and any running refresh spinner, whichever started the
     * request.
     */
    @Override
    public void onFail(String s) {
        showToast(s);
        hideProgressDialog();
        stopRefresh();
    }

    @Override
    public void stopRefresh() {
        if (swipyrefreshlayout != null) {
            swipyrefreshlayout.setRefreshing(false);
        }
    }

    @Override
    public void onEvaluateListSucc(BaseData base, int start) {
        hideProgressDialog();
        stopRefresh();
        List<Review> reviewList = base.getDataList("list", Review.class);

        // The total comes from the response on every page, not from the number of items loaded.
        tvEvaluateNum.setText("评论（" + base.getTotal() + "）");
        // E.g. the first load sets mPage to 2; a bottom pull then asks for page 2, appends it and
        // sets mPage to 3.
        if (start == 1) {
            mPage = 2;
            mItems.clear();
            mItems.addAll(reviewList);
            mAdapter.setItems(mItems);
            mAdapter.notifyDataSetChanged();
            stopRefresh();
        } else {
            mPage++;
            //footer刷新了
            int istart = mItems.size();
            mItems.addAll(reviewList);
            int iend = mItems.size();
            mAdapter.setItems(mItems);
            //数据追加
            mAdapter.notifyItemRangeInserted(istart, iend - istart);
            // This null check comes after addAll(reviewList) above, so a null list fails before it is
            // reached.
            if (reviewList == null || reviewList.size() <= 0) {
                showToast("没有更多数据了");
            }
            stopRefresh();
        }
        // Checked after both branches, so the empty view shows whenever no reviews are loaded.
        if (mAdapter.getItemCount() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }
}
