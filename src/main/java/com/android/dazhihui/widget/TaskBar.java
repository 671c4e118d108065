package com.android.dazhihui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/** Bottom bar of the older screens: marks its focused and its selected item (-1: none). */
public class TaskBar extends LinearLayout {
    public TaskBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFocusIndex(int index) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setActivated(i == index);
        }
    }

    public void setSelectedIndex(int index) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == index);
        }
    }
}
