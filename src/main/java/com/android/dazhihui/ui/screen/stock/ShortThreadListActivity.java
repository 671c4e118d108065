package com.android.dazhihui.ui.screen.stock;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.android.dazhihui.R;

/**
 * The short-thread (短线精灵) list the home marquee opens; started without extras.
 */
public class ShortThreadListActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView title = new TextView(this);
        title.setText(R.string.short_thread_list_title);
        setContentView(title);
    }
}
