/*
 * One entry of BidRequest.imps: an ID plus banner, video and native parts, each null until set,
 * with secure defaulting to 0.
 */
package com.android.dazhihui.ui.widget.adv.openrtb;

/**
 * Impression.
 */
public class Impression {

    public String impressionId;
    public BidBanner banner;
    public ImpVideo video;
    public ImpNative nativeAd;
    public int secure = 0; // secure flag

    public Impression() {
        super();
    }
}
