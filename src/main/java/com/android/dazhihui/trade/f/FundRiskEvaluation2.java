package com.android.dazhihui.trade.f;

/** Fund risk settings the trade login answers (1350, 1671). */
public class FundRiskEvaluation2 {
    public static int config1350;
    public static int config1671;
}
