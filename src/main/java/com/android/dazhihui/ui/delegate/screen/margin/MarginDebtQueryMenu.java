/*
 * An activity whose body is a MarginCommonQueryMenu filled from the MarginDebtQueryMenu string
 * array, under a title from a string resource. createFragment ignores the id and builds a new menu
 * on every call.
 */
package com.android.dazhihui.ui.delegate.screen.margin;

import android.content.Context;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.model.screen.TradeBaseFragmentActivity;
import com.android.dazhihui.ui.screen.BaseFragment;
import com.android.dazhihui.ui.widget.DzhHeader;

/**
 * 合约查询: the open and closed financing / short-selling debts, each opening its query.
 */
public class MarginDebtQueryMenu extends TradeBaseFragmentActivity {

    @Override
    public BaseFragment createFragment(int id) {
        MarginCommonQueryMenu menu = new MarginCommonQueryMenu();
        // menuItems is set on the new instance before it is returned, so the menu can use it only
        // after it has been created, not in its constructor.
        menu.menuItems = getResources().getStringArray(R.array.MarginDebtQueryMenu);
        return menu;
    }

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig config) {
        super.createTitleObj(context, config);
        config.title = getString(R.string.MarginCommonQueryMenu_HYCX);
    }
}
