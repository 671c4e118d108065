package com.android.dazhihui.ui.delegate.model.screen.callback;

import com.android.dazhihui.ui.screen.HeaderStyle;

/**
 * A page that follows the card / list style switch of its screen's header.
 */
public interface HeaderStyleListener {
    void applyHeaderStyle(HeaderStyle style);
}
