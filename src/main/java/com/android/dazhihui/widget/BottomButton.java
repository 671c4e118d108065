package com.android.dazhihui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/** Button row at the foot of the older list screens. */
public class BottomButton extends LinearLayout {
    public BottomButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
