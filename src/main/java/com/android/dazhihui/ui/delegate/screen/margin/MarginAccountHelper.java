package com.android.dazhihui.ui.delegate.screen.margin;

import com.android.dazhihui.ui.delegate.model.DeviceInfo;

import java.util.ArrayList;

/**
 * The ordinary shareholder accounts that go with a margin login.
 */
public class MarginAccountHelper {
    public static ArrayList<AccountItem> accounts;

    public static class AccountItem {
        public String name;
        public String code;
        public String flag;
    }

    public static boolean isCreditMode() {
        return DeviceInfo.businessType == 1;
    }
}
