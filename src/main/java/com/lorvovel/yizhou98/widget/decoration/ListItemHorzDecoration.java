/*
 * Adds a fixed gap before every item except the first: on the left in horizontal lists and on top
 * in vertical ones. No space appears before the first item or after the last one.
 */
package com.lorvovel.yizhou98.widget.decoration;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

/**
 * 单行 / 单列列表条目之间的间距 space（dp）：横向列表留在条目左侧，纵向列表留在条目上方
 */
public class ListItemHorzDecoration extends RecyclerView.ItemDecoration {

    private final int space;

    public ListItemHorzDecoration(Context context, int spaceDp) {
        // Converted to pixels rounded to the nearest whole pixel; for example, 8dp at density 1.5
        // gives 12px.
        this.space = (int) (spaceDp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // This check covers both the first item (0) and views with NO_POSITION (-1).
        if (parent.getChildAdapterPosition(view) <= 0) {
            return;
        }
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        // GridLayoutManager extends LinearLayoutManager, so a grid's orientation is read here as
        // well. Any other layout manager is treated as vertical.
        boolean horizontal = (manager instanceof LinearLayoutManager
                && ((LinearLayoutManager) manager).getOrientation() == LinearLayoutManager.HORIZONTAL)
                || (manager instanceof StaggeredGridLayoutManager
                && ((StaggeredGridLayoutManager) manager).getOrientation() == StaggeredGridLayoutManager.HORIZONTAL);
        if (horizontal) {
            outRect.left = space;
        } else {
            outRect.top = space;
        }
    }
}
