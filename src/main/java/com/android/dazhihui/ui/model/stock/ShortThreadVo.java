package com.android.dazhihui.ui.model.stock;

/**
 * One short-thread (短线精灵) alert. The home marquee only pages these; it reads no field.
 */
public class ShortThreadVo {
}
