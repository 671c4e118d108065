/*
 * Returns a fresh convertible-bond main page on each call; nothing is cached, so every caller gets
 * its own fragment.
 */
package com.android.dazhihui.ui.delegate.screen.newstock;

import com.android.dazhihui.ui.delegate.screen.newstock.convertiblebond.ConBondFragmentMain;
import com.android.dazhihui.ui.screen.BaseFragment;

/**
 * The convertible-bond page of the new-stock tabs.
 */
public class ConvertibleBondFactory {

    public static BaseFragment newInstance() {
        return new ConBondFragmentMain();
    }
}
