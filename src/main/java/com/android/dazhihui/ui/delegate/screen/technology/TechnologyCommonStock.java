/*
 * Hosts the 科技板 trade screen, where up to five tabs at the top each open a child fragment in
 * trade_content. init loads the layout, finds the views, binds one shared tab listener, then opens
 * the tab named in the intent extras. showTab is the only path for switching: it records
 * currentTitle, redraws the tabs and header title, hides the previous fragment and adds or shows
 * the target. Fragments are reused through their title tag. Back presses and header clicks are
 * passed to whichever fragment is current.
 */
package com.android.dazhihui.ui.delegate.screen.technology;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.delegate.screen.trade.TradeCancel;
import com.android.dazhihui.ui.delegate.screen.trade.TradeQueryFragment;
import com.android.dazhihui.ui.delegate.screen.trade.TradeQueryMenu;
import com.android.dazhihui.ui.screen.BaseFragment;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.util.AppConfig;

/**
 * 科技板交易界面，通过顶部Tab切换各子窗口。
 */
public class TechnologyCommonStock extends DelegateBaseActivity implements DzhHeader.ChildClickListener, DzhHeader.TitleListener {

    /**
     * Replaced in initViews by the tradeTechnologyMenu resource before any tab is drawn.
     */
    private String[] menuNames = {"盘后定价买", "盘后定价卖"};
    private TextView[] tabViews;
    public DzhHeader header;

    private FragmentManager fragmentManager;
    private BaseFragment currentFragment;
    private Bundle extras;

