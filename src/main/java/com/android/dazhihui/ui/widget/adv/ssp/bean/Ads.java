/*
 * One ad in AdResponse.adData, holding its slot ID, material type, source ID, HTML snippet and
 * native material. toString embeds Native_Material.toString, or prints null when nativeMaterial is
 * unset.
 */
package com.android.dazhihui.ui.widget.adv.ssp.bean;

/**
 * 广告返回信息.
 */
public class Ads {

    public String adSlot; // 广告位ID
    public int materialType; // 素材类型
    public int adSrc; // 广告来源ID
    public String htmlSnippet; // 代码片段
    public Native_Material nativeMaterial; // 原生素材

    public Ads() { super(); }

    @Override
    public String toString() {
        return "Ads{" +
                "adslot='" + adSlot + '\'' +
                ", material_type=" + materialType +
                ", ad_src=" + adSrc +
                ", html_snippet='" + htmlSnippet + '\'' +
                ", native_material=" + nativeMaterial +
                '}';
    }
}
