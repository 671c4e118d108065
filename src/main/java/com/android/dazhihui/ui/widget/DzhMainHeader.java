/*
 * Header view whose setup adds a centred white 18 sp label with the activity's title only when the
 * layout supplied no children, so a header defined in the layout is left untouched.
 */
package com.android.dazhihui.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Header of the home page. Its content comes from the layout; with none, setup shows the
 * activity's title.
 */
public class DzhMainHeader extends RelativeLayout {
    public DzhMainHeader(Context context) {
        super(context);
    }

    public DzhMainHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setup(Activity activity, int type, Object data) {
        // The child-count check also stops repeated setup calls from stacking a second label, and
        // a null activity leaves the header empty.
        if (getChildCount() == 0 && activity != null) {
            TextView title = new TextView(activity);
            title.setText(activity.getTitle());
            title.setTextColor(Color.WHITE);
            title.setTextSize(18);
            title.setGravity(Gravity.CENTER);
            addView(title, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }
}
