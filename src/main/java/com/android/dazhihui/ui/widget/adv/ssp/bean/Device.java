/*
 * Device part of an AdRequest, giving deviceType and identity default values at construction.
 */
package com.android.dazhihui.ui.widget.adv.ssp.bean;

import com.android.dazhihui.ui.widget.adv.ssp.config.AdSlots;

/**
 * 设备信息.
 */
public class Device {

    public int deviceType = 3; // 设备类型
    /**
     * Each new Device refers to the one shared AdSlots.defaultFormat object rather than a copy, so
     * any change made to that object is seen by every Device.
     */
    public AdFormat identity = AdSlots.defaultFormat; // 设备标识信息

    public Device(){ super(); }
}
