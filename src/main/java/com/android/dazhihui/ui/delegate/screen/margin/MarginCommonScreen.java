/*
 * Hosts a five-tab margin trading screen (buy, sell, cancel, holdings, query) that swaps one
 * fragment at a time into the trade_content container beneath a DzhHeader. Launch extras pick the
 * starting tab and prefill stock code, account, price and amount. Tab clicks and the public
 * switchTab both end in showTab, which restyles the tab strip and header through refreshTabs.
 * showTab then reuses a fragment found by its tab tag or builds one in createFragment, and hides
 * the previous one. Header child clicks are routed by view tag: one tag toggles the stored header
 * style between list and card layouts, one refreshes the visible fragment, one closes the screen.
 */
package com.android.dazhihui.ui.delegate.screen.margin;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.AppConfig;
import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.delegate.screen.trade.entrust.TradeEntrustMain;
import com.android.dazhihui.ui.screen.BaseFragment;
import com.android.dazhihui.ui.screen.HeaderStyle;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.util.Functions;

public class MarginCommonScreen extends DelegateBaseActivity implements DzhHeader.ChildClickListener, DzhHeader.TitleListener {
    /**
     * Extras from the launching intent, read once in init and consumed by loadArguments.
     */
    private Bundle arguments;
    /**
     * 当前页
     */
    private int tabIndex = 0;
    /**
     * 融资融券股票
     */
    public String stockCode;
    /**
     * Prefill values copied from the launch extras; public and left as is after loading.
     */
    public String account;
    public String price;
    public String amount;
    /**
     * Looked up from the layout in initViews, then replaced by whatever DzhHeader the getTitle
     * callback passes in.
     */
    public DzhHeader header;
    public LinearLayout festMenu;

    /**
     * Parallel five-slot arrays indexed by tab number: slot i holds the label and the underline
     * marker of tab i.
     */
    private TextView[] tabTexts;
    private View[] tabMarkers;
    private String[] tabTitles;
    /**
     * Labels in tab order; refreshTabs reads index i for tabTexts[i], so the order must match the
     * view order in initViews.
     */
    private final String[] tabNames = new String[]{"买入", "卖出", "撤单", "持仓", "查询"};
    /**
     * Fragment currently shown; showTab hides it on the next switch, and the back and refresh
     * handlers dispatch on its runtime type.
     */
    private BaseFragment currentFragment;
    private FragmentManager fragmentManager;
    /**
     * The last tab index
     */
    private int lastTabIndex;
    /**
     * Cached copy of the global header style, reread before picking the card or list icon.
     */
    private HeaderStyle headerStyle;

