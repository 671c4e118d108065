package com.android.dazhihui.ui.widget.magicIndicator.view;

import android.view.View;

import java.util.List;

/**
 * The mark under the selected title of a CommonNavigator (the object must be a View).
 */
public interface PagerIndicator {
    /** The pager stands at position plus offset (0..1 towards the next title). */
    void onPositionChanged(List<View> titles, int position, float offset);
}
