/*
 * Builds a tabbed screen from a header, an optional custom content frame, a tab indicator strip
 * and a ViewPager whose pages come from the subclass. init inflates the layout, then setupTabs
 * reads the titles, folds every title past the third into one "more" tab, asks addFragments for
 * exactly one fragment per visible tab and binds the indicator to the pager. The titles array,
 * fragments list and currentPosition are shared by the indicator adapter, the page listener and
 * the header callbacks. Selecting a page refreshes the header, runs the onPageChanged hook and
 * tells certain fragment types to show. The convertible-bond tab can carry a red-dot badge whose
 * stored per-user flag is reset when that tab is selected.
 */
package com.android.dazhihui.ui.delegate.model.screen;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.android.dazhihui.AppConfig;
import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.config.TradeKeys;
import com.android.dazhihui.ui.delegate.model.DeviceInfo;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.delegate.screen.fundnew.FundAccountQueryFragment;
import com.android.dazhihui.ui.delegate.screen.fundnew.FundCompanyFragment;
import com.android.dazhihui.ui.delegate.screen.margin.MarginContractExtensionEntrust;
import com.android.dazhihui.ui.delegate.screen.newstock.convertiblebond.ConBondEntrustOneKey;
import com.android.dazhihui.ui.screen.BaseFragment;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.screen.stock.jiuzhou_message.fragment.WarnFragment;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.ui.widget.magicIndicator.util.DensityUtil;
import com.android.dazhihui.ui.widget.magicIndicator.util.ViewPagerBinder;
import com.android.dazhihui.ui.widget.magicIndicator.view.ColorTransitionPagerTitleView;
import com.android.dazhihui.ui.widget.magicIndicator.view.CommonNavigator;
import com.android.dazhihui.ui.widget.magicIndicator.view.LinePagerIndicator;
import com.android.dazhihui.ui.widget.magicIndicator.view.MagicIndicator;
import com.android.dazhihui.ui.widget.magicIndicator.view.NavigatorAdapter;
import com.android.dazhihui.ui.widget.magicIndicator.view.PagerIndicator;
import com.android.dazhihui.ui.widget.magicIndicator.view.PagerTitle;
import com.android.dazhihui.ui.widget.magicIndicator.view.SimplePagerTitleView;
import com.android.dazhihui.util.Functions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 多Tab选项卡Activity基类
 * 可以在 <code>addFragments</code> 方法中自定义添加tab页切换的Fragment
 */
public abstract class TradeTabBaseActivity extends DelegateBaseActivity implements DzhHeader.ChildClickListener, DzhHeader.TitleListener {

    /**
     * Stays as laid out until setCustomView fills it and makes it visible.
     */
    private FrameLayout contentLayout;
    private DzhHeader header;
    private FragmentPagerAdapter pagerAdapter;
    private NavigatorAdapter indicatorAdapter;
    private MagicIndicator magicIndicator;
    private ViewPager viewPager;
    /**
     * One fragment per visible tab, filled by addFragments; if its size differs from tabCount,
     * setup stops.
     */
    private ArrayList<Fragment> fragments;
    /**
     * Loaded lazily by getTitles, then replaced by setupTabs with the shortened array when there
     * are more than four titles, so later getTitles calls return the shortened array.
     */
    private String[] titles;
    private int tabCount;//生效的tab个数
    /**
     * 实际可视化的tab个数
     */
    private static final int tabSize = 4;
    /**
     * Filled by setupTabs with every original title from the fourth on.
     */
    protected ArrayList<String> extraTitles = new ArrayList<>();//更多tab包含的标题
    /**
     * Set on tab click and on page selection; getCurrentPosition returns it.
     */
    private int currentPosition;//viewPage当前页面
    /**
     * Read by getIndicator each time it builds an indicator; mode 2 also fixes the line width to
     * 20dp.
     */
    private int indicatorMode = 0;

