/*
 * A vertical LinearLayout whose first child acts as a header that is shown or hidden by changing
 * this view's own scrollY, kept between 0 and the header height. Scrolling comes from three
 * places: nested pre-scrolls and pre-flings from scrolling children, drags over the table view
 * caught in dispatchTouchEvent, and drags handled directly in onTouchEvent. All of them end in
 * settle, fling, collapse or expand, which start an OverScroller animation that computeScroll
 * applies through the clamped scrollTo. canShow gates the header: when it is false, pulls toward
 * scrollY 0 are damped to a quarter and releases return to maxScroll.
 */
package com.android.dazhihui.ui.delegate.view;

import android.content.Context;
import android.support.v4.view.NestedScrollingParent;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.OverScroller;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.widget.TableLayoutGroup;

public class NestedLinearLayout extends LinearLayout implements NestedScrollingParent {

    /**
     * Height of the first child, set in onSizeChanged; the upper bound for scrollY, enforced by
     * scrollTo.
     */
    private int maxScroll = 0;
    private boolean canShow = false;
    private OverScroller scroller = null;
    private ShowHideListener showHideListener;
    /**
     * Latched once a move in onTouchEvent exceeds touchSlop, and cleared on up or cancel.
     */
    boolean isDragging;
    float lastTouchY = 0;
    int touchSlop;
    private VelocityTracker velocityTracker;
    /**
     * Fed from dispatchTouchEvent so table gestures are measured even when a child consumes them,
     * separately from velocityTracker used in onTouchEvent.
     */
    private VelocityTracker tableVelocityTracker;
    private int maxFlingVelocity;
    private int minFlingVelocity;
    /**
     * True after expand (animating toward scrollY maxScroll), false after collapse (toward 0);
     * listeners receive it when an animation starts.
     */
    private boolean expanded = true;
    private RecyclerView recyclerView;
    private RecyclerView recyclerViewCc;
    private TableLayoutGroup tableLayout;
    private boolean isTableDragging;
    private float lastTableTouchY = 0;
    /**
     * Stays true from the first move this view steals over the table until up or cancel, so the
     * drag keeps moving this view even after the list leaves its top or bottom.
     */
    private boolean isTableScrolling;

    public NestedLinearLayout(Context context) {
        this(context, null);
    }

