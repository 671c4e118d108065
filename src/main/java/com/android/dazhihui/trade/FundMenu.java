package com.android.dazhihui.trade;

/** Fund settings the trade login answers (1336, 1322, 1393). */
public class FundMenu {
    public static String config1336;
    public static String config1322;
    public static String config1393;
}
