package com.android.dazhihui.ui.delegate.screen.margin;

import com.android.dazhihui.ui.delegate.screen.trade.entrust.GeneralEntrust;

/**
 * The order form of a margin login: collateral buy / sell, sent in margin submit mode.
 */
public class MarginGeneralEntrust extends GeneralEntrust {
    private static final int COLLATERAL_MODE = 2;

    @Override
    protected int getSubmitMode() {
        return COLLATERAL_MODE;
    }
}
