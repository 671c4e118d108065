package com.android.dazhihui.ui.screen;

import android.os.Bundle;

import com.android.dazhihui.R;

/**
 * A web page as a screen. Extras: "nexturl" the page, "names" the title (the app's name when absent).
 */
public class BrowserActivity extends BaseActivity {

    @Override
    protected void init(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            return;
        }
        Bundle args = getIntent().getExtras() != null ? new Bundle(getIntent().getExtras()) : new Bundle();
        if (args.getString("names") == null) {
            args.putString("names", getString(R.string.app_name));
        }
        args.putBoolean("ISSHOWTITLE", true);
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, BrowserFragment.newInstance(args)).commit();
    }
}
