package com.android.dazhihui.ui.model.trade;

import com.android.dazhihui.b.convert.reflect.ParamField;
import com.android.dazhihui.b.convert.reflect.ParsedResult;

/**
 * Answer to 22010, a cancel: the contract number of the cancelled order.
 */
public class Bean22010 extends ParsedResult {
    @ParamField("1042")
    private String str1042;

    public String getStr1042() {
        return str1042;
    }

    public void setStr1042(String str1042) {
        this.str1042 = str1042;
    }
}
