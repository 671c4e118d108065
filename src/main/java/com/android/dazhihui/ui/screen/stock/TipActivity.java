/*
 * Shows a plain tip screen under a header with a back button and a title: the body is a padded
 * text that names the "type" extra, and the title reads 开户 when that extra is 6, else 提示.
 */
package com.android.dazhihui.ui.screen.stock;

import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.widget.DzhHeader;

/**
 * A tip page; extra "type" says which (6: opening a fund account).
 */
public class TipActivity extends DelegateBaseActivity implements DzhHeader.TitleListener {

    @Override
    protected void init(Bundle savedInstanceState) {
        // The layout must be set first, because the header and the fl_fragment container are
        // looked up in it.
        setContentView(R.layout.trade_fragment_activity);
        ((DzhHeader) findViewById(R.id.trade_fragment_header)).setup(this, this);
        TextView text = new TextView(this);
        text.setPadding(24, 24, 24, 24);
        // A missing extra reads as 0, so the text then shows type 0.
        text.setText("提示类型：" + getIntent().getIntExtra("type", 0));
        ((ViewGroup) findViewById(R.id.fl_fragment)).addView(text);
    }

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig config) {
        config.style = DzhHeader.STYLE_BACK | DzhHeader.STYLE_TITLE;
        // Example: type 6 gives 开户, while a missing extra or any other value gives 提示.
        config.title = getIntent().getIntExtra("type", 0) == 6 ? "开户" : "提示";
    }

    @Override
    public void getTitle(DzhHeader header) {
    }
}
