/*
 * Builds a branch picker from the login config's "id,name;id,name" string in
 * AppGlobals.departInfo. Tapping a name stores that entry's id and name on TradeLogin and shows
 * the name in the branch field.
 */
package com.android.dazhihui.trade;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.android.dazhihui.AppGlobals;

/**
 * Lists the branches the login config answered (32002: "id,name;id,name...") and takes the one
 * picked.
 */
class DepartClickListener implements View.OnClickListener {
    private final TradeLogin login;

    DepartClickListener(TradeLogin login) {
        this.login = login;
    }

    @Override
    public void onClick(View v) {
        if (AppGlobals.departInfo == null || AppGlobals.departInfo.isEmpty()) {
            login.showMessage("暂无营业部信息");
            return;
        }
        // Entries are separated by ";". For example, "001,城东;002,城西" gives two entries.
        final String[] departs = AppGlobals.departInfo.split(";");
        String[] names = new String[departs.length];
        for (int i = 0; i < departs.length; i++) {
            // The name is the text after the first comma, so "001,城东" shows 城东; with no comma,
            // indexOf gives -1 and the whole entry is shown.
            names[i] = departs[i].substring(departs[i].indexOf(',') + 1);
        }
        new AlertDialog.Builder(login).setTitle("选择营业部").setItems(names, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which indexes departs directly, because names were built in the same order; the
                // id is the text before the first comma, "001" in the example.
                login.departId = departs[which].substring(0, departs[which].indexOf(','));
                login.departLabel = departs[which].substring(departs[which].indexOf(',') + 1);
                login.departInput.setText(login.departLabel);
            }
        }).show();
    }
}
