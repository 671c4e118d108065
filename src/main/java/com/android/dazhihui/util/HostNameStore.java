package com.android.dazhihui.util;

import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.R;

/**
 * The names shown for the market hosts, in the order of AppConfig's host list.
 */
public class HostNameStore {
    public static String[] getHostNames() {
        return DzhApplication.getInstance().getResources().getStringArray(R.array.server_host_names);
    }
}
