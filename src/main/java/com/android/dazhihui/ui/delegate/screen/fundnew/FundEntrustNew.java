package com.android.dazhihui.ui.delegate.screen.fundnew;

import com.android.dazhihui.ui.delegate.screen.EntrustTargetScreen;

/**
 * 基金申购 / 赎回 of the newer fund screens (routes 31201 / 31202, extra screenId 0 / 1).
 */
public class FundEntrustNew extends EntrustTargetScreen {
    /** Set to 1 when a fund transfer finished and the fund screens above it should close. */
    public static int finishFlag;
}
