/*
 * Holds the funds answer as five raw strings, each tagged with a @ParamField key; one type serves
 * both 11104 and 12132.
 */
package com.android.dazhihui.ui.model.trade;

import com.android.dazhihui.b.convert.reflect.ParamField;
import com.android.dazhihui.b.convert.reflect.ParsedResult;

/**
 * Answer to 11104 / 12132, the funds: total assets, market value, profit, available and drawable funds.
 */
public class Bean11104_12132 extends ParsedResult {
    /**
     * Values stay as text, so a caller that needs numbers parses them itself; a field that is
     * never set stays null.
     */
    @ParamField("1087")
    private String str1087;
    @ParamField("1065")
    private String str1065;
    @ParamField("1064")
    private String str1064;
    @ParamField("1078")
    private String str1078;
    @ParamField("1079")
    private String str1079;

    /**
     * Each getter and setter pair only stores or returns its string unchanged.
     */
    public String getStr1087() {
        return str1087;
    }

    public void setStr1087(String str1087) {
        this.str1087 = str1087;
    }

    public String getStr1065() {
        return str1065;
    }

    public void setStr1065(String str1065) {
        this.str1065 = str1065;
    }

    public String getStr1064() {
        return str1064;
    }

    public void setStr1064(String str1064) {
        this.str1064 = str1064;
    }

    public String getStr1078() {
        return str1078;
    }

    public void setStr1078(String str1078) {
        this.str1078 = str1078;
    }

    public String getStr1079() {
        return str1079;
    }

    public void setStr1079(String str1079) {
        this.str1079 = str1079;
    }
}
