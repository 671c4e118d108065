package com.android.dazhihui.ui.model.stock;

/**
 * One news item of a news list; type 1..5 are the stock's own sections (信息地雷 ... 最新舆情).
 */
public class StockNewItem {
    private String url;
    private int type;
    private String id;
    private String title;
    private String otime;
    private String source;
    private String advTypeShare;

    public String getUrl() {
        return url;
    }

    public int getType() {
        return type;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getOtime() {
        return otime;
    }

    public String getSource() {
        return source;
    }

    public String getAdvTypeShare() {
        return advTypeShare;
    }
}
