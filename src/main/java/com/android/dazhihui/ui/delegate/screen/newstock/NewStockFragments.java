package com.android.dazhihui.ui.delegate.screen.newstock;

import com.android.dazhihui.ui.screen.BaseFragment;

/**
 * The subscription page of the convertible-bond tabs.
 */
public class NewStockFragments {

    public static BaseFragment create() {
        return new NewStockBatchEntrust();
    }
}
