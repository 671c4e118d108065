/*
 * Turns an input of type T into a ConvertResult subtype, using reflective calls that may fail.
 */
package com.android.dazhihui.b.convert;

import java.lang.reflect.InvocationTargetException;

public interface Converter<T, R extends ConvertResult>{

    R convert(T dest) throws IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException;
}
