/*
 * Confirms the shortcut selection. The screen saves its choices and returns how many there are;
 * only a count of exactly four is copied to AppGlobals.shortcutMenu, stored, and the screen
 * closed.
 */
package com.android.dazhihui.view;

import android.view.View;

import com.android.dazhihui.AppGlobals;
import com.android.dazhihui.storage.db.LocalSettingsDb;

/** Exactly four shortcuts are kept; more or fewer are refused with a dialog. */
class ShortCutConfirmListener implements View.OnClickListener {
    private final ShortCutSettingScreen screen;

    ShortCutConfirmListener(ShortCutSettingScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View v) {
        int count = screen.saveSelectedMenus();
        if (count > 4) {
            screen.showDialog(0);
        } else if (count < 4) {
            screen.showDialog(1);
        } else {
            // Only the first four selected indexes are taken. For example, 1, 5, 7, 9 is stored
            // under SHORTCUT_MENU as "1,5,7,9".
            AppGlobals.shortcutMenu = java.util.Arrays.copyOf(screen.selectedMenuIndexes, 4);
            StringBuilder menu = new StringBuilder();
            for (byte index : AppGlobals.shortcutMenu) {
                menu.append(menu.length() == 0 ? "" : ",").append(index);
            }
            LocalSettingsDb db = LocalSettingsDb.getInstance();
            db.put("SHORTCUT_MENU", menu.toString());
            db.save();
            screen.finish();
        }
    }
}
