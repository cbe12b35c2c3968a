/*
 * Makes a row that slides left to reveal a menu, driven by a ViewDragHelper. Both children are
 * laid out side by side, with the menu just past the right edge of the content. Dragging either
 * one moves the other by the same dx, so the two stay joined. range is the menu's measured width
 * and keeps the content between 0 and -range. Every position change passes through
 * dispatchSwipeEvent, which derives the status from the content's left edge and reports
 * transitions to the listener.
 */
package com.lorvovel.yizhou98.widget.view;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * 侧滑菜单条目：两个子 View，宽度 match_parent 的为内容，另一个为右侧菜单（如删除按钮，宽度取其测量宽度；
 * 两者都或都不是 match_parent 时，第二个为内容）。
 * 向左滑动内容露出菜单；状态变化经 OnSwipeChangeListener 通知。
 * close() / open() 带动画，回调在动画过程中发出，不会在调用时同步发出。
 */
public class SwipeLayout extends FrameLayout {

    private enum Status {
        CLOSE, OPEN, DRAGING
    }

    private final ViewDragHelper dragHelper;
    private final int touchSlop;
    private View backView;
    private View frontView;
    /**
     * Set on every onLayout from the menu's measured width; it is 0 before the first layout, so
     * open() called then leaves the row closed.
     */
    private int range;
    /**
     * DRAGING covers any position strictly between closed and open, including the frames of an
     * open() or close() animation.
     */
    private Status status = Status.CLOSE;
    private OnSwipeChangeListener onSwipeChangeListener;
    private float downX;
    private float downY;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        dragHelper = ViewDragHelper.create(this, new ViewDragHelper.Callback() {
            @Override
            public boolean tryCaptureView(View child, int pointerId) {
                return child == frontView || child == backView;
            }

            @Override
            public int getViewHorizontalDragRange(View child) {
                return range;
            }

            @Override
            public void onViewCaptured(View capturedChild, int activePointerId) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }

            @Override
            public int clampViewPositionHorizontal(View child, int left, int dx) {
                if (child == frontView) {
                    return Math.max(-range, Math.min(0, left));
                }
                // The menu's left edge stays between width - range (fully shown) and width
                // (hidden): with a 400 px row and a 120 px menu, that is 280 to 400.
                return Math.max(getWidth() - range, Math.min(getWidth(), left));
            }

            @Override
            public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
                // 内容与菜单一起移动
                if (changedView == frontView) {
                    backView.offsetLeftAndRight(dx);
                } else {
                    frontView.offsetLeftAndRight(dx);
                }
                dispatchSwipeEvent();
                invalidate();
            }

            @Override
            public void onViewReleased(View releasedChild, float xvel, float yvel) {
                // Any leftward fling opens the row and any rightward fling closes it. Without a
                // fling, the row opens only when dragged past half the menu width: with range 120,
                // left -70 opens and -50 closes.
                if (xvel < 0 || (xvel == 0 && frontView.getLeft() < -range / 2)) {
                    open();
                } else {
                    close();
                }
            }
        });
    }

    public void setOnSwipeChangeListener(OnSwipeChangeListener onSwipeChangeListener) {
        this.onSwipeChangeListener = onSwipeChangeListener;
    }

    public void open() {
        open(true);
    }

    /**
     * @param isSmooth true 带动画滑开，false 直接摆到打开位置
     */
    public void open(boolean isSmooth) {
        moveTo(-range, isSmooth);
    }

    public void close() {
        close(true);
    }

    /**
     * @param isSmooth true 带动画收起，false 直接摆到收起位置
     */
    public void close(boolean isSmooth) {
        moveTo(0, isSmooth);
    }

    private void moveTo(int frontLeft, boolean isSmooth) {
        if (frontView == null) {
            return;
        }
        if (isSmooth) {
            // smoothSlideViewTo returns true when the view must move, and computeScroll then
            // advances the animation one frame at a time.
            if (dragHelper.smoothSlideViewTo(frontView, frontLeft, 0)) {
                ViewCompat.postInvalidateOnAnimation(this);
            }
        } else {
            // Without animation the children are placed directly and the status is updated here,
            // because no drag callback fires.
            layoutContent(frontLeft);
            dispatchSwipeEvent();
        }
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // Each settling step moves the front view, which fires onViewPositionChanged; that moves
        // the menu along and updates the status.
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // 内容为宽度 match_parent 的那个子 View，另一个为菜单；两者并排移动、互不遮挡，顺序不限
        boolean firstIsFront = getChildAt(0).getLayoutParams().width == ViewGroup.LayoutParams.MATCH_PARENT
                && getChildAt(1).getLayoutParams().width != ViewGroup.LayoutParams.MATCH_PARENT;
        frontView = getChildAt(firstIsFront ? 0 : 1);
        backView = getChildAt(firstIsFront ? 1 : 0);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (frontView == null) {
            return;
        }
        range = backView.getMeasuredWidth();
        // Keeps an open row open across relayouts; a row in DRAGING state is put back to closed.
        layoutContent(status == Status.OPEN ? -range : 0);
    }

    private void layoutContent(int frontLeft) {
        int width = getWidth();
        int height = getHeight();
        frontView.layout(frontLeft, 0, frontLeft + width, height);
        // The menu starts exactly where the content ends, so moving both by the same dx keeps them
        // touching.
        backView.layout(frontLeft + width, 0, frontLeft + width + range, height);
    }

    private void dispatchSwipeEvent() {
        Status preStatus = status;
        int left = frontView.getLeft();
        if (left == 0) {
            status = Status.CLOSE;
        } else if (left == -range) {
            status = Status.OPEN;
        } else {
            status = Status.DRAGING;
        }
        if (onSwipeChangeListener == null) {
            return;
        }
        // onDraging is sent on every position update, even when the status has not changed.
        onSwipeChangeListener.onDraging(this);
        if (preStatus == status) {
            return;
        }
        if (status == Status.CLOSE) {
            onSwipeChangeListener.onClose(this);
        } else if (status == Status.OPEN) {
            onSwipeChangeListener.onOpen(this);
        } else if (preStatus == Status.CLOSE) {
            onSwipeChangeListener.onStartOpen(this);
        } else {
            onSwipeChangeListener.onStartClose(this);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The helper sees every event first; the rest of this method only tracks the down point
        // for the tap and direction checks.
        dragHelper.processTouchEvent(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // 横向滑动时不让外层列表拦截
                if (Math.abs(event.getX() - downX) > Math.abs(event.getY() - downY)) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_UP:
                // A release within touch slop of the down point counts as a tap: a closed row
                // reports onClick, and an open or moving row is closed instead.
                if (Math.abs(event.getX() - downX) < touchSlop && Math.abs(event.getY() - downY) < touchSlop) {
                    if (status == Status.CLOSE) {
                        if (onSwipeChangeListener != null) {
                            onSwipeChangeListener.onClick(this);
                        }
                    } else {
                        close();
                    }
                }
                break;
            default:
                break;
        }
        return true;
    }

    public interface OnSwipeChangeListener {
        void onDraging(SwipeLayout swipeLayout);

        void onOpen(SwipeLayout swipeLayout);

        void onClose(SwipeLayout swipeLayout);

        void onStartOpen(SwipeLayout swipeLayout);

        void onStartClose(SwipeLayout swipeLayout);

        void onClick(SwipeLayout swipeLayout);
    }
}
