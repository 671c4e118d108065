package com.android.dazhihui.trade;

import android.widget.ExpandableListView;

/** The pinned header is drawn again once a group folds. */
class GroupCollapseListener implements ExpandableListView.OnGroupCollapseListener {
    private final TradeMenu menu;

    GroupCollapseListener(TradeMenu menu) {
        this.menu = menu;
    }

    @Override
    public void onGroupCollapse(int groupPosition) {
        menu.listView.invalidate();
    }
}
