package com.android.dazhihui.ui.widget.adv.ssp.bean;

/**
 * 尺寸.
 */
public class AdSize {

    public int width;
    public int height;

    public AdSize() { super(); }

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
