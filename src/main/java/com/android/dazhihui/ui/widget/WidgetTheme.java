package com.android.dazhihui.ui.widget;

import com.android.dazhihui.storage.db.LocalSettingsDb;
import com.android.dazhihui.ui.screen.LookFace;

/**
 * The app's current look face (the "dzh_look_face" setting), for widgets whose theme call takes
 * none.
 */
final class WidgetTheme {
    private WidgetTheme() {
    }

    static LookFace current() {
        return LocalSettingsDb.getInstance().getInt("dzh_look_face", 1) == 1 ? LookFace.WHITE : LookFace.BLACK;
    }
}
