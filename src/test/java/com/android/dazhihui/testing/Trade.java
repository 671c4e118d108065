package com.android.dazhihui.testing;

import com.android.dazhihui.ui.delegate.TradeController;
import com.android.dazhihui.ui.delegate.config.Account;
import com.android.dazhihui.ui.delegate.model.DeviceInfo;

/** Trade test helper: logs an account of the stand-in broker in (data/trade/accounts.json). */
public final class Trade {
    private Trade() {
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
