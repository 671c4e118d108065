package com.android.dazhihui.ui.delegate.screen.newstock;

import com.android.dazhihui.ui.delegate.screen.newstock.convertiblebond.ConBondOtherMenu;

/**
 * 其他: the further new-stock queries.
 */
public class NewStockOtherMenu extends ConBondOtherMenu {
}