    /**
     * Title of the shown tab. It is also the fragment tag and the key createFragment matches, so
     * it has to equal one of the resource strings to produce a fragment.
     */
    private String currentTitle = "";
    private String[] menuLabels;

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        setContentView(R.layout.trade_common_stock_layout);
        extras = getIntent().getExtras();
        // Views must be found before listeners are bound and before initFragments draws tabs, so
        // these three calls keep this order.
        initViews();
        bindClickListeners();
        initFragments();
    }

    private void initViews() {
        header = (DzhHeader) findViewById(R.id.trade_header);
        // Five fixed slots; updateTabs hides any slot beyond the menu length.
        tabViews = new TextView[5];
        tabViews[0] = (TextView) findViewById(R.id.tv_buy);
        tabViews[1] = (TextView) findViewById(R.id.tv_sell);
        tabViews[2] = (TextView) findViewById(R.id.tv_cancel);
        tabViews[3] = (TextView) findViewById(R.id.tv_cc);
        tabViews[4] = (TextView) findViewById(R.id.tv_search);
        menuNames = getResources().getStringArray(R.array.tradeTechnologyMenu);
        currentTitle = menuNames[0];
    }

    /**
     * 根据当前菜单更新顶部的Tabs。
     */
    public void updateTabs() {
        menuLabels = menuNames;
        // Example: with four menu names, slots 0 to 3 get text and slot 4 is set GONE. The slot
        // whose text equals currentTitle is drawn blue at 18sp and the rest black at 15sp. This
        // loop never makes a hidden slot visible again.
        for (int i = 0; i < tabViews.length; i++) {
            if (i >= menuLabels.length) {
                tabViews[i].setVisibility(View.GONE);
            } else {
                tabViews[i].setText(menuLabels[i]);
                tabViews[i].setTextColor(Color.BLACK);
                tabViews[i].setTextSize(15);
                if (currentTitle.equals(menuLabels[i])) {
                    tabViews[i].setTextColor(getResources().getColor(R.color.bule_color));
                    tabViews[i].setTextSize(18);                                                  // 当前界面的tab高亮并放大
                }
            }
        }
        // The header title follows the selected tab on every switch.
        header.setTitle(currentTitle);
    }

    private void initFragments() {
        if (extras != null) {
            // A "name" extra picks the opening tab. With no extras, or no such key, the first menu
            // name is used.
            currentTitle = extras.getString("name", menuNames[0]);
        }
        header.setup(this, this);
        // Must be set before showTab, because showTab only redraws the tabs while fragmentManager
        // is null.
        fragmentManager = getSupportFragmentManager();
        showTab(currentTitle);
    }

    /**
     * Tab的点击监听器。
     */
    class TabClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The tab's visible text is the key used to find or build its fragment.
            String tabName = ((TextView) v).getText().toString();
            if (currentTitle.equals(tabName)) {
                // 同窗口的不需要切换
                return;
            }
            // Leaving a buy or sell screen clears its inputs before it is hidden.
            if (currentFragment instanceof TechnologyEntrust) {//目前只有买入，卖出需要清空
                ((TechnologyEntrust) currentFragment).clear();
            }
            showTab(tabName);
        }
    }

    private void bindClickListeners() {
        TabClickListener listener = new TabClickListener();
        for (int i = 0; i < tabViews.length; i++) {
            tabViews[i].setOnClickListener(listener);
        }
    }

    @Override
    public void onBackPressed() {
        // An entrust fragment handles back itself and the activity stays open. Every other tab
        // closes the activity normally.
        if (currentFragment instanceof TechnologyEntrust){
            ((TechnologyEntrust)currentFragment).onBackPressed();
        }else {
            super.onBackPressed();
        }
    }

    /**
     * 创建一个新的子窗口。
     */
    private BaseFragment createFragment(String title) {
        // Stays null when the title matches none of the four resource strings.
        BaseFragment fragment = null;
        if (getResources().getString(R.string.tradeTechnology_buy).equals(title)) {
            fragment = new TechnologyEntrust();//买入
            Bundle bundle = new Bundle();
            // Buy and sell share TechnologyEntrust, and the "type" argument tells them apart: 0
            // for buy, 1 for sell.
            bundle.putInt("type", 0);
            fragment.setArguments(bundle);
        } else if (getResources().getString(R.string.tradeTechnology_sell).equals(title)) {
            fragment = new TechnologyEntrust();//卖出
            Bundle bundle = new Bundle();
            bundle.putInt("type", 1);
            fragment.setArguments(bundle);
        } else if (getResources().getString(R.string.tradeTechnology_cancel).equals(title)) {
            // In trade mode 0, cancelling is shown as a query list whose category comes from the
            // app config. Any other mode uses the TradeCancel screen.
            if (AppConfig.getTradeMode() == 0) {
                fragment = new TradeQueryFragment();
                Bundle bundle = new Bundle();
                if (AppConfig.useAlternateCancelCategory()) {
                    bundle.putInt("category", 2);
                } else {
                    bundle.putInt("category", 11132);
                }
                fragment.setArguments(bundle);
            } else {
                fragment = new TradeCancel();//撤单
            }
         } else if (getResources().getString(R.string.tradeTechnology_query).equals(title)) {
            fragment = new TradeQueryMenu();//查询
            Bundle bundle = new Bundle();
            bundle.putInt("type", 2);
            fragment.setArguments(bundle);
         }
        return fragment;
    }

    private void showTab(String title) {
        currentTitle = title;
        updateTabs();
        // Kept so it can still be hidden after currentFragment is replaced.
        BaseFragment prevFragment = currentFragment;
        if (fragmentManager == null) {
            return;
        }
        BaseFragment mFragment = findOrCreateFragment(fragmentManager, title);
        currentFragment = mFragment;
        FragmentTransaction ft = fragmentManager.beginTransaction();
        if (prevFragment != null) {
            // The outgoing fragment is notified before its hide is queued in the transaction.
            prevFragment.beforeHidden();
            ft.hide(prevFragment);
        }
        // On the first visit the fragment is added with its title as tag, so findOrCreateFragment
        // finds it next time. Later visits only show it, which keeps its state.
        if (!mFragment.isAdded()) {
            ft.add(R.id.trade_content, mFragment, title);
        } else {
            ft.show(mFragment);
        }
        if (currentFragment != null) {
            currentFragment.show();
        }
        // Lets the switch commit even after the activity state has been saved. The cost is that
        // the change may be lost if that state is restored.
        ft.commitAllowingStateLoss();
    }

    private BaseFragment findOrCreateFragment(FragmentManager manager, String title) {
        // The tag lookup means each title's fragment is built once per fragment manager.
        BaseFragment fragment = (BaseFragment) manager.findFragmentByTag(title);
        if (fragment == null) {
            fragment = createFragment(title);
        }
        return fragment;
    }

    @Override
    public boolean OnChildClick(View v) {
        // Header child views carry an Integer tag. 0 closes the screen and 3 refreshes the current
        // tab. Other tags do nothing but are still reported as handled.
        int tag = ((Integer) v.getTag()).intValue();
        switch (tag) {
            case 0:
                TechnologyCommonStock.this.finish();
                break;
            case 3:
                if (getResources().getString(R.string.tradeTechnology_buy).equals(currentTitle)) {
                    ((TechnologyEntrust) currentFragment).refresh();
                } else if (getResources().getString(R.string.tradeTechnology_sell).equals(currentTitle)) {
                    ((TechnologyEntrust) currentFragment).refresh();
                } else if (getResources().getString(R.string.tradeTechnology_cancel).equals(currentTitle)) {
                    // The cancel tab can hold either fragment type depending on trade mode, so it
                    // is checked by instance.
                    if (currentFragment instanceof TradeCancel) {
                        ((TradeCancel) currentFragment).refresh();
                    } else if(currentFragment instanceof TradeQueryFragment){
                        ((TradeQueryFragment) currentFragment).refresh();
                    }
                }
                break;
        }
        return true;
    }

    @Override
    public void createTitleObj(Context ctx, DzhHeader.TitleConfig t) {
        // t.title is fixed here, but updateTabs sets the header title to currentTitle on each tab
        // switch.
        t.style = 8232;
        t.childClickListener = this;
        t.title = "撤单";
        t.searchIcon = getResources().getDrawable(R.drawable.icon_refresh);
    }

    @Override
    public void getTitle(DzhHeader h) {
        // Replaces the header reference found in initViews with the one handed back.
        this.header = h;
    }

    @Override
    protected void changeLookFace(LookFace face) {
        super.changeLookFace(face);
        // The header is not a child fragment, so it needs its own theme update.
        header.changeLookFace(face);
    }
}
