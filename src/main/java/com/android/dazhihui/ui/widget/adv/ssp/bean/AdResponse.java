/*
 * Result of an ad request: a success flag, an error code, the time taken, the cache duration and
 * the list of returned Ads. toString prints the list through List.toString, which calls
 * Ads.toString for each entry, and that in turn prints its Native_Material.
 */
package com.android.dazhihui.ui.widget.adv.ssp.bean;

import java.util.List;

/**
 * 广告请求返回对象.
 */
public class AdResponse {

    public boolean success; // 是否成功
    public int errCode; // 错误码
    public int timeCost; // 请求时长
    public int adCacheTime; // 广告缓存时间
    public List<Ads> adData; // 竞价广告信息列表

    public AdResponse(){ super(); }

    @Override
    public String toString() {
        return "ResponseJSON{" +
                "success=" + success +
                ", ad_data=" + adData +
                ", ad_cache_time=" + adCacheTime +
                ", err_code=" + errCode +
                ", time_cost=" + timeCost +
                '}';
    }
}
