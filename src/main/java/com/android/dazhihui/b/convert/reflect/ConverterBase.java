package com.android.dazhihui.b.convert.reflect;

import com.android.dazhihui.b.convert.Converter;
import com.android.dazhihui.ui.delegate.model.AccountRecord;

/**
 * Base of the converters from a trade answer record to a bean.
 */
public abstract class ConverterBase<R extends ParsedResult> implements Converter<AccountRecord, R> {
}
