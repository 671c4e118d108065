package com.android.dazhihui.b.convert;

/**
 * What a Converter produces.
 */
public class ConvertResult {
}
