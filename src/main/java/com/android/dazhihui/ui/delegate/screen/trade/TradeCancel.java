package com.android.dazhihui.ui.delegate.screen.trade;

/**
 * The cancellable orders (11146 unless a "category" is given); tapping one asks to cancel it.
 */
public class TradeCancel extends TradeQueryFragment {

    @Override
    public void readArguments() {
        super.readArguments();
        if (category == 0) {
            category = 11146;
        }
    }
}
