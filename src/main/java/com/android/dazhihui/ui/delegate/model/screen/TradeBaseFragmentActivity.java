/*
 * Reads the launch extras into fields once in init, then sets up the header with this activity as
 * both title listener and click listener. It then asks the subclass for the fragment matching
 * mark_type and puts it in the fragment container. The header calls back createTitleObj to build a
 * back-and-title bar from the stored title, and getTitle to hand over the header instance, which
 * is kept in a field.
 */
package com.android.dazhihui.ui.delegate.model.screen;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.android.dazhihui.AppConfig;
import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.screen.BaseFragment;
import com.android.dazhihui.ui.screen.HeaderStyle;
import com.android.dazhihui.ui.widget.DzhHeader;

/**
 * Hosts one trade fragment under a header. Extras: name_Mark (title), id_Mark (function id),
 * mark_type (which fragment the subclass creates), screenType, titleMode, outcode.
 */
public abstract class TradeBaseFragmentActivity extends DelegateBaseActivity implements DzhHeader.TitleListener, DzhHeader.ChildClickListener {
    protected DzhHeader header;
    protected HeaderStyle headerStyle;
    protected String headerTitle;
    protected int screenType;
    protected int category;
    protected BaseFragment fragment;
    protected Bundle args;
    protected String outCode;
    protected int titleMode;

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.trade_fragment_activity);
        // Copies the extras so later puts into args do not change the intent. Missing extras yield
        // an empty bundle, so every lookup below falls back to its default.
        args = getIntent().getExtras() == null ? new Bundle() : new Bundle(getIntent().getExtras());
        headerTitle = args.getString("name_Mark", "");
        category = args.getInt("id_Mark", 0);
        screenType = args.getInt("screenType", 0);
        titleMode = args.getInt("titleMode", 0);
        outCode = args.getString("outcode", "");
        headerStyle = AppConfig.getInstance().getHeaderStyle();
        ((DzhHeader) findViewById(R.id.trade_fragment_header)).setup(this, this);
        // A null fragment leaves the container empty.
        fragment = createFragment(args.getInt("mark_type", 0));
        if (fragment != null) {
            // commitAllowingStateLoss lets the replace go through even after the activity's state
            // has been saved.
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_fragment, fragment).commitAllowingStateLoss();
        }
    }

    public abstract BaseFragment createFragment(int id);

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig config) {
        config.style = DzhHeader.STYLE_BACK | DzhHeader.STYLE_TITLE;
        config.title = headerTitle;
        config.childClickListener = this;
    }

    @Override
    public void getTitle(DzhHeader header) {
        this.header = header;
    }

    @Override
    public boolean OnChildClick(View view) {
        // Returning false reports every header child click as not handled.
        return false;
    }
}
