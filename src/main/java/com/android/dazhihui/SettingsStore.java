/*
 * Keeps the short-line alert switches as booleans in the private "short_line" preferences file,
 * one key per alert kind. Each key has a getter and setter pair over the shared get and put
 * helpers. The master SHORT_LINE switch defaults to off, while every alert kind defaults to on. A
 * fresh install therefore has all kinds enabled but the service itself off.
 * hasShortThreadPermission reads the user's rights mask from UserManager, not from preferences.
 */
package com.android.dazhihui;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The short-line alert switches (the short-line service itself and each kind of alert), kept in
 * the "short_line" preferences file.
 */
public class SettingsStore {
    private static SettingsStore instance;

    /**
     * Lazy synchronized singleton with no fields; each call goes straight to the preferences file.
     */
    public static synchronized SettingsStore getInstance() {
        if (instance == null) {
            instance = new SettingsStore();
        }
        return instance;
    }

    /**
     * Fetched on every call through the application object, so it works from any context once the
     * application exists.
     */
    private static SharedPreferences prefs() {
        return DzhApplication.getInstance().getSharedPreferences("short_line", Context.MODE_PRIVATE);
    }

    private static boolean get(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    /**
     * apply() updates memory at once and writes to disk later, reporting no result; a read right
     * after sees the new value.
     */
    private static void put(String key, boolean on) {
        prefs().edit().putBoolean(key, on).apply();
    }

    public boolean isShortLine() {
        // This is the only switch here whose default is false.
        return get("SHORT_LINE", false);
    }

    public void setShortLine(boolean on) {
        put("SHORT_LINE", on);
    }

    public boolean isRocketLaunch() {
        // Defaults to on, like every alert kind below.
        return get("ROCKET_LAUNCH", true);
    }

    public void setRocketLaunch(boolean on) {
        put("ROCKET_LAUNCH", on);
    }

    public boolean isAccelerateFall() {
        return get("ACCELERATE_FALL", true);
    }

    public void setAccelerateFall(boolean on) {
        put("ACCELERATE_FALL", on);
    }

    public boolean isBigBuy() {
        return get("BIG_BUY", true);
    }

    public void setBigBuy(boolean on) {
        put("BIG_BUY", on);
    }

    public boolean isBigSell() {
        return get("BIG_SELL", true);
    }

    public void setBigSell(boolean on) {
        put("BIG_SELL", on);
    }

    public boolean isBigBuyOrder() {
        return get("BIG_BUY_ORDER", true);
    }

    public void setBigBuyOrder(boolean on) {
        put("BIG_BUY_ORDER", on);
    }

    public boolean isBigSellOrder() {
        return get("BIG_SELL_ORDER", true);
    }

    public void setBigSellOrder(boolean on) {
        put("BIG_SELL_ORDER", on);
    }

    public boolean isBuyOrderDiv() {
        return get("BUY_ORDER_DIV", true);
    }

    public void setBuyOrderDiv(boolean on) {
        put("BUY_ORDER_DIV", on);
    }

    public boolean isSellOrderDiv() {
        return get("SELL_ORDER_DIV", true);
    }

    public void setSellOrderDiv(boolean on) {
        put("SELL_ORDER_DIV", on);
    }

    public boolean isMineOrgBuy() {
        return get("MINE_ORG_BUY", true);
    }

    public void setMineOrgBuy(boolean on) {
        put("MINE_ORG_BUY", on);
    }

    public boolean isMineOrgSell() {
        return get("MINE_ORG_SELL", true);
    }

    public void setMineOrgSell(boolean on) {
        put("MINE_ORG_SELL", on);
    }

    public boolean isOrgBuy() {
        return get("ORG_BUY", true);
    }

    public void setOrgBuy(boolean on) {
        put("ORG_BUY", on);
    }

    public boolean isOrgSell() {
        return get("ORG_SELL", true);
    }

    public void setOrgSell(boolean on) {
        put("ORG_SELL", on);
    }

    public boolean isGetLimitUp() {
        return get("GET_LIMIT_UP", true);
    }

    public void setGetLimitUp(boolean on) {
        put("GET_LIMIT_UP", on);
    }

    public boolean isOpenLimitUp() {
        return get("OPEN_LIMIT_UP", true);
    }

    public void setOpenLimitUp(boolean on) {
        put("OPEN_LIMIT_UP", on);
    }

    public boolean isPullIndex() {
        return get("PULL_INDEX", true);
    }

    public void setPullIndex(boolean on) {
        put("PULL_INDEX", on);
    }

    public boolean isPushIndex() {
        return get("PUSH_INDEX", true);
    }

    public void setPushIndex(boolean on) {
        put("PUSH_INDEX", on);
    }

    /**
     * The short-line product (短线精灵) is among the rights the user centre granted at login (bit 4).
     */
    public static boolean hasShortThreadPermission() {
        // Tests the mask value 4 (binary 100): rights 5 (101) gives true, rights 3 (011) gives
        // false.
        return (UserManager.getInstance().getLimitRight() & 4) != 0;
    }
}
