package com.android.dazhihui.data.store;

import java.util.Arrays;

/**
 * The accounts logged in with during this run, one row each: entrust mode, account kind name,
 * account number.
 */
public class TradeAccountStore {
    public static String[][] accountTable;

    public static void remember(int entrustMode, String kind, String accountNo) {
        int n = accountTable == null ? 0 : accountTable.length;
        String[][] table = new String[n + 1][];
        int k = 0;
        table[k++] = new String[]{String.valueOf(entrustMode), kind, accountNo};
        for (int i = 0; i < n; i++) {
            if (!accountTable[i][0].equals(String.valueOf(entrustMode))) {
                table[k++] = accountTable[i];
            }
        }
        accountTable = Arrays.copyOf(table, k);
    }
}
