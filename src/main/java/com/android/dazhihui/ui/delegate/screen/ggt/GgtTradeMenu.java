package com.android.dazhihui.ui.delegate.screen.ggt;

import com.android.dazhihui.ui.delegate.model.DeviceInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * What the Stock Connect order forms share: the login's connect shareholder accounts (market "17"
 * Shanghai connect, "21" Shenzhen connect) and the price band tables of both markets (12678).
 */
public class GgtTradeMenu {
    public static String[][] shRateTable;
    public static String[][] szRateTable;
    private static String[][] shAccounts;
    private static String[][] szAccounts;
    private static String[][] loadedFrom;

    /**
     * Takes the connect accounts out of the shareholder accounts of the current login.
     */
    public static void loadAccounts() {
        loadedFrom = DeviceInfo.accounts;
        shAccounts = filter("17");
        szAccounts = filter("21");
    }

    /**
     * Rows {market 1021, account 1019, main flag 1394} of one connect market (0 Shanghai, 1
     * Shenzhen); null when there are none or they were loaded for another login.
     */
    public static String[][] getShareholderAccounts(int shSzType) {
        if (loadedFrom != DeviceInfo.accounts) {
            return null;
        }
        return shSzType == 1 ? szAccounts : shAccounts;
    }

    public static String[][] getRateTable(int shSzType) {
        return shSzType == 1 ? szRateTable : shRateTable;
    }

    private static String[][] filter(String market) {
        List<String[]> rows = new ArrayList<>();
        for (int i = 0; DeviceInfo.accounts != null && i < DeviceInfo.accounts.length; i++) {
            if (market.equals(DeviceInfo.accounts[i][0])) {
                rows.add(DeviceInfo.accounts[i]);
            }
        }
        return rows.isEmpty() ? null : rows.toArray(new String[0][]);
    }
}
