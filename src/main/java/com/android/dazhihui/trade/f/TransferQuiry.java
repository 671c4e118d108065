package com.android.dazhihui.trade.f;

/** Transfer query setting the trade login answers (1403). */
public class TransferQuiry {
    public static String config1403;
}
