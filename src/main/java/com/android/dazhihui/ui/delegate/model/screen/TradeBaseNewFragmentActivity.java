/*
 * Builds a row of equal-width text tabs from the subclass's menuItems and swaps the fragment
 * container to the page of whichever tab is tapped. init fixes the order of steps: header setup,
 * then initMenuItems to fill the array, then tab creation, then the first page. showPage recolours
 * every tab and calls createFragment on every switch. Whether a page is reused is up to the
 * subclass.
 */
package com.android.dazhihui.ui.delegate.model.screen;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.screen.BaseFragment;
import com.android.dazhihui.ui.widget.DzhHeader;

/**
 * A trade screen with a tab per menu item (the subclass fills menuItems for screenName, extra
 * name_Mark) and the page of the current tab below.
 */
public abstract class TradeBaseNewFragmentActivity extends DelegateBaseActivity implements DzhHeader.TitleListener {
    protected String[] menuItems;
    protected Resources resources;
    protected String screenName;
    protected int currentIndex;
    private LinearLayout tabs;

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.trade_fragment_activity);
        resources = getResources();
        screenName = getIntent().getStringExtra("name_Mark");
        // A missing name_Mark becomes an empty title instead of null.
        if (screenName == null) {
            screenName = "";
        }
        ((DzhHeader) findViewById(R.id.trade_fragment_header)).setup(this, this);
        initMenuItems();
        tabs = (LinearLayout) findViewById(R.id.ll_tabs);
        // The tab row is hidden when there are no items or only one. showPage(0) below still loads
        // the first page in that case.
        tabs.setVisibility(menuItems != null && menuItems.length > 1 ? View.VISIBLE : View.GONE);
        for (int i = 0; menuItems != null && i < menuItems.length; i++) {
            // A final copy of the loop counter, which the anonymous click listener can capture.
            final int index = i;
            TextView tab = new TextView(this);
            tab.setText(menuItems[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(0, 24, 0, 24);
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPage(index);
                }
            });
            // Width 0 with weight 1 gives each tab an equal share of the row.
            tabs.addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        }
        showPage(0);
    }

    protected abstract void initMenuItems();

    public abstract BaseFragment createFragment(int index);

    private void showPage(int index) {
        // currentIndex is set first, so it already holds the new index while createFragment runs.
        currentIndex = index;
        for (int i = 0; i < tabs.getChildCount(); i++) {
            ((TextView) tabs.getChildAt(i)).setTextColor(i == index ? getResources().getColor(R.color.bule_color) : 0xFF333333);
        }
        BaseFragment page = createFragment(index);
        if (page != null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_fragment, page).commitAllowingStateLoss();
        }
    }

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig config) {
        config.style = DzhHeader.STYLE_BACK | DzhHeader.STYLE_TITLE;
        config.title = screenName;
    }

    @Override
    public void getTitle(DzhHeader header) {
    }
}
