/*
 * Text color span whose alpha is set apart from its color.
 */
package com.zenlenix.widget;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ForegroundColorSpan;

/**
 * 可设置透明度的文字颜色
 */
public class AlphaForegroundColorSpan extends ForegroundColorSpan {
    private int alpha = 255;

    public AlphaForegroundColorSpan(int color) {
        super(color);
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        int color = getForegroundColor();
        // The color's own alpha is discarded and replaced by the stored value, read each time the
        // text is drawn, so a new setAlpha shows only after a redraw.
        ds.setColor(Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color)));
    }
}
