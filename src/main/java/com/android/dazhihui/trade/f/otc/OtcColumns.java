package com.android.dazhihui.trade.f.otc;

/** Columns of the OTC registration table: titles and the answer fields they show. */
public class OtcColumns {
    public static final String[] institutionTitles = {"登记机构代码", "登记机构名称"};
    public static final String[] institutionKeys = {"6110", "3195"};
}
