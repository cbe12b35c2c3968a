/*
 * Spaces grid items evenly. Each item's left and right offsets depend on its column, so every
 * column gives up the same total width. Rows get top or bottom spacing depending on whether the
 * outer edges are spaced too.
 */
package com.lorvovel.yizhou98.widget.decoration;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

/**
 * 网格等间距：spanCount 列，条目之间间距 spacing（dp）；includeEdge 时四周也留同样的间距
 */
public class GridItemDecoration extends RecyclerView.ItemDecoration {

    private final int spanCount;
    private final int spacing;
    private final boolean includeEdge;

    public GridItemDecoration(Context context, int spanCount, int spacingDp, boolean includeEdge) {
        this.spanCount = spanCount;
        // Rounds to the nearest pixel: 10dp at density 2.625 is 26.25, plus 0.5 gives 26.75, which
        // becomes 26.
        this.spacing = (int) (spacingDp * context.getResources().getDisplayMetrics().density + 0.5f);
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        // 列号取自布局参数的 span 序号（有整行条目时仍正确），取不到时按位置计算
        int column = -1;
        if (view.getLayoutParams() instanceof GridLayoutManager.LayoutParams) {
            column = ((GridLayoutManager.LayoutParams) view.getLayoutParams()).getSpanIndex();
        } else if (view.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams) {
            column = ((StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams()).getSpanIndex();
        }
        if (column < 0) {
            column = position % spanCount;
        }
        if (includeEdge) {
            // Example with 3 columns and 30px spacing: columns 0, 1 and 2 get left offsets of 30,
            // 20 and 10 and right offsets of 10, 20 and 30. Each item gives up 40px, and every
            // gap, edges included, is 30px.
            outRect.left = spacing - column * spacing / spanCount;
            outRect.right = (column + 1) * spacing / spanCount;
            // The first row is the first spanCount positions, judged by position, not by column.
            if (position < spanCount) {
                outRect.top = spacing;
            }
            outRect.bottom = spacing;
        } else {
            // The same example without edges gives left offsets of 0, 10 and 20 and right offsets
            // of 20, 10 and 0. Each item gives up 20px, the inner gaps are 30px and the outer
            // edges are 0.
            outRect.left = column * spacing / spanCount;
            outRect.right = spacing - (column + 1) * spacing / spanCount;
            // Every row except the first gets a top gap, so there is no space above the first row
            // or below the last one.
            if (position >= spanCount) {
                outRect.top = spacing;
            }
        }
    }
}
