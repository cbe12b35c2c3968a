/*
 * Shows the account balance and a paged list of withdrawal records, with a button that opens
 * FetchMoneyActivity. Every onStart fetches the balance and page 1 of the records, so both refresh
 * when the user returns from withdrawing. RemainingSumPresenter answers with showBalance and
 * loadCashList. loadCashList replaces the list for page 1 or appends for later pages, and records
 * the next page in mPage.
 */
package com.lorvovel.yizhou98.me.money;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.zenlenix.base.BaseActivity;
import com.zenlenix.model.BaseData;
import com.zenlenix.model.entity.CashData;
import com.zenlenix.model.entity.MoneyBalance;
import com.zenlenix.presenter.me.money.RemainingSumPresenter;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.lorvovel.yizhou98.R;
import com.lorvovel.yizhou98.me.adapter.FetchMoneyRecordingAdapter;

import java.util.ArrayList;
import java.util.List;

public class RemainingSumActivity extends BaseActivity implements RemainingSumPresenter.IRemainingSumView{

    private Toolbar toolbar;
    private TextView tvMoney;
    private TextView tvFetchMoney;
    private RemainingSumPresenter mRemainingSumPresenter;
    private SwipyRefreshLayout mSwipyRefreshLayout;
    private RecyclerView recyclerView;
    private FetchMoneyRecordingAdapter fmrAdapter;
    private View emptyView;
    /**
     * Next page for a bottom swipe, which loadCashList sets to the loaded page plus one.
     */
    private int mPage = 1;
    @Override
    protected int getLayoutResId() {
        return R.layout.act_remaining_sum;
    }

    @Override
    protected void init() {
        toolbar = findViewById(R.id.toolbar);
        tvMoney =  findViewById(R.id.tv_money);
        tvFetchMoney =  findViewById(R.id.tv_fetch_money);
        recyclerView =  findViewById(R.id.recyclerView);
        mSwipyRefreshLayout = findViewById(R.id.swipyRefreshLayout);
        emptyView =  findViewById(R.id.empty_view);

        mRemainingSumPresenter = new RemainingSumPresenter(this);

        toolbar.setNavigationOnClickListener(v -> finish());

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        fmrAdapter = new FetchMoneyRecordingAdapter(new ArrayList<>());
        recyclerView.setAdapter(fmrAdapter);
        tvFetchMoney.setOnClickListener(view ->
                startActivity(new Intent(view.getContext(), FetchMoneyActivity.class))
        );

        mSwipyRefreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                // Pull-down reloads page 1, and any other direction loads mPage to continue
                // paging.
                if (direction == SwipyRefreshLayoutDirection.TOP) {   //下拉刷新
                    mRemainingSumPresenter.getCashList(1);
                } else {
                    mRemainingSumPresenter.getCashList(mPage);
                }
            }
        });
    }


    @Override
    protected void onStart() {
        super.onStart();

        // The balance and the records are requested separately. Only loadCashList or onFail hides
        // the progress dialog.
        mRemainingSumPresenter.getBalance();
        showProgressDialog();
        // Resetting mPage here keeps paging in step with the page-1 reload.
        mPage = 1;
        mRemainingSumPresenter.getCashList(mPage);
    }

    @Override
    public void onFail(String message) {
        hideProgressDialog();
        mSwipyRefreshLayout.setRefreshing(false);
        showToast(message);
    }

    @Override
    public void showBalance(BaseData baseData) {
        MoneyBalance moneyBalance = baseData.getResultInfo(MoneyBalance.class);
        // Appending an empty string turns the balance into its text form, whatever its type.
        tvMoney.setText(moneyBalance.getBalance() + "");
    }

    @Override
    public void loadCashList(int page, BaseData baseData) {
        hideProgressDialog();
        mSwipyRefreshLayout.setRefreshing(false);
        List<CashData> cashDataList = baseData.getDataList("list", CashData.class);
        // Taken from the page just loaded, so loading page 3 makes the next bottom swipe ask for
        // page 4.
        mPage = page + 1;
        // The empty view is updated only on page 1, so appending never hides or shows it.
        if (page == 1) {
            fmrAdapter.setNewData(cashDataList);
            if (cashDataList.size() == 0) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
            }
        } else {
            fmrAdapter.addData(cashDataList);
        }
    }
}
