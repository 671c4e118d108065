package com.android.dazhihui.util;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Text measures for a given text size, and drawing text by the top of its line.
 */
public class CanvasTextUtil {
    private static final Paint PAINT = new Paint(Paint.ANTI_ALIAS_FLAG);

    private static Paint sized(int size) {
        PAINT.setTextSize(size);
        return PAINT;
    }

    public static int getTextWidth(String text, int size) {
        return (int) Math.ceil(sized(size).measureText(text));
    }

    /** Height of the glyphs' bounds. */
    public static int getTextHeight(String text, int size) {
        Rect bounds = new Rect();
        sized(size).getTextBounds(text, 0, text.length(), bounds);
        return bounds.height();
    }

    /** Height of a line of the font, ascent to descent. */
    public static int getFontHeight(String text, int size) {
        Paint.FontMetrics fm = sized(size).getFontMetrics();
        return (int) Math.ceil(fm.descent - fm.ascent);
    }

    /** Draws text whose line starts at y, aligned at x as align says. */
    public static void drawText(String text, int x, int y, Paint.Align align, Canvas canvas, Paint paint) {
        paint.setTextAlign(align);
        canvas.drawText(text, x, y - paint.getFontMetrics().ascent, paint);
    }
}
