package com.android.dazhihui.trade;

/** A saved account picked in the drop-down fills the account and its branch. */
class AccountSelectListener implements AccountDropdown.Listener {
    private final TradeLogin login;

    AccountSelectListener(TradeLogin login) {
        this.login = login;
    }

    @Override
    public void onAccount(String account) {
        for (String[] row : TradeConfigStore.savedAccounts) {
            if (row[0].equals(String.valueOf(TradeLogin.loginState)) && row[2].equals(account)) {
                login.accountInput.setText(account);
                login.departInput.setText(row[4]);
                login.departId = row[1];
                return;
            }
        }
    }
}
