/*
 * Carries the creative details that a Bid holds in Bid.ext: the ad resource URLs, title and text,
 * click and download targets, and arrays of tracking URLs. Bid.toString embeds this class's
 * toString, so a full response dump shows every one of these fields.
 */
package com.android.dazhihui.ui.widget.adv.openrtb;

import java.util.Arrays;

/**
 * Used for bid extensions.
 */
public class BidExt {

    public int type;
    public int subType; // sub type

    public String[] adUrls; // ad resource URLs
    public String title;
    public String text;

    public String downloadDesc;
    public String downloadMonitorUrls[]; // download monitor urls
    public String clickUrl;
    public String clickMonitorUrls[]; // click event monitor urls
    public String downloadUrl;

    public int reqUuid;
    public String[] impressionUrls;

    public BidExt() {
        super();
    }

    @Override
    public String toString() {
        // Each array goes through Arrays.toString, which prints null for a missing array instead
        // of throwing. The keys differ from the field names: for example, impressionUrls appears
        // as murl and subType as stype.
        return "BidExt{" +
                "type=" + type +
                ", stype=" + subType +
                ", aurl=" + Arrays.toString(adUrls) +
                ", title='" + title + '\'' +
                ", text='" + text + '\'' +
                ", curl='" + clickUrl + '\'' +
                ", cmurl=" + Arrays.toString(clickMonitorUrls) +
                ", murl=" + Arrays.toString(impressionUrls) +
                ", durl='" + downloadUrl + '\'' +
                ", ddesc='" + downloadDesc + '\'' +
                ", dmurl=" + Arrays.toString(downloadMonitorUrls) +
                ", req_uuid=" + reqUuid +
                '}';
    }
}
