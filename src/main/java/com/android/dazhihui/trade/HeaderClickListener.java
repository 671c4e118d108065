package com.android.dazhihui.trade;

import com.android.dazhihui.widget.ExpandableListViewEx;

/** A tap on the pinned group header folds that group. */
class HeaderClickListener implements ExpandableListViewEx.OnHeaderClickListener {
    private final TradeMenu menu;

    HeaderClickListener(TradeMenu menu) {
        this.menu = menu;
    }

    @Override
    public void onHeaderClick(int groupPosition) {
        menu.listView.collapseGroup(groupPosition);
    }
}
