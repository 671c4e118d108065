package com.android.dazhihui.ui.widget.magicIndicator.view;

/**
 * A tab title view of a CommonNavigator (the object must be a View).
 */
public interface PagerTitle {
    /** How selected the title is: 1 selected, 0 not, in between while the pager scrolls. */
    void onSelectFraction(float fraction);
}
