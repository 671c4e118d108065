package com.android.dazhihui.trade;

import android.widget.ExpandableListView;

/** An opened group scrolls to the top. */
class GroupExpandListener implements ExpandableListView.OnGroupExpandListener {
    private final TradeMenu menu;

    GroupExpandListener(TradeMenu menu) {
        this.menu = menu;
    }

    @Override
    public void onGroupExpand(int groupPosition) {
        menu.listView.setSelectedGroup(groupPosition);
    }
}
