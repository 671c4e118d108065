package com.android.dazhihui.ui.delegate.model.screen.listener;

import com.android.dazhihui.ui.screen.HeaderStyle;

/**
 * A page that shows its list as cards or as a table.
 */
public interface DisplayModeListener {
    void setDisplayMode(HeaderStyle style);
}
