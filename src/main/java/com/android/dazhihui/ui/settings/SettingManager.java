package com.android.dazhihui.ui.settings;

/**
 * Display settings of the quote screens.
 */
public class SettingManager {
    private static final SettingManager INSTANCE = new SettingManager();

    public static SettingManager getInstance() {
        return INSTANCE;
    }

    /**
     * Seconds between two quote refreshes.
     */
    public int getRefreshInterval() {
        return 5;
    }
}
