/*
 * A single-line TextView that, before each measure, picks the largest text size up to its starting
 * size at which the text fits the available width.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * One-line TextView that shrinks its text size until the text fits its width.
 */
public class CustomTextView extends TextView {
    private final float maxSize;

    public CustomTextView(Context context) {
        this(context, null);
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        // Size from the attributes or default at construction; the text never grows past it.
        maxSize = getTextSize();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        // With an unspecified width or no room left after padding there is nothing to fit, so the
        // size stays.
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED && width > 0) {
            Paint paint = new Paint(getPaint());
            float size = maxSize;
            paint.setTextSize(size);
            // Steps down one pixel at a time from the maximum and stops at 8px even if the text
            // still overflows; a 30px start whose text fits at 24px ends at 24px.
            while (size > 8 && paint.measureText(getText().toString()) > width) {
                paint.setTextSize(--size);
            }
            // Set only when changed, so an unchanged size causes no extra layout work.
            if (size != getTextSize()) {
                setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
