/*
 * Keeps the items in a list and holds a click listener that subclasses pass to RecyHolder; the
 * item count always equals the list size.
 */
package com.zenlenix.base.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView 适配器基类：持有数据列表与条目点击监听（创建 holder 时传给 RecyHolder）
 */
public abstract class RecyBaseAdapter<T, VH extends RecyHolder> extends RecyclerView.Adapter<VH> {

    protected Context context;
    protected RecyItemClickListener itemClickListener;
    private List<T> data;

    public RecyBaseAdapter(Context context) {
        this(context, null);
    }

    public RecyBaseAdapter(Context context, List<T> data) {
        this.context = context;
        // A null list becomes an empty one, so later calls never see null; a given list is kept as
        // is, not copied.
        this.data = data != null ? data : new ArrayList<>();
    }

    public T getItem(int position) {
        return data.get(position);
    }

    /**
     * Returns the live list; direct changes need a matching notify call before the list redraws.
     */
    public List<T> getData() {
        return data;
    }

    public void addMoreData(T item) {
        data.add(item);
        // The item is appended, so its position is the new size minus one.
        notifyItemInserted(data.size() - 1);
    }

    public void setOnItemClickListener(RecyItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
