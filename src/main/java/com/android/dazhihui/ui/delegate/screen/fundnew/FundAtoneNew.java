package com.android.dazhihui.ui.delegate.screen.fundnew;

import com.android.dazhihui.ui.delegate.screen.fund.FundAtone;

/**
 * 基金赎回 of the newer fund screens: the same table as FundAtone.
 */
public class FundAtoneNew extends FundAtone {
}
