/*
 * On confirm, stores the account table with one account removed, then lets TradeLogin skip
 * verification and refresh its lists.
 */
package com.android.dazhihui.trade;

import android.content.DialogInterface;

/** Stores the saved accounts without the deleted one and reloads the login screen's lists. */
class DeleteAccountConfirmListener implements DialogInterface.OnClickListener {
    private final TradeLogin login;
    private final String[][] remaining;

    DeleteAccountConfirmListener(TradeLogin login, String[][] remaining) {
        this.login = login;
        this.remaining = remaining;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Creating the store reloads every static from settings, so the remaining rows must be
        // assigned after this line or they would be overwritten.
        TradeConfigStore store = new TradeConfigStore(login);
        TradeConfigStore.savedAccounts = remaining;
        // save(39) serializes savedAccounts to JSON, and close then applies the pending settings
        // write.
        store.save(39);
        store.close();
        TradeLogin.markSkipVerify(login);
        TradeLogin.refreshAfterDelete(login);
    }
}
