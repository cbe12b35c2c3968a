/*
 * Single-line rotating text built on TextSwitcher. The two TextViews from makeView alternate while
 * scrollTask, posted on a main-thread Handler, advances currentIndex through textList at a fixed
 * period. setTextList shows the first entry without animation, startAutoScroll schedules the loop,
 * and stopAutoScroll, also run on detach, removes it. Clicks report the index currently shown.
 */
package com.zenlenix.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import java.util.ArrayList;

/**
 * 自动上下滚动的单行文字（公告栏）：setTextList 设置内容，startAutoScroll / stopAutoScroll 控制滚动
 */
public class VerticalTextview extends TextSwitcher implements ViewSwitcher.ViewFactory {

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Reschedules itself every stillTime + animTime, 3300 ms with the defaults, even while
     * textList is empty. The index wraps, so with 3 entries it goes from 2 back to 0.
     */
    private final Runnable scrollTask = new Runnable() {
        @Override
        public void run() {
            if (textList.size() > 0) {
                currentIndex = (currentIndex + 1) % textList.size();
                setText(textList.get(currentIndex));
            }
            handler.postDelayed(this, stillTime + animTime);
        }
    };

    private ArrayList<String> textList = new ArrayList<>();
    /**
     * -1 means nothing is shown; the click handler reports only indexes inside textList.
     */
    private int currentIndex = -1;
    private float textSize = 14;
    private int padding = 5;
    private int textColor = Color.BLACK;
    private long stillTime = 3000;
    private long animTime = 300;
    private OnItemClickListener itemClickListener;

    public VerticalTextview(Context context) {
        this(context, null);
    }

    public VerticalTextview(Context context, AttributeSet attrs) {
        super(context, attrs);
        // setFactory creates the switcher's views right away through makeView. This works because
        // field initializers, including the style defaults, have already run by this point.
        setFactory(this);
        // Installs the default slide animations, since none exist until setAnimTime runs.
        setAnimTime(animTime);
        setOnClickListener(v -> {
            if (itemClickListener != null && currentIndex >= 0 && currentIndex < textList.size()) {
                itemClickListener.onItemClick(currentIndex);
            }
        });
    }

    /**
     * @param textSize 字号（sp）
     * @param padding  内边距（px）
     * @param textColor 文字颜色
     */
    public void setText(float textSize, int padding, int textColor) {
        this.textSize = textSize;
        this.padding = padding;
        this.textColor = textColor;
        // Restyles the views made already; makeView picks up the new values for any later ones.
        for (int i = 0; i < getChildCount(); i++) {
            styleTextView((TextView) getChildAt(i));
        }
    }

    public void setTextList(ArrayList<String> titles) {
        textList.clear();
        if (titles != null) {
            textList.addAll(titles);
        }
        // Resetting to 0 means the next tick shows entry 1; setCurrentText swaps without the slide
        // animation.
        currentIndex = textList.isEmpty() ? -1 : 0;
        setCurrentText(textList.isEmpty() ? "" : textList.get(0));
    }

    /**
     * 每条文字停留时长（毫秒）
     */
    public void setTextStillTime(long time) {
        stillTime = time;
    }

    /**
     * 切换动画时长（毫秒）
     */
    public void setAnimTime(long animDuration) {
        animTime = animDuration;
        // The incoming view slides up from one full height below, and the outgoing one slides up
        // by one full height, so text scrolls upward.
        Animation in = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
        in.setDuration(animDuration);
        Animation out = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1);
        out.setDuration(animDuration);
        setInAnimation(in);
        setOutAnimation(out);
    }

    public void startAutoScroll() {
        // Removing first keeps repeated starts from running two loops; the first change comes
        // after stillTime alone.
        handler.removeCallbacks(scrollTask);
        handler.postDelayed(scrollTask, stillTime);
    }

    public void stopAutoScroll() {
        handler.removeCallbacks(scrollTask);
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAutoScroll();
    }

    @Override
    public View makeView() {
        TextView textView = new TextView(getContext());
        textView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        textView.setMaxLines(1);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        styleTextView(textView);
        return textView;
    }

    private void styleTextView(TextView textView) {
        textView.setTextSize(textSize);
        textView.setPadding(padding, padding, padding, padding);
        textView.setTextColor(textColor);
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
