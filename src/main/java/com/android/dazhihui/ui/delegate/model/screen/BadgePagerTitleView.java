/*
 * Wraps one inner title view and an optional badge view in a frame. Tab selection progress is
 * passed on to the inner view, and the badge is placed by hand after the normal frame layout. The
 * badge position comes from the inner view's right and top edges plus the optional x and y rule
 * offsets. With auto-cancel on, reaching full selection removes the badge.
 */
package com.android.dazhihui.ui.delegate.model.screen;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.android.dazhihui.ui.widget.magicIndicator.view.PagerTitle;

/**
 * A tab title with an optional badge (e.g. a red dot) placed by two rules from the title's content.
 */
public class BadgePagerTitleView extends FrameLayout implements PagerTitle {
    private View inner;
    private View badge;
    private BadgeRule xRule;
    private BadgeRule yRule;
    private boolean autoCancelBadge = true;

    public BadgePagerTitleView(Context context) {
        super(context);
    }

    /**
     * Index 0 keeps the inner view underneath the badge, which is always added after it.
     */
    public void setInnerPagerTitleView(View view) {
        if (inner != null) {
            removeView(inner);
        }
        inner = view;
        addView(view, 0, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public View getBadgeView() {
        return badge;
    }

    public void setBadgeView(View view) {
        if (badge != null) {
            removeView(badge);
        }
        badge = view;
        if (view != null) {
            addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
    }

    public void setXBadgeRule(BadgeRule rule) {
        xRule = rule;
    }

    public void setYBadgeRule(BadgeRule rule) {
        yRule = rule;
    }

    public void setAutoCancelBadge(boolean autoCancel) {
        autoCancelBadge = autoCancel;
    }

    @Override
    public void onSelectFraction(float fraction) {
        if (inner instanceof PagerTitle) {
            ((PagerTitle) inner).onSelectFraction(fraction);
        }
        // A fraction of 1 means the tab is fully selected. After removal the badge is null, so
        // later layouts skip positioning until a new badge is set.
        if (autoCancelBadge && fraction >= 1f) {
            setBadgeView(null);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (badge != null && inner != null) {
            // The badge is centred horizontally on the anchor. For example, inner right 100, x
            // offset 4 and badge width 20 give x = 104 - 10 = 94.
            int x = (xRule == null ? inner.getRight() : inner.getRight() + xRule.getOffset()) - badge.getMeasuredWidth() / 2;
            int y = yRule == null ? inner.getTop() : inner.getTop() + yRule.getOffset();
            badge.layout(x, y, x + badge.getMeasuredWidth(), y + badge.getMeasuredHeight());
        }
    }
}
