/*
 * A centred TextView title with 20 px top and bottom padding and 18 sp text; setTitle only
 * replaces the text.
 */
package com.android.dazhihui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/** Title bar of the older screens. */
public class CustomTitle extends TextView {
    public CustomTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setPadding(0, 20, 0, 20);
        setTextSize(18);
    }

    public void setTitle(String title) {
        setText(title);
    }
}
