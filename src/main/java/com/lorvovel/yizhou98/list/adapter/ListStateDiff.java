/*
 * Feeds DiffUtil the old and new category lists so that the RecyclerView gets item-level moves and
 * changes instead of a full refresh. DiffUtil first pairs items with areItemsTheSame, then calls
 * areContentsTheSame only for paired items. Both lists are read by index, so they must not change
 * while the diff runs.
 */
package com.lorvovel.yizhou98.list.adapter;

import android.support.v7.util.DiffUtil;
import android.text.TextUtils;

import com.zenlenix.model.entity.Category;

import java.util.List;

/**
 * 左侧分类列表的差异计算：同一 id 为同一项，名称与选中状态都相同时内容不变
 */
public class ListStateDiff extends DiffUtil.Callback {

    private final List<Category> oldList;
    private final List<Category> newList;

    public ListStateDiff(List<Category> oldList, List<Category> newList) {
        this.oldList = oldList;
        this.newList = newList;
    }

    @Override
    public int getOldListSize() {
        return oldList.size();
    }

    @Override
    public int getNewListSize() {
        return newList.size();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        return oldList.get(oldItemPosition).getId() == newList.get(newItemPosition).getId();
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        Category oldItem = oldList.get(oldItemPosition);
        Category newItem = newList.get(newItemPosition);
        // Including isCheck means that moving the selection marks the old and new selected rows as
        // changed; for example, picking another category gives two change events, not a reload.
        // TextUtils.equals treats two null names as equal.
        return oldItem.isCheck() == newItem.isCheck() && TextUtils.equals(oldItem.getName(), newItem.getName());
    }
}
