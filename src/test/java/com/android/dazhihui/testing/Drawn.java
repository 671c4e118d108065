/*
 * Measures and lays out a view at an exact size, then draws it through this canvas into its own
 * ARGB bitmap. The overridden drawText and drawLine record what the view draws while passing each
 * call on to the real canvas. Only drawText and drawLine are recorded; other drawing calls leave
 * no record. Lookups by text use the first time that string was drawn and fail with an
 * AssertionError that lists every drawn text.
 */
package com.android.dazhihui.testing;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/** A view laid out at a size and drawn into a bitmap; keeps each text drawn with its colour and x, and counts lines. */
public final class Drawn extends Canvas {
    public final Bitmap bitmap;
    public final List<String> texts = new ArrayList<>();
    /**
     * colors and xs run in parallel with texts: index i of each list belongs to the same drawText
     * call.
     */
    private final List<Integer> colors = new ArrayList<>();
    private final List<Float> xs = new ArrayList<>();
    public int lines;

    private Drawn(Bitmap bitmap) {
        super(bitmap);
        this.bitmap = bitmap;
    }

    public static Drawn of(View view, int width, int height) {
        // EXACTLY specs make the view take the given size whatever its own layout parameters ask
        // for.
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
        Drawn canvas = new Drawn(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        return canvas;
    }

    @Override
    public void drawText(String text, float x, float y, Paint paint) {
        texts.add(text);
        colors.add(paint.getColor());
        xs.add(x);
        super.drawText(text, x, y, paint);
    }

    @Override
    public void drawLine(float startX, float startY, float stopX, float stopY, Paint paint) {
        lines++;
        super.drawLine(startX, startY, stopX, stopY, paint);
    }

    private int index(String text) {
        // indexOf finds the first match, so a text drawn twice reports its first colour and x.
        int i = texts.indexOf(text);
        if (i < 0) {
            throw new AssertionError("not drawn: " + text + " in " + texts);
        }
        return i;
    }

    /** The colour the text was drawn in. */
    public int color(String text) {
        return colors.get(index(text));
    }

    public float x(String text) {
        return xs.get(index(text));
    }

    public int pixel(int x, int y) {
        // x and y must lie inside the bitmap, or getPixel throws. The result is the packed ARGB
        // colour.
        return bitmap.getPixel(x, y);
    }
}
