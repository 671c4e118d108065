/*
 * Marquee of string items. getNotices returns the list object passed to setData itself, not a
 * copy. refreshTheme recolours the direct TextView children.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.LookFace;

import java.util.List;

/**
 * Marquee of one-line notices (the home page's announcements); refreshTheme recolours their
 * texts for the app's look face.
 */
public class VerticalMarqueeView extends VerticalMarqueeLayout<String> {
    public VerticalMarqueeView(Context context) {
        super(context);
    }

    public VerticalMarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public List<String> getNotices() {
        // Changes made to this list show only after the next commit, because views are built
        // there.
        return items;
    }

    public void refreshTheme() {
        // The BLACK look face picks widget_text_black and any other face picks widget_text_white.
        // Only direct children that are TextViews change, so items whose layout root is another
        // view keep their colours.
        int color = getResources().getColor(WidgetTheme.current() == LookFace.BLACK ? R.color.widget_text_black : R.color.widget_text_white);
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof TextView) {
                ((TextView) getChildAt(i)).setTextColor(color);
            }
        }
    }
}
