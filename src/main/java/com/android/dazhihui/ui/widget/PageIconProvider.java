package com.android.dazhihui.ui.widget;

/**
 * Implemented by a pager adapter whose tabs may carry an icon; TabPageIndicator shows it beside
 * the title.
 */
public interface PageIconProvider {
    /** Drawable resource of the icon for the tab at position, 0 for none. */
    int getPageIconResId(int position);
}
