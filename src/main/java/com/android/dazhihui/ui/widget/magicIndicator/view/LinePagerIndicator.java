/*
 * Stores the title list, position and offset passed to onPositionChanged, then redraws. onDraw
 * finds the line's edges under the current title and under the next one, and blends them by
 * offset. The line is a rounded rectangle lineHeight tall along the view's bottom, in the colour
 * from setColors.
 */
package com.android.dazhihui.ui.widget.magicIndicator.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.widget.TextView;

import java.util.List;

/**
 * Line under the selected title that slides with the pager. Mode 0: as wide as the title;
 * 1: as wide as the title's text; 2: lineWidth wide, centred.
 */
public class LinePagerIndicator extends View implements PagerIndicator {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private List<View> titles;
    private int position;
    private float offset;
    private int mode;
    private float roundRadius;
    private float lineWidth;
    private final float lineHeight;

    public LinePagerIndicator(Context context) {
        super(context);
        // Line thickness is 3dp in pixels.
        lineHeight = 3 * context.getResources().getDisplayMetrics().density;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setRoundRadius(float roundRadius) {
        this.roundRadius = roundRadius;
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    public void setColors(int color) {
        paint.setColor(color);
    }

    @Override
    public void onPositionChanged(List<View> titles, int position, float offset) {
        this.titles = titles;
        this.position = position;
        this.offset = offset;
        invalidate();
    }

    private float[] edges(View title) {
        // Title bounds are relative to the title row, which shares this view's origin inside
        // CommonNavigator's content frame, so they can be used directly.
        float left = title.getLeft();
        float right = title.getRight();
        // Mode 2 uses lineWidth, and other modes the title's width. Mode 1 then switches to the
        // measured text width for a TextView; a non-TextView in mode 1 keeps the title width.
        float width = mode == 2 ? lineWidth : right - left;
        if (mode == 1 && title instanceof TextView) {
            TextView text = (TextView) title;
            width = text.getPaint().measureText(text.getText().toString());
        }
        // Every mode centres the line on its title.
        float centre = (left + right) / 2;
        return new float[]{centre - width / 2, centre + width / 2};
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Draws nothing before the first onPositionChanged call or with an out-of-range position.
        if (titles == null || position < 0 || position >= titles.size()) {
            return;
        }
        float[] a = edges(titles.get(position));
        // On the last title b equals a, so the line stays put as offset grows.
        float[] b = position + 1 < titles.size() ? edges(titles.get(position + 1)) : a;
        // Each edge moves linearly. For example, with a = [0,100], b = [100,220] and offset 0.5,
        // the line spans 50 to 160.
        rect.set(a[0] + (b[0] - a[0]) * offset, getHeight() - lineHeight, a[1] + (b[1] - a[1]) * offset, getHeight());
        canvas.drawRoundRect(rect, roundRadius, roundRadius, paint);
    }
}
