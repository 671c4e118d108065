package com.android.dazhihui;

/**
 * Hears when a user-centre login starts and ends.
 */
public interface LoginListener {
    enum LoginStatus {
        START_LOGIN, END_LOGIN
    }

    void loginStatusChange(LoginStatus status);
}
