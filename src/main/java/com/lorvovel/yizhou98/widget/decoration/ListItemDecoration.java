/*
 * Vertical-list decoration that reserves a strip above every item except the first and paints it
 * in one colour, which makes a divider between items. The public constructor gives a 1px light
 * grey line; subclasses pass their own colour and pixel height.
 */
package com.lorvovel.yizhou98.widget.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 纵向列表：条目之间一条 1px 的浅灰分隔线
 */
public class ListItemDecoration extends RecyclerView.ItemDecoration {

    private final Paint paint = new Paint();
    private final int height;

    public ListItemDecoration(Context context) {
        this(0xFFEEEEEE, 1);
    }

    protected ListItemDecoration(int color, int height) {
        paint.setColor(color);
        this.height = height;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Position 0, the first item, and NO_POSITION (-1) both get no gap.
        if (parent.getChildAdapterPosition(view) > 0) {
            outRect.top = height;
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (parent.getChildAdapterPosition(child) > 0) {
                // Fills exactly the strip that getItemOffsets reserved: height pixels above the
                // child's top, across the list's width inside its padding.
                c.drawRect(left, child.getTop() - height, right, child.getTop(), paint);
            }
        }
    }
}