    public NestedLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NestedLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        scroller = new OverScroller(context);
        ViewConfiguration config = ViewConfiguration.get(context);
        touchSlop = config.getScaledTouchSlop();
        velocityTracker = VelocityTracker.obtain();
        tableVelocityTracker = VelocityTracker.obtain();
        maxFlingVelocity = config.getScaledMaximumFlingVelocity();
        minFlingVelocity = config.getScaledMinimumFlingVelocity();
    }

    public void setShowHideListener(ShowHideListener showHideListener) {
        this.showHideListener = showHideListener;
    }

    /**
     * Needs at least one child. Measures the layout with the header height added to the offered
     * height, so the remaining children still fill the viewport when the header is scrolled off;
     * for example, an 800 px spec and a 300 px header give an 1100 px spec with the same mode.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChildren(widthMeasureSpec, heightMeasureSpec);

        View child = getChildAt(0);
        int height = child.getMeasuredHeight();

        super.onMeasure(widthMeasureSpec,
                MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec) + height,
                        MeasureSpec.getMode(heightMeasureSpec)));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        View child = getChildAt(0);
        // Views are looked up here, so before the first size change tableLayout and both lists are
        // null, which the touch code checks for.
        maxScroll = child.getMeasuredHeight();
        tableLayout = findViewWithTag("table_layout_tag");
        recyclerView = findViewById(R.id.rv);
        recyclerViewCc = findViewById(R.id.rvCc);
    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int nestedScrollAxes) {
        return (nestedScrollAxes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0;
    }

    @Override
    public void onNestedScrollAccepted(View child, View target, int axes) {

    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        // Finger moving up (dy > 0) is taken only once the target cannot scroll further down, and
        // a downward pull (dy < 0) only once the target is at its top; otherwise the child scrolls
        // normally.
        boolean disDown = dy > 0 && getScrollY() < maxScroll && !ViewCompat.canScrollVertically(target, 1);
        boolean disUp = dy < 0 && getScrollY() <= maxScroll && !ViewCompat.canScrollVertically(target, -1);

        if (disDown || disUp) {
            if (disUp) {
                if (!canShow) {
                    // Without canShow the pull is damped: dy -30 becomes -7 by integer division,
                    // and only those -7 are reported as consumed.
                    dy = dy / 4;
                    scrollBy(0, dy);
                    consumed[1] = dy;
                    return;
                }
            }
            scrollBy(0, dy);
            consumed[1] = dy;
        }
    }

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {

    }

    @Override
    public void onStopNestedScroll(View child) {
        // Skips settling if a fling from onNestedPreFling is already animating, so the two
        // animations do not restart each other.
        if (scroller.isFinished()) {
            settle();
        }
    }

    @Override
    public boolean onNestedFling(View target, float velocityX, float velocityY, boolean consumed) {
        return false;
    }

    @Override
    public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
        // At or past maxScroll the fling goes to the child; it is also left to the child while the
        // child can still scroll in the fling's direction or the speed is at or under
        // minFlingVelocity.
        if (getScrollY() >= maxScroll) {
            return false;
        }
        if (velocityY < 0 && ViewCompat.canScrollVertically(target, -1)) {
            return false;
        }
        if (velocityY > 0 && ViewCompat.canScrollVertically(target, 1)) {
            return false;
        }

        if (Math.abs(velocityY) > minFlingVelocity) {
            fling((int) velocityY);
        } else {
            return false;
        }

        // Returning true consumes the fling so the child does not fling as well.
        return true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Raw screen coordinates are used because isTouchInside compares them with on-screen view
        // positions.
        float x = ev.getRawX();
        float y = ev.getRawY();
        // Add a user's movement to the tracker.
        tableVelocityTracker.addMovement(ev);

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                // Reset the velocity tracker back to its initial state.
                tableVelocityTracker.clear();
                tableVelocityTracker.addMovement(ev);
                isTableScrolling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (tableLayout != null && isTouchInside(tableLayout, x, y) && tableLayout.getVisibility() == VISIBLE) {
                    // Positive dy means the finger moved down since the last event;
                    // lastTableTouchY is updated both on the early return and at the end of the
                    // method.
                    int dy = (int) (-lastTableTouchY + y);
                    if (!isTableDragging && Math.abs(dy) > touchSlop) {
                        isTableDragging = true;
                    }
                    if (isTableDragging && tableLayout != null) {
                        // A drag over the table is taken by this view when the list is at its top
                        // and pulled down, at its bottom and pushed up, or when this view is
                        // already scrolling; returning true keeps the event away from the
                        // children.
                        if (isTableScrolling || ((tableLayout.isListAtTop() && dy >= 0) || (tableLayout.isListAtBottom() && dy < 0))) {
                            if (canShow) {
                                scrollBy(0, -dy);
                            } else {
                                scrollBy(0, -dy / 4);
                            }
                            lastTableTouchY = y;
                            isTableScrolling = true;
                            return true;
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                isTableDragging = false;
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                // Settles and, when this view owned the drag, returns false without dispatching,
                // so the children never see the end of the stolen gesture.
                if (tableLayout != null && isTouchInside(tableLayout, x, y) && tableLayout.getVisibility() == VISIBLE) {
                    settle();
                    if (isTableScrolling) {
                        isTableScrolling = false;
                        return false;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                isTableDragging = false;
                // Velocity is in pixels per second, capped at maxFlingVelocity.
                tableVelocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                int yVelocity = (int) tableVelocityTracker.getYVelocity();
                int xVelocity = (int) tableVelocityTracker.getXVelocity();
                if (tableLayout != null && isTouchInside(tableLayout, x, y)) {
                    // A mostly vertical fling over the visible table collapses only when moving
                    // down with canShow, the list at its top and the layout expanded, and expands
                    // when the list is at its bottom and the layout is collapsed.
                    if (yVelocity != 0 && Math.abs(yVelocity) > Math.abs(xVelocity) && Math.abs(yVelocity) > minFlingVelocity) {
                        if (tableLayout != null && tableLayout.getVisibility() == VISIBLE) {
                            if (yVelocity > 0 && canShow && tableLayout.isListAtTop() && expanded) {
                                collapse(400);
                                return true;
                            } else if (tableLayout.isListAtBottom() && !expanded){
                                expand(400);
                                return true;
                            }
                        }
                    }
                    settle();
                    if (isTableScrolling) {
                        isTableScrolling = false;
                        return false;
                    }
                } else {
                    // Outside the table a fling needs twice the minimum speed, and flings starting
                    // over either list are not acted on here.
                    if (yVelocity != 0 && Math.abs(yVelocity) > Math.abs(xVelocity) && Math.abs(yVelocity) > minFlingVelocity * 2) {
                        if (recyclerView != null
                                && isTouchInside(recyclerView, x, y)) {
                        } else if (recyclerViewCc != null
                                && isTouchInside(recyclerViewCc, x, y)) {

                        } else {
                            if (yVelocity > 0 && canShow && expanded) {
                                collapse(400);
                            } else if (!expanded){
                                expand(400);
                            }
                        }
                    }
                    if (scroller.isFinished()) {
                        settle();
                    }
                }
                break;
        }
        lastTableTouchY = y;
        return super.dispatchTouchEvent(ev);
    }

    private boolean isTouchInside(View view, float rawX, float rawY) {
        if (view == null) {
            return false;
        }
        int[] loc = new int[2];
        view.getLocationOnScreen(loc);
        int left = loc[0];
        int top = loc[1];
        // Measured size rather than the laid-out size is used, and the edges are inclusive: a
        // 100x50 view at screen (0, 200) contains raw y 250 but not 251.
        int right = left + view.getMeasuredWidth();
        int bottom = top + view.getMeasuredHeight();
        if (rawY >= top && rawY <= bottom && rawX >= left && rawX <= right) {
            return true;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        int action = e.getAction();
        float y = e.getY();

        // Zero doubles as the unset value, so the first event gives dy 0 instead of a jump from
        // the top edge.
        if (lastTouchY == 0) {
            lastTouchY = y;
        }

        velocityTracker.addMovement(e);

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                // Reset the velocity tracker back to its initial state.
                velocityTracker.clear();
                velocityTracker.addMovement(e);
                lastTouchY = y;
                return true;
            case MotionEvent.ACTION_CANCEL:
                isDragging = false;
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = y - lastTouchY;
                if (!isDragging && Math.abs(dy) > touchSlop) {
                    isDragging = true;
                }
                if (isDragging) {
                    if (canShow) {
                        scrollBy(0, (int) -dy);
                    } else {
                        scrollBy(0, (int) -dy / 4);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                isDragging = false;
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                int yVelocity = (int) velocityTracker.getYVelocity();

                // Any fling faster than the minimum collapses when moving down with canShow and
                // otherwise expands; slower releases settle to the nearest end.
                if (yVelocity != 0 && Math.abs(yVelocity) > minFlingVelocity) {
                    if (yVelocity > 0 && canShow) {
                        collapse(400);
                    } else {
                        expand(400);
                    }
                } else {
                    settle();
                }
                // Reads scrollY at release, since the animation just started has not moved the
                // view yet. With maxScroll 400, release at 250 notifies (inside 0..320 and at
                // least 200), while 150 notifies only when canShow is false.
                if (getScrollY() > 0 && getScrollY() < 0.8 * maxScroll && getScrollY() < maxScroll
                        && (Math.abs(getScrollY()) >= maxScroll / 2 || !canShow)) {
                    if (showHideListener != null) {
                        showHideListener.onScrollSettled();
                    }
                }
                break;
        }
        lastTouchY = y;
        return super.onTouchEvent(e);
    }

    /**
     * Negative velocity only acts while expanded: it collapses when canShow allows and otherwise
     * re-expands; positive velocity expands a collapsed layout.
     */
    public void fling(int velocity) {
        if (velocity < 0) {
            if (expanded) {
                if (canShow) {
                    collapse(400);
                } else {
                    expand(400);
                }
            }
        } else if (velocity > 0 && !expanded){
            expand(400);
        }
    }

    /**
     * Only acts between the two ends. With maxScroll 400 and canShow, scrollY 150 collapses to 0
     * and 250 expands to 400; without canShow every position expands.
     */
    public void settle() {
        if (getScrollY() > 0 && getScrollY() < maxScroll) {
            if (Math.abs(getScrollY()) < maxScroll / 2 && canShow) {
                collapse(500);
            } else {
                expand(500);
            }
        }
    }

    /**
     * startScroll moves nothing by itself; invalidate leads to computeScroll, which steps the
     * scroll each frame. The listener is told at the start of the animation, not at its end.
     */
    public void collapse(int duration) {
        scroller.startScroll(0, getScrollY(), 0, -getScrollY(), duration);
        invalidate();
        expanded = false;
        if (showHideListener != null) {
            showHideListener.onStateChanged(expanded);
        }
    }

    public void expand(int duration) {
        scroller.startScroll(0, getScrollY(), 0, maxScroll - getScrollY(), duration);
        invalidate();
        expanded = true;
        if (showHideListener != null) {
            showHideListener.onStateChanged(expanded);
        }
    }

    public void reset() {
        // Posted, so it runs later from the view's message queue; it jumps to maxScroll without
        // animation and turns canShow off.
        post(new Runnable() {
            @Override
            public void run() {
                expanded = true;
                canShow = false;
                if (showHideListener != null) {
                    showHideListener.onStateChanged(expanded);
                }
                scrollTo(0, maxScroll);
            }
        });
    }

    public void setCanShow(boolean canShow) {
        this.canShow = canShow;
    }

    public boolean getCanShow() {
        return canShow;
    }

    public void expandIfCollapsed() {
        if (!expanded) {
            expand(1000);
        }
    }

    public boolean getExpanded() {
        return expanded;
    }

    @Override
    public void computeScroll() {
        // Returns true while the animation is running, and the invalidate asks for another frame
        // until it finishes.
        if (scroller.computeScrollOffset()) {
            scrollTo(0, scroller.getCurrY());
            invalidate();
        }
    }

    @Override
    public void scrollTo(int x, int y) {
        // Every scroll path, animated or not, goes through this clamp, so scrollY stays within
        // 0..maxScroll, and unchanged values skip the super call.
        if (y < 0) {
            y = 0;
        }
        if (y > maxScroll) {
            y = maxScroll;
        }
        if (getScrollY() != y) {
            super.scrollTo(x, y);
        }
    }

    /**
     * Implemented by the owner set through setShowHideListener; onStateChanged fires on each
     * collapse, expand and reset, and onScrollSettled from onTouchEvent on release.
     */
    public interface ShowHideListener {
        void onStateChanged(boolean expanded);
        void onScrollSettled();
    }
}
