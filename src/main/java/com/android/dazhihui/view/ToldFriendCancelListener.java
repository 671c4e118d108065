/*
 * On click, closes the ToldFriendScreen it was built with, without sending anything.
 */
package com.android.dazhihui.view;

import android.view.View;

class ToldFriendCancelListener implements View.OnClickListener {
    private final ToldFriendScreen screen;

    ToldFriendCancelListener(ToldFriendScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View v) {
        screen.finish();
    }
}
