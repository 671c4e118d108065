package com.android.dazhihui.util;

import com.android.dazhihui.net.UrlConfig;
import com.android.dazhihui.ui.screen.stock.selfgroup.model.SelfGroupManager;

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

    /**
     * The trade tab shows one title until a login, and switches account kinds only by relogin: off.
     */
    public static boolean isSingleTradeMode() {
        return false;
    }

    public static boolean isMarginEnabled() {
        return true;
    }

    public static boolean isOptionEnabled() {
        return true;
    }

    /**
     * A reachability check of the trade server before each account switch: off.
     */
    public static boolean needLoginCheck() {
        return false;
    }

    /**
     * Trade tables page on the key (1972) of the first row of the last page.
     */
    public static boolean isPagingKeyFromLastRow() {
        return false;
    }

    /**
     * Which function set the trade pages use; with 0 the cancel tab is the cancellable-orders query.
     */
    public static int getTradeMode() {
        return 0;
    }

    /**
     * The trade headers' alternate (refresh-flagged) style: off.
     */
    public static boolean isAlternateHeaderStyle() {
        return false;
    }

    /**
     * Stock Connect holdings on the A-share holdings page instead of the connect query (12654): off.
     */
    public static boolean useNewHoldingPage() {
        return false;
    }

    /**
     * The channel's own trade header variants: off.
     */
    public static boolean useCustomHeader() {
        return false;
    }

    /**
     * Fund trading (routes 31200-31203): on.
     */
    public static boolean isFundSupported() {
        return true;
    }

    /**
     * The on-exchange fund menus (routes 31300-31302): on.
     */
    public static boolean isFundMenuSupported() {
        return true;
    }

    /**
     * Fund routes open the newer fund screens.
     */
    public static boolean isNewFundEntrust() {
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

    /**
     * Whether the user's self-stock groups are in use: the self-stock pages then read the current group.
     */
    public static boolean isSelfGroupEnabled() {
        return SelfGroupManager.getInstance().isGroupMode();
    }

    /**
     * Which menu version the margin queries use; with 0 each query opens in its own query screen (id_Mark).
     */
    public static int getVersionType() {
        return 0;
    }

    /**
     * The query tabs' header offers the card / list display switch: off.
     */
    public static boolean supportsDisplayStyleSwitch() {
        return false;
    }

    /**
     * The STAR board cancel tab queries category 2 instead of 11132: off.
     */
    public static boolean useAlternateCancelCategory() {
        return false;
    }

    /** Orders of funds and HK-connect buys go through the broker's appropriateness check (12990). */
    public static boolean isAppropriatenessCheckEnabled() {
        return true;
    }

    /** A fund order first shows the fund documents, each to be read and the box ticked. */
    public static boolean needsFundRiskConfirm() {
        return true;
    }

    /** The fund hosts' header with the search button: off. */
    public static boolean hasExtendedTitle() {
        return false;
    }
}
