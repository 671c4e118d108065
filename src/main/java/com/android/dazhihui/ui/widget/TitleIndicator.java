package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import java.util.ArrayList;

/**
 * Tab row without a pager: setTabs gives the titles, and each tap selects the tab and reports its
 * index to the OnTabReselectedListener.
 */
public class TitleIndicator extends TabPageIndicator {
    public TitleIndicator(Context context) {
        super(context);
    }

    public TitleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTabs(ArrayList<String> names, int current) {
        setTitles(names, current);
    }
}
