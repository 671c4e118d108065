package com.android.dazhihui.trade;

import android.widget.ExpandableListView;

/** A folded group stays in view. */
class GroupCollapseListener implements ExpandableListView.OnGroupCollapseListener {
    private final TradeMenu menu;

    GroupCollapseListener(TradeMenu menu) {
        this.menu = menu;
    }

    @Override
    public void onGroupCollapse(int groupPosition) {
        menu.listView.setSelectedGroup(groupPosition);
    }
}
