package com.android.dazhihui.ui.delegate.screen.newstocktwo;

import com.android.dazhihui.ui.delegate.screen.newstock.NewStockZqcxNew;

/**
 * 中签查询 (12024, 12522 for a margin account).
 */
public class NewStockZqcx extends NewStockZqcxNew {
}
