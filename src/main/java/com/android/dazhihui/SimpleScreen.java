/*
 * Builds its view in code as a vertical layout: a title bar first, then one text row for each
 * launch extra other than "title". content is created in initScreen, which onCreate runs before
 * initViews. Subclasses can therefore append rows with addLine or addContent from initViews.
 */
package com.android.dazhihui;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.widget.CustomTitle;

/**
 * An older screen in its plainest form: its title (the "title" extra, else its label) and the
 * extras it was started with.
 */
public class SimpleScreen extends WindowsManager {
    private LinearLayout content;

    @Override
    public void initScreen() {
        content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        CustomTitle title = new CustomTitle(this, null);
        // The title gets a fixed view id so other code can find it by that id.
        title.setId(com.guoshengzq.dzh.R.id.mainmenu_upbar);
        Bundle extras = getIntent().getExtras();
        // Falls back to the activity label when there are no extras or no "title" string among
        // them.
        title.setTitle(extras != null && extras.getString("title") != null ? extras.getString("title") : getTitle().toString());
        content.addView(title);
        if (extras != null) {
            for (String key : extras.keySet()) {
                if (!key.equals("title")) {
                    // An extra code=600 becomes the row "code：600" with a full-width colon. Rows
                    // follow the Bundle's key order, which is not guaranteed.
                    addLine(key + "：" + extras.get(key));
                }
            }
        }
        setContentView(content);
    }

    /**
     * Needs content, so it must not be called before initScreen has run.
     */
    protected final void addLine(String text) {
        TextView line = new TextView(this);
        line.setText(text);
        line.setPadding(20, 10, 20, 10);
        content.addView(line);
    }

    protected final void addContent(View view) {
        content.addView(view);
    }
}
