// Stand-in for the flowlayout library's TagAdapter, which no served package provides in the form
// this app uses: only the members the app calls.
package com.zhy.view.flowlayout;

import android.view.View;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Gives a TagFlowLayout one view per item, and the positions to show as selected. */
public abstract class TagAdapter<T> {
    private final List<T> datas;
    final Set<Integer> selectedList = new HashSet<>();
    TagFlowLayout layout;

    public TagAdapter(List<T> datas) {
        this.datas = datas;
    }

    public abstract View getView(FlowLayout parent, int position, T t);

    /** Replaces the selection with these positions, without telling the select listener. */
    public void setSelectedList(int... poses) {
        selectedList.clear();
        for (int pos : poses) {
            selectedList.add(pos);
        }
        if (layout != null) {
            // Only the selected states are refreshed, while the library's setSelectedList rebuilds
            // every tag view through notifyDataChanged.
            layout.showSelection();
        }
    }

    int getCount() {
        return datas == null ? 0 : datas.size();
    }

    T getItem(int position) {
        return datas.get(position);
    }
}
