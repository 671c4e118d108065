/*
 * A menu of kind 1 with one entry that swaps the list for a routed page in the fl_menu_page
 * container, and swaps back on back. The page field is the only state: it is non-null exactly
 * while a page is shown.
 */
package com.android.dazhihui.ui.delegate.screen.margin;

import android.support.v4.app.Fragment;
import android.view.View;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.config.EventBus;
import com.android.dazhihui.ui.delegate.config.NavigationRequest;
import com.android.dazhihui.ui.delegate.screen.trade.TradeMenuGpNew;

/**
 * The menu of the margin account: its entries open the margin pages the app routes (10002 collateral
 * transfer in) inside this menu; back returns to the list.
 */
public class MarginMenuMainFragmentNew extends TradeMenuGpNew {
    private static final String[] ENTRIES = {"担保品转入"};
    /**
     * Parallel to ENTRIES: the list position indexes both arrays, so they must stay the same
     * length.
     */
    private static final int[] ROUTES = {10002};
    private Fragment page;

    @Override
    protected int getKind() {
        return 1;
    }

    @Override
    protected String[] getEntries() {
        return ENTRIES;
    }

    @Override
    protected void openEntry(int position) {
        page = (Fragment) EventBus.route(new NavigationRequest(ROUTES[position]));
        // When the route yields nothing, the list stays visible and page stays null, so back falls
        // through to the base.
        if (page == null) {
            return;
        }
        menuList.setVisibility(View.GONE);
        getView().findViewById(R.id.fl_menu_page).setVisibility(View.VISIBLE);
        // commitAllowingStateLoss lets the swap happen even after the state was saved, at the cost
        // that the change may not be restored.
        getChildFragmentManager().beginTransaction().replace(R.id.fl_menu_page, page).commitAllowingStateLoss();
    }

    @Override
    public void onBackPressed() {
        // With no page shown, the back key is handled by the base menu.
        if (page == null) {
            super.onBackPressed();
            return;
        }
        getChildFragmentManager().beginTransaction().remove(page).commitAllowingStateLoss();
        page = null;
        getView().findViewById(R.id.fl_menu_page).setVisibility(View.GONE);
        menuList.setVisibility(View.VISIBLE);
    }
}
