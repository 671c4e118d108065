package com.android.dazhihui.util;

import com.android.dazhihui.net.UrlConfig;

/**
 * Fixed settings of this build. Product, channel and broker are one id here: 8626.
 */
public class AppConfig {
    public static final int BUILD_ID = 8626;

    public static int getProductId() {
        return BUILD_ID;
    }

    public static int getChannelId() {
        return BUILD_ID;
    }

    public static int getBrokerId() {
        return BUILD_ID;
    }

    /**
     * The agreement text comes as the "kjxy" list (the form the update notice reads too).
     */
    public static boolean isAgreementListMode() {
        return true;
    }

    public static boolean isMyFragmentEnabled() {
        return true;
    }

    public static int getPlatformCode() {
        return BUILD_ID;
    }

    public static String getMarketMenuUrl() {
        return UrlConfig.navigat821Url;
    }

    public static String getFunctionMenuUrl() {
        return UrlConfig.menuPlan801Url;
    }

    public static boolean isTipEnabled() {
        return false;
    }

    /**
     * The home page keeps the STAR-market (科创板) tip of TIP_JSON up to date.
     */
    public static boolean isKcbTipEnabled() {
        return true;
    }

    public static boolean isSelfGroupEnabled() {
        return false;
    }
}
