/*
 * Shows a two-column grid of gift entries that can be exchanged for points; the list is filled
 * locally with 100 identical string items. Clicking an entry opens a success dialog whose two
 * buttons only show toasts.
 */
package com.lorvovel.yizhou98.me.integral;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.zenlenix.base.BaseActivity;
import com.lorvovel.yizhou98.R;
import com.lorvovel.yizhou98.me.adapter.ExchangeGiftViewBinder;
import com.lorvovel.yizhou98.widget.decoration.GridItemDecoration;
import com.lorvovel.yizhou98.widget.dialog.ConvertSuccessDialogFragment;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

/**
 * desc   : 积分兑换礼品
 */
public class ExchangeGiftActivity extends BaseActivity {

    RecyclerView recyclerView;
    Toolbar toolbar;
    private MultiTypeAdapter mAdapter = new MultiTypeAdapter();
    private Items mItems = new Items();

    @Override
    protected int getLayoutResId() {
        return R.layout.act_exchange_gift;
    }

    @Override
    protected void init() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        // The toolbar's navigation button just closes the screen.
        toolbar.setNavigationOnClickListener(view -> {
            finish();
        });

        // Every String item is drawn by ExchangeGiftViewBinder, and the click handler passed to it
        // opens the success dialog.
        mAdapter.register(String.class, new ExchangeGiftViewBinder(view -> {
            ConvertSuccessDialogFragment.newInstance()
                    .setOKClickListener(view1 -> {
                        showToast("我知道了");
                    })
                    .setLiveBroadcastClickListener(view1 -> {
                        showToast("去看直播");
                    })
                    .show(getSupportFragmentManager(), "兑换成功");
        }));

        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        // The span count of 2 matches the grid layout manager's two columns.
        GridItemDecoration decoration = new GridItemDecoration(this, 2, 6, true);
        recyclerView.addItemDecoration(decoration);
        recyclerView.setAdapter(mAdapter);

        for (int i = 0; i < 100; i++) {
            mItems.add("艺洲自营");
        }
        mAdapter.setItems(mItems);
        mAdapter.notifyDataSetChanged();
    }
}
