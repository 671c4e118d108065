/*
 * Mutable static values with no accessors or locking, so the last assignment wins. Until something
 * sets them, numbers are 0 and strings null, apart from scale (1), pageSize (10) and phoneNumber
 * ("").
 */
package com.android.dazhihui;

/**
 * Screen metrics and the stock chosen in a list, shared by the older screens.
 */
public class Globals {
    public static int screenWidth;
    public static int screenHeight;
    public static float scale = 1;
    public static int titleHeight;
    public static int bottomButtonHeight;
    public static int baseSize;
    public static int taskBarHeight;
    public static final LayoutRect taskBarIcon = new LayoutRect(0, 0, 40, 40);
    public static LayoutRect tableRect;
    public static LayoutRect tabBarRect;
    public static int pageSize = 10;
    public static String stockCode;
    public static String stockName;
    public static int stockIndex;
    public static String[] stockCodes;
    public static String phoneNumber = "";
}
