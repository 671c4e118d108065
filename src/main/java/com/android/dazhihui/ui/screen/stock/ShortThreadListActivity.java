package com.android.dazhihui.ui.screen.stock;

import android.os.Bundle;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.BaseActivity;

/**
 * The short-thread (短线精灵) list the home marquee opens; started without extras.
 */
public class ShortThreadListActivity extends BaseActivity {
    @Override
    protected void init(Bundle savedInstanceState) {
        TextView title = new TextView(this);
        title.setText(R.string.short_thread_list_title);
        setContentView(title);
    }
}
