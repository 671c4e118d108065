package com.android.dazhihui.ui.widget;

import com.android.dazhihui.ui.screen.LookFace;

/**
 * The app's current look face, for widgets whose theme call takes none.
 */
final class WidgetTheme {
    private WidgetTheme() {
    }

    static LookFace current() {
        return LookFace.WHITE;
    }
}
