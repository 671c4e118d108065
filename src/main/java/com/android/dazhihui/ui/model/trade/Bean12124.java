package com.android.dazhihui.ui.model.trade;

import com.android.dazhihui.b.convert.reflect.ParamField;
import com.android.dazhihui.b.convert.reflect.ParsedResult;

/**
 * Answer to the quantity queries (11110 / 12130 / 12124 by entrust type): the largest quantity for the order.
 */
public class Bean12124 extends ParsedResult {
    @ParamField("1036")
    private String str1036;
    @ParamField("1061")
    private String str1061;

    public String getStr1036() {
        return str1036;
    }

    public void setStr1036(String str1036) {
        this.str1036 = str1036;
    }

    public String getStr1061() {
        return str1061;
    }

    public void setStr1061(String str1061) {
        this.str1061 = str1061;
    }
}
