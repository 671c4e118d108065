package com.android.dazhihui;

import com.android.dazhihui.storage.db.LocalSettingsDb;

/**
 * The user's app settings as the screens read them.
 */
public class AppSettings {
    private static final AppSettings instance = new AppSettings();

    public static AppSettings getInstance() {
        return instance;
    }

    /**
     * Whether public push messages are shown: the common-message push switch (on unless turned off).
     */
    public boolean isPushMessageEnabled() {
        return LocalSettingsDb.getInstance().getInt("PUSH_COMMON_MSG", 1) == 1;
    }
}
