/*
 * On click, hands the ToldFriendScreen it was built with to ToldFriendScreen.sendRecommendation.
 */
package com.android.dazhihui.view;

import android.view.View;

class ToldFriendSendListener implements View.OnClickListener {
    private final ToldFriendScreen screen;

    ToldFriendSendListener(ToldFriendScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View v) {
        ToldFriendScreen.sendRecommendation(screen);
    }
}
