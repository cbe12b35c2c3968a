/*
 * Shows the user's income summary (daily and total income and store count) and a paged list of
 * income records. Values cached in BaseApplication's UserInfo fill the summary first, and each
 * list response from MyIncomePresenter then replaces them with server values, using 0 when a value
 * is empty. Each onStart reloads page 1. A top pull also reloads page 1, and any other pull
 * direction requests the next page, counted in mPage.
 */
package com.lorvovel.yizhou98.me.my;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zenlenix.base.BaseActivity;
import com.zenlenix.base.BaseApplication;
import com.zenlenix.model.BaseData;
import com.zenlenix.model.entity.UserInfo;
import com.zenlenix.presenter.me.MyIncomePresenter;
import com.zenlenix.widget.TitleView;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.lorvovel.yizhou98.R;
import com.lorvovel.yizhou98.entity.IncomeEntity;
import com.lorvovel.yizhou98.me.MyStorePeopleActivty;
import com.lorvovel.yizhou98.me.adapter.MyIncomeViewBinder;

import java.math.BigDecimal;
import java.util.List;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

public class MyIncomeActivity extends BaseActivity implements MyIncomePresenter.IMyIncomeView
{
    private TitleView viewTitle;
    private TextView tvTotal;
    private TextView tvMoney;
    private TextView tvStore;
    private View llLeft;
    private View llRight;

    private RecyclerView recyclerView;

    private SwipyRefreshLayout mSwipyRefreshLayout;
    private View emptyView;


    private MultiTypeAdapter mAdapter = new MultiTypeAdapter();
    private Items mItems = new Items();


    /**
     * Next page to request. A page 1 response sets it to 2, and each later page adds one.
     */
    private int mPage = 1;

    private MyIncomePresenter mMyIncomePresenter;

    @Override
    protected int getLayoutResId()
    {
        return R.layout.act_my_income;
    }

    private void initView()
    {
        viewTitle = (TitleView) findViewById(R.id.view_title);
        viewTitle.setLeftBtnImg();
        viewTitle.setTitleColorWhite();
        viewTitle.setTransparent();
        viewTitle.setDividerLine(8);

        tvTotal = (TextView) findViewById(R.id.tv_total);
        tvMoney = (TextView) findViewById(R.id.tv_money);
        tvStore = (TextView) findViewById(R.id.tv_store);
        llLeft = findViewById(R.id.ll_left);
        llRight = findViewById(R.id.ll_right);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        mSwipyRefreshLayout = (SwipyRefreshLayout) findViewById(R.id.swipyRefreshLayout);
        emptyView = findViewById(R.id.empty_view);

        mMyIncomePresenter = new MyIncomePresenter(this);

        UserInfo userInfo = BaseApplication.getInstance().getUserInfo();
        // Rounded to two decimals, with exact halves rounded down: 12.345 becomes 12.34 and 12.346
        // becomes 12.35.
        tvTotal.setText("+"+userInfo.getTotalRevenue().setScale(2, BigDecimal.ROUND_HALF_DOWN));
        tvStore.setText(""+userInfo.getStoreCount());
    }

    @Override
    protected void init()
    {
        initView();

        llRight.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The right-hand area opens the store people screen; no click handler is set for
                // the left area here.
                startActivity(new Intent(mActivity, MyStorePeopleActivty.class));
            }
        });
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        mAdapter.register(IncomeEntity.class, new MyIncomeViewBinder());
        // The adapter gets mItems only when the first response arrives in loadIncomeList.
        recyclerView.setAdapter(mAdapter);

        mSwipyRefreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction)
            {
                if (direction == SwipyRefreshLayoutDirection.TOP)
                {
                    mMyIncomePresenter.getIncomeList(1);
                } else
                {
                    mMyIncomePresenter.getIncomeList(mPage);
                }
            }
        });
    }


    @Override
    protected void onStart()
    {
        super.onStart();
        showProgressDialog();
        // Runs every time the screen becomes visible, so returning from another screen reloads
        // page 1 behind the progress dialog.
        mMyIncomePresenter.getIncomeList(1);
    }


    @Override
    public void loadIncomeList(BaseData baseData, int page)
    {
        hideProgressDialog();
        mSwipyRefreshLayout.setRefreshing(false);

        String totalRevenue = baseData.getItemInfo("totalRevenue",String.class);
        String storeCount = baseData.getItemInfo("storeCount",String.class);
        String dayRevenue = baseData.getItemInfo("dayRevenue",String.class);

        // An empty or missing value is shown as +0, or 0 for the store count, instead of keeping
        // the cached value.
        if (!TextUtils.isEmpty(dayRevenue)) tvMoney.setText("+"+dayRevenue);
        else tvMoney.setText("+"+0);
        if (!TextUtils.isEmpty(totalRevenue)) tvTotal.setText("+"+totalRevenue);
        else tvTotal.setText("+"+0);
        if (!TextUtils.isEmpty(storeCount)) tvStore.setText(""+storeCount);
        else tvStore.setText("0");


        List<IncomeEntity> recordList = baseData.getDataList("list",IncomeEntity.class);
        // Page 1 replaces the whole list and sets the empty view; later pages are appended without
        // changing it.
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
            // start and end give the range of new rows, so only those rows are redrawn.
            int start = mItems.size();
            mItems.addAll(recordList);
            int end = mItems.size();
            mAdapter.setItems(mItems);
            mAdapter.notifyItemRangeInserted(start, end - start);
        }

    }

    @Override
    public void onFail(String msg)
    {
        showToast(msg);
        hideProgressDialog();
        // Ends the pull indicator on failure too, so the pull gesture stays usable.
        mSwipyRefreshLayout.setRefreshing(false);
    }
}
