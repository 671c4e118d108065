/*
 * Main screen that swaps one page per bottom tab inside main_content, with FragmentSwitcher
 * supplying the page for each tab type. A tab id from the intent and a tap on the tab bar both end
 * in showFragment. It checks the matching button, hides the current page, shows or adds the new
 * one, and calls its show hook. The switching flag stops that programmatic check from re-entering
 * through onCheckedChanged.
 */
package com.android.dazhihui.ui.screen.stock;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioGroup;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.BaseFragment;
import com.android.dazhihui.ui.screen.FragmentSwitcher;

/**
 * The main screen: a page per bottom tab (home, market, news, trade, mine), kept by FragmentSwitcher.
 * Extras: TAB_ID, a tab type with a fragment id in its lower bits; fragment_index, the sub page.
 */
public class MainScreen extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
    public static final String TAB_ID = "TAB_ID";
    public static final String FRAGMENT_INDEX = "fragment_index";
    /**
     * Kept in the same order as TAB_TYPES, so index i pairs a button with its tab type. tabIndexOf
     * maps a tab id's upper bits onto this same order.
     */
    private static final int[] TAB_BUTTONS = {R.id.tab_home, R.id.tab_market, R.id.tab_news, R.id.tab_trade, R.id.tab_mine};
    private static final int[] TAB_TYPES = {FragmentSwitcher.TYPE_HOME, FragmentSwitcher.TYPE_MARKET,
            FragmentSwitcher.TYPE_NEWS, FragmentSwitcher.TYPE_DELEGATE, FragmentSwitcher.TYPE_MINE};

    private MainContainer mainContainer;
    private FragmentSwitcher fragmentSwitcher;
    private BaseFragment currentFragment;
    private boolean switching;

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.main_screen);
        mainContainer = (MainContainer) findViewById(R.id.main_root);
        fragmentSwitcher = new FragmentSwitcher();
        if (savedInstanceState != null) {
            // The switcher makes the tab pages anew, so the ones Android restored are dropped.
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            for (Fragment restored : getSupportFragmentManager().getFragments()) {
                transaction.remove(restored);
            }
            // Committed now so the restored pages are gone before openFromIntent adds fresh pages
            // to the same container.
            transaction.commitNowAllowingStateLoss();
        }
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
        // A missing extra gives 0, whose upper bits give index 0, the home tab.
        int tabId = intent == null ? 0 : intent.getIntExtra(TAB_ID, 0);
        int index = tabIndexOf(tabId);
        showFragment(index, fragmentSwitcher.getFragment(tabId));
        // The sub page is applied after showFragment, so it goes to the page now shown.
        if (intent != null && intent.hasExtra(FRAGMENT_INDEX) && currentFragment != null) {
            currentFragment.setSubFragmentIndex(intent.getIntExtra(FRAGMENT_INDEX, 0));
        }
    }

    /**
     * The bottom tab of a packed tab id: its upper four bits count the tabs in order.
     */
    static int tabIndexOf(int tabId) {
        // The unsigned shift keeps the result between 0 and 15 even when bit 31 is set. For
        // example, a flag of 0x20000000 gives 2, the news button, and any index of 5 or more falls
        // back to 0.
        int index = FragmentSwitcher.getTypeFlag(tabId) >>> 28;
        return index < TAB_BUTTONS.length ? index : 0;
    }

    public void switchToTab(int index) {
        // Checking the button fires onCheckedChanged, which shows that tab's page. index must lie
        // between 0 and 4, or the array access throws.
        mainContainer.getTabContainer().check(TAB_BUTTONS[index]);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (switching) {
            return;
        }
        for (int i = 0; i < TAB_BUTTONS.length; i++) {
            if (TAB_BUTTONS[i] == checkedId) {
                showFragment(i, fragmentSwitcher.getFragment(TAB_TYPES[i]));
            }
        }
    }

    private void showFragment(int index, BaseFragment fragment) {
        // check fires onCheckedChanged synchronously. Without the flag, the listener would show
        // the tab's default page over the fragment passed in here.
        switching = true;
        mainContainer.getTabContainer().check(TAB_BUTTONS[index]);
        switching = false;
        // A null page leaves the tab checked while the old page stays visible. Selecting the page
        // already shown does nothing, so its show hook does not run again.
        if (fragment == null || fragment == currentFragment) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (currentFragment != null) {
            // beforeHidden runs before the hide is committed, while the old page is still visible.
            currentFragment.beforeHidden();
            transaction.hide(currentFragment);
        }
        // Each page is added once and after that only hidden and shown, so it keeps its views and
        // state across tab changes.
        if (fragment.isAdded()) {
            transaction.show(fragment);
        } else {
            transaction.add(R.id.main_content, fragment);
        }
        // Committed at once so the page is attached before its show hook runs.
        transaction.commitNowAllowingStateLoss();
        currentFragment = fragment;
        fragment.show();
    }

    public BaseFragment getCurrentFragment() {
        return currentFragment;
    }

    /**
     * The main screen is its own navigator: it knows the shown fragment and starts screens.
     */
    public MainScreen getNavigator() {
        return this;
    }

    public MainContainer getMainContainer() {
        return mainContainer;
    }
}
