package com.android.dazhihui.ui.delegate.screen.trade;

/**
 * The holdings table (12130 unless a "category" is given), coloured by profit.
 */
public class CapitalHoldNewFragment extends TradeQueryFragment {

    @Override
    public void readArguments() {
        super.readArguments();
        if (category == 0) {
            category = 12130;
        }
    }

    @Override
    public void initState() {
        specialColorMode = true;
    }

    public void refresh(boolean showLoading) {
        reloadData();
    }
}
