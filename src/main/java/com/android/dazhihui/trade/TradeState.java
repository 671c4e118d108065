package com.android.dazhihui.trade;

/** Requests sent since the trade login. */
public class TradeState {
    public static int counter;
}
