/*
 * Shows a fixed list of queries in the shared trade_menu layout, with the account line and login
 * button hidden. Picking an entry swaps the list for a child TradeQueryFragment with that entry's
 * function id. Back removes the page and restores the list.
 */
package com.android.dazhihui.ui.delegate.screen.trade;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseFragment;

/**
 * The query menu (argument "type" 0: A shares): each entry opens its query table in place; back
 * returns to the list.
 */
public class TradeQueryMenu extends DelegateBaseFragment {
    private static final String[] ENTRIES = {"当日委托", "可撤委托", "持仓"};
    /**
     * Parallel to ENTRIES: position 1 (可撤委托) gives 11146, whose rows TradeQueryFragment lets the
     * user tap to cancel.
     */
    private static final int[] CATEGORIES = {22028, 11146, 12130};
    private ListView menuList;
    private View pageContainer;
    private TradeQueryFragment page;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.trade_menu, container, false);
        root.findViewById(R.id.tv_account).setVisibility(View.GONE);
        root.findViewById(R.id.btn_login).setVisibility(View.GONE);
        pageContainer = root.findViewById(R.id.fl_menu_page);
        menuList = (ListView) root.findViewById(R.id.lv_menu);
        menuList.setAdapter(new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1, ENTRIES));
        menuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A new page is built on every tap, and replace drops any page already in the
                // container.
                page = new TradeQueryFragment();
                Bundle args = new Bundle();
                args.putInt("category", CATEGORIES[position]);
                page.setArguments(args);
                menuList.setVisibility(View.GONE);
                pageContainer.setVisibility(View.VISIBLE);
                // commitAllowingStateLoss lets the change go through even after the state has been
                // saved, at the cost of the change being lost on restore.
                getChildFragmentManager().beginTransaction().replace(R.id.fl_menu_page, page).commitAllowingStateLoss();
            }
        });
        return root;
    }

    @Override
    public void onBackPressed() {
        // page doubles as the open or closed flag: with no page open, back goes to the superclass.
        if (page == null) {
            super.onBackPressed();
            return;
        }
        getChildFragmentManager().beginTransaction().remove(page).commitAllowingStateLoss();
        page = null;
        pageContainer.setVisibility(View.GONE);
        menuList.setVisibility(View.VISIBLE);
    }
}
