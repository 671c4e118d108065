/*
 * Runs a five-tab stock trading screen (buy, sell, cancel, holdings, query) where each tab is a
 * fragment placed in R.id.trade_content. init inflates the layout, collects the tab views,
 * attaches one shared click listener, then reads the intent extras and shows the requested tab.
 * showTab keeps currentIndex and currentFragment in step: it restyles the tabs and header, reuses
 * or creates the fragment tagged with the tab index, hides the outgoing one and shows the new one.
 * Header clicks close the screen, toggle the list or card style on the cancel and holdings tabs,
 * or refresh the visible fragment.
 */
package com.android.dazhihui.ui.delegate.screen.trade;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.WindowManager;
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

public class TradeCommonStock extends DelegateBaseActivity implements DzhHeader.ChildClickListener, DzhHeader.TitleListener {
    private TextView[] tabViews;
    private View[] tabIndicators;
    private String[] titles;
    private FragmentManager fragmentManager;
    private BaseFragment currentFragment;
    /**
     * Last index shown; compared with the new index only when showTab is asked to animate, to
     * choose the slide direction.
     */
    private int previousIndex;
    private Bundle arguments;
    /**
     * Selected tab, expected in 0..4; it indexes tabNames and tabViews, and its string form is the
     * fragment tag.
     */
    private int currentIndex = 0;
    public String stockCode;
    public String account;
    public String price;
    public String amount;
    public DzhHeader header;
    /**
     * Cached copy of the global header style, re-read from AppConfig before each use so it follows
     * changes made elsewhere.
     */
    private HeaderStyle displayMode;
    private boolean fromTechnologyMenu = false;
    /**
     * Order matters: position i is the label for tab i and matches the cases in createFragment and
     * refreshTabs.
     */
    private final String[] tabNames = {"买入", "卖出", "撤单", "持仓", "查询"};

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        setContentView(R.layout.trade_common_layout);
        // readArguments reads this bundle without a null check, so the screen expects to be
        // started with extras.
        arguments = getIntent().getExtras();
        // Order is required: listeners need tabViews filled, and readArguments ends in showTab,
        // which restyles those views.
        initViews();
        bindClickListeners();
        readArguments();
    }

    private void initViews() {
        header = (DzhHeader) findViewById(R.id.trade_header);
        tabViews = new TextView[5];
        tabIndicators = new View[5];
        tabViews[0] = (TextView) findViewById(R.id.tv_buy);
        tabIndicators[0] = findViewById(R.id.vBuy);
        tabViews[1] = (TextView) findViewById(R.id.tv_sell);
        tabIndicators[1] = findViewById(R.id.vSell);
        tabViews[2] = (TextView) findViewById(R.id.tv_cancel);
        tabIndicators[2] = findViewById(R.id.vCancel);
        tabViews[3] = (TextView) findViewById(R.id.tv_cc);
        tabIndicators[3] = findViewById(R.id.vCc);
        tabViews[4] = (TextView) findViewById(R.id.tv_search);
        tabIndicators[4] = findViewById(R.id.vSearch);
        // The holdings tab is made visible explicitly, whatever visibility the layout gives it.
        tabViews[3].setVisibility(View.VISIBLE);
    }

    /**
     * Restyles every tab on each call: all tabs are reset to grey 15sp with hidden indicators,
     * then only currentIndex turns blue at 18sp with its indicator. The header title follows the
     * tab. Only cancel and holdings show the style-toggle image (card for ORIGINAL, list for NEW),
     * and the other tabs clear it.
     */
    public void refreshTabs() {
        titles = tabNames;
        for (int i = 0; i < tabViews.length; i++) {
            tabViews[i].setText(titles[i]);
            tabViews[i].setTextColor(0xff333333);
            tabViews[i].setTextSize(15);
            tabIndicators[i].setVisibility(View.INVISIBLE);
            if (currentIndex == i) {
                tabViews[i].setTextColor(getResources().getColor(R.color.bule_color));
                tabViews[i].setTextSize(18);
                tabIndicators[i].setVisibility(View.VISIBLE);
            }
        }
        switch (currentIndex) {
            case 0:
                header.setTitle("买入");
                header.setMoreImage(null);
                break;
            case 1:
                header.setTitle("卖出");
                header.setMoreImage(null);
                break;
            case 2:
                header.setTitle("撤单");
                displayMode = AppConfig.getInstance().getHeaderStyle();
                if (displayMode == HeaderStyle.ORIGINAL) {
                    header.setMoreImage(getResources().getDrawable(R.drawable.card));
                } else if (displayMode == HeaderStyle.NEW) {
                    header.setMoreImage(getResources().getDrawable(R.drawable.list));
                }
                break;
            case 3:
                header.setTitle("持仓");
                displayMode = AppConfig.getInstance().getHeaderStyle();
                if (displayMode == HeaderStyle.ORIGINAL) {
                    header.setMoreImage(getResources().getDrawable(R.drawable.card));
                } else if (displayMode == HeaderStyle.NEW) {
                    header.setMoreImage(getResources().getDrawable(R.drawable.list));
                }
                break;
            case 4:
                header.setTitle("查询");
                header.setMoreImage(null);
                break;
        }
    }

    private void readArguments() {
        // A missing key yields false, so a plain launch is treated as not coming from the chart.
        fromTechnologyMenu = arguments.getBoolean("isFromTechnologyMenu", false);//判断是否从技术图数据进入
        displayMode = AppConfig.getInstance().getHeaderStyle();
        // A missing "type" gives 0, so the buy tab opens by default.
        currentIndex = arguments.getInt("type");
        stockCode = arguments.getString("scode");
        account = arguments.getString("saccount");
        price = arguments.getString("sprice");
        amount = arguments.getString("amount");
        // The header and fragmentManager must be ready before showTab, which returns early while
        // fragmentManager is null.
        header.setup(this, this); //设置header监听的方法
        fragmentManager = getSupportFragmentManager();
        showTab(currentIndex, false);
    }

    private void bindClickListeners() {
        TabClickListener clickListener = new TabClickListener();
        for (int i = 0; i < tabViews.length; i++) {
            tabViews[i].setOnClickListener(clickListener);
        }
    }

    @Override
    public void onBackPressed() {
        // On buy or sell, back is handed to the entrust fragment and does not finish the activity
        // here.
        if (currentFragment instanceof TradeEntrustMain) {
            currentFragment.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Buy and sell share TradeEntrustMain, told apart by "type" 0 or 1 and given the chart-entry
     * flag. The cancel tab depends on trade mode: mode 0 reuses the generic query fragment with
     * category 11132, and any other mode uses TradeCancel. An index outside 0..4 returns null.
     */
    private BaseFragment createFragment(int index) {
        BaseFragment fragment = null;
        Bundle args = null;
        switch (index) {
            case 0: //买入
            {
                fragment = new TradeEntrustMain();
                args = new Bundle();
                args.putInt("type", 0);
                args.putBoolean("isFromTechnologyMenu", fromTechnologyMenu);//判断是否从技术图数据进入
                fragment.setArguments(args);
            }
            break;
            case 1: {// 卖出
                fragment = new TradeEntrustMain();
                args = new Bundle();
                args.putInt("type", 1);
                args.putBoolean("isFromTechnologyMenu", fromTechnologyMenu);//判断是否从技术图数据进入
                fragment.setArguments(args);
            }
            break;
            case 2: //撤单
            {
                if (com.android.dazhihui.util.AppConfig.getTradeMode() == 0) {
                    fragment = new TradeQueryFragment();
                    args = new Bundle();
                    args.putInt("category", 11132);
                    fragment.setArguments(args);
                } else {
                    fragment = new TradeCancel();
                }
            }
            break;
            case 3: {//持仓
                fragment = new CapitalHoldNewFragment();
            }
            break;
            case 4: {//查询
                fragment = new TradeQueryMenu();
                args = new Bundle();
                args.putInt("type", 0);
                fragment.setArguments(args);
            }
            break;
        }
        return fragment;
    }

    /**
     * Public way to switch tabs; it never animates.
     */
    public void selectTab(final int index) {
        showTab(index, false);
    }

    private void showTab(final int index, final boolean isSetText) {
        // Keeps the soft keyboard hidden when switching tabs, so a keyboard opened on a buy or
        // sell form does not stay up.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        currentIndex = index;
        // Styling runs before the fragmentManager check, so tabs and header update even if no
        // fragment can be shown yet.
        refreshTabs();
        BaseFragment hidingFragment = currentFragment;
        if (fragmentManager == null) {
            return;
        }
        // Lookup is by tag, e.g. tab 2 uses "2", so a fragment the system restored after
        // recreation is reused instead of added twice.
        currentFragment = findOrCreateFragment(fragmentManager, index);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (isSetText) {
            if (previousIndex > index) {
                transaction.setCustomAnimations(R.anim.slide_right_enter, R.anim.slide_right_exit);
            } else {
                transaction.setCustomAnimations(R.anim.slide_left_enter, R.anim.slide_left_exit);
            }
        }
        // The outgoing fragment gets beforeHidden and is hidden, not removed, so each tab keeps
        // its state between switches.
        if (hidingFragment != null) {
            hidingFragment.beforeHidden();
            transaction.hide(hidingFragment);
        } else {
            // With no outgoing fragment, as on the first call, the transaction goes to
            // hideRestoredTabs with the tab count and the incoming fragment.
            hideRestoredTabs(transaction, tabViews.length, currentFragment);
        }

        // The fragment is added with its index tag on first use and only shown after that, which
        // is what lets findOrCreateFragment find it again.
        if (!currentFragment.isAdded()) {
            transaction.add(R.id.trade_content, currentFragment, index + "");
        } else {
            transaction.show(currentFragment);
        }
        previousIndex = index;
        if (currentFragment != null) {
            currentFragment.show();
        }
        // Allows the commit after state is saved instead of throwing; such a transaction may be
        // lost if the activity is restored.
        transaction.commitAllowingStateLoss();
    }

    private BaseFragment findOrCreateFragment(FragmentManager fragmentManager, final int index) {
        BaseFragment fragment = (BaseFragment) fragmentManager.findFragmentByTag(index + "");
        if (fragment == null) {
            fragment = createFragment(index);
        }
        return fragment;
    }

    /**
     * A click on the already selected tab does nothing. Other clicks set currentIndex and the
     * header image, and record events 1350, 1351 or 1352 for buy, sell and cancel only. showTab
     * then restyles everything again.
     */
    class TabClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.tv_buy) {
                if (currentIndex == 0) {
                    return;
                }
                currentIndex = 0;
                header.setMoreImage(null);
                Functions.recordEvent("", 1350);
            } else if (v.getId() == R.id.tv_sell) {
                if (currentIndex == 1) {
                    return;
                }
                currentIndex = 1;
                header.setMoreImage(null);
                Functions.recordEvent("", 1351);
            } else if (v.getId() == R.id.tv_cancel) {
                if (currentIndex == 2) {
                    return;
                }
                currentIndex = 2;
                displayMode = AppConfig.getInstance().getHeaderStyle();
                if (displayMode == HeaderStyle.ORIGINAL) {
                    header.setMoreImage(getResources().getDrawable(R.drawable.card));
                } else if (displayMode == HeaderStyle.NEW) {
                    header.setMoreImage(getResources().getDrawable(R.drawable.list));
                }
                Functions.recordEvent("", 1352);
            } else if (v.getId() == R.id.tv_cc) {
                if (currentIndex == 3) {
                    return;
                }
                currentIndex = 3;
                displayMode = AppConfig.getInstance().getHeaderStyle();
                if (displayMode == HeaderStyle.ORIGINAL) {
                    header.setMoreImage(getResources().getDrawable(R.drawable.card));
                } else if (displayMode == HeaderStyle.NEW) {
                    header.setMoreImage(getResources().getDrawable(R.drawable.list));
                }
            } else if (v.getId() == R.id.tv_search) {
                if (currentIndex == 4) {
                    return;
                }
                currentIndex = 4;
                header.setMoreImage(null);
            }
            // currentFragment is still the outgoing fragment here, so an entrust form being left
            // gets refreshData before the switch.
            if (currentFragment instanceof TradeEntrustMain) {
                ((TradeEntrustMain) currentFragment).refreshData();
            }
            showTab(currentIndex, false);
        }
    }

    @Override
    public boolean OnChildClick(View v) {
        // Header child views are expected to carry an Integer tag. Tag 0 is back, tag 2 is the
        // style toggle and tag 3 is refresh; any other tag is ignored but still reported as
        // handled.
        int tag = (Integer) v.getTag();
        switch (tag) {
            case 0: {// 返回
                finish();
            }
            break;
            case 2: {
                if (currentIndex == 2 || currentIndex == 3) {
                    //切换显示样式
                    AppConfig.getInstance().setHeaderStyle(1 - displayMode.getValue());
                    displayMode = AppConfig.getInstance().getHeaderStyle();
                    if (displayMode == HeaderStyle.ORIGINAL) {
                        header.setMoreImage(getResources().getDrawable(R.drawable.card));
                    } else if (displayMode == HeaderStyle.NEW) {
                        header.setMoreImage(getResources().getDrawable(R.drawable.list));
                    }
                    // On the cancel tab only the query-fragment variant is told the new mode. The
                    // holdings cast relies on tab 3 always holding CapitalHoldNewFragment, as
                    // createFragment builds it.
                    if (currentIndex == 2 && currentFragment instanceof TradeQueryFragment) {
                        ((TradeQueryFragment) currentFragment).setDisplayMode(displayMode);
                    } else if (currentIndex == 3) {
                        ((CapitalHoldNewFragment) currentFragment).setDisplayMode(displayMode);
                    }
                }
            }
            break;
            case 3: {
                // Refresh goes to whichever fragment type the tab holds; the query tab (4) has no
                // refresh action.
                switch (currentIndex) {
                    case 0:
                    case 1: {
                        if (currentFragment instanceof TradeEntrustMain) {
                            ((TradeEntrustMain) currentFragment).onRefresh();
                        }
                    }
                    break;
                    case 2: {
                        if (currentFragment instanceof TradeCancel) {
                            ((TradeCancel) currentFragment).onRefresh();
                        } else if (currentFragment instanceof TradeQueryFragment) {
                            ((TradeQueryFragment) currentFragment).refresh();
                        }
                    }
                    break;
                    case 3: {
                        if (currentFragment instanceof CapitalHoldNewFragment) {
                            ((CapitalHoldNewFragment) currentFragment).refresh(false);
                        }
                    }
                    break;
                }
            }
            break;
        }
        return true;
    }

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig config) {
        if (com.android.dazhihui.util.AppConfig.isAlternateHeaderStyle()) {
            config.style = 0x2828;
        } else {
            config.style = 0x2028;
        }
        config.childClickListener = this;
        config.title = "撤单";
        config.searchIcon = getResources().getDrawable(R.drawable.icon_refresh);
        displayMode = AppConfig.getInstance().getHeaderStyle();
        if (displayMode == HeaderStyle.ORIGINAL) {
            config.rightDrawable = getResources().getDrawable(R.drawable.card);
        } else if (displayMode == HeaderStyle.NEW) {
            config.rightDrawable = getResources().getDrawable(R.drawable.list);
        }
    }

    @Override
    public void getTitle(DzhHeader header) {
        // Keeps the header instance the widget hands back, replacing the one found by id in
        // initViews.
        this.header = header;
    }

    @Override
    protected void changeLookFace(LookFace style) {
        // Theme changes are forwarded to the header, which the base class does not restyle here.
        super.changeLookFace(style);
        header.changeLookFace(style);
    }
}
