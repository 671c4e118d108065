/*
 * A mutable integer rectangle holding position x, y and size width, height, with no checks on the
 * values.
 */
package com.android.dazhihui;

public class LayoutRect {
    public int x;
    public int y;
    public int width;
    public int height;

    public LayoutRect(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }
}
