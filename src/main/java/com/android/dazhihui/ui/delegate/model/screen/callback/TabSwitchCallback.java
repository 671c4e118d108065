package com.android.dazhihui.ui.delegate.model.screen.callback;

/**
 * Told by a tab host which kind of tab it switched to (false: the first, entry tab).
 */
public interface TabSwitchCallback {
    void onTabSwitch(boolean queryTab);
}
