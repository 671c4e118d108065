/*
 * Describes the requesting app in an OpenRTB request, reached through BidApp.publisher's Identity;
 * only packageName has a default, the rest start null.
 */
package com.android.dazhihui.ui.widget.adv.openrtb;

/**
 * Describes an application.
 */
public class BidApp {

    public String packageName = "com.example.android"; // package name
    public String appName;
    public String version;
    public Identity publisher;

    public BidApp() {
        super();
    }
}
