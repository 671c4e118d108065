package com.android.dazhihui.trade.f;

/** History query setting the trade login answers (1402). */
public class HistoryQuiry {
    public static String config1402;
}
