package com.android.dazhihui.trade;

import android.widget.ExpandableListView;

/** The pinned header is drawn again for the opened group. */
class GroupExpandListener implements ExpandableListView.OnGroupExpandListener {
    private final TradeMenu menu;

    GroupExpandListener(TradeMenu menu) {
        this.menu = menu;
    }

    @Override
    public void onGroupExpand(int groupPosition) {
        menu.listView.invalidate();
    }
}
