/*
 * Source part of an AdRequest: a source type code and the AppInfo, which is null by default.
 */
package com.android.dazhihui.ui.widget.adv.ssp.bean;

/**
 * 来源信息.
 */
public class SourceInfo {

    public int sourceType; // 推广来源类型
    public AppInfo app; // app信息

    public SourceInfo() { super(); }
}
