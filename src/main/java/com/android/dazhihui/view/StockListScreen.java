/*
 * Inherits everything from SimpleScreen and declares nothing else.
 */
package com.android.dazhihui.view;

import com.android.dazhihui.SimpleScreen;

public class StockListScreen extends SimpleScreen {
}
