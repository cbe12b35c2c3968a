/*
 * Gives ListView and GridView adapters a backing list and view recycling, so a subclass only names
 * a layout and binds one item. getView inflates the layout from getConvertViewRes when no view is
 * recycled and attaches a new ViewHolder as its tag. Otherwise it reuses the recycled view and its
 * holder, then passes both to getItemView. Each mutator changes the list and notifies the attached
 * view.
 */
package com.lorvovel.yizhou98.widget.view;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * ListView / GridView 适配器基类：子类给出条目布局（getConvertViewRes）并在 getItemView 中绑定数据，
 * 条目内的 View 通过 ViewHolder.getView(id) 获取并缓存
 */
public abstract class BaseXAdapter<T> extends BaseAdapter {

    protected Context context;
    /**
     * getList returns this same list, so a change made through it bypasses notifyDataSetChanged
     * and must be followed by a call to it.
     */
    protected List<T> list = new ArrayList<>();

    public BaseXAdapter(Context context) {
        this.context = context;
    }

    public abstract int getConvertViewRes(int pos, int viewType);

    public abstract View getItemView(int pos, View currentView, ViewGroup parent, ViewHolder viewHolder);

    public void addItem(T item) {
        list.add(item);
        notifyDataSetChanged();
    }

    public void addAll(List<T> items) {
        list.addAll(items);
        notifyDataSetChanged();
    }

    public void deleteAll() {
        list.clear();
        notifyDataSetChanged();
    }

    public List<T> getList() {
        return list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public T getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * A single view type means any recycled view fits any position; a subclass that returns
     * several layouts from getConvertViewRes must also override these two methods.
     */
    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(getConvertViewRes(position, getItemViewType(position)), parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            // The tag set at inflation holds the ViewHolder, so a convertView that was not created
            // here would fail this cast.
            viewHolder = (ViewHolder) convertView.getTag();
        }
        return getItemView(position, convertView, parent, viewHolder);
    }

    public static class ViewHolder {
        private final View itemView;
        private final SparseArray<View> views = new SparseArray<>();

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }

        public View getView(int id) {
            View view = views.get(id);
            if (view == null) {
                view = itemView.findViewById(id);
                // Stores the result per id, so later binds of the same recycled view skip
                // findViewById.
                views.put(id, view);
            }
            return view;
        }
    }
}
