package com.android.dazhihui.ui.widget.adv.openrtb;

/**
 * User.
 */
public class User {

    /**
     * userId stays null until set. There is no toString override, so logs show the class name and
     * hash.
     */
    public String userId; // user id

    public User() {

    }
}
