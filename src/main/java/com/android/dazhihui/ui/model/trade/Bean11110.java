package com.android.dazhihui.ui.model.trade;

import com.android.dazhihui.b.convert.reflect.ParamField;
import com.android.dazhihui.b.convert.reflect.ParsedResult;

/**
 * Answer to 11110: the largest quantity that can be bought.
 */
public class Bean11110 extends ParsedResult {
    @ParamField("1061")
    private String str1061;

    public String getStr1061() {
        return str1061;
    }

    public void setStr1061(String str1061) {
        this.str1061 = str1061;
    }
}
