/*
 * Toggle view drawn as a rounded track with a white round thumb; a click flips opened through
 * setOpened, which redraws.
 */
package com.zenlenix.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 开关：点击切换开 / 关，开时为橙色底、圆钮在右
 */
public class SwitchView extends View {

    private static final int COLOR_ON = 0xFFFF5C34;
    private static final int COLOR_OFF = 0xFFE5E5E5;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private boolean opened;

    public SwitchView(Context context) {
        this(context, null);
    }

    public SwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        // A listener set later with setOnClickListener replaces this toggle.
        setOnClickListener(v -> setOpened(!opened));
    }

    public boolean isOpened() {
        return opened;
    }

    public void setOpened(boolean opened) {
        this.opened = opened;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // Default size is 48 x 28 dp. resolveSize keeps an exact size from the parent and caps the
        // default at an AT_MOST limit.
        setMeasuredDimension(resolveSize((int) (48 * density), widthMeasureSpec),
                resolveSize((int) (28 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        // Half the inner height gives fully round track ends.
        float radius = height / 2;
        rect.set(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + width, getPaddingTop() + height);
        paint.setColor(opened ? COLOR_ON : COLOR_OFF);
        canvas.drawRoundRect(rect, radius, radius, paint);

        // The thumb radius is 8% of the height smaller than the track end. At 56 px high the track
        // radius is 28 and the thumb radius 28 - 4.48 = 23.52, centered 28 px in from the right
        // edge when opened and from the left when closed.
        float inset = height * 0.08f;
        float cx = opened ? rect.right - radius : rect.left + radius;
        paint.setColor(0xFFFFFFFF);
        canvas.drawCircle(cx, rect.centerY(), radius - inset, paint);
    }
}
