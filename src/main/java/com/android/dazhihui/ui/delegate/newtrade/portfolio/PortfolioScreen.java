/*
 * Hosts the four-tab advisory screen: it inflates the main layout, listens to the bottom tab
 * widget, and keeps one of four fragments visible in the main content area. On start it asks the
 * shared PortfolioApi for key material and then shows tab 0. Tab selections arrive through
 * onMenuSelected and go to switchFragment, which hides the previous fragment and adds or shows the
 * chosen one. Each fragment is tagged with its index so it is reused rather than recreated.
 * currentFragment is the state that both tab switching and theme changes rely on.
 */
package com.android.dazhihui.ui.delegate.newtrade.portfolio;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.newtrade.portfolio.api.PortfolioApi;
import com.android.dazhihui.ui.delegate.newtrade.portfolio.fragment.ClinicReportFragment;
import com.android.dazhihui.ui.delegate.newtrade.portfolio.fragment.ConsultExpertFragment;
import com.android.dazhihui.ui.delegate.newtrade.portfolio.fragment.InvestGroupFragment;
import com.android.dazhihui.ui.delegate.newtrade.portfolio.fragment.PersonCenterFragment;
import com.android.dazhihui.ui.delegate.newtrade.portfolio.widge.PortfolioBottomWidget;
import com.android.dazhihui.ui.delegate.newtrade.screen.NewTradeBaseActivity;
import com.android.dazhihui.ui.delegate.newtrade.screen.NewTradeBaseFragment;
import com.android.dazhihui.ui.screen.BaseFragment;
import com.android.dazhihui.ui.screen.LookFace;

/**
 * 投顾主界面（包含底部Tab和四个Fragment）
 */

public class PortfolioScreen extends NewTradeBaseActivity implements PortfolioBottomWidget.OnMenuSelectedListener {

    private PortfolioBottomWidget bottomWidget;
    private View[] bottomButtons;
    private FragmentManager fragmentManager;
    private BaseFragment currentFragment;
    private int currentIndex;

    /**
     * 初始化
     */
    @Override
    protected void init(Bundle savedInstanceState) {
        // The order matters: the fragment manager must be set before switchFragment(0), because
        // switchFragment returns early while it is null. The token request is sent here so that
        // the key fields in PortfolioApi can be filled before any diagnosis is committed.
        super.init(savedInstanceState);
        setContentView(R.layout.portfolio_main_layout);
        initViews();
        bindListeners();
        initFragmentManager();
        PortfolioApi.getInstance().requestAccessToken();
        switchFragment(0);
    }

    private void initViews() {
        bottomWidget = (PortfolioBottomWidget) findViewById(R.id.bottom_tab_group);
        bottomButtons = new View[4];
        bottomButtons[0] = findViewById(R.id.bottom_menu_button_1);
        bottomButtons[1] = findViewById(R.id.bottom_menu_button_2);
        bottomButtons[2] = findViewById(R.id.bottom_menu_button_3);
        bottomButtons[3] = findViewById(R.id.bottom_menu_button_4);
    }

    private void bindListeners() {
        bottomWidget.setBottomMenuButtonChangeedListener(this);
    }

    private void initFragmentManager() {
        fragmentManager = getSupportFragmentManager();
    }

    /**
     * Maps a tab index to a new fragment: 0 InvestGroupFragment, 1 ConsultExpertFragment, 2
     * ClinicReportFragment, 3 PersonCenterFragment. Any other value falls back to
     * InvestGroupFragment.
     */
    private BaseFragment createFragment(int index) {
        NewTradeBaseFragment fragment;
        switch (index) {
            case 0:
                fragment = new InvestGroupFragment();
                break;
            case 1:
                fragment = new ConsultExpertFragment();
                break;
            case 2:
                fragment = new ClinicReportFragment();
                break;
            case 3:
                fragment = new PersonCenterFragment();
                break;
            default:
                fragment = new InvestGroupFragment();
                break;
        }

        return fragment;
    }

    /**
     * Example, going from tab 0 to tab 2: the tab-0 fragment gets beforeHidden() and is hidden.
     * The fragment tagged "2" is looked up, then added to main_content if new or shown if already
     * added, and show() is called before the commit. currentIndex is updated even when no fragment
     * manager exists yet.
     */
    private void switchFragment(int index) {
        currentIndex = index;
        BaseFragment lastFragment = currentFragment;
        FragmentManager fm = fragmentManager;
        if (fm == null) {
            return;
        }
        currentFragment = findOrCreateFragment(fm, index);
        FragmentTransaction transaction = fm.beginTransaction();
        if (lastFragment != null) {
            lastFragment.beforeHidden();
            transaction.hide(lastFragment);
        }
        if (!currentFragment.isAdded()) {
            transaction.add(R.id.main_content, currentFragment, "" + index);
        } else {
            transaction.show(currentFragment);
        }
        if (currentFragment != null) {
            currentFragment.show();
        }
        // Committing while allowing state loss means a tab switch after the activity saved its
        // state does not throw, but the change may be lost on restore.
        transaction.commitAllowingStateLoss();
    }

    private BaseFragment findOrCreateFragment(FragmentManager fmg, int index) {
        BaseFragment fragment = (BaseFragment) fmg.findFragmentByTag("" + index);
        if (fragment == null) {
            fragment = createFragment(index);
        }
        return fragment;
    }

    @Override
    public void onMenuSelected(int index) {
        // Indexes outside 0 to 3 are ignored, so the visible tab stays as it was.
        switch (index) {
            case 0:
                switchFragment(0);
                break;
            case 1:
                switchFragment(1);
                break;
            case 2:
                switchFragment(2);
                break;
            case 3:
                switchFragment(3);
                break;
        }
    }

    @Override
    protected void changeLookFace(LookFace mode) {
        super.changeLookFace(mode);
        // Only the visible fragment receives the new look here; hidden fragments are not updated
        // by this call.
        if (currentFragment != null) {
            currentFragment.changeLookFace(mode);
        }
    }
}
