package com.android.dazhihui.screen;

import com.android.dazhihui.WindowsManager;

/**
 * Keeps the screen that waits for the connection: ConnectionManager.reconnect() tells it
 * onConnected().
 */
public class ScreenManager {
    private static final ScreenManager INSTANCE = new ScreenManager();
    private WindowsManager screen;

    public static ScreenManager getInstance() {
        return INSTANCE;
    }

    public void register(WindowsManager screen) {
        this.screen = screen;
    }

    public WindowsManager getScreen() {
        return screen;
    }
}
