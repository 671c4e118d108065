package com.android.dazhihui.ui.store;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.android.dazhihui.DzhApplication;

/**
 * Tells the app's screens that the self-stock list changed (a local broadcast).
 */
public class SelfStockController {
    public static final String ACTION_SELF_STOCK_CHANGED = "com.android.dazhihui.action.SELF_STOCK_ADD_OR_DEL";

    public void sendSelfStockAddOrDelBroadCast() {
        LocalBroadcastManager.getInstance(DzhApplication.getInstance()).sendBroadcast(new Intent(ACTION_SELF_STOCK_CHANGED));
    }
}
