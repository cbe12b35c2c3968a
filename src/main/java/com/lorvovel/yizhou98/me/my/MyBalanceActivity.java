/*
 * Shows the user's balance and a paged list of balance records, with buttons that open the
 * recharge and withdraw screens. RemainingSumPresenter supplies the balance through showBalance,
 * and MyBalancePresenter supplies list pages through getBalanceList. Pulling at the top clears the
 * list and reloads page 1 and the balance, while pulling at the bottom requests the page held in
 * mPage. The same mItems list is shared with the adapter and is changed in place.
 */
package com.lorvovel.yizhou98.me.my;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zenlenix.base.BaseActivity;
import com.zenlenix.model.BaseData;
import com.zenlenix.model.entity.MoneyBalance;
import com.zenlenix.model.entity.MyBalance;
import com.zenlenix.presenter.me.MyBalancePresenter;
import com.zenlenix.presenter.me.money.RemainingSumPresenter;
import com.zenlenix.widget.TitleView;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.lorvovel.yizhou98.R;
import com.lorvovel.yizhou98.me.adapter.MyBalanceViewBinder;
import com.lorvovel.yizhou98.me.money.FetchMoneyActivity;

import java.util.List;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

public class MyBalanceActivity extends BaseActivity implements MyBalancePresenter.IMyBalanceView,
        RemainingSumPresenter.IRemainingSumView{
    private MyBalancePresenter myBalancePresenter;
    private RemainingSumPresenter mRemainingSumPresenter;

    private TitleView viewTitle;
    RecyclerView recyclerView;
    TextView tvMyBalance;
    TextView tvMyBalance2;
    private View tvLeft;
    private View tvRight;
    private View emptyView;


    private MultiTypeAdapter mAdapter = new MultiTypeAdapter();
    private Items mItems = new Items();


    private SwipyRefreshLayout swipyrefreshlayout;
    /**
     * Next page to request at the bottom. Loading page 1 sets it to 2, and each later page adds
     * one: after pages 1 and 2 it is 3.
     */
    private int mPage;


    @Override
    protected int getLayoutResId() {
        return R.layout.act_my_balance;
    }

    private void startAct(Class<?> cls){
        startActivity(new Intent(this,cls));
    }

    @Override
    protected void init() {
        // The refresh listener reads the presenter fields only when it fires, so it can be set up
        // before they are created below.
        initRefreshView();
        mRemainingSumPresenter = new RemainingSumPresenter(this);
        myBalancePresenter = new MyBalancePresenter(this);

        viewTitle = (TitleView) findViewById(R.id.view_title);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        tvMyBalance = (TextView) findViewById(R.id.tv_my_balance);
        tvMyBalance2 = (TextView) findViewById(R.id.tv_my_balance2);
        tvLeft = findViewById(R.id.tv_left);
        tvRight = findViewById(R.id.tv_right);
        emptyView = findViewById(R.id.empty_view);

        viewTitle.setLeftBtnImg(R.mipmap.icon_back_black);
        viewTitle.setTitleColorWhite();
        viewTitle.setTransparent();
        viewTitle.setDividerLine(8);

        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        mAdapter.register(MyBalance.class, new MyBalanceViewBinder(mActivity));
        recyclerView.setAdapter(mAdapter);
        // The adapter keeps mItems, so later changes to the list only need a notify call.
        mAdapter.setItems(mItems);

        tvRight.setOnClickListener(view -> {
            startAct(RechargeActivity.class);
        });
        tvLeft.setOnClickListener(view -> {
            startAct(FetchMoneyActivity.class);
        });

        showProgressDialog();
        // Only the first page is loaded here; the balance comes from onStart.
        myBalancePresenter.getBalanceList(1);
    }

    private void initRefreshView(){
        swipyrefreshlayout = (SwipyRefreshLayout) findViewById(R.id.swipyRefreshLayout);
        // BOTH allows pulling from the top to reload and from the bottom to load more.
        swipyrefreshlayout.setDirection(SwipyRefreshLayoutDirection.BOTH);
        swipyrefreshlayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {

                if (direction == SwipyRefreshLayoutDirection.TOP) {
                    // The list is emptied at once, before the new page 1 arrives, so the old rows
                    // are removed even if the request fails.
                    mItems.clear();
                    mAdapter.notifyDataSetChanged();
                    myBalancePresenter.getBalanceList(1);
                    mRemainingSumPresenter.getBalance();
                } else if (direction == SwipyRefreshLayoutDirection.BOTTOM) {
                    myBalancePresenter.getBalanceList(mPage);
                }
            }
        });
    }

    @Override
    public void loadCashList(int page, BaseData baseData){

    }

    @Override
    public void stopRefresh() {
        // Guarded so a call that arrives before initRefreshView has run does not touch a null
        // view.
        if (swipyrefreshlayout != null) swipyrefreshlayout.setRefreshing(false);
    }

    @Override
    public void onFail(String msg){
        stopRefresh();
        hideProgressDialog();
        showToast(msg);
    }



    @Override
    public void showBalance(BaseData baseData){
        // Both balance views show the same value.
        MoneyBalance balance = baseData.getResultInfo(MoneyBalance.class);
        tvMyBalance.setText(""+balance.getBalance());
        tvMyBalance2.setText(""+balance.getBalance());
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Runs each time the screen becomes visible, so the balance is fetched again when the user
        // returns from recharge or withdraw.
        mRemainingSumPresenter.getBalance();
    }

    @Override
    public void getBalanceList(BaseData baseData, int page) {
        hideProgressDialog();
        stopRefresh();

        List<MyBalance> recordList = baseData.getDataList("list",MyBalance.class);
        // Page 1 replaces the list and refreshes the empty view; later pages are appended and
        // leave the empty view as it is.
        if (page == 1) {
            mPage = 2;
            mItems.clear();
            mItems.addAll(recordList);
            mAdapter.setItems(mItems);
            mAdapter.notifyDataSetChanged();
            if (mItems.size() == 0) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
            }
        }else{
            mPage++;
            // For example, 20 rows plus 10 new ones gives start 20 and end 30, so 10 rows are
            // reported as inserted at position 20.
            int start = mItems.size();
            mItems.addAll(recordList);
            int end = mItems.size();
            mAdapter.setItems(mItems);
            mAdapter.notifyItemRangeInserted(start, end - start);
        }

    }
}
