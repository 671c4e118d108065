package com.android.dazhihui;

import com.android.dazhihui.ui.model.stock.FunctionItemInfo;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * State the screens share while the app runs: the home page's function items and the screen size.
 */
public class AppGlobals {
    private static final AppGlobals instance = new AppGlobals();
    private final Map<String, FunctionItemInfo> functionItems = new LinkedHashMap<>();

    public static AppGlobals getInstance() {
        return instance;
    }

    public void clearFunctionItems() {
        functionItems.clear();
    }

    public void putFunctionItem(String key, FunctionItemInfo item) {
        functionItems.put(key, item);
    }

    public Map<String, FunctionItemInfo> getFunctionItems() {
        return functionItems;
    }

    public int getScreenWidth() {
        return DzhApplication.getInstance().getResources().getDisplayMetrics().widthPixels;
    }
}
