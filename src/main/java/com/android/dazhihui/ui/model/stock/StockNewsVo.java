package com.android.dazhihui.ui.model.stock;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;

/**
 * A page of a news list: {"error":0,"lastPage":url,"nextPage":url,"news":[StockNewItem...]}.
 * curPage is the address the page was read from.
 */
public class StockNewsVo {
    private int error = -1;
    private String curPage;
    private String lastPage;
    private String nextPage;
    private ArrayList<StockNewItem> news;

    /**
     * Reads a page; text that is no such page leaves an error.
     */
    public void decode(String json) {
        try {
            StockNewsVo page = new Gson().fromJson(json, StockNewsVo.class);
            error = page != null ? page.error : -1;
            if (error == 0) {
                lastPage = page.lastPage;
                nextPage = page.nextPage;
                news = page.news != null ? page.news : new ArrayList<StockNewItem>();
            }
        } catch (JsonSyntaxException e) {
            error = -1;
        }
    }

    public int getError() {
        return error;
    }

    public ArrayList<StockNewItem> getNews() {
        return news;
    }

    public String getCurPage() {
        return curPage;
    }

    public void setCurPage(String curPage) {
        this.curPage = curPage;
    }

    public String getLastPage() {
        return lastPage;
    }

    public String getNextPage() {
        return nextPage;
    }
}
