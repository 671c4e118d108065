package com.android.dazhihui.ui.widget.adv.openrtb;

/**
 * Defines the object.
 */
public class Dimension {

    /**
     * Both dimensions start at 0 until a caller sets them.
     */
    public int width; // width in pixels
    public int height;

    public Dimension() {

    }
}
