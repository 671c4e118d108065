package com.android.dazhihui.ui.screen.stock;

import android.content.Intent;
import android.os.Bundle;
import android.widget.RadioGroup;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.BaseActivity;

/**
 * The main screen: a page per bottom tab (home, market, news, trade, mine).
 * Extras: TAB_ID, a tab type with a fragment id in its lower bits; fragment_index, the sub page.
 */
public class MainScreen extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
    public static final String TAB_ID = "TAB_ID";
    public static final String FRAGMENT_INDEX = "fragment_index";
    private static final int[] TAB_BUTTONS = {R.id.tab_home, R.id.tab_market, R.id.tab_news, R.id.tab_trade, R.id.tab_mine};

    private MainContainer mainContainer;

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.main_screen);
        mainContainer = (MainContainer) findViewById(R.id.main_root);
        mainContainer.getTabContainer().setOnCheckedChangeListener(this);
        openFromIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        openFromIntent(intent);
    }

    private void openFromIntent(Intent intent) {
        int tabId = intent == null ? 0 : intent.getIntExtra(TAB_ID, 0);
        switchToTab(tabIndexOf(tabId));
    }

    /**
     * The bottom tab of a packed tab id: its upper four bits count the tabs in order.
     */
    static int tabIndexOf(int tabId) {
        int index = tabId >>> 28;
        return index < TAB_BUTTONS.length ? index : 0;
    }

    public void switchToTab(int index) {
        mainContainer.getTabContainer().check(TAB_BUTTONS[index]);
    }

    public MainContainer getMainContainer() {
        return mainContainer;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
    }
}
