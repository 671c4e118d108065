package com.android.dazhihui.ui.model.stock;

/**
 * A red point of RedPointManager's maps.
 */
public class RedPointVo {
}
