package com.android.dazhihui.ui.widget.adv.openrtb;

/**
 * Encapsulates bidding information.
 */
public class Bid {

    public String bidId; //  Unique ID for the bid
    public String impId; // ID of the related impression in the bid request
    public int height; // Size of the content
    public int width;
    public BidExt ext;

    public Bid() {

    }

    @Override
    public String toString() {
        // The log output uses short labels (id, impid, h, w) rather than the field names. A null
        // ext prints as null.
        return "Bid{" +
                "id='" + bidId + '\'' +
                ", impid='" + impId + '\'' +
                ", h=" + height +
                ", w=" + width +
                ", ext=" + ext +
                '}';
    }
}
