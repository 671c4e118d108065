/*
 * Adds no fields or methods; SimpleScreen provides all its behaviour.
 */
package com.android.dazhihui.view;

import com.android.dazhihui.SimpleScreen;

public class HKMarketScreen extends SimpleScreen {
}
