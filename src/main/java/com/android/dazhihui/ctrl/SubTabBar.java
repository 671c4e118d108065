/*
 * Fills a parent LinearLayout with equal-width buttons, one per title. Each click calls
 * onTabSelected(index) on the context, which must therefore be a WindowsManager. The required
 * order is attachTo, setRect, then build. setSelected then marks one tab.
 */
package com.android.dazhihui.ctrl;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.android.dazhihui.LayoutRect;
import com.android.dazhihui.WindowsManager;

/** A row of tabs; a tap tells the screen onTabSelected(index). */
public class SubTabBar {
    private final Context context;
    private final String[] titles;
    private LinearLayout parent;
    private LayoutRect rect;
    private Button[] tabs;

    public SubTabBar(Context context, String[] titles) {
        this.context = context;
        this.titles = titles;
    }

    public void attachTo(LinearLayout parent) {
        this.parent = parent;
    }

    /**
     * Before build it only stores the rect. Afterwards it also sets the parent's height, which
     * needs the parent to have layout params.
     */
    public void setRect(LayoutRect rect) {
        this.rect = rect;
        if (tabs != null) {
            parent.getLayoutParams().height = rect.height;
            parent.requestLayout();
        }
    }

    public void build() {
        // Clears the parent first, so calling build again replaces the old tabs instead of adding
        // more.
        parent.removeAllViews();
        tabs = new Button[titles.length];
        for (int i = 0; i < titles.length; i++) {
            final int index = i;
            tabs[i] = new Button(context);
            tabs[i].setText(titles[i]);
            tabs[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((WindowsManager) context).onTabSelected(index);
                }
            });
            // Width 0 with weight 1 splits the row equally. The height comes from rect, so setRect
            // must be called before build.
            parent.addView(tabs[i], new LinearLayout.LayoutParams(0, rect.height, 1));
        }
    }

    public void setSelected(int index) {
        // The selected tab is disabled so tapping it again does nothing. An index outside the
        // range leaves every tab enabled and none selected.
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setSelected(i == index);
            tabs[i].setEnabled(i != index);
        }
    }
}
