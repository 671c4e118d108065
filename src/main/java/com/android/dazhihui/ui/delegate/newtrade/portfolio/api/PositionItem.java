package com.android.dazhihui.ui.delegate.newtrade.portfolio.api;

/**
 * One holding sent to an advisor for diagnosis (serialised by Gson).
 */
public class PositionItem {
    private final String stockCode;
    private final String stockName;
    private final String amount;

    public PositionItem(String stockCode, String stockName, String amount) {
        this.stockCode = stockCode;
        this.stockName = stockName;
        this.amount = amount;
    }
}
