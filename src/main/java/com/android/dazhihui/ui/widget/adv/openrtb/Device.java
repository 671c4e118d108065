/*
 * Plain holder of device facts for a bid request: location, identifiers, hardware and OS strings,
 * screen size and density, and network type. It has public fields and no logic; unset fields keep
 * Java's zero or null.
 */
package com.android.dazhihui.ui.widget.adv.openrtb;

/**
 * The device the bid is for.
 */
public class Device {
    public GeoLocation geo;
    public String clientId;
    public String ipAddress;
    public String manufacturer;
    public String model;
    public String osName;
    public String osVersion;
    public String hardware;
    public int screenHeight;
    public int screenWidth;
    public int screenDpi;
    public float density;
    public String imsiPrefix;
    public int networkType;
    public String deviceId;
    public String androidId;
    public String extraId;
}
