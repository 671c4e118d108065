/*
 * Adds a page-change listener that forwards scroll position with its fraction, and each selected
 * page, to the indicator. Scroll-state changes are ignored. Each bind call adds another listener.
 */
package com.android.dazhihui.ui.widget.magicIndicator.util;

import android.support.v4.view.ViewPager;

import com.android.dazhihui.ui.widget.magicIndicator.view.MagicIndicator;

/**
 * Makes a MagicIndicator follow a ViewPager's scrolling and page selection.
 */
public final class ViewPagerBinder {
    private ViewPagerBinder() {
    }

    public static void bind(final MagicIndicator indicator, ViewPager pager) {
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // The pixel offset is dropped; the indicator only needs the fraction between 0 and
                // 1.
                indicator.onPageScrolled(position, positionOffset);
            }

            @Override
            public void onPageSelected(int position) {
                indicator.onPageSelected(position);
            }
        });
    }
}
