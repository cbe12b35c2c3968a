/*
 * Draws five stars in a row, filling the first showCount in one color and the rest in another.
 * While a finger is down or moving, showCount is set from the touch position. The height comes
 * from the measure spec or a 24 dp default, each star is a square as tall as the content height,
 * and the width follows from five stars plus four gaps.
 */
package com.lorvovel.yizhou98.widget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 5 颗星的评分条：点按或滑动到第 n 颗星即评 n 分（至少 1 分），默认 5 分；getShowCount 取当前分数
 */
public class RatingBar extends View {

    private static final int STAR_COUNT = 5;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path starPath = new Path();
    private final float spacing;
    /**
     * Holds only whole numbers from 1 to 5 although it is declared float; it starts at 5.
     */
    private float showCount = STAR_COUNT;

    public RatingBar(Context context) {
        this(context, null);
    }

    public RatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        spacing = 6 * getResources().getDisplayMetrics().density;
    }

    public float getShowCount() {
        return showCount;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = resolveSize((int) (24 * getResources().getDisplayMetrics().density), heightMeasureSpec);
        int starSize = height - getPaddingTop() - getPaddingBottom();
        int width = (int) (starSize * STAR_COUNT + spacing * (STAR_COUNT - 1)) + getPaddingLeft() + getPaddingRight();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), height);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
            float starSize = getHeight() - getPaddingTop() - getPaddingBottom();
            // Each star plus one gap is a step: with 48 px stars and 12 px spacing, x = 130 past
            // the left padding gives 130 / 60 = 2, plus 1 = 3 stars. Touches past either end are
            // clamped to 1 or 5.
            int count = (int) ((event.getX() - getPaddingLeft()) / (starSize + spacing)) + 1;
            count = Math.max(1, Math.min(STAR_COUNT, count));
            if (count != showCount) {
                showCount = count;
                invalidate();
            }
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // Stops a scrolling parent from taking the gesture, so sliding across the stars
                // keeps updating the rating.
                getParent().requestDisallowInterceptTouchEvent(true);
            }
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float starSize = getHeight() - getPaddingTop() - getPaddingBottom();
        for (int i = 0; i < STAR_COUNT; i++) {
            float left = getPaddingLeft() + i * (starSize + spacing);
            buildStar(left + starSize / 2, getPaddingTop() + starSize / 2, starSize / 2);
            paint.setColor(i < showCount ? 0xFFFFB400 : 0xFFDDDDDD);
            canvas.drawPath(starPath, paint);
        }
    }

    /**
     * 以 (cx, cy) 为中心、外接圆半径 r 的五角星
     */
    private void buildStar(float cx, float cy, float r) {
        starPath.reset();
        // Points alternate between the outer radius and 0.4 of it, every 36 degrees starting
        // straight up.
        float inner = r * 0.4f;
        for (int i = 0; i < 10; i++) {
            double angle = Math.PI / 5 * i - Math.PI / 2;
            float radius = i % 2 == 0 ? r : inner;
            float x = cx + (float) (radius * Math.cos(angle));
            float y = cy + (float) (radius * Math.sin(angle));
            if (i == 0) {
                starPath.moveTo(x, y);
            } else {
                starPath.lineTo(x, y);
            }
        }
        starPath.close();
    }
}