    /**
     * The start page is applied only when setupTabs succeeds; otherwise no adapter is set on the
     * pager.
     */
    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        initViews();
        if (setupTabs()) {
            viewPager.setCurrentItem(getStartPage());
        }
    }

    /**
     * Null views are ignored; otherwise the frame is shown and its children are replaced by the
     * view at full width and wrapped height.
     */
    public void setCustomView(View view) {
        if (view == null) {
            return;
        }
        contentLayout.setVisibility(View.VISIBLE);
        contentLayout.removeAllViews();
        contentLayout.addView(view, new ViewGroup.LayoutParams(-1, -2));
    }

    protected void initViews() {
        setContentView(R.layout.trade_tab_base);
        header = (DzhHeader) findViewById(R.id.tradeTabBase_Header);
        // The activity serves as both the child-click listener and the title listener of the
        // header.
        header.setup(this, this);

        contentLayout = (FrameLayout) findViewById(R.id.flContent);
        magicIndicator = (MagicIndicator) findViewById(R.id.magic_indicator);
        viewPager = (ViewPager) findViewById(R.id.tradeTabBase_ViewPage);
    }

    /**
     * Logs and returns false when the fragment count does not match the tab count, before any
     * navigator or pager adapter is set.
     */
    private boolean setupTabs() {
        tabCount = getTitles().length;
        // Example: six titles A to F give titles [A, B, C, more], extraTitles [D, E, F] and
        // tabCount 4, so addFragments must add four fragments.
        if (tabCount > tabSize) {
            //最多只展示前3个tab，第4个tab是“更多”
            List allTitles = Arrays.asList(getTitles());
            titles = new String[tabSize];
            for (int i = 0; i < tabSize - 1; i++) {
                titles[i] = (String) allTitles.get(i);
            }
            titles[tabSize - 1] = getMoreTitle();
            // subList runs from index tabSize - 1 up to the original tabCount, exclusive, so it is
            // taken before tabCount is lowered to tabSize.
            extraTitles.addAll(allTitles.subList(tabSize - 1, tabCount));
            tabCount = tabSize;
        }
        // With a single tab the indicator strip and both divider lines are hidden.
        if (tabCount == 1) {
            findViewById(R.id.magic_indicator).setVisibility(View.GONE);
            findViewById(R.id.divide_line).setVisibility(View.GONE);
            findViewById(R.id.divide_line1).setVisibility(View.GONE);
        }

        fragments = new ArrayList<>();
        addFragments(fragments);
        if (fragments == null || fragments.isEmpty() || fragments.size() != tabCount) {
            Functions.e("TradeTabBaseActivity", "Tab菜单与界面无法匹配！");
            return false;
        }
        CommonNavigator commonNavigator = new CommonNavigator(this);
        indicatorAdapter = new NavigatorAdapter() {
            @Override
            public int getCount() {
                // Counts the visible titles, so the "more" slot is included when present.
                return titles == null ? 0 : titles.length;
            }

            @Override
            public PagerTitle getTitleView(final Context context, final int position) {
                // Each title view is wrapped in a badge view so a badge can be attached later
                // through the callback.
                final BadgePagerTitleView badgeTitle = new BadgePagerTitleView(context);
                SimplePagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
                simplePagerTitleView.setText(titles[position]);
                simplePagerTitleView.setNormalColor(getResources().getColor(R.color.gray));
                simplePagerTitleView.setSelectedColor(getResources().getColor(R.color.bule_color));
                // Tabs split the screen width evenly, for example 1080 px over four titles gives
                // 270 px each.
                simplePagerTitleView.setWidth(AppConfig.getInstance().getScreenWidth() / titles.length);
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // currentPosition and the indicator are updated before the pager moves.
                        currentPosition = position;
                        magicIndicator.onPageSelected(position);
                        boolean samePage = viewPager.getCurrentItem() == position;
                        viewPager.setCurrentItem(position);
                        // When the click moves to another page, onPageSelected calls
                        // onPageChanged instead, so it runs once.
                        if (samePage) {
                            onPageChanged();
                        }
                    }
                });

                badgeTitle.setInnerPagerTitleView(simplePagerTitleView);

                // The loop only matches the index equal to position and stops there if that tab's
                // title is the convertible-bond title; the badge is wired only when that page is a
                // ConBondEntrustOneKey and the stored per-user flag equals 1.
                for (int i = 0; i < tabCount; i++) {
                    if (position == i && getTitles()[i].equals(getResources().getString(R.string.ConvertibleBondMenu_KZZSG))) {
                        if (fragments.get(position) instanceof ConBondEntrustOneKey) {
                            if (DeviceInfo.getInt("" + DeviceInfo.userId, TradeKeys.CONVERTIBLE_BOND_BADGE) == 1) {
                                ((ConBondEntrustOneKey) fragments.get(position)).setBadgeCallback(new ConBondEntrustOneKey.BadgeCallback() {
                                    @Override
                                    public void onBadgeReady() {
                                        // The red dot is inflated only when the fragment calls
                                        // onBadgeReady, not when the title view is built.
                                        ImageView badgeView = (ImageView) LayoutInflater.from(context).inflate(R.layout.simple_red_dot_badge_layout, null);
                                        badgeTitle.setBadgeView(badgeView);
                                        // The dot is placed minus 2dp, converted to pixels, from
                                        // the content's right edge and zero from its top.
                                        badgeTitle.setXBadgeRule(new BadgeRule(BadgeAnchor.CONTENT_RIGHT, -DensityUtil.dipToPx(context, 2.0)));
                                        badgeTitle.setYBadgeRule(new BadgeRule(BadgeAnchor.CONTENT_TOP, 0));
                                    }
                                });
                            }
                        }
                        break;
                    }
                }
                // Clearing the badge is left to onPageSelected, not to the badge view.
                badgeTitle.setAutoCancelBadge(false);
                return badgeTitle;
            }

            @Override
            public PagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(indicatorMode);
                indicator.setRoundRadius(5.0F);
                if (indicatorMode == 2) {
                    indicator.setLineWidth(DensityUtil.dipToPx(context, 20.0));
                }
                indicator.setColors(getResources().getColor(R.color.bule_color));
                return indicator;
            }

        };
        commonNavigator.setAdapter(indicatorAdapter);
        magicIndicator.setNavigator(commonNavigator);
        ViewPagerBinder.bind(magicIndicator, viewPager);
        pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Out-of-range positions yield null, which onPageSelected checks before using the
                // fragment.
                if (position < 0 || position >= fragments.size()) {
                    return null;
                }
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        };
        viewPager.setAdapter(pagerAdapter);
        // The limit equals the page count, so the pager keeps every page's fragment alive instead
        // of dropping distant ones.
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Selecting the convertible-bond tab clears its badge, stores the per-user flag as
                // "0" and rebuilds the title views.
                if (indicatorAdapter != null && getTitles()[position].equals(getResources().getString(R.string.ConvertibleBondMenu_KZZSG))) {
                    if (indicatorAdapter.getTitleView(TradeTabBaseActivity.this, position) instanceof BadgePagerTitleView) {
                        ((BadgePagerTitleView) indicatorAdapter.getTitleView(TradeTabBaseActivity.this, position)).setBadgeView(null);
                    }
                    DeviceInfo.putString("" + DeviceInfo.userId, TradeKeys.CONVERTIBLE_BOND_BADGE, "0");
                    indicatorAdapter.notifyDataSetChanged();
                }
                // currentPosition is set before the header refresh and the onPageChanged hook, so
                // a subclass reading getCurrentPosition there gets the new page.
                currentPosition = position;
                header.refresh();
                onPageChanged();
                Fragment fragment = pagerAdapter.getItem(position);
                // Table fragments are told to show unless they are tab-view table fragments; fund
                // company, fund account query and warn fragments are told to show as well.
                if (fragment != null && fragment instanceof TradeTableBaseFragment && !(fragment instanceof TradeTabViewBaseFragment)) {
                    TradeTableBaseFragment baseFragment = (TradeTableBaseFragment) fragment;
                    baseFragment.show();
                }
                if (fragment != null && fragment instanceof FundCompanyFragment) {
                    FundCompanyFragment baseFragment = (FundCompanyFragment) fragment;
                    baseFragment.show();
                }
                if (fragment != null && fragment instanceof FundAccountQueryFragment) {
                    FundAccountQueryFragment baseFragment = (FundAccountQueryFragment) fragment;
                    baseFragment.show();
                }
                if (fragment != null && fragment instanceof WarnFragment) {
                    WarnFragment baseFragment = (WarnFragment) fragment;
                    baseFragment.show();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }
        });
        return true;
    }

    /**
     * 设置导航栏样式（默认值 0）
     */
    public void setIndicatorMode(int indicatorMode) {
        this.indicatorMode = indicatorMode;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    /**
     * Subclasses add one fragment per visible tab in title order, with the "more" page last when
     * titles were folded.
     */
    public abstract void addFragments(ArrayList<Fragment> fragments);

    /**
     * The first call caches the resource array; setupTabs may later swap in the shortened array.
     */
    public String[] getTitles() {
        if (titles == null) {
            titles = getResources().getStringArray(getTitlesResId());
        }
        return titles;
    }

    /**
     * String-array resource holding every tab title in display order.
     */
    public abstract int getTitlesResId();

    /**
     * 返回首选项，默认为0
     */
    public int getStartPage() {
        return 0;
    }

    /**
     * 界面跳转时的监听回调
     */
    public void onPageChanged() {
    }

    /**
     * 更多  页面的TItle
     */
    protected String getMoreTitle() {
        return "更多";
    }

    @Override
    public boolean OnChildClick(View v) {
        int tag = (Integer) v.getTag();
        if (tag == 0) {
            finish();
        } else if (tag == 3) {
            // The help action runs only when the current page is a contract-extension fragment and
            // the channel id is 8624.
            if ((pagerAdapter.getItem(viewPager.getCurrentItem()) instanceof MarginContractExtensionEntrust)) {
                if (com.android.dazhihui.util.AppConfig.getChannelId() == 8624) {
                    ((MarginContractExtensionEntrust) pagerAdapter.getItem(viewPager.getCurrentItem())).showHelp();
                }
            }
        }
        return false;
    }

    @Override
    public void createTitleObj(Context Con, DzhHeader.TitleConfig tf) {

        // viewPager stays null until initViews assigns it, so the first title is used then; the
        // style depends on the channel id and on whether the current title is the
        // contract-extension title.
        if (getTitles()[viewPager == null ? 0 : viewPager.getCurrentItem()].equals(getString(R.string.MarginContractExtensionMenu_Extension))
                && com.android.dazhihui.util.AppConfig.getChannelId() == 8624) {
            tf.style = 8232;
            tf.searchIcon = getResources().getDrawable(R.drawable.question_mark);
        } else if (com.android.dazhihui.util.AppConfig.getChannelId() == 8627) {
            if (getTitles()[viewPager == null ? 0 : viewPager.getCurrentItem()].equals(getString(R.string.MarginContractExtensionMenu_Extension))) {
                tf.style = 16424;
                tf.rightText = getResources().getString(R.string.extension_select_time_right);
            } else {
                tf.style = 40;
            }
        } else {
            tf.style = 40;
        }
        tf.title = getHeaderTitle();
        tf.childClickListener = this;
    }

    public abstract String getHeaderTitle();

    /**
     * Keeps the header passed back through the title callback, replacing the one found in
     * initViews.
     */
    @Override
    public void getTitle(DzhHeader view) {
        header = view;
    }

    /**
     * The header must already be set when this runs.
     */
    @Override
    protected void changeLookFace(LookFace style) {
        super.changeLookFace(style);
        header.changeLookFace(style);
    }

    public DzhHeader getHeader() {
        return header;
    }

    /**
     * Every page fragment must be a BaseFragment, or this cast fails.
     */
    public BaseFragment getCurrentFragment() {
        return (BaseFragment) pagerAdapter.getItem(viewPager.getCurrentItem());
    }
}
