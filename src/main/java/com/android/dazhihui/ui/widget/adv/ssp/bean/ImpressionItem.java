/*
 * One type/value pair in ImpressionInfo.items, describing a single impression element.
 */
package com.android.dazhihui.ui.widget.adv.ssp.bean;

/**
 * 曝光项.
 */
public class ImpressionItem {

    public int itemType; // 曝光元素ID
    public String itemValue; // 曝光元素值

    public ImpressionItem(){ super(); }
}
