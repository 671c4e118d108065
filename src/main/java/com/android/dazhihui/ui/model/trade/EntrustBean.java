/*
 * Holds one order reply's three string fields, each tagged by @ParamField with its reply key. The
 * getters and setters only read and write those fields, which stay null until set; the class does
 * no parsing or checking of its own.
 */
package com.android.dazhihui.ui.model.trade;

import com.android.dazhihui.b.convert.reflect.ParamField;
import com.android.dazhihui.b.convert.reflect.ParsedResult;

/**
 * Answer to an order: its contract number (1042), order number (1800) and account (1864).
 */
public class EntrustBean extends ParsedResult {
    @ParamField("1042")
    private String str1042;
    @ParamField("1800")
    private String str1800;
    @ParamField("1864")
    private String str1864;

    public String getStr1042() {
        return str1042;
    }

    public void setStr1042(String str1042) {
        this.str1042 = str1042;
    }

    public String getStr1800() {
        return str1800;
    }

    public void setStr1800(String str1800) {
        this.str1800 = str1800;
    }

    public String getStr1864() {
        return str1864;
    }

    public void setStr1864(String str1864) {
        this.str1864 = str1864;
    }
}
