/*
 * Glide transformation that draws the image inside a rounded outline and can stroke a border along
 * that same outline. The top-left, top-right and bottom-right corners each have their own radius,
 * and the bottom-left corner is square. Sizes arrive in dp and are turned into pixels once, in the
 * constructor. The output keeps the source bitmap's size, and getId includes every parameter so
 * that Glide caches each variant separately.
 */
package com.lorvovel.yizhou98.utils.imagedisplay;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Glide 变换：左上、右上、右下三个角分别取圆角（左下为直角），并描边。宽度与半径单位 dp
 */
public class BorderRoundTransformation extends BitmapTransformation {

    private final float borderWidth;
    private final int borderColor;
    private final float topLeftRadius;
    private final float topRightRadius;
    private final float bottomRightRadius;

    public BorderRoundTransformation(Context context, int borderWidth, int borderColor, int topLeftRadius, int topRightRadius, int bottomRightRadius) {
        super(context);
        // Example: a 2dp border on a screen of density 3.0 becomes 6px.
        float density = context.getResources().getDisplayMetrics().density;
        this.borderWidth = borderWidth * density;
        this.borderColor = borderColor;
        this.topLeftRadius = topLeftRadius * density;
        this.topRightRadius = topRightRadius * density;
        this.bottomRightRadius = bottomRightRadius * density;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        // A pooled bitmap of the source's size is reused when one is available; outWidth and
        // outHeight are not used.
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(result);
        // A stroke is centred on its path, so the outline is inset by half the border width. With
        // a 6px border the rectangle runs from 3 to width-3, and the whole stroke stays inside the
        // bitmap.
        float half = borderWidth / 2;
        Path path = new Path();
        // Radii come in x/y pairs, clockwise from top-left: top-left, top-right, bottom-right,
        // then 0,0 for the square bottom-left corner.
        path.addRoundRect(new RectF(half, half, width - half, height - half), new float[]{
                topLeftRadius, topLeftRadius, topRightRadius, topRightRadius,
                bottomRightRadius, bottomRightRadius, 0, 0}, Path.Direction.CW);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The shader maps the source pixel for pixel onto the canvas, so filling the path shows
        // the image cut to the shape.
        paint.setShader(new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        canvas.drawPath(path, paint);

        // A zero width skips the stroke. The inset is then also zero, so the image fills the whole
        // bitmap.
        if (borderWidth > 0) {
            Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);
            border.setStyle(Paint.Style.STROKE);
            border.setStrokeWidth(borderWidth);
            border.setColor(borderColor);
            canvas.drawPath(path, border);
        }
        return result;
    }

    @Override
    public String getId() {
        return getClass().getName() + borderWidth + borderColor + topLeftRadius + topRightRadius + bottomRightRadius;
    }
}
