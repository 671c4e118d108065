package com.android.dazhihui.ui.delegate.screen.trade;

/**
 * A security picked from the code search: its code (with the market prefix) and name.
 */
public class StockItem {
    private final String code;
    private final String name;

    public StockItem(String code, String name) {
        this.code = code;
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}
