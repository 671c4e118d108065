/*
 * createFragment returns null for every id, and the title is left to the base activity.
 */
package com.android.dazhihui.ui.delegate.screen.margin;

import com.android.dazhihui.ui.delegate.model.screen.TradeBaseFragmentActivity;
import com.android.dazhihui.ui.screen.BaseFragment;

/**
 * 标的证券查询: opens under its title (name_Mark).
 */
public class MarginBdzqQuery extends TradeBaseFragmentActivity {

    @Override
    public BaseFragment createFragment(int id) {
        return null;
    }
}
