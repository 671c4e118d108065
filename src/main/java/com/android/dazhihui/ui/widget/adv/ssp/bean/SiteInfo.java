/*
 * Wraps a site's name, URL and click ID in a nested SiteDetail, which starts null.
 */
package com.android.dazhihui.ui.widget.adv.ssp.bean;

/**
 * 站点信息.
 */
public class SiteInfo {

    public SiteDetail detail; // 站点

    /**
     * SiteDetail is an inner, non-static class, so each instance needs an enclosing SiteInfo and
     * is created as outer.new SiteDetail().
     */
    public class SiteDetail {
        public String name; // 站点名称
        public String url; // 站点url
        public String clickId;
    }
}
