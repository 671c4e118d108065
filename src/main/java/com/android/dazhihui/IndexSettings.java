package com.android.dazhihui;

/**
 * Switches of the minute-chart indexes. The fund-flow (资金动态) index is open only to users whose
 * rights include it; the login sets this.
 */
public class IndexSettings {
    private static final IndexSettings INSTANCE = new IndexSettings();
    private boolean zjlxEnabled;

    public static IndexSettings getInstance() {
        return INSTANCE;
    }

    public boolean isZjlxEnabled() {
        return zjlxEnabled;
    }

    public void setZjlxEnabled(boolean enabled) {
        zjlxEnabled = enabled;
    }
}
