/*
 * Shows a fixed, locally built detail list with no presenter or network step. init binds the
 * toolbar so its navigation button closes the screen. It then registers one binder for String rows
 * and one for Integer rows, fills mItems with two prompt strings and a drawable id, and hands them
 * to the adapter.
 */
package com.lorvovel.yizhou98.me.message;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.zenlenix.base.BaseActivity;
import com.lorvovel.yizhou98.R;
import com.lorvovel.yizhou98.me.adapter.ShopDetailMessageViewBinder;
import com.lorvovel.yizhou98.me.adapter.ShopDetailPromptMessageViewBinder;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

/**
 * 旗舰店消息详情
 */
public class ShopDetailMessageActivity extends BaseActivity {

    RecyclerView recyclerView;

    private MultiTypeAdapter mAdapter;
    private Items mItems;

    Toolbar toolbar;
    TextView toolbarTitle;

    @Override
    protected void init() {

        toolbarTitle = findViewById(R.id.toolbar_title);
        toolbar = findViewById(R.id.toolbar);
        recyclerView = findViewById(R.id.recyclerView);

        toolbar.setNavigationOnClickListener(v -> ShopDetailMessageActivity.this.finish());
        mAdapter = new MultiTypeAdapter();
        mItems = new Items();
        // MultiTypeAdapter chooses the binder by item class: String items go to
        // ShopDetailPromptMessageViewBinder and Integer items go to ShopDetailMessageViewBinder.
        mAdapter.register(String.class, new ShopDetailPromptMessageViewBinder());
        mAdapter.register(Integer.class, new ShopDetailMessageViewBinder());
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(mAdapter);

        mItems.add("今天旗舰店上新内容啦！赶紧来看看最新产品");
        mItems.add("您已下单，请及时付款");
        // The drawable id is an int boxed to Integer, so this third row is drawn by
        // ShopDetailMessageViewBinder.
        mItems.add(R.drawable.product1);

        mAdapter.setItems(mItems);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.act_shop_message_detail;
    }
}
