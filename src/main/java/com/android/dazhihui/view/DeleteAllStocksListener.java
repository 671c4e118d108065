/*
 * When the dialog is confirmed, overwrites the stored 我的自选 code list with an empty one. The
 * constructor ignores its screen argument.
 */
package com.android.dazhihui.view;

import android.content.DialogInterface;

import java.util.ArrayList;

/** Empties 我的自选. */
class DeleteAllStocksListener implements DialogInterface.OnClickListener {
    DeleteAllStocksListener(StockAddMineListScreen screen) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        StockMineListScreen.store(new ArrayList<String>());
    }
}
