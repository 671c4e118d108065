/*
 * Picks the tab labels from the screen title in initMenuItems, then builds one MarginQueryFragment
 * per tab, mapping each tab's label to a query function id that it passes as the "category"
 * argument.
 */
package com.android.dazhihui.ui.delegate.screen.margin;

import android.os.Bundle;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.model.screen.TradeBaseNewFragmentActivity;
import com.android.dazhihui.ui.screen.BaseFragment;

/**
 * The margin account's today / history queries (name_Mark 当日查询 or 历史查询): orders and deals tabs.
 */
public class MarginTabFragmentActivity extends TradeBaseNewFragmentActivity {

    @Override
    protected void initMenuItems() {
        // A title that matches neither string leaves menuItems as it was; if that is null,
        // createFragment returns no fragment for any tab.
        if (screenName.equals(resources.getString(R.string.MarginCommonQueryMenu_DRCX))) {
            menuItems = resources.getStringArray(R.array.MarginQueryMenu_DRCX_Menu);
        } else if (screenName.equals(resources.getString(R.string.MarginCommonQueryMenu_LSCX))) {
            menuItems = resources.getStringArray(R.array.MarginQueryMenu_LSCX_Menu);
        }
    }

    @Override
    public BaseFragment createFragment(int index) {
        if (menuItems == null) {
            return null;
        }
        // The index is a position in menuItems, so it must be below the array's length or this
        // line throws.
        String item = menuItems[index];
        int category;
        if (item.equals(resources.getString(R.string.MarginCommonQueryMenu_DRWT))) {
            category = 12138;
        } else if (item.equals(resources.getString(R.string.MarginCommonQueryMenu_DRCJ))) {
            category = 12142;
        } else if (item.equals(resources.getString(R.string.MarginCommonQueryMenu_LSWT))) {
            category = 12144;
        } else {
            // Any label that matches none of the three strings above gets 12146.
            category = 12146;
        }
        MarginQueryFragment fragment = new MarginQueryFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("category", category);
        fragment.setArguments(bundle);
        return fragment;
    }
}
