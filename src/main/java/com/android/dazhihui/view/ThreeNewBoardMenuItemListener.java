/*
 * Opens ThreeNewBoardListScreen for a tapped menu row, passing the screen id and the row's text as
 * extras.
 */
package com.android.dazhihui.view;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

/** 挂牌创新层, 挂牌基础层, 两网及退市 open their lists (2617, 2618, 2619). */
class ThreeNewBoardMenuItemListener implements AdapterView.OnItemClickListener {
    private final ThreeNewBoardMenuScreen screen;

    ThreeNewBoardMenuItemListener(ThreeNewBoardMenuScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Bundle extras = new Bundle();
        // Row 0 gives 2617, row 1 gives 2618 and row 2 gives 2619, so the menu order must match
        // these ids.
        extras.putInt("screenId", 2617 + position);
        extras.putString("names", (String) parent.getItemAtPosition(position));
        screen.startScreenWithExtras(ThreeNewBoardListScreen.class, extras);
    }
}
