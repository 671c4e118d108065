package com.android.dazhihui.ui.widget.adv.ssp.bean;

/**
 * Geo information.
 */
public class GeoInfo {

    public double latitude; // 纬度
    public double longitude; // 经度
    /**
     * geoType 3 and geoSource 2 are the defaults for every new instance.
     */
    public int geoType = 3;
    public int geoSource = 2; // 位置来源
    public int accuracy; // 经纬度精度

    public GeoInfo() {}
}
