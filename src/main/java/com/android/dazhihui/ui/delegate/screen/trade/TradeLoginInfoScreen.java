/*
 * Copies the controller's account list and current account into static fields. It then builds one
 * text view that shows the current account number, followed by each saved account with its kind
 * label.
 */
package com.android.dazhihui.ui.delegate.screen.trade;

import android.os.Bundle;
import android.widget.TextView;

import com.android.dazhihui.ui.delegate.TradeController;
import com.android.dazhihui.ui.delegate.config.Account;
import com.android.dazhihui.ui.screen.BaseActivity;

import java.util.ArrayList;

/**
 * Shows the accounts logged in with during this run and the current one.
 */
public class TradeLoginInfoScreen extends BaseActivity {
    /**
     * Static, so this snapshot outlives the screen and is replaced on each init.
     */
    public static ArrayList<Account> savedAccounts;
    public static Account savedAccount;

    @Override
    protected void init(Bundle savedInstanceState) {
        savedAccounts = new ArrayList<>(TradeController.getInstance().getAccounts());
        savedAccount = TradeController.getInstance().getCurrentAccount();
        // A null current account shows 未登录 instead of a number.
        StringBuilder text = new StringBuilder("当前账号：").append(savedAccount == null ? "未登录" : savedAccount.getAccountNo());
        for (Account account : savedAccounts) {
            // getEntrustMode indexes KINDS, so it must be 0, 1 or 2; any other value throws
            // ArrayIndexOutOfBoundsException.
            text.append("\n").append(account.getAccountNo()).append("（").append(KINDS[account.getEntrustMode()]).append("）");
        }
        TextView view = new TextView(this);
        view.setPadding(24, 24, 24, 24);
        view.setText(text);
        setContentView(view);
    }

    private static final String[] KINDS = {"普通交易", "融资融券", "个股期权"};
}
