package com.tencent.avsdk;

import android.view.WindowManager;

/**
 * Stand-in for the live-video SDK's user manager (outside code no registry serves): only the window
 * parameters the FM floating view asks for.
 */
public class UserilvbManager {
    private static UserilvbManager instance;
    private final WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();

    public static synchronized UserilvbManager getInstance() {
        if (instance == null) {
            instance = new UserilvbManager();
        }
        return instance;
    }

    public WindowManager.LayoutParams getWindowManagerLayoutParams() {
        return layoutParams;
    }
}
