package com.android.dazhihui;

/**
 * The dispatch servers of the older screens, from the app's settings (values/config_old.xml).
 */
public class ServerConfig {
    public static final String[] dispatchServers = DzhApplication.getInstance().getResources().getStringArray(com.guoshengzq.dzh.R.array.old_dispatch_servers);
}
