/*
 * Keeps one lazily created, process-wide instance that holds the left-menu header; the header
 * starts null.
 */
package com.android.dazhihui.ui.model.stock;

import com.android.dazhihui.ui.model.stock.market.LeftMenuConfigVo;

/**
 * Holds the left-menu configuration header of the mine page.
 */
public class LeftMenuConfigManager {
    private static LeftMenuConfigManager instance;
    private LeftMenuConfigVo.Header leftMenuHeader;

    public interface LeftMenuHeaderChangedListener {
        void leftMenuHeaderChanged();
    }

    /**
     * Synchronized so that concurrent first calls cannot create two instances.
     */
    public static synchronized LeftMenuConfigManager getInstace() {
        if (instance == null) {
            instance = new LeftMenuConfigManager();
        }
        return instance;
    }

    public LeftMenuConfigVo.Header getLeftMenuHeader() {
        return leftMenuHeader;
    }
}
