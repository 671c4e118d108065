package com.android.dazhihui.trade;

/** The delete mark of a saved account asks whether to delete it. */
class AccountDeleteListener implements AccountDropdown.Listener {
    private final TradeLogin login;

    AccountDeleteListener(TradeLogin login) {
        this.login = login;
    }

    @Override
    public void onAccount(String account) {
        TradeLogin.confirmDeleteAccount(login, account);
    }
}
