/*
 * Keeps market-side settings and the statistics action queue in one process-wide store.
 * getInstance hands out a single shared store but builds a fresh one whenever the application
 * object has changed, which drops the in-memory menus and action records while the preference
 * values stay. Refresh periods, the menu version and the remember-name flag are read from and
 * written to the "market_menu" preferences on every call, so nothing about them is cached here.
 * The two menus are held only in memory until replaced.
 */
package com.android.dazhihui.ui.store;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.ui.model.stock.MarketMenuVo;
import com.android.dazhihui.util.ActionRecord;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/**
 * Market-side settings (refresh periods, menu version, whether the user name is remembered) and
 * the user actions waiting for the statistics upload.
 */
public class MarketMenuStore {
    /**
     * Shared store; replaced by getInstance when it belongs to an earlier application object.
     */
    private static MarketMenuStore instance;
    private final DzhApplication app = DzhApplication.getInstance();
    private MarketMenuVo marketMenu;
    private MarketMenuVo fundMenu;
    /**
     * Synchronized wrapper so records can be added and read from different threads; iterating it
     * still needs the caller to lock the list.
     */
    private final List<ActionRecord> actionRecords = Collections.synchronizedList(new ArrayList<ActionRecord>());

    public static synchronized MarketMenuStore getInstance() {
        // Comparing against the current application object rebuilds the store after the
        // application has been recreated, so stale menus and records are not carried over.
        if (instance == null || instance.app != DzhApplication.getInstance()) {
            instance = new MarketMenuStore();
        }
        return instance;
    }

    /**
     * Fetched on every call, so each getter and setter sees the current stored values.
     */
    private static SharedPreferences prefs() {
        return DzhApplication.getInstance().getSharedPreferences("market_menu", Context.MODE_PRIVATE);
    }

    public List<ActionRecord> getActionRecords() {
        return actionRecords;
    }

    public int getYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    public int getMonth() {
        // Calendar months run from 0, so one is added; March gives 3.
        return Calendar.getInstance().get(Calendar.MONTH) + 1;
    }

    public int getDay() {
        return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
    }

    public boolean getMarkName() {
        // When the key was never written, the name counts as remembered.
        return prefs().getBoolean("mark_name", true);
    }

    public int getMenuVersion() {
        return prefs().getInt("menu_version", 0);
    }

    public int getListRefresh() {
        // Each refresh period falls back to 5 seconds until a value is stored.
        return prefs().getInt("list_refresh", 5);
    }

    public void setListRefresh(int seconds) {
        // apply writes in the background; a read right after still sees the new value from memory.
        prefs().edit().putInt("list_refresh", seconds).apply();
    }

    public int getKlineRefresh() {
        return prefs().getInt("kline_refresh", 5);
    }

    public void setKlineRefresh(int seconds) {
        prefs().edit().putInt("kline_refresh", seconds).apply();
    }

    public int getMineRefresh() {
        return prefs().getInt("mine_refresh", 5);
    }

    public void setMineRefresh(int seconds) {
        prefs().edit().putInt("mine_refresh", seconds).apply();
    }

    public MarketMenuVo getMarketMenu() {
        return marketMenu;
    }

    public void setMarketMenu(MarketMenuVo menu) {
        marketMenu = menu;
    }

    public MarketMenuVo getFundMenu() {
        return fundMenu;
    }

    public void setFundMenu(MarketMenuVo menu) {
        fundMenu = menu;
    }

    public SelfStockController getController() {
        // A new controller is made on every call; it holds no state.
        return new SelfStockController();
    }
}
