/*
 * Shows the vote code and meeting number from the intent extras in a text view inserted under a
 * back-and-title header.
 */
package com.android.dazhihui.ui.delegate.screen.trade.vote;

import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.widget.DzhHeader;

/**
 * The vote of one vote code (extras votecode, num: the meeting).
 */
public class VoteScreen extends DelegateBaseActivity implements DzhHeader.TitleListener {

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.votecodechoice);
        ((DzhHeader) findViewById(R.id.mainmenu_upbar)).setup(this, this);
        TextView text = new TextView(this);
        text.setPadding(24, 24, 24, 24);
        // Both extras are read as strings and placed on separate lines of a single label.
        text.setText("投票代码：" + getIntent().getStringExtra("votecode") + "\n会议编号：" + getIntent().getStringExtra("num"));
        ((ViewGroup) findViewById(R.id.ll)).addView(text, 1);
    }

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig config) {
        // The style flags are combined with bitwise OR, so the header shows both a back button and
        // a title.
        config.style = DzhHeader.STYLE_BACK | DzhHeader.STYLE_TITLE;
        config.title = "投票";
    }

    @Override
    public void getTitle(DzhHeader header) {
    }
}
