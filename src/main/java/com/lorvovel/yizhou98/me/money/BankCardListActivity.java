/*
 * Shows the bank choices from BankCardListPresenter in a list and returns the one tapped to the
 * caller. init wires the views, turns the spinner on and starts the first load. The presenter
 * answers through loadBankCardList or onFail, and both stop the spinner. Tapping an item puts its
 * CardData under the key "data" and finishes with RESULT_OK, which TiedCardActivity reads back.
 */
package com.lorvovel.yizhou98.me.money;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zenlenix.base.BaseActivity;
import com.zenlenix.model.BaseData;
import com.zenlenix.model.entity.CardData;
import com.zenlenix.presenter.me.money.BankCardListPresenter;
import com.zenlenix.widget.TitleView;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.lorvovel.yizhou98.R;
import com.lorvovel.yizhou98.me.adapter.BankCardListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择银行卡
 */
public class BankCardListActivity extends BaseActivity implements BankCardListPresenter.IBankCardListView {
    private TitleView viewTitle;
    private LinearLayout constraintLayout;
    private RecyclerView recyclerView;
    private SwipyRefreshLayout mSwipyRefreshLayout;
    private BankCardListPresenter mBankCardListPresenter;
    private BankCardListAdapter bclAdapter;

    @Override
    protected void init() {
        viewTitle = findViewById(R.id.view_title);
        viewTitle.setLeftBtnImg();
        viewTitle.setBgWhite();
        constraintLayout =  findViewById(R.id.constraintLayout);
        recyclerView = findViewById(R.id.recyclerView);
        mSwipyRefreshLayout = findViewById(R.id.swipyRefreshLayout);

        mBankCardListPresenter = new BankCardListPresenter(this);
        // Any swipe direction reloads the whole list, since this screen does no paging.
        mSwipyRefreshLayout.setOnRefreshListener(direction -> mBankCardListPresenter.getBankCardList());

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        bclAdapter = new BankCardListAdapter(new ArrayList<>());
        recyclerView.setAdapter(bclAdapter);
        // Child clicks, not whole-row clicks, pick a card, and the position indexes the adapter's
        // data list.
        bclAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            CardData data = bclAdapter.getData().get(position);
            Intent intent = new Intent();
            intent.putExtra("data", data);
            setResult(RESULT_OK, intent);
            finish();
        });

        // The header is a plain spacer in the default background colour that sits above the first
        // card.
        bclAdapter.setHeaderView(getHeaderView());

        // Turning the spinner on by hand makes the first load look like a pull-to-refresh until a
        // callback turns it off.
        mSwipyRefreshLayout.setRefreshing(true);
        mBankCardListPresenter.getBankCardList();

    }

    private View getHeaderView() {
        View headerView = new View(this);
        headerView.setBackgroundColor(ContextCompat.getColor(this, R.color.default_bg));
        headerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp2px(14)));
        return headerView;
    }

    /**
     * Converts dp to pixels with the screen density and adds 0.5 before truncating, so it rounds
     * to the nearest pixel. For 14 dp, density 2.0 gives 28.5 and so 28, and density 1.5 gives
     * 21.5 and so 21.
     */
    private int dp2px(float dpValue) {
        final float scale = getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    @Override
    public void onFail(String message) {
        mSwipyRefreshLayout.setRefreshing(false);
        showToast(message);
    }

    @Override
    public void loadBankCardList(BaseData baseData) {
        mSwipyRefreshLayout.setRefreshing(false);
        // setNewData replaces the whole list, so each reload shows only the latest result.
        List<CardData> list = baseData.getDataList("list", CardData.class);
        bclAdapter.setNewData(list);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.act_bank_card_list;
    }
}
