/*
 * Publisher identity held by BidApp.publisher; deviceId keeps its fixed default string until it is
 * overwritten.
 */
package com.android.dazhihui.ui.widget.adv.openrtb;

/**
 * Identity publisher.
 */
public class Identity {

    public String deviceId = "YOUR_PUBLISHER_ID";

    public Identity() {
        super();
    }
}
