package com.android.dazhihui.ui.widget.adv.openrtb;

/**
 * Defines the banner.
 */
public class BidBanner {

    /**
     * Width and height default to 0 and mimeType to null until set.
     */
    public int width; //  Width in pixels
    public int height; //  Height in pixels
    public String mimeType; // MIME type for intended creative format

    public BidBanner() {

    }
}
