/*
 * Builds the top-level market page with two header tabs, stocks and new third board. Each tab is a
 * child fragment tagged "dzh:Tab:" plus its position and created only when first needed.
 * onActivityCreated adds tab 0. onTabChecked later creates, shows or hides tab fragments as the
 * header tabs toggle. Navigation requests can arrive before the target fragment exists. In that
 * case the plate request is held in pendingPlateSwitch and plateType, and the sub-page request in
 * currentTab and pendingSubIndex, until the fragment is added or shown. show, beforeHidden and
 * changeLookFace forward to the fragment of the active tab.
 */
package com.android.dazhihui.ui.screen.stock;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.BaseFragment;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.screen.stock.market.MarketThreeBanFragment;
import com.android.dazhihui.ui.screen.stock.market.MarketXinSanBanFragment;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.view.SearchStockScreen;

import java.util.Arrays;

public class MarketMainFragment extends BaseFragment implements DzhHeader.OnTabCheckedListener, DzhHeader.ChildClickListener, DzhHeader.TitleListener {
    /**
     * The order matters: index 0 and 1 here match the positions that createFragment and tabTag
     * use.
     */
    private static final String[] TAB_NAMES = new String[]{"股票", "新三板"};
    /**
     * Stays null until onActivityCreated. setSubFragmentIndex(int) reads null as "the child
     * fragments do not exist yet".
     */
    FragmentManager fragmentManager = null;
    private DzhHeader header;
    private int currentTab;
    private boolean pendingPlateSwitch;
    /**
     * -1 means no sub-page is waiting to be applied.
     */
    private int pendingSubIndex = -1;
    /**
     * -1 means no plate is waiting. A valid value is only set together with pendingPlateSwitch.
     */
    private int plateType = -1;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflater is cloned with the MarketPageIndicator theme, so this layout's views pick
        // up that style.
        View view = inflater
                .cloneInContext(new ContextThemeWrapper(getActivity(), R.style.MarketPageIndicator))
                .inflate(R.layout.market_main_layout, container, false);
        header = (DzhHeader) view.findViewById(R.id.main_header);
        return view;
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A retained instance survives configuration changes, so pending navigation fields are not
        // lost when the activity is recreated.
        setRetainInstance(true);
        Arrays.asList(TAB_NAMES);
        header.setup(getActivity(), this);
        fragmentManager = getChildFragmentManager();
        Fragment fragment = createFragment(0);
        // A plate requested early reaches the stock fragment as arguments set before it is added.
        // The flag and type are then reset, so the request is applied only once.
        if (pendingPlateSwitch && fragment instanceof MarketStockFragment) {
            pendingPlateSwitch = false;
            Bundle tempBundle = new Bundle();
            tempBundle.putBoolean("plateOrHS", true);
            tempBundle.putInt("plateOrHSType", plateType);
            fragment.setArguments(tempBundle);
            plateType = -1;
        }
        fragmentManager.beginTransaction().add(R.id.fragmentContent, fragment, tabTag(0))
                .commitAllowingStateLoss();
    }

    public void show() {
        super.show();
        if (header != null) {
            header.refresh();
            // The tab to forward to is taken from the header's current position, not from
            // currentTab.
            Fragment fragment = fragmentManager.findFragmentByTag(tabTag(header.getCurrentPostion()));
            if (fragment != null) {
                ((BaseFragment) fragment).show();
            }
        }
    }

    public void beforeHidden() {
        super.beforeHidden();
        if (header != null) {
            int currentPosition = header.getCurrentPostion();
            Fragment fragment = fragmentManager.findFragmentByTag(tabTag(currentPosition));
            if (fragment != null) {
                ((BaseFragment) fragment).beforeHidden();
            }
        }
    }

    public void changeLookFace(LookFace mLookFace) {
        if (header != null) {
            header.refresh();
            // Unlike show, this uses currentTab. The isAdded check skips a fragment whose add
            // transaction has not run yet.
            Fragment fragment = fragmentManager.findFragmentByTag(tabTag(currentTab));
            if (fragment != null && (fragment instanceof BaseFragment) && fragment.isAdded()) {
                ((BaseFragment) fragment).changeLookFace(mLookFace);
            }
        }
    }

    /**
     * Any position other than 0 or 1 returns null.
     */
    private Fragment createFragment(int position) {
        BaseFragment fragment = null;
        switch (position) {
            case 0:
                fragment = new MarketStockFragment();
                break;
            case 1:
                // Functions.useXinSanBan decides which of the two fragment classes serves the
                // second tab.
                fragment = Functions.useXinSanBan() ? new MarketXinSanBanFragment() : new MarketThreeBanFragment();
                break;
        }
        return fragment;
    }

    private String tabTag(int position) {
        return "dzh:Tab:" + position;
    }

    @Override
    public void onTabChecked(CompoundButton button, int position, boolean isChecked) {
        // There are three cases: first check creates and adds the fragment, a later check shows
        // it, and an uncheck hides it. Fragments are hidden, never removed, so each keeps its
        // state.
        Fragment fragment = fragmentManager.findFragmentByTag(tabTag(position));
        if (fragment == null) {
            if (isChecked) {
                fragment = createFragment(position);
                fragmentManager.beginTransaction()
                        .add(R.id.fragmentContent, fragment, tabTag(position))
                        .commitAllowingStateLoss();
                // The pending sub-page applies only when this position is the tab it was requested
                // for. For example, setSubFragmentIndex(1, 2) sets currentTab 1 and
                // pendingSubIndex 2. When tab 1 is then checked, the new fragment gets
                // setSubFragmentIndex(2, 0) and the pending value is cleared.
                if (currentTab == position && pendingSubIndex != -1) {
                    ((BaseFragment) fragment).setSubFragmentIndex(pendingSubIndex, 0);
                    pendingSubIndex = -1;
                }
                currentTab = position;
            }
        } else if (isChecked) {
            fragmentManager.beginTransaction().show(fragment).commitAllowingStateLoss();
            if (fragment instanceof BaseFragment) {
                BaseFragment baseFragment = (BaseFragment) fragment;
                baseFragment.show();
                if (currentTab == position && pendingSubIndex != -1) {
                    baseFragment.setSubFragmentIndex(pendingSubIndex, 0);
                    pendingSubIndex = -1;
                }
            }
            currentTab = position;
        } else {
            // Unchecking leaves currentTab alone; the tab that is checked next updates it.
            fragmentManager.beginTransaction().hide(fragment).commitAllowingStateLoss();
            if (fragment instanceof BaseFragment) {
                ((BaseFragment) fragment).beforeHidden();
            }
        }
    }

    /**
     * Menu ids map to plate types as 2455→2, 2456→0, 2454→3 and 2453→1. They are only stored when
     * the child fragments do not exist yet. Once the fragment manager exists, the id goes straight
     * to the tab 0 fragment, and it is dropped if that fragment is missing.
     */
    public void setSubFragmentIndex(int menuId) {
        // Before the child fragments exist, remember which plate the stock tab should open with
        if ((menuId == 2455 || menuId == 2456 || menuId == 2454 || menuId == 2453) && fragmentManager == null) {
            if (menuId == 2455) {
                plateType = 2;
            } else if (menuId == 2456) {
                plateType = 0;
            } else if (menuId == 2454) {
                plateType = 3;
            } else if (menuId == 2453) {
                plateType = 1;
            }
            pendingPlateSwitch = true;
        }
        if (fragmentManager != null) {
            Fragment fragment = fragmentManager.findFragmentByTag(tabTag(0));
            if (fragment != null) {
                ((BaseFragment) fragment).setSubFragmentIndex(menuId);
            }
        }
    }

    public void setSubFragmentIndex(int tab, int sub) {
        // A -1 in either argument means there is no target, and the call is ignored.
        if (tab == -1 || sub == -1) {
            return;
        }
        // These values are stored before switchTab, so the resulting onTabChecked can find them
        // and apply the sub-page.
        currentTab = tab;
        pendingSubIndex = sub;
        if (header != null) {
            header.switchTab(tab, sub);
        }
    }

    public void createTitleObj(Context context, DzhHeader.TitleConfig titleConfig) {
        // The header shows a search icon and the two tabs, and sends tab and button events back to
        // this fragment.
        titleConfig.style = 8228;
        titleConfig.searchIcon = context.getResources().getDrawable(R.drawable.icon_search);
        titleConfig.title = getResources().getString(R.string.hangqing_page);
        titleConfig.tabs = TAB_NAMES;
        titleConfig.tabCheckedListener = this;
        titleConfig.childClickListener = this;
    }

    public void getTitle(DzhHeader header) {
        this.header = header;
    }

    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    public boolean OnChildClick(View view) {
        switch ((Integer) view.getTag()) {
            // Tag 0 asks the hosting MainScreen to go to its first tab, which assumes the activity
            // is a MainScreen. Tag 3 opens stock search.
            case 0:
                ((MainScreen) getActivity()).switchToTab(0);
                break;
            case 3:
                startActivity(new Intent(getActivity(), SearchStockScreen.class));
                break;
        }
        return true;
    }
}
