/*
 * Shows celebrity interviews as one header entry holding the hot interviews, followed by ordinary
 * interview rows. Becoming visible requests the hot list; its callback adds the header and then
 * asks for the interview list, whose rows are appended and shown. A pull at the top clears the
 * list and restarts the chain; a pull at the bottom only appends more interviews.
 */
package com.lorvovel.yizhou98.discover.ui;

import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zenlenix.base.BaseFragment;
import com.zenlenix.model.entity.HotInterview;
import com.zenlenix.model.entity.Interview;
import com.zenlenix.presenter.discover.InterviewPresenter;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.lorvovel.yizhou98.R;
import com.lorvovel.yizhou98.discover.binder.FamsInterviewTopViewBinder;
import com.lorvovel.yizhou98.discover.binder.FamsInterviewViewBinder;
import com.lorvovel.yizhou98.entity.FamsInterviewTopEntity;
import com.lorvovel.yizhou98.widget.decoration.ListItemDecoration;

import java.util.List;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

public class FamousInterviewFragment extends BaseFragment<InterviewPresenter> implements InterviewPresenter.IInterviewView {

    private RecyclerView mRecyclerView;
    private SwipyRefreshLayout swipyrefreshlayout;

    private Items mItems;
    private MultiTypeAdapter mAdapter;


    @Override
    protected int getLayoutResId() {
        return R.layout.frg_discover_famous_interview;
    }

    @Override
    protected void init(View viewRoot) {

        mRecyclerView = viewRoot.findViewById(R.id.recycler_view);
        swipyrefreshlayout = viewRoot.findViewById(R.id.swipyRefreshLayout);
        initRefreshView();
        mAdapter = new MultiTypeAdapter();
        mItems = new Items();
        mAdapter.setItems(mItems);
        // Two binders: one for the single header entity and one for each interview row.
        mAdapter.register(FamsInterviewTopEntity.class, new FamsInterviewTopViewBinder());
        mAdapter.register(Interview.class, new FamsInterviewViewBinder());
        final LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
        mRecyclerView.addItemDecoration(new ListItemDecoration(mActivity));
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mAdapter);
        // Created last, after the adapter and items exist that its callbacks fill.
        presenter = new InterviewPresenter(this);
    }

    @Override
    protected void ui(int action, Message msg) {

    }

    @Override
    protected void onUserVisible() {
        // The progress dialog stays up across both requests and is hidden only by the interview
        // result or a failure.
        mActivity.showProgressDialog();
        presenter.getHotInterviewList();
    }

    private void initRefreshView() {
        swipyrefreshlayout.setDirection(SwipyRefreshLayoutDirection.BOTH);
        swipyrefreshlayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                if (direction == SwipyRefreshLayoutDirection.TOP) {
                    // Clears before the request so the new header lands at index 0 rather than
                    // after old rows.
                    mItems.clear();
                    mAdapter.notifyDataSetChanged();
                    presenter.getHotInterviewList();
                } else if (direction == SwipyRefreshLayoutDirection.BOTTOM) {
                    // A bottom pull passes true, where the first load after the header passes
                    // false; the rows are appended below what is already shown.
                    presenter.getInterviewList(true);
                }
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Clears a spinner left from a refresh made while hidden; stopRefresh tolerates a layout
        // that is not created yet.
        if (getUserVisibleHint()) {
            stopRefresh();
        }
    }

    @Override
    public void onHotInterviewListSucc(List<HotInterview> hotInterviews) {
        // The header is added without a notify; the screen updates only when the interview rows
        // arrive and notifyDataSetChanged runs.
        FamsInterviewTopEntity famsInterviewTopEntity = new FamsInterviewTopEntity();
        famsInterviewTopEntity.setHotLists(hotInterviews);
        mItems.add(famsInterviewTopEntity);
        presenter.getInterviewList(false);
    }

    @Override
    public void onInterviewListSucc(List<Interview> interviews) {
        mActivity.hideProgressDialog();
        stopRefresh();
        // Rows are appended after the header and any earlier rows.
        mItems.addAll(interviews);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void stopRefresh() {
        // Null until init has run, and setUserVisibleHint can reach this before then.
        if (swipyrefreshlayout != null) {
            swipyrefreshlayout.setRefreshing(false);
        }
    }

    @Override
    public void onFail(String message) {
        // Resets the spinner and progress dialog so a failed request does not leave the page
        // waiting.
        stopRefresh();
        mActivity.hideProgressDialog();
        showToast(message);
    }
}
