package com.android.dazhihui.util;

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

    /**
     * Push messages go to a message list instead of in-app dialogs: not in this build.
     */
    public static boolean isMessageListMode() {
        return false;
    }
}
