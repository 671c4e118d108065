/*
 * Slot parameters sent in AdRequest.banner; size starts null, and AdSlots provides preset AdSize
 * values for it.
 */
package com.android.dazhihui.ui.widget.adv.ssp.bean;

/**
 * 广告位参数.
 */
public class BannerSlot {

    public String slotId; // 广告位ID
    public AdSize size; // 广告位尺寸
    public int type = 2; // 广告位类型，默认为2

    public BannerSlot() { super(); }
}
