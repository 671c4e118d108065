/*
 * Shows one CommonNavigator filling the frame and forwards the pager's position to it:
 * setNavigator swaps the child, and onPageScrolled or onPageSelected pass the position and offset
 * to its update, ignored until a navigator is set.
 */
package com.android.dazhihui.ui.widget.magicIndicator.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Holder of a CommonNavigator; the pager (through ViewPagerBinder) or the caller tells it which
 * page is shown.
 */
public class MagicIndicator extends FrameLayout {
    private CommonNavigator navigator;

    public MagicIndicator(Context context) {
        super(context);
    }

    public MagicIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Clears the frame first so only the new navigator stays as a child.
     */
    public void setNavigator(CommonNavigator navigator) {
        removeAllViews();
        this.navigator = navigator;
        addView(navigator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void onPageScrolled(int position, float offset) {
        if (navigator != null) {
            navigator.update(position, offset);
        }
    }

    public void onPageSelected(int position) {
        onPageScrolled(position, 0);
    }
}
