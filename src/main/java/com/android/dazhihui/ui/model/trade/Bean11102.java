/*
 * Holds the code-lookup answer as three strings, each tagged with a @ParamField key and exposed
 * through a plain getter and setter.
 */
package com.android.dazhihui.ui.model.trade;

import com.android.dazhihui.b.convert.reflect.ParamField;
import com.android.dazhihui.b.convert.reflect.ParsedResult;

/**
 * Answer to 11102, the code lookup: market, code and name of a stock.
 */
public class Bean11102 extends ParsedResult {
    /**
     * The fields start null, and the accessors store and return them unchanged, with no parsing or
     * checks.
     */
    @ParamField("1021")
    private String str1021;
    @ParamField("1036")
    private String str1036;
    @ParamField("1037")
    private String str1037;

    public String getStr1021() {
        return str1021;
    }

    public void setStr1021(String str1021) {
        this.str1021 = str1021;
    }

    public String getStr1036() {
        return str1036;
    }

    public void setStr1036(String str1036) {
        this.str1036 = str1036;
    }

    public String getStr1037() {
        return str1037;
    }

    public void setStr1037(String str1037) {
        this.str1037 = str1037;
    }
}
