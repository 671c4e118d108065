package com.android.dazhihui.testing;

import android.app.Dialog;

import com.android.dazhihui.ui.delegate.TradeController;
import com.android.dazhihui.ui.delegate.config.Account;
import com.android.dazhihui.ui.delegate.model.DeviceInfo;

import org.robolectric.shadows.ShadowDialog;

/** Trade test helper: logs an account of the stand-in broker in (data/trade/accounts.json). */
public final class Trade {
    private Trade() {
    }

    /** Waits for a shown dialog holding the text (a loading dialog may have opened after it). */
    public static Dialog dialogWith(String text) {
        Ui.waitUntil(() -> find(text) != null);
        return find(text);
    }

    /** The shown dialog holding the text, or null. */
    public static Dialog find(String text) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && Ui.texts(dialog.getWindow().getDecorView()).contains(text)) {
                return dialog;
            }
        }
        return null;
    }

    /** Fund account 10001 / 111111 of kind 0 normal, 1 margin, 2 options. */
    public static void login(int kind) {
        login("10001", "111111", kind);
    }

    public static void login(String account, String password, int kind) {
        StandIn.start();
        TradeController.getInstance().reset();
        TradeController.getInstance().login(null, new Account(account, password, kind));
        Ui.waitUntil(DeviceInfo::isLoggedIn);
    }
}
