/*
 * Holds the 12154 answer as a list of Item rows, one per shareholder account, each with three raw
 * strings tagged by @ParamField key.
 */
package com.android.dazhihui.ui.model.trade;

import com.android.dazhihui.b.convert.reflect.ParamField;
import com.android.dazhihui.b.convert.reflect.ParsedResult;

import java.util.List;

/**
 * Answer to 12154: one item per shareholder account.
 */
public class Bean12154 extends ParsedResult {
    /**
     * Null until setList runs; getList and setList pass the same list object through without
     * copying it.
     */
    private List<Item> list;

    public List<Item> getList() {
        return list;
    }

    public void setList(List<Item> list) {
        this.list = list;
    }

    /**
     * One account row; its strings start null, and the accessors store and return them unchanged.
     */
    public static class Item {
        @ParamField("1021")
        private String str1021;
        @ParamField("1019")
        private String str1019;
        @ParamField("1394")
        private String str1394;

        public String getStr1021() {
            return str1021;
        }

        public void setStr1021(String str1021) {
            this.str1021 = str1021;
        }

        public String getStr1019() {
            return str1019;
        }

        public void setStr1019(String str1019) {
            this.str1019 = str1019;
        }

        public String getStr1394() {
            return str1394;
        }

        public void setStr1394(String str1394) {
            this.str1394 = str1394;
        }
    }
}
