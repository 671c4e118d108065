package com.android.dazhihui.ui.widget.adv.ssp.bean;

import java.util.List;

/**
 * 曝光信息.
 */
public class ImpressionInfo {

    /**
     * status defaults to 1. index and scale start at 0, and the reference fields start at null.
     */
    public int status = 1; // 广告状态
    public int index; // 序号
    public double scale; // 占屏幕比例
    public String channel; // 频道ID
    public String channelName; // 频道名称
    public AdFormat identity; // 推广位信息
    public AdSize size; // 曝光尺寸
    public List<ImpressionItem> items; // 曝光信息

    public ImpressionInfo(){ super(); }
}
