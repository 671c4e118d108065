package com.android.dazhihui.ui.widget.adv.openrtb;

/**
 * Impression Video.
 */
public class ImpVideo {

    public String mimeType; // MIME type for intended creative format
    /**
     * size is null until set, so readers must check it before reading width or height.
     */
    public Dimension size;

    public ImpVideo() {

    }
}
