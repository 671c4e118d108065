/*
 * App details stored in SourceInfo.app; only packageName has a default, and identity starts null.
 */
package com.android.dazhihui.ui.widget.adv.ssp.bean;

/**
 * app信息.
 */
public class AppInfo {

    public String packageName = "com.android.example"; // package name
    public String version; // version
    public AdFormat identity;

    public AppInfo() { super(); }
}
