package com.android.dazhihui;

import com.android.dazhihui.ui.model.stock.UserDataStorageManager;

/**
 * Starts, once, the services that follow the user-centre session: the cloud sync of the user's
 * settings (which listens for logins).
 */
public class AppInit {
    private static AppInit instance;

    private AppInit() {
        UserDataStorageManager.getInstance();
    }

    public static synchronized AppInit getInstance() {
        if (instance == null) {
            instance = new AppInit();
        }
        return instance;
    }
}
