package com.android.dazhihui.ui.delegate.screen.newstocktwo;

import com.android.dazhihui.ui.delegate.model.screen.TradeBaseFragmentActivity;
import com.android.dazhihui.ui.screen.BaseFragment;

/**
 * 新股配号 (mark_type 0x1101) or 新股中签 (0x1102) under its title (name_Mark).
 */
public class NewStockFragmentActivity2 extends TradeBaseFragmentActivity {

    @Override
    public BaseFragment createFragment(int id) {
        return id == 0x1101 ? new NewStockPhcx() : new NewStockZqcx();
    }
}
