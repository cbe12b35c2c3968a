/*
 * Builds a vertical title bar from two stacked children. The first is a spacer whose height comes
 * from the title_view_padding_top dimension, and the second is the inflated view_title_home
 * layout. That layout holds a sliding tab strip, two side text buttons, an edit button and a
 * message red dot. Callers attach click listeners, toggle the tab strip and red dot, and recolor
 * or fade the backgrounds.
 */
package com.lorvovel.yizhou98.widget.view;

import android.content.Context;
import android.support.annotation.ColorRes;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout;
import com.lorvovel.yizhou98.R;

public class HomeTitleView extends LinearLayout {

    private Context context;
    private View view_Parent;
    private TextView tvCode, tvMsg,edit;
    private SlidingTabLayout tabLayout;
    private RelativeLayout statusbar;
    private TextView tvMsgRedDot;

    public HomeTitleView(Context context) {
        // The shorter constructors delegate to the three-argument one, so init runs once whichever
        // constructor is used.
        this(context, null);
    }

    public HomeTitleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        this.context = context;
        setOrientation(VERTICAL);
        statusbar = new RelativeLayout(context);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.title_view_padding_top));
        statusbar.setBackgroundColor(context.getResources().getColor(R.color.transparent));
        // The spacer is added before the inflated layout, so it sits above it in the vertical
        // stack.
        addView(statusbar, layoutParams);

        view_Parent = View.inflate(context, R.layout.view_title_home, null);
        addView(view_Parent);

        // These lookups work only because view_Parent was added as a child above, since
        // findViewById searches this view's own hierarchy.
        tabLayout = (SlidingTabLayout) findViewById(R.id.tab_like_layout);
        tvMsg = (TextView) findViewById(R.id.tv_msg);
        tvMsgRedDot = (TextView) findViewById(R.id.tv_msg_little_red_dot);
        tvCode = (TextView) findViewById(R.id.tv_code);
        edit = ((TextView) findViewById(R.id.edit));
    }

    public void setTabLayoutVisibility(int visibility) {
        tabLayout.setVisibility(visibility);

    }

    /**
     * A null listener is ignored, here and in the two setters below, so any earlier listener stays
     * in place.
     */
    public void setEditListener(OnClickListener listener) {
        if (listener != null)
            edit.setOnClickListener(listener);
    }

    public void setLeftListener(OnClickListener listener) {
        if (listener != null)
            tvCode.setOnClickListener(listener);
    }

    public void setRightListener(OnClickListener listener) {
        if (listener != null)
            tvMsg.setOnClickListener(listener);
    }

    /**
     * Takes a View visibility constant such as VISIBLE or GONE.
     */
    public void showMsgRedDot(int visibility) {
        tvMsgRedDot.setVisibility(visibility);
    }

    public SlidingTabLayout getTabLayout() {
        return tabLayout;
    }

    public void setTitleAlpha(float alpha, @ColorRes int colorRes) {

    }

    public void setTitleAlpha(float alpha) {
        setTitleAlpha(alpha, R.color.white);
    }

    public void setViewAlpha(float alpha) {
        // alpha is expected in 0 to 1 and is scaled to 0 to 255 with truncation, so 0.5 gives 127.
        // The inflated layout must have a background drawable.
        view_Parent.getBackground().setAlpha((int) (alpha * 255));
    }

    public void setTransparent() {
        statusbar.setBackgroundColor(getResources().getColor(R.color.transparent));
        view_Parent.setBackgroundColor(getResources().getColor(R.color.transparent));
    }

    /**
     * resId is a color resource id, resolved here, not a color value. It is applied to both the
     * spacer and the title layout.
     */
    public void setBgColor(int resId) {
        statusbar.setBackgroundColor(getResources().getColor(resId));
        view_Parent.setBackgroundColor(getResources().getColor(resId));
    }

    public void setAlphaBgColor(int startColor, int endColor) {
    }

}
