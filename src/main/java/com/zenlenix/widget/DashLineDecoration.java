/*
 * Reserves a gap above every item except the first and draws a dashed light-gray line centered in
 * that gap. The line spans the list's width between its left and right paddings.
 */
package com.zenlenix.widget;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 纵向列表条目之间的虚线分隔
 */
public class DashLineDecoration extends RecyclerView.ItemDecoration {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    public DashLineDecoration() {
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(0xFFDDDDDD);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Adapter position 0, and views with no position (-1), get no gap, matching the skip in
        // onDraw.
        if (parent.getChildAdapterPosition(view) > 0) {
            outRect.top = lineWidth(parent);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        float density = parent.getResources().getDisplayMetrics().density;
        paint.setStrokeWidth(lineWidth(parent));
        // Dash and gap lengths scale with density; at 3.0 that is 12 px drawn and 9 px skipped.
        paint.setPathEffect(new DashPathEffect(new float[]{4 * density, 3 * density}, 0));
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (parent.getChildAdapterPosition(child) <= 0) {
                continue;
            }
            // Centers the stroke in the gap; with a 3 px line the path sits 1.5 px above the
            // child's top.
            float y = child.getTop() - lineWidth(parent) / 2f;
            path.reset();
            path.moveTo(left, y);
            path.lineTo(right, y);
            c.drawPath(path, paint);
        }
    }

    private int lineWidth(RecyclerView parent) {
        // Uses the integer part of density, at least 1, so density 0.75 gives 1 px and 2.75 gives
        // 2 px.
        return Math.max(1, (int) parent.getResources().getDisplayMetrics().density);
    }
}
