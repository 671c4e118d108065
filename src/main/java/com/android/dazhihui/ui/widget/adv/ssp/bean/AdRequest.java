package com.android.dazhihui.ui.widget.adv.ssp.bean;

/**
 * 广告请求.
 */
public class AdRequest {

    /**
     * All six sections start as null and must be assigned individually.
     */
    public BannerSlot banner; // 广告位参数
    public ImpressionInfo impression; // 曝光信息
    public SourceInfo source; // 渠道相关信息
    public ClientInfo client; // 用户终端相关信息
    public Device device; // device信息
    public GeoInfo geo; // 地理位置信息

    public AdRequest() { super(); }
}