    /**
     * The order matters: the views must exist before bindTabClicks walks tabTexts, and
     * loadArguments uses header and festMenu.
     */
    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        setContentView(R.layout.trade_common_layout);
        arguments = getIntent().getExtras();
        initViews();
        bindTabClicks();
        loadArguments();
    }

    private void initViews() {
        header = (DzhHeader) findViewById(R.id.trade_header);
        festMenu = (LinearLayout) findViewById(R.id.ll_festmenu);
        tabTexts = new TextView[5];
        tabMarkers = new View[5];
        tabTexts[0] = (TextView) findViewById(R.id.tv_buy);
        tabMarkers[0] = findViewById(R.id.vBuy);
        tabTexts[1] = (TextView) findViewById(R.id.tv_sell);
        tabMarkers[1] = findViewById(R.id.vSell);
        tabTexts[2] = (TextView) findViewById(R.id.tv_cancel);
        tabMarkers[2] = findViewById(R.id.vCancel);
        tabTexts[3] = (TextView) findViewById(R.id.tv_cc);
        tabMarkers[3] = findViewById(R.id.vCc);
        tabTexts[4] = (TextView) findViewById(R.id.tv_search);
        tabMarkers[4] = findViewById(R.id.vSearch);
        // 0 is View.VISIBLE, so the holdings label is forced visible whatever the layout declares.
        tabTexts[3].setVisibility(0);
    }

    /**
     * Each tab is first reset to grey 15sp text with a hidden marker, then only the tab at
     * tabIndex gets the blue color, 18sp text and a visible marker. For example, tabIndex 2
     * highlights the cancel tab alone.
     */
    public void refreshTabs() {
        tabTitles = tabNames;
        for (int i = 0; i < tabTexts.length; i++) {
            tabTexts[i].setText(tabTitles[i]);
            tabTexts[i].setTextColor(0xff333333);
            tabTexts[i].setTextSize(15.0f);
            tabMarkers[i].setVisibility(View.INVISIBLE);
            if (tabIndex == i) {
                tabTexts[i].setTextColor(getResources().getColor(R.color.bule_color));
                tabTexts[i].setTextSize(18.0f);
                tabMarkers[i].setVisibility(View.VISIBLE);
            }

        }
        //设置相应的标题图标
        switch (this.tabIndex) {
            case 0:
                // Four broker ids get the plain title; any other broker gets the prefixed one. The
                // right-hand image is cleared because the trading tabs show no layout toggle.
                header.setTitle(com.android.dazhihui.util.AppConfig.getBrokerId() == 8606 || com.android.dazhihui.util.AppConfig.getBrokerId() == 8623 ||
                        com.android.dazhihui.util.AppConfig.getBrokerId() == 8663 || com.android.dazhihui.util.AppConfig.getBrokerId() == 8646 ? "买入" : "普通买入");
                header.setMoreImage(null);
                break;
            case 1:
                header.setTitle(com.android.dazhihui.util.AppConfig.getBrokerId() == 8606 || com.android.dazhihui.util.AppConfig.getBrokerId() == 8623 ||
                        com.android.dazhihui.util.AppConfig.getBrokerId() == 8663 || com.android.dazhihui.util.AppConfig.getBrokerId() == 8646 ? "卖出" : "普通卖出");
                header.setMoreImage(null);
                break;
            case 2:
                header.setTitle("撤单");
                //根据当前样式设置右侧图标
                headerStyle = AppConfig.getInstance().getHeaderStyle();
                if (headerStyle == HeaderStyle.ORIGINAL) {
                    header.setMoreImage(getResources().getDrawable(R.drawable.card));
                } else if (headerStyle == HeaderStyle.NEW) {
                    header.setMoreImage(getResources().getDrawable(R.drawable.list));
                }
                break;
            case 3:
                header.setTitle("持仓");
                //根据当前样式设置右侧图标
                headerStyle = AppConfig.getInstance().getHeaderStyle();
                if (headerStyle == HeaderStyle.ORIGINAL) {
                    header.setMoreImage(getResources().getDrawable(R.drawable.card));
                } else if (headerStyle == HeaderStyle.NEW) {
                    header.setMoreImage(getResources().getDrawable(R.drawable.list));
                }
                break;
            case 4:
                // The query tab does not touch the right-hand image, so it keeps whatever the
                // previous tab set.
                header.setTitle("查询");
                break;
            default:
                break;
        }
    }

    /**
     * Bundle.getInt gives 0 when "type" is missing, so the screen then opens on the buy tab. The
     * menu is hidden only for a launch on tab 2 or 4. A later tab switch does not change its
     * visibility.
     */
    private void loadArguments() {
        tabIndex = arguments.getInt("type");
        stockCode = arguments.getString("scode");
        account = arguments.getString("saccount");
        price = arguments.getString("sprice");
        amount = arguments.getString("amount");
        header.setup(this, this);
        if (tabIndex == 2 || tabIndex == 4) {
            festMenu.setVisibility(View.GONE);
        }
        // Must be set before showTab, which returns right after refreshTabs while fragmentManager
        // is still null.
        fragmentManager = getSupportFragmentManager();
        showTab(tabIndex, false);
    }

    /**
     * One shared listener serves all five labels and tells them apart by view id.
     */
    private void bindTabClicks() {
        TabClickListener onClick = new TabClickListener();
        for (int i = 0; i < tabTexts.length; i++) {
            tabTexts[i].setOnClickListener(onClick);
        }
    }

    /**
     * Tabs 0 and 1 share TradeEntrustMain and differ only by the "type" argument (0 or 1). For an
     * index outside 0–4 the method returns null.
     */
    private BaseFragment createFragment(int tabIndex) {
        BaseFragment baseFragment = null;
        switch (tabIndex) {
            case 0: {
                baseFragment = new TradeEntrustMain();
                Bundle bundle = new Bundle();
                bundle.putInt("type", 0);
                baseFragment.setArguments(bundle);
            }
            break;
            case 1: {
                baseFragment = new TradeEntrustMain();
                Bundle bundle = new Bundle();
                bundle.putInt("type", 1);
                baseFragment.setArguments(bundle);
            }
            break;
            case 2:
                // The cancel tab's fragment depends on a global setting. 0 selects
                // MarginQueryFragment with a fixed category argument; any other value selects
                // MarginCancel.
                if (Functions.getCancelEntryType() == 0) {
                    baseFragment = new MarginQueryFragment();
                    Bundle bundle = new Bundle();
                    bundle.putInt("category", 12140);
                    baseFragment.setArguments(bundle);
                } else {
                    baseFragment = new MarginCancel();
                }
                break;
            case 3:
                baseFragment = new MarginCapitalHoldNewFragment();
                break;
            case 4: {
                baseFragment = new MarginCommonQueryMenu();
            }
            break;
            default:
                break;
        }
        return baseFragment;
    }

    /**
     * Public entry for other code to change tabs; always switches without animation.
     */
    public void switchTab(int tab) {
        showTab(tab, false);
    }

    private void showTab(int tab, boolean animation) {
        // Keeps the soft keyboard hidden on every tab switch.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        this.tabIndex = tab;
        refreshTabs();

        BaseFragment lastFragment = currentFragment;
        // Before loadArguments assigns the manager, only the tab strip and header are restyled and
        // no fragment is touched.
        if (fragmentManager == null) {
            return;
        }

        BaseFragment baseFragment = findOrCreateFragment(fragmentManager, tab);
        currentFragment = baseFragment;
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Going to a lower index slides right, otherwise left. For example, tab 3 to tab 1 uses
        // the right-slide pair. Every call in this file passes false, so this branch is not
        // reached from here.
        if (animation) {
            if (lastTabIndex > tab) {
                transaction.setCustomAnimations(R.anim.slide_right_enter, R.anim.slide_right_exit);
            } else {
                transaction.setCustomAnimations(R.anim.slide_left_enter, R.anim.slide_left_exit);
            }
        }
        // The outgoing fragment gets beforeHidden before it is hidden. On the first switch there
        // is no previous fragment, so hideRestoredTabs is given the tab count and the incoming
        // fragment instead.
        if (lastFragment != null) {
            lastFragment.beforeHidden();
            transaction.hide(lastFragment);
        } else {
            hideRestoredTabs(transaction, tabTexts.length, baseFragment);
        }
        // New fragments are added under the tag String.valueOf(tab), the same tag
        // findOrCreateFragment looks up, so each tab keeps one instance. Fragments already added
        // are only shown.
        if (!baseFragment.isAdded()) {
            transaction.add(R.id.trade_content, baseFragment, String.valueOf(tab));
        } else {
            transaction.show(baseFragment);
        }
        //记录上次切换tab index
        this.lastTabIndex = tab;
        // show() on the fragment runs before the transaction is committed. State-loss commit lets
        // the switch go through even after the activity state has been saved.
        if (currentFragment != null) {
            currentFragment.show();
        }
        transaction.commitAllowingStateLoss();
    }

    /**
     * Tag lookup uses the tab number as a string, for example "3" for holdings, and falls back to
     * createFragment when nothing is registered.
     */
    private BaseFragment findOrCreateFragment(FragmentManager mgr, int tabIndex) {
        BaseFragment baseFragment = (BaseFragment) mgr.findFragmentByTag(tabIndex + "");
        if (baseFragment == null) {
            baseFragment = createFragment(tabIndex);
        }
        return baseFragment;
    }

    @Override
    public void onBackPressed() {
        // Entrust fragments handle Back themselves; other tabs fall through to normal activity
        // Back handling.
        if (currentFragment instanceof MarginCommonEntrust) {
            ((MarginCommonEntrust) currentFragment).onBackPressed();
        } else if (currentFragment instanceof TradeEntrustMain) {
            currentFragment.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean OnChildClick(View position) {
        // The header child's tag selects the action: 2 toggles layout, 3 refreshes, 0 finishes.
        // Other tags do nothing, and the click is always reported as handled.
        switch ((Integer) position.getTag()) {
            case 2: //切换撤单样式
                if (tabIndex == 2 || tabIndex == 3) {
                    // Style values are flipped by 1 minus the current value. For example, a value
                    // of 0 becomes 1 and 1 becomes 0. The new style is then read back so the icon
                    // and the fragment's display mode follow the stored value.
                    int headerStyleNum = (1 - AppConfig.getInstance().getHeaderStyle().getValue());
                    AppConfig.getInstance().setHeaderStyle(headerStyleNum);
                    headerStyle = AppConfig.getInstance().getHeaderStyle();

                    if (headerStyle == HeaderStyle.ORIGINAL) {
                        header.setMoreImage(getResources().getDrawable(R.drawable.card));
                    } else if (headerStyle == HeaderStyle.NEW) {
                        header.setMoreImage(getResources().getDrawable(R.drawable.list));
                    }
                    if (tabIndex == 2 && currentFragment instanceof MarginQueryFragment) {
                        ((MarginQueryFragment) currentFragment).setDisplayMode(headerStyle);
                    } else if (tabIndex == 3) {
                        ((MarginCapitalHoldNewFragment) currentFragment).setDisplayMode(headerStyle);
                    }
                }
                break;
            case 3://刷新
                // Refresh calls the method matching the visible fragment's type. Tab 4 has no
                // refresh case.
                switch (tabIndex) {
                    case 0:
                    case 1:
                        if (currentFragment instanceof TradeEntrustMain) {
                            ((TradeEntrustMain) currentFragment).onRefresh();
                        } else {
                            ((MarginCommonEntrust) currentFragment).refresh();
                        }
                        break;
                    case 2:
                        if (currentFragment instanceof MarginCancel) {
                            ((MarginCancel) currentFragment).refresh();
                        } else if (currentFragment instanceof MarginQueryFragment) {
                            ((MarginQueryFragment) currentFragment).refresh();
                        }
                        break;
                    case 3:
                        if (currentFragment instanceof MarginCapitalHoldNewFragment) {
                            ((MarginCapitalHoldNewFragment) currentFragment).refresh(false);
                        }
                        break;
                }
                break;
            case 0:
                finish();
                break;
        }
        return true;
    }

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig title) {
        // The header layout style comes from a global flag. The right drawable follows the cached
        // headerStyle field, and none is set when it is neither ORIGINAL nor NEW.
        if (com.android.dazhihui.util.AppConfig.isAlternateHeaderStyle()) {
            title.style = 10280;
        } else {
            title.style = 8232;
        }
        title.childClickListener = this;
        title.title = "撤单";
        title.searchIcon = getResources().getDrawable(R.drawable.icon_refresh);
        if (headerStyle == HeaderStyle.ORIGINAL) {
            title.rightDrawable = getResources().getDrawable(R.drawable.card);
        } else if (headerStyle == HeaderStyle.NEW) {
            title.rightDrawable = getResources().getDrawable(R.drawable.list);
        }
    }

    @Override
    public void getTitle(DzhHeader header) {
        this.header = header;
    }

    @Override
    protected void changeLookFace(LookFace lookface) {
        super.changeLookFace(lookface);
        header.changeLookFace(lookface);
    }

    /**
     * Clicking the active tab returns at once. Any other click sets tabIndex and the header icon,
     * resets or refreshes the outgoing entrust fragment, then calls showTab.
     */
    class TabClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_buy:
                    if (tabIndex == 0)
                        return;
                    tabIndex = 0;
                    header.setMoreImage(null);
                    break;
                case R.id.tv_sell:
                    if (tabIndex == 1)
                        return;
                    tabIndex = 1;
                    header.setMoreImage(null);
                    break;
                case R.id.tv_cancel:
                    if (tabIndex == 2)
                        return;
                    tabIndex = 2;
                    headerStyle = AppConfig.getInstance().getHeaderStyle();
                    if (headerStyle == HeaderStyle.ORIGINAL) {
                        header.setMoreImage(getResources().getDrawable(R.drawable.card));
                    } else if (headerStyle == HeaderStyle.NEW) {
                        header.setMoreImage(getResources().getDrawable(R.drawable.list));
                    }
                    break;
                case R.id.tv_cc:
                    if (tabIndex == 3)
                        return;
                    tabIndex = 3;
                    headerStyle = AppConfig.getInstance().getHeaderStyle();
                    if (headerStyle == HeaderStyle.ORIGINAL) {
                        header.setMoreImage(getResources().getDrawable(R.drawable.card));
                    } else if (headerStyle == HeaderStyle.NEW) {
                        header.setMoreImage(getResources().getDrawable(R.drawable.list));
                    }
                    break;
                case R.id.tv_search:
                    if (tabIndex == 4)
                        return;
                    tabIndex = 4;
                    header.setMoreImage(null);
                    break;

                default:
                    break;
            }
            // Runs before showTab, so currentFragment is still the outgoing fragment here.
            if (currentFragment instanceof MarginCommonEntrust) {
                ((MarginCommonEntrust) currentFragment).resetData();
            }else if(currentFragment instanceof TradeEntrustMain){
                ((TradeEntrustMain)currentFragment).refreshData();
            }

            showTab(tabIndex, false);
        }
    }

}
