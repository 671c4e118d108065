package com.android.dazhihui.b.convert.reflect;

import com.android.dazhihui.b.convert.ConvertResult;
import com.android.dazhihui.ui.delegate.model.AccountRecord;

/**
 * Base of the trade beans: keeps the request's extra data and the record the bean came from.
 */
public class ParsedResult extends ConvertResult {
    private transient Object extraData;
    private transient AccountRecord dataHolder;

    public void setExtraData(Object extraData) {
        this.extraData = extraData;
    }

    public Object getExtraData() {
        return extraData;
    }

    public void setDataHolder(AccountRecord dataHolder) {
        this.dataHolder = dataHolder;
    }

    public AccountRecord getDataHolder() {
        return dataHolder;
    }
}
