package com.android.dazhihui.ui.delegate.screen.margin;

/**
 * The margin account's cancellable orders (12140 unless a "category" is given).
 */
public class MarginCancel extends MarginQueryFragment {

    @Override
    public void readArguments() {
        super.readArguments();
        if (category == 0) {
            category = 12140;
        }
    }
}
