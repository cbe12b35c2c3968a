/*
 * An ImageView that keeps a height-to-width ratio read from the proportion attribute. When the
 * parent fixes only one dimension exactly, the other is derived from it before normal measuring.
 */
package com.lorvovel.yizhou98.widget.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;

import com.lorvovel.yizhou98.R;

public class ProportionImageView extends AppCompatImageView {
    private float proportion = 0.0f;

    /**
     * Without attributes, init is skipped, so proportion stays 0 and scaling is off.
     */
    public ProportionImageView(Context context) {
        super(context);
    }

    public ProportionImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public ProportionImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.ProportionImageView);
        // A proportion of 0 (the default) turns the scaling off.
        proportion = a.getFloat(R.styleable.ProportionImageView_proportion, 0.0f);
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int specWidthMode = View.MeasureSpec.getMode(widthMeasureSpec);
        int specHeightMode = View.MeasureSpec.getMode(heightMeasureSpec);
        int specWidth = View.MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int specHeight = View.MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();
        // With the width fixed, height equals the content width times proportion, rounded. For
        // example, 1080 px with 0.5625 gives 607.5 plus 0.5, which becomes 608.
        if (specWidthMode==View.MeasureSpec.EXACTLY&&specHeightMode!=View.MeasureSpec.EXACTLY&&proportion!=0){
            heightMeasureSpec = View.MeasureSpec.makeMeasureSpec((int)(specWidth*proportion + 0.5f),View.MeasureSpec.EXACTLY);
        } else if (specWidthMode!=View.MeasureSpec.EXACTLY&&specHeightMode==View.MeasureSpec.EXACTLY&&proportion!=0){
            widthMeasureSpec = View.MeasureSpec.makeMeasureSpec((int)(specHeight/proportion + 0.5f),View.MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
