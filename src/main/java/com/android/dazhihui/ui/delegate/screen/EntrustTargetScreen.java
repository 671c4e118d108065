/*
 * Builds a placeholder screen under a header with back and title: the body is one padded text view
 * showing the intent's gotoFlag and codes extras. The header calls back into createTitleObj, so
 * the title is read from the intent each time rather than kept in a field.
 */
package com.android.dazhihui.ui.delegate.screen;

import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.widget.DzhHeader;

/**
 * Base of the business screens the entrust routes open: the title the route passes (name_Mark,
 * mark_name or name) and what it hands over (code, business number).
 */
public class EntrustTargetScreen extends DelegateBaseActivity implements DzhHeader.TitleListener {

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.trade_fragment_activity);
        ((DzhHeader) findViewById(R.id.trade_fragment_header)).setup(this, this);
        TextView text = new TextView(this);
        text.setPadding(24, 24, 24, 24);
        // getExtras can be null when the intent has no extras; an empty Bundle makes each lookup
        // fall back to its default, so a missing gotoFlag or codes shows as empty text.
        Bundle extras = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
        text.setText("业务号：" + extras.getString("gotoFlag", "") + "\n证券代码：" + extras.getString("codes", ""));
        ((ViewGroup) findViewById(R.id.fl_fragment)).addView(text);
    }

    private String title() {
        Bundle extras = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
        // The nested defaults set the priority: name_Mark, then mark_name, then name. For example,
        // with only name="基金" set the title is "基金", and with none set it is "".
        return extras.getString("name_Mark", extras.getString("mark_name", extras.getString("name", "")));
    }

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig config) {
        config.style = DzhHeader.STYLE_BACK | DzhHeader.STYLE_TITLE;
        config.title = title();
    }

    @Override
    public void getTitle(DzhHeader header) {
    }
}
