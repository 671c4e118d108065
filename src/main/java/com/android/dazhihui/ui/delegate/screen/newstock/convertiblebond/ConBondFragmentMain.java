/*
 * Switches between convertible-bond pages inside trade_content. Each page has an index from 0 to
 * 8, which selectTab derives from a tab's label. initMenu or a tab click sets currentIndex through
 * selectTab. switchTo then refreshes the tab labels and colours, looks the page up by its index
 * tag in the activity's fragment manager or creates it, and hides the previous page while adding
 * or showing the new one in one transaction. currentFragment is shared by switchTo, show and
 * onResume: the latter two forward show() to it only while DeviceInfo reports a login, whereas
 * switchTo calls it unconditionally.
 */
package com.android.dazhihui.ui.delegate.screen.newstock.convertiblebond;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.model.DeviceInfo;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseFragment;
import com.android.dazhihui.ui.delegate.screen.newstock.NewStockQueryFragment;
import com.android.dazhihui.ui.delegate.screen.newstock.NewStockZqcxNew;
import com.android.dazhihui.ui.delegate.screen.newstock.NewStockFragments;
import com.android.dazhihui.ui.screen.BaseFragment;
import com.android.dazhihui.util.AppConfig;

/**
 * Hosts the convertible-bond pages as child fragments in trade_content. The labels of up to three
 * tabs come from the menu array chosen by DeviceInfo.businessType, so a tab's position is not its
 * page index.
 */
public class ConBondFragmentMain extends DelegateBaseFragment {
    private FragmentManager fragmentManager;
    private BaseFragment currentFragment;
    /**
     * Index of the page last switched to; it is only compared with the new index to pick the slide
     * direction when animation is enabled.
     */
    private int lastIndex;
    private View menuLayout;
    /**
     * Always three views, whatever the menu length; refreshMenu hides those past the end of
     * menuItems.
     */
    private TextView[] tabs;
    /**
     * Labels for the current businessType; when businessType is neither 0 nor 1, this keeps
     * whatever value it had before.
     */
    private String[] menuItems;
    /**
     * A page index, not a tab position: selectTab sets it to 0 to 4 or 6 to 8, and it stays 0
     * until initMenu runs.
     */
    private int currentIndex = 0;

    // Set in onCreateView, where the child fragment is already shown, so the next onResume skips it
    private boolean skipResume = false;

