/*
 * Binds one collected-goods group to a row that holds its own vertical RecyclerView of goods. Each
 * bind builds a fresh CollectListViewAdapter from the entity's goods list and forwards its delete
 * callback to the OnRightCallback given at construction, so the owning screen only listens on this
 * binder. The ViewHolder sets the inner layout manager once when it is created, while the adapter
 * is replaced on every bind.
 */
package com.lorvovel.yizhou98.me.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenlenix.base.adapter.RecyItemClickListener;
import com.lorvovel.yizhou98.R;
import com.lorvovel.yizhou98.entity.CollectEntity;

import java.util.List;

import me.drakeet.multitype.ItemViewBinder;

public class CollectListViewBinder extends ItemViewBinder<CollectEntity, CollectListViewBinder.ViewHolder> {

    /**
     * Outer listener shared by every row; it may be null, in which case delete taps from the inner
     * lists are dropped.
     */
    private OnRightCallback mOnRightCallback;

    public CollectListViewBinder(OnRightCallback onRightCallback) {
        mOnRightCallback = onRightCallback;
    }

    @NonNull
    @Override
    protected CollectListViewBinder.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_collect_list, parent, false);
        return new CollectListViewBinder.ViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull CollectListViewBinder.ViewHolder holder, @NonNull CollectEntity entity) {
        List<CollectEntity.GoodsListBean> list = entity.getGoodsList();
        // A new adapter per bind means a recycled row never keeps the goods of the entity it
        // showed before.
        CollectListViewAdapter adapter = new CollectListViewAdapter(holder.itemView.getContext(), list);
        adapter.setOnRightListener(new CollectListViewAdapter.OnRightCallback() {

            @Override
            public void onDeleteCallback(CollectEntity.GoodsListBean goodsEntity) {
                if (mOnRightCallback != null) {
                    mOnRightCallback.onDeleteCallback(goodsEntity);
                }
            }
        });
        adapter.setOnItemClickListener(new RecyItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

            }
        });
        holder.recyclerView.setAdapter(adapter);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        RecyclerView recyclerView;

        ViewHolder(View itemView) {
            super(itemView);
            recyclerView = itemView.findViewById(R.id.recyclerView);

            LinearLayoutManager layoutManager = new LinearLayoutManager(itemView.getContext());
            layoutManager.setOrientation(RecyclerView.VERTICAL);
            recyclerView.setLayoutManager(layoutManager);
            // Nested scrolling is off so the inner list does not take part in scroll gestures and
            // scrolling is left to the outer list containing this row.
            recyclerView.setNestedScrollingEnabled(false);
        }
    }

    /**
     * Implemented by the owning screen; onDeleteCallback receives the goods entry chosen for
     * deletion in the inner adapter.
     */
    public interface OnRightCallback {
        void onDeleteCallback(CollectEntity.GoodsListBean goodsEntity);

        void onCallback(CollectEntity.GoodsListBean goodsEntity);
    }

}
