package com.android.dazhihui.ui.session;

import android.os.Bundle;

/**
 * Holds the bundle of the login the trade tab asked for, so the login screen and the tab share it.
 */
public class TradeSession {
    private static final TradeSession INSTANCE = new TradeSession();
    private Bundle bundle;
    private boolean clearAccount;

    public static TradeSession getInstance() {
        return INSTANCE;
    }

    public Bundle getBundle() {
        return bundle;
    }

    public void setBundle(Bundle bundle) {
        this.bundle = bundle;
    }

    public boolean isClearAccount() {
        return clearAccount;
    }

    public void setClearAccount(boolean clearAccount) {
        this.clearAccount = clearAccount;
    }
}
