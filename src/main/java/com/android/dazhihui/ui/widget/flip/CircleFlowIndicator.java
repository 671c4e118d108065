/*
 * Draws one dot per page of the attached ViewFlow: the current page in opaque white, the others in
 * half-transparent white. ViewFlow attaches itself through setFlowIndicator, then invalidates or
 * re-lays out this view on page and data changes. Until it is attached, it draws nothing and is
 * only as wide as its padding.
 */
package com.android.dazhihui.ui.widget.flip;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Row of dots under a ViewFlow, one per page, the current page's dot filled white.
 */
public class CircleFlowIndicator extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private ViewFlow viewFlow;

    public CircleFlowIndicator(Context context) {
        this(context, null);
    }

    public CircleFlowIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Dot radius is 3dp in pixels.
        radius = 3 * getResources().getDisplayMetrics().density;
    }

    void setViewFlow(ViewFlow viewFlow) {
        this.viewFlow = viewFlow;
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = viewFlow == null ? 0 : viewFlow.getCount();
        // Each dot takes a cell of 4 radii, its diameter plus an equal gap. For example, 5 pages
        // at density 2 give radius 6 and width 120 plus padding.
        int width = (int) (count * radius * 4) + getPaddingLeft() + getPaddingRight();
        int height = (int) (radius * 4) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = viewFlow == null ? 0 : viewFlow.getCount();
        // Centres the row of cells, and left is the centre of the first dot. For example, width
        // 200 with 5 dots of radius 6 gives (200-120)/2+12 = 52, then 76, 100 and onward.
        float left = (getWidth() - count * radius * 4) / 2 + radius * 2;
        for (int i = 0; i < count; i++) {
            // 0x80FFFFFF is white at half alpha.
            paint.setColor(i == viewFlow.getCurrentItem() ? Color.WHITE : 0x80FFFFFF);
            canvas.drawCircle(left + i * radius * 4, getHeight() / 2f, radius, paint);
        }
    }
}
