/*
 * Shows BrowserFragment in a single frame with a generated id. The fragment gets a copy of the
 * starting intent's extras with ISSHOWTITLE set to true, so its title bar appears.
 */
package com.android.dazhihui.ui.screen;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A web page on its own screen. Extras: "nexturl" the page, "names" the title.
 */
public class BrowserActivity extends BaseActivity {
    @Override
    protected void init(Bundle savedInstanceState) {
        FrameLayout frame = new FrameLayout(this);
        frame.setId(View.generateViewId());
        setContentView(frame);
        // On recreation the fragment manager restores the fragment itself. Adding it again would
        // stack a second browser on top.
        if (savedInstanceState == null) {
            Bundle args = getIntent().getExtras() != null ? new Bundle(getIntent().getExtras()) : new Bundle();
            args.putBoolean("ISSHOWTITLE", true);
            getSupportFragmentManager().beginTransaction()
                    .add(frame.getId(), BrowserFragment.newInstance(args)).commitAllowingStateLoss();
        }
    }
}