    /**
     * One listener serves all three tabs and resolves the page from the clicked tab's current
     * text, so each tab leads to whatever label refreshMenu last gave it.
     */
    class TabClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.tv_xgsg) {
                selectTab(tabs[0].getText().toString());
            } else if (id == R.id.tv_zqcx) {
                selectTab(tabs[1].getText().toString());
            } else if (id == R.id.tv_zqfq) {
                selectTab(tabs[2].getText().toString());
            }
            // Runs even when the label matched nothing or named the page already shown; in both
            // cases the current index is switched to again.
            switchTo(currentIndex, false);

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View contentView = inflater
                .inflate(R.layout.trade_newstock_layout, container, false);
        // The tab views must exist before listeners are bound, and initMenu shows the first page,
        // which needs the tabs in place.
        initViews(contentView);
        bindTabClicks();
        initMenu();
        skipResume = true;
        return contentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A hidden host, or the first resume after onCreateView, does not refresh the page.
        if (!isHidden() && !skipResume && currentFragment != null) {
            if (DeviceInfo.isLoggedIn()) {
                currentFragment.show();
            }
        }
        // Cleared on every resume, so only the first resume after view creation is skipped.
        skipResume = false;
    }

    @Override
    public void show() {
        super.show();
        if (currentFragment != null) {
            if (DeviceInfo.isLoggedIn()) {
                currentFragment.show();
            }
        }
    }

    private void initViews(View parentView) {
        menuLayout = parentView.findViewById(R.id.ll_festmenu);
        tabs = new TextView[3];
        tabs[0] = (TextView) parentView.findViewById(R.id.tv_xgsg);
        tabs[1] = (TextView) parentView.findViewById(R.id.tv_zqcx);
        tabs[2] = (TextView) parentView.findViewById(R.id.tv_zqfq);
    }

    /**
     * Reloads the labels, then colours blue the tab whose label equals the title of currentIndex
     * and the rest black. If that title is not in the menu, the tabs are left untouched. Example:
     * with a two-item menu and the current title at position 1, tab 1 turns blue and tab 2 is
     * hidden.
     */
    public void refreshMenu() {
        if (DeviceInfo.businessType == 0) {
            menuItems = getResources().getStringArray(R.array.ConvertibleBondMenu);
        } else if (DeviceInfo.businessType == 1) {
            menuItems = getResources().getStringArray(R.array.MarginConvertibleBondMenu);
        }
        int navSelectedIndex = indexOfMenuItem(getMenuTitle(currentIndex));
        if (navSelectedIndex == -1) {
            return;
        }
        for (int i = 0; i < tabs.length; i++) {
            if (i < menuItems.length) {
                tabs[i].setText(menuItems[i]);
                tabs[i].setTextColor(0xFF000000);
                if (navSelectedIndex == i) {
                    tabs[i].setTextColor(0xFF3572F1);
                }
            } else {
                // Nothing here makes a hidden tab visible again.
                tabs[i].setVisibility(View.GONE);
            }
        }
    }

    private void initMenu() {
        // Pages are added through the activity's fragment manager, so their tags are looked up
        // there; while this is null, switchTo changes no fragments.
        fragmentManager = getActivity().getSupportFragmentManager();
        if (DeviceInfo.businessType == 0) {
            menuItems = getResources().getStringArray(R.array.ConvertibleBondMenu);
        } else if (DeviceInfo.businessType == 1) {
            menuItems = getResources().getStringArray(R.array.MarginConvertibleBondMenu);
        }
        // A single page needs no tab bar.
        if (menuItems.length == 1) {
            menuLayout.setVisibility(View.GONE);
        }
        // The first label picks the starting page: if menuItems[0] is the ZQCX label, currentIndex
        // becomes 1 before switchTo runs.
        selectTab(menuItems[0]);
        switchTo(currentIndex, false);
    }

    private void bindTabClicks() {
        ConBondFragmentMain.TabClickListener listener = new ConBondFragmentMain.TabClickListener();
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setOnClickListener(listener);
        }
    }

    /**
     * Maps a label to its page index, with no label for 5. A label that matches none of the
     * strings leaves currentIndex unchanged, and the early returns only skip assigning the same
     * value again.
     */
    private void selectTab(String text) {
        if (text.equals(getResources().getString(R.string.ConvertibleBondMenu_KZZSG))) {
            if (currentIndex == 0) {
                return;
            }
            currentIndex = 0;
        } else if (text.equals(getResources().getString(R.string.ConvertibleBondMenu_ZQCX))) {
            if (currentIndex == 1) {
                return;
            }
            currentIndex = 1;
        } else if (text.equals(getResources().getString(R.string.ConvertibleBondMenu_PHCX))) {
            if (currentIndex == 2) {
                return;
            }
            currentIndex = 2;
        } else if (text.equals(getResources().getString(R.string.ConvertibleBondMenu_onekey))) {
            if (currentIndex == 3) {
                return;
            }
            currentIndex = 3;
        } else if (text.equals(getResources().getString(R.string.ConvertibleBondMenu_RGXX))) {
            if (currentIndex == 4) {
                return;
            }
            currentIndex = 4;
        } else if (text.equals(getResources().getString(R.string.ConvertibleBondMenu_YXJ))) {
            if (currentIndex == 6) {
                return;
            }
            currentIndex = 6;
        } else if (text.equals(getResources().getString(R.string.NewStockMenu_Other))) {
            if (currentIndex == 7) {
                return;
            }
            currentIndex = 7;
        } else if (text.equals(getResources().getString(R.string.ConvertibleBondMenu_PSQYCX))) {
            if (currentIndex == 8) {
                return;
            }
            currentIndex = 8;
        }

    }

    /**
     * Builds a new page for an index, with the class and query category depending on businessType
     * and, for index 1, on the broker id. Indexes 0 and 3 give the same kind of page; 4, 6 and any
     * index not listed return null.
     */
    private BaseFragment createFragment(int index) {
        BaseFragment fragment = null;
        switch (index) {
            case 0:
                fragment = NewStockFragments.create();
                break;
            case 1:
                if (AppConfig.getBrokerId() == 8635) {
                    // Both branches pass type 8192 and differ only in category, which businessType
                    // selects.
                    if (DeviceInfo.businessType == 0) {
                        fragment = new NewStockQueryFragment();
                        Bundle args = new Bundle();
                        args.putInt("type", 8192);
                        args.putInt("category", 12024);
                        fragment.setArguments(args);
                    } else {
                        fragment = new NewStockQueryFragment();
                        Bundle args = new Bundle();
                        args.putInt("type", 8192);
                        args.putInt("category", 12522);
                        fragment.setArguments(args);
                    }
                } else {
                    fragment = new NewStockZqcxNew();
                }
                break;
            case 2:
                // businessType 0 takes the first category and any other value the second; cases 1
                // and 8 follow the same rule.
                if (DeviceInfo.businessType == 0) {
                    fragment = new NewStockQueryFragment();
                    Bundle args = new Bundle();
                    args.putInt("type", 8192);
                    args.putInt("category", 11148);
                    fragment.setArguments(args);
                } else {
                    fragment = new NewStockQueryFragment();
                    Bundle args = new Bundle();
                    args.putInt("type", 8192);
                    args.putInt("category", 12510);
                    fragment.setArguments(args);
                }
                break;
            case 3:
                fragment = NewStockFragments.create();
                break;
            case 7:
                fragment = new ConBondOtherMenu();
                break;
            case 8:
                if (DeviceInfo.businessType == 0) {
                    fragment = new NewStockQueryFragment();
                    Bundle args = new Bundle();
                    args.putInt("type", 8192);
                    args.putInt("category", 12556);
                    fragment.setArguments(args);
                } else {
                    fragment = new NewStockQueryFragment();
                    Bundle args = new Bundle();
                    args.putInt("type", 8192);
                    args.putInt("category", 12558);
                    fragment.setArguments(args);
                }
                break;
        }
        return fragment;
    }

    /**
     * currentIndex and the tabs are updated before the null check, so the tabs reflect the new
     * page even when no fragment can be switched.
     */
    private void switchTo(int newIndex, boolean enableAnim) {
        currentIndex = newIndex;
        refreshMenu();
        BaseFragment prevFragment = currentFragment;

        if (fragmentManager == null) {
            return;
        }

        // Reusing a tagged fragment keeps its state across tab switches; a page is only created on
        // its first visit.
        BaseFragment newFragment = findOrCreateFragment(fragmentManager, newIndex);
        currentFragment = newFragment;

        FragmentTransaction ft = fragmentManager.beginTransaction();
        if (enableAnim) {
            // A lower index slides in from the right, otherwise from the left; both callers in
            // this class pass false, so no animation is set.
            if (lastIndex > newIndex) {
                ft.setCustomAnimations(R.anim.slide_right_enter, R.anim.slide_right_exit);
            } else {
                ft.setCustomAnimations(R.anim.slide_left_enter, R.anim.slide_left_exit);
            }
        }
        if (prevFragment != null) {
            // The outgoing page gets beforeHidden before it is queued for hiding.
            prevFragment.beforeHidden();
            ft.hide(prevFragment);
        }

        if (!newFragment.isAdded()) {
            // The tag is the index as text, matching the String.valueOf lookup in
            // findOrCreateFragment; both must yield the same string, e.g. "7".
            ft.add(R.id.trade_content, newFragment, newIndex + "");
        } else {
            ft.show(newFragment);
        }
        lastIndex = newIndex;
        BaseFragment newNewFTwo = currentFragment;
        if (newNewFTwo != null) {
            // show() runs before the transaction commits and without the login check that show and
            // onResume apply.
            newNewFTwo.show();
        }
        // Allows the commit after the activity has saved its state, at the cost that this change
        // may not be restored.
        ft.commitAllowingStateLoss();
    }

    public BaseFragment getCurrentFragment() {
        return currentFragment;
    }

    private BaseFragment findOrCreateFragment(FragmentManager fm, int index) {
        // The cast assumes every fragment tagged with a page index is a BaseFragment.
        BaseFragment fragment = (BaseFragment) fm.findFragmentByTag(String.valueOf(index));
        if (fragment == null) {
            fragment = createFragment(index);
        }
        return fragment;
    }

    /**
     * Inverse of selectTab; any index without a case, such as 5, yields the KZZSG title.
     */
    private String getMenuTitle(int index) {
        String title = getResources().getString(R.string.ConvertibleBondMenu_KZZSG);
        switch (index) {
            case 0:
                title = getResources().getString(R.string.ConvertibleBondMenu_KZZSG);
                break;
            case 1:
                title = getResources().getString(R.string.ConvertibleBondMenu_ZQCX);
                break;
            case 2:
                title = getResources().getString(R.string.ConvertibleBondMenu_PHCX);
                break;
            case 3:
                title = getResources().getString(R.string.ConvertibleBondMenu_onekey);
                break;
            case 4:
                title = getResources().getString(R.string.ConvertibleBondMenu_RGXX);
                break;
            case 6:
                title = getResources().getString(R.string.ConvertibleBondMenu_YXJ);
                break;
            case 7:
                title = getResources().getString(R.string.NewStockMenu_Other);
                break;
            case 8:
                title = getResources().getString(R.string.ConvertibleBondMenu_PSQYCX);
                break;
        }
        return title;
    }

    /**
     * Returns the position of the first exactly equal label, or -1.
     */
    private int indexOfMenuItem(String menuItem) {
        for (int i = 0; i < menuItems.length; i++) {
            if (menuItem.equals(menuItems[i])) {
                return i;
            }
        }
        return -1;
    }
}
