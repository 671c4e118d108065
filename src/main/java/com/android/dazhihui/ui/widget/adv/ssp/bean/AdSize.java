package com.android.dazhihui.ui.widget.adv.ssp.bean;

import java.io.Serializable;

/**
 * 尺寸; serializable, so that a parcelled Native_Material keeps it.
 */
public class AdSize implements Serializable {

    public int width;
    public int height;

    public AdSize() { super(); }

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
