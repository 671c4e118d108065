/*
 * Handles taps on the trade menu's child items by matching the child's title, or its group's
 * title, and calling the matching TradeMenu action. Any title not matched opens SimpleScreen with
 * the title and child id as extras.
 */
package com.android.dazhihui.trade;

import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import com.android.dazhihui.SimpleScreen;
import com.android.dazhihui.model.TreeChild;
import com.android.dazhihui.model.TreeGroup;
import com.android.dazhihui.trade.f.otc.OTCInstitution;

/**
 * Opens a menu entry, chosen by its title (child ids shift when 银证转账 is left out). Entries
 * whose screens the app does not have open the plain screen with the entry's title and id.
 */
class ChildClickListener implements ExpandableListView.OnChildClickListener {
    private final TradeMenu menu;

    ChildClickListener(TradeMenu menu) {
        this.menu = menu;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // The adapter's groups and children must be TreeGroup and TreeChild, or these casts throw.
        TreeGroup group = (TreeGroup) parent.getExpandableListAdapter().getGroup(groupPosition);
        TreeChild child = (TreeChild) parent.getExpandableListAdapter().getChild(groupPosition, childPosition);
        String title = child.getTitle();
        // Checks run in order, so titles tested before the group test win. For example, "OTC开户"
        // inside group "OTC业务" opens OTCInstitution, while any other child of that group goes to
        // enterOtc.
        if (title.equals("退市整理板开通")) {
            menu.queryExitBoard();
        } else if (title.equals("风险警示板开通")) {
            menu.queryAccount("2");
        } else if (title.equals("OTC开户")) {
            menu.startScreen(OTCInstitution.class);
        } else if (group.getTitle().equals("OTC业务")) {
            menu.enterOtc();
        } else if (title.equals("切换账号")) {
            // Logs out before opening the login screen, then finishes the menu so Back cannot
            // return to it.
            TradeMenu.logout();
            menu.startScreen(TradeLogin.class);
            menu.finish();
        } else if (title.equals("退出")) {
            menu.confirmExit();
        } else {
            Bundle extras = new Bundle();
            extras.putString("title", title);
            extras.putInt("id", child.getId());
            menu.startScreenWithExtras(SimpleScreen.class, extras);
        }
        // Returning true marks the tap as handled.
        return true;
    }
}
