package com.android.dazhihui.ui.model.stock;

/**
 * A red-point (unread mark) entry as the red-point tables hold it.
 */
public class RedPointVo {
}
