/*
 * Shows the market screen as a tab strip over a pager of child fragments, one per market page.
 * When the activity is created, the pager and indicator are wired up. A fragment with no pages yet
 * asks the server for the market menu, and a retained instance rebuilds from its existing state.
 * Every menu outcome (success, bad data, exception, timeout) ends in setupPages. setupPages builds
 * tabs from a valid menu, or else from four fixed default pages. The page-change listener
 * installed there reports statistics, opens URL-type menu entries and tells children which one is
 * shown. Lifecycle, theme, font and refresh calls reach only the current child, except
 * beforeHidden, which reaches all of them.
 */
package com.android.dazhihui.ui.screen.stock;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.R;
import com.android.dazhihui.net.NetworkManager;
import com.android.dazhihui.net.NetworkManager.DispatchListener;
import com.android.dazhihui.net.request.BinaryResponse;
import com.android.dazhihui.net.request.HttpRequest;
import com.android.dazhihui.net.request.NetRequest;
import com.android.dazhihui.net.request.NetResponse;
import com.android.dazhihui.ui.store.MarketMenuStore;
import com.android.dazhihui.ui.model.stock.MarketManager;
import com.android.dazhihui.ui.model.stock.MarketMenuVo;
import com.android.dazhihui.ui.model.stock.MarketMenuVo.MenuItem;
import com.android.dazhihui.ui.model.stock.MarketVo;
import com.android.dazhihui.ui.screen.BaseFragment;
import com.android.dazhihui.ui.screen.BrowserFragment;
import com.android.dazhihui.ui.screen.FontSizeMode;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.screen.stock.market.MarketBaseFragment;
import com.android.dazhihui.ui.screen.stock.market.MarketChuangYeBanFragment;
import com.android.dazhihui.ui.screen.stock.market.MarketGlobalFragment;
import com.android.dazhihui.ui.screen.stock.market.MarketHKFragment;
import com.android.dazhihui.ui.screen.stock.market.MarketHSFragment;
import com.android.dazhihui.ui.screen.stock.market.MarketHSPlateFragment;
import com.android.dazhihui.ui.screen.stock.market.MarketIndexFragment;
import com.android.dazhihui.ui.screen.stock.market.MarketKCFragment;
import com.android.dazhihui.ui.screen.stock.market.MarketListScreenFragment;
import com.android.dazhihui.ui.screen.stock.market.MarketMoreFragment;
import com.android.dazhihui.ui.screen.stock.market.MarketPlateFragment;
import com.android.dazhihui.ui.screen.stock.market.MarketUSFragment;
import com.android.dazhihui.ui.widget.MyViewPager;
import com.android.dazhihui.ui.widget.PageIconProvider;
import com.android.dazhihui.ui.widget.TabPageIndicator;
import com.android.dazhihui.ui.widget.adv.RedPointManager;
import com.android.dazhihui.util.AppConfig;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.PageNavigator;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Registered as a network dispatch listener only between onResume and onPause, so
 * finishMarketDispatch refreshes the current page only while the fragment is resumed.
 */
public class MarketStockFragment extends BaseFragment implements DispatchListener {

    private MyViewPager viewPager;
    private TabPageIndicator tabIndicator;

    private MarketPagerAdapter pagerAdapter;

    /**
     * Child pages in tab order. The adapter reads this array directly, so it must be replaced only
     * after removeAllFragments has detached the previous children.
     */
    private BaseFragment[] fragments;

    private FragmentManager childFragmentManager;
    private View rootView;
    /**
     * Holds these six titles only until setupPages first runs and replaces them with menu names or
     * the four defaults. Its length must match fragments because getPageTitle indexes it by pager
     * position.
     */
    private String[] tabTitles = {"自选", "板块", "沪深", "股指", "全球", "其他"};

    /**
     * Set from the fragment arguments; when true, setupPages ignores any menu and always builds
     * the default pages.
     */
    private boolean ignoreServer = false;
    /**
     * A request to open a particular page once the real pages exist. plateOrHSType picks which
     * fragment class to select (0 to 4, -1 for none); see selectPlateOrHSPage.
     */
    private boolean plateOrHS;
    private int plateOrHSType = -1;
    /**
     * Index of the page to select after a rebuild. setupPages compares it with the pager's current
     * item and switches without animation when they differ.
     */
    private int currentIndex = 0;
    private int selectedIndex = 0;

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment. Its
     * only message is posted once from onActivityCreated.
     */
    private Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            MarketManager.get().sendMarketType();
        }
    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Keeps this instance across configuration changes, so fragments survives. That is why the
        // null check below separates a first start from a recreated view.
        setRetainInstance(true);
        childFragmentManager = this.getChildFragmentManager();
        pagerAdapter = new MarketPagerAdapter(childFragmentManager);
        viewPager.setAdapter(pagerAdapter);
        tabIndicator.setViewPagerScrollSmooth(false);
        tabIndicator.setViewPager(viewPager);
        // First start has no pages, so the menu request also builds the initial pages. A retained
        // instance rebuilds directly, using whatever menuVo it already holds.
        if (fragments == null) {
            requestMarketMenu(savedInstanceState);
        } else {
            setupPages(null, false, false);
        }
        // Asks MarketManager to send the market type 5.5 seconds after the view is ready. This
        // runs once per onActivityCreated.
        refreshHandler.sendEmptyMessageDelayed(0, 5500);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates through a themed clone of the inflater so the MarketPageIndicator style applies
        // to this layout without changing the activity theme.
        View view = inflater.cloneInContext(new ContextThemeWrapper(getActivity(), R.style.MarketPageIndicator))
                .inflate(R.layout.market_stock_layout, container, false);
        viewPager = (MyViewPager) view.findViewById(R.id.market_pager);
        tabIndicator = (TabPageIndicator) view.findViewById(R.id.market_tab);
        tabIndicator.setTabDisplayNumber(5);
        this.rootView = view;
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Arguments are read in onCreate, before onActivityCreated calls setupPages, so
            // ignoreServer and the plate/HS request are already known when the first pages are
            // built.
            ignoreServer = bundle.getBoolean("BUNDLE_KEY_MARKET_IGNORE_SERVER", false);
            plateOrHS = bundle.getBoolean("plateOrHS", false);
            plateOrHSType = bundle.getInt("plateOrHSType", -1);
        }
    }

    private HttpRequest menuRequest;
    private MarketMenuVo menuVo;
    private List<MenuItem> indexMenuItems;

    /**
     * In the server path, the cached menu is stored in MarketMenuStore and in menuVo before the
     * request goes out. The immediate setupPages passes isDefault true, so the pages shown while
     * loading are always the four defaults. isLoading true also defers any pending plate/HS
     * selection until the response rebuild.
     */
    public void requestMarketMenu(Bundle savedInstanceState) {
        if (ignoreServer) {
            setupPages(null, true, false);
        } else {
            // May return null when nothing has been cached yet. setupPages checks menuVo for null
            // before using it.
            MarketMenuVo menuVo = DzhApplication.getInstance().getDataCache().get(
                    "MarketMenu", new TypeToken<MarketMenuVo>() {
                    });
            MarketMenuStore.getInstance().setMarketMenu(menuVo);
            this.menuVo = menuVo;
            menuRequest = new HttpRequest();
            menuRequest.setUrl(AppConfig.getMarketMenuUrl());
            // Registers before sending so the response, timeout or exception is delivered to this
            // fragment's handlers.
            registRequestListener(menuRequest);
            sendRequest(menuRequest);
            setupPages(null, true, true);
        }
    }

    @Override
    public void changeLookFace(LookFace lookFace) {
        super.changeLookFace(lookFace);
        // The base class is updated first. After that, nothing is touched once the fragment is
        // detached from its activity.
        if (lookFace == null || getActivity() == null) {
            return;
        }

        tabIndicator.changeLookFace();

        switch (lookFace) {
            case WHITE:
                mLookFace = LookFace.WHITE;
                if (rootView != null) {
                    rootView.setBackgroundColor(getActivity().getResources().getColor(R.color.theme_white_market_bg));
                }
                break;
            case BLACK:
                mLookFace = LookFace.BLACK;
                if (rootView != null) {
                    rootView.setBackgroundColor(getActivity().getResources().getColor(R.color.theme_black_market_bg));
                }
                break;
        }
        // Only the page on screen receives the new theme; the other children are not called here.
        if (viewPager != null && fragments != null) {
            int currentIndex = viewPager.getCurrentItem();
            if (currentIndex >= 0 && currentIndex < fragments.length && fragments[currentIndex].isAdded()) {
                fragments[currentIndex].changeLookFace(lookFace);
            }
        }
    }

    @Override
    public void changeDzhTypeFace(FontSizeMode typeFace) {
        super.changeDzhTypeFace(typeFace);
        if (viewPager != null && fragments != null) {
            int currentIndex = viewPager.getCurrentItem();
            if (currentIndex >= 0 && currentIndex < fragments.length && fragments[currentIndex].isAdded()) {
                fragments[currentIndex].changeDzhTypeFace(typeFace);
            }
        }
    }

    @Override
    public void netException(NetRequest request, Exception exception) {
        super.netException(request, exception);
        // On failure, menuVo still holds the cached menu from requestMarketMenu. With isDefault
        // false, a valid cache is therefore used to build the tabs, and only without one do the
        // defaults appear.
        if (menuRequest == request) {
            setupPages(null, false, false);
        }
    }

    @Override
    public void handleTimeout(NetRequest request) {
        super.handleTimeout(request);
        if (menuRequest == request) {
            setupPages(null, false, false);
        }
    }

    @Override
    public void handleResponse(NetRequest request, NetResponse response) {
        // A response arriving after the fragment has left its activity is dropped, since
        // setupPages would need the activity.
        if (getActivity() == null) {
            return;
        }
        if (request == menuRequest) {
            BinaryResponse binaryResponse = (BinaryResponse) response;
            // Decodes the body with the platform default charset before parsing it as JSON.
            String body = new String(binaryResponse.getData());
            try {
                Gson gson = new Gson();
                MarketMenuVo menuVo = gson.fromJson(body, MarketMenuVo.class);
                if (menuVo != null) {
                    // Stamps the parsed menu with the local receive time before it is stored and
                    // cached.
                    menuVo.time = System.currentTimeMillis();
                }
                // A header error code other than "0" is treated as failure. The rebuild then falls
                // back to the cached menu still in this.menuVo, or to the defaults.
                if (menuVo == null || menuVo.header == null || !"0".equals(menuVo.header.error)) {
                    // 该处应该使用本地缓存，如果本地有缓存的话，本地如果没有缓存，则显示缺省界面
                    setupPages(null, false, false);
                } else {
                    MarketMenuStore.getInstance().setMarketMenu(menuVo);
                    // Successful menus replace both the in-memory store and the persistent cache
                    // under the same "MarketMenu" key that requestMarketMenu reads.
                    DzhApplication.getInstance().getDataCache().put("MarketMenu", menuVo);
                    this.menuVo = MarketMenuStore.getInstance().getMarketMenu();
                    setupPages(null, false, false);
                }
            } catch (Exception e) {
                Functions.logException(e);
                setupPages(null, false, false);
            }
        }
    }

    private void setupPages(Bundle savedInstanceState, boolean isDefault, boolean isLoading) {
        // Skips the rebuild when the child fragment manager is destroyed or the activity is gone
        // or finishing. Fragment transactions would fail in those states.
        if ((childFragmentManager != null && childFragmentManager.isDestroyed()) || getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        // Old children must be removed before fragments is replaced. FragmentPagerAdapter finds
        // existing children by a tag built from the position, so a stale child at the same
        // position would be reused instead of the new page.
        if (fragments != null && childFragmentManager != null && pagerAdapter != null) {
            pagerAdapter.removeAllFragments();
        }
        // Server tabs are used only when the menu has a header with error "0", data with an
        // indexdb list, and neither isDefault nor ignoreServer is set. Any other case gives the
        // four default pages.
        if (menuVo != null && menuVo.header != null && (menuVo.data != null) && ("0".equals(menuVo.header.error))
                && (menuVo.data.indexdb != null) && !isDefault && !ignoreServer) {
            indexMenuItems = menuVo.data.indexdb;
            // For platform code 8623, the first menu entry named "新三板" is removed. The removal
            // happens in place on the menu's own list.
            if (AppConfig.getPlatformCode() == 8623) {
                int size = -1;
                for (int i = 0; i < indexMenuItems.size(); i++) {
                    if (indexMenuItems.get(i).getName().equals("新三板")) {
                        size = i;
                        break;
                    }
                }
                if (size != -1) {
                    indexMenuItems.remove(size);
                }
            }
            int pageSize = indexMenuItems.size();
            tabTitles = new String[pageSize];

            for (int i = 0; i < pageSize; i++) {
                tabTitles[i] = indexMenuItems.get(i).getName();
                // The last entry with type "1" and id 1 becomes the initial page, because the loop
                // does not break. For types [2, 1 id 1, 1 id 1] it ends at 2. With no such entry,
                // currentIndex keeps its earlier value.
                if("1".equals(indexMenuItems.get(i).getType())&& 1==indexMenuItems.get(i).getId())
                {
                    currentIndex=i;
                    selectedIndex=currentIndex;
                }
            }
            // The array is new, so every slot is null and the null check always passes. The
            // list-screen fallback is used only for a null menu entry.
            fragments = new BaseFragment[tabTitles.length];
            for (int i = 0; i < fragments.length; i++) {
                if (fragments[i] == null) {
                    if (indexMenuItems != null && indexMenuItems.size() > 0 && i < indexMenuItems.size()
                            && indexMenuItems.get(i) != null) {
                        MenuItem item = indexMenuItems.get(i);
                        fragments[i] = MarketManager.get().createFragmentByMarketType(item);
                    } else {
                        Functions.logError("GUH", "Market Config Menu ERROR");
                        fragments[i] = MarketListScreenFragment.newInstance(null);
                    }
                }
            }
        } else {
            // Default layout: 综合, 沪深, 板块, 指数, opening on the first tab.
            tabTitles = new String[]{"综合", "沪深", "板块", "指数"};
            currentIndex=0;
            selectedIndex=currentIndex;
            fragments = new BaseFragment[tabTitles.length];
            fragments[0] = new MarketHSPlateFragment();
            fragments[1] = new MarketHSFragment();
            fragments[2] = new MarketPlateFragment();
            fragments[3] = new MarketIndexFragment();
        }
        if (pagerAdapter != null) {
            // The reselect listener does nothing, so tapping the tab that is already selected has
            // no effect.
            tabIndicator.setOnTabReselectedListener(new TabPageIndicator.OnTabReselectedListener() {

                @Override
                public void onTabReselected(int position) {
                }
            });
            tabIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageSelected(int position) {
                    // Keeps the indicator in step when the pager is swiped rather than tapped.
                    tabIndicator.setCurrentItem(position);
                    // 清除新标记
                    if (menuVo != null && null != indexMenuItems && menuVo.header != null && position < indexMenuItems.size()) {
                        // The key joins the menu header's vs, the item's countid and its name. It
                        // must be built the same way as the read check near the end of setupPages,
                        // or the red point would come back after being dismissed.
                        final String singleKey = menuVo.header.vs + indexMenuItems.get(position).getCountid() + indexMenuItems.get(position).getName();
                        if ("3".equals(indexMenuItems.get(position).getMenuflag())) {
                            RedPointManager.saveRedPoint(15, singleKey);
                            tabIndicator.hideRedPoint(position);
                        }
                    }
                    // 按页面类型上报统计
                    if (fragments[position] instanceof MarketHSFragment) {
                        Functions.recordEvent("", 1246);
                        DzhApplication.getInstance().postTabState(4000);
                    } else if (fragments[position] instanceof MarketPlateFragment) {
                        Functions.recordEvent("", 1384);
                        DzhApplication.getInstance().postTabState(4002);
                    } else if (fragments[position] instanceof MarketMoreFragment) {
                        Functions.recordEvent("", 1250);
                        DzhApplication.getInstance().postTabState(4005);
                    } else if (fragments[position] instanceof MarketGlobalFragment) {
                        Functions.recordEvent("", 1249);
                    } else if (fragments[position] instanceof MarketIndexFragment) {
                        Functions.recordEvent("", 20000);
                        DzhApplication.getInstance().postTabState(4003);
                    } else if (fragments[position] instanceof MarketUSFragment) {
                        Functions.recordEvent("", 1248);
                    } else if (fragments[position] instanceof MarketHKFragment) {
                        Functions.recordEvent("", 1247);
                        DzhApplication.getInstance().postTabState(4004);
                    } else if (fragments[position] instanceof MarketHSPlateFragment) {
                        Functions.recordEvent("", 1246);
                        DzhApplication.getInstance().postTabState(4000);
                    } else if (null != indexMenuItems && position < indexMenuItems.size() && indexMenuItems.get(position) != null) {
                        MenuItem item = indexMenuItems.get(position);
                        // 点击上面特色的页面跳转
                        if ("3".equals(item.getType())) {
                            PageNavigator.openUrl(getActivity(), null, item.getUrlPath(), null);
                        } else if ("2".equals(item.getType())) {
                            String url = item.getUrlPath();
                            // When the SUPPORT_NEW_MARKET resource flag is set, the entry with
                            // countid 20111 prefers its specific URL and falls back to the general
                            // one if that is null.
                            if (DzhApplication.getInstance().getResources().getBoolean(R.bool.SUPPORT_NEW_MARKET)) {
                                if (20111 == item.getCountid()) {
                                    url = item.getUrlSpecificPath() != null ? item.getUrlSpecificPath() : item.getUrlPath();
                                }
                            }

                            String[] arr2 = PageNavigator.parseUrl(url, "");
                            if (arr2 != null && arr2.length > 0 && "0".equals(arr2[0])) {
                                PageNavigator.openUrl(getActivity(), null, url, null);
                            } else {
                                fragments[position].refresh();
                            }
                        } else {
                            fragments[position].refresh();
                        }

                        // The item's countid is reported as the event id. A few countids also post
                        // a tab state.
                        Functions.recordEvent("", item.getCountid());
                        if (item.getCountid() == 1246) {
                            DzhApplication.getInstance().postTabState(4001);
                        } else if (item.getCountid() == 1384) {
                            DzhApplication.getInstance().postTabState(4002);
                        } else if (item.getCountid() == 20219) {
                            DzhApplication.getInstance().postTabState(4006);
                        } else if (item.getCountid() == 20110) {
                            DzhApplication.getInstance().postTabState(4007);
                        } else if (item.getCountid() == 20111) {
                            DzhApplication.getInstance().postTabState(4005);
                        }
                    }
                    // Every page other than the selected one is told it is being hidden, so only
                    // one child at a time is in its shown state.
                    for (int i = 0; i < fragments.length; i++) {
                        if (i != position) {
                            fragments[i].beforeHidden();
                        } else {
                            fragments[i].show();
                        }
                    }
                }

                @Override
                public void onPageScrolled(int arg0, float arg1, int arg2) {
                }

                @Override
                public void onPageScrollStateChanged(int arg0) {

                }
            });
        }
        if (pagerAdapter != null) {
            // getItemPosition returns POSITION_NONE, so this makes the pager drop and re-request
            // every page from the new fragments array.
            pagerAdapter.notifyDataSetChanged();
        }
        viewPager.requestLayout();
        viewPager.postInvalidate();

        if (tabIndicator != null) {
            tabIndicator.notifyDataSetChanged();
        }

        // Menu flag "2" always shows a type-2 red point. Flag "3" shows a type-3 point only until
        // it is marked read when its page is selected.
        if (indexMenuItems != null && tabIndicator != null) {
            for (int i = 0; i < indexMenuItems.size(); i++) {
                // 更新
                if ("2".equals(indexMenuItems.get(i).getMenuflag())) {
                    tabIndicator.showRedPoint(i, 2);
                } else if ("3".equals(indexMenuItems.get(i).getMenuflag())) {// 新
                    if (!RedPointManager.isRedPointRead(15, menuVo.header.vs + indexMenuItems.get(i).getCountid() + indexMenuItems.get(i).getName())) {
                        tabIndicator.showRedPoint(i, 3);
                    } else {
                        tabIndicator.hideRedPoint(i);
                    }
                }
            }
        }

        // Switches without animation to the page picked above. This also applies after a rebuild
        // that reset currentIndex to 0.
        if (currentIndex != viewPager.getCurrentItem()) {
            if (fragments != null && currentIndex >= 0 && currentIndex < fragments.length) {
                viewPager.setCurrentItem(currentIndex, false);
            } else if (2457 == currentIndex) {
                jumpToIndexPage();
            }
        }

        // A pending plate/HS request is applied only when real pages are built, not during the
        // temporary loading layout. plateOrHSType is cleared afterwards, whether or not a page
        // matched.
        if (plateOrHS && !isLoading) {
            plateOrHS = false;
            selectPlateOrHSPage(plateOrHSType);
            plateOrHSType = -1;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration is paired with the removal in onPause, so dispatch callbacks come only
        // while resumed.
        NetworkManager.getInstance().addDispatchListener(this);

        if (isVisible()) {
            if (viewPager != null && fragments != null) {
                int index = viewPager.getCurrentItem();
                // Browser pages are not refreshed on resume; any other current page is.
                if (fragments[index] != null && !(fragments[index] instanceof BrowserFragment)) {
                    fragments[index].refresh();
                }
            }
        }
        // The scroll state is posted only when this fragment is really visible and the main
        // screen's tab container is on index 1. onPause posts the matching state 2.
        if (getUserVisibleHint() && !isHidden() && isMainMarketTabSelected()) {
            DzhApplication.getInstance().postScrollState(3000, 1);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        NetworkManager.getInstance().removeDispatchListener(this);
        if (getUserVisibleHint() && !isHidden() && isMainMarketTabSelected()) {
            DzhApplication.getInstance().postScrollState(3000, 2);
        }
    }

    /**
     * Returns true only when the hosting activity is MainScreen and its tab container reports
     * current index 1. Any other host, or a missing container, gives false.
     */
    private boolean isMainMarketTabSelected() {
        if (getActivity() instanceof MainScreen) {
            MainScreen main = (MainScreen) getActivity();
            MainContainer container = main.getMainContainer();
            if (container != null && container.getTabContainer() != null
                    && container.getTabContainer().getCurrentIndex() == 1) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void refresh() {
        super.refresh();
        if (viewPager != null && pagerAdapter != null && fragments != null) {
            int currentIndex = viewPager.getCurrentItem();
            if (currentIndex >= 0 && currentIndex < fragments.length) {
                BaseFragment iCanRefresh = fragments[currentIndex];
                // The most specific refresh call is picked by type. The optional-stock home
                // reloads its stocks, and market pages call refreshData(false).
                if (iCanRefresh instanceof OptionalStockHomeFragment) {
                    ((OptionalStockHomeFragment) iCanRefresh).refreshStocks();
                } else if (iCanRefresh instanceof MarketBaseFragment) {
                    ((MarketBaseFragment) iCanRefresh).refreshData(false);
                } else if (iCanRefresh instanceof BaseFragment) {
                    iCanRefresh.refresh();
                }
            }
        }
    }

    @Override
    public void setSubFragmentIndex(int subFragmentIndex) {
        if (viewPager == null || fragments == null) {
            return;
        }
        // Codes 2456 down to 2452 map to plate/HS types 0 to 4, and 2457 goes to the index page.
        // plateOrHS is set before selecting, so if no page of that class exists yet (for example,
        // HK among the defaults), it stays set. The next non-loading setupPages then retries.
        if (2457 == subFragmentIndex) {
            jumpToIndexPage();
        } else if (2456 == subFragmentIndex) {
            plateOrHS = true;
            plateOrHSType = 0;
            // 切换页面
            selectPlateOrHSPage(0);
        } else if (subFragmentIndex == 2455) {
            plateOrHS = true;
            plateOrHSType = 1;
            // 切换页面
            selectPlateOrHSPage(1);
        } else if (subFragmentIndex == 2454) {
            plateOrHS = true;
            plateOrHSType = 2;
            // 切换页面
            selectPlateOrHSPage(2);
        } else if (subFragmentIndex == 2453) {
            plateOrHS = true;
            plateOrHSType = 3;
            // 切换页面
            selectPlateOrHSPage(3);
        } else if (subFragmentIndex == 2452) {
            plateOrHS = true;
            plateOrHSType = 4;
            // 切换页面
            selectPlateOrHSPage(4);
        }
    }

    /**
     * Selects the first MarketIndexFragment page. When the pages contain none, it opens
     * MarketListScreenActivity with a 股指 MarketVo instead.
     */
    private void jumpToIndexPage() {
        if (viewPager == null || fragments == null || getActivity() == null) {
            return;
        }
        boolean switchPage = false;
        for (int i = 0; i < fragments.length; i++) {
            if (fragments[i] != null && fragments[i] instanceof MarketIndexFragment) {
                switchPage = true;
                currentIndex = i;
                viewPager.setCurrentItem(currentIndex, false);
                break;
            }
        }
        if (!switchPage) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("market_vo", new MarketVo("股指", false, false, -100));
            Intent intent = new Intent(getActivity(), MarketListScreenActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    /**
     * Type 0 selects MarketHSPlateFragment, 1 MarketPlateFragment, 2 MarketHKFragment, 3
     * MarketKCFragment and 4 MarketChuangYeBanFragment. Only a match clears plateOrHS; otherwise
     * the request stays pending.
     */
    private void selectPlateOrHSPage(int type) {
        if (type == -1) { return; }
        if (viewPager == null || fragments == null || getActivity() == null) {
            return;
        }
        for (int i = 0; i < fragments.length; i++) {
            if (fragments[i] != null) {
                if (type == 0 && fragments[i] instanceof MarketHSPlateFragment) {
                    currentIndex = i;
                    plateOrHS = false;
                    viewPager.setCurrentItem(currentIndex, false);
                    break;
                } else if (type == 1 && fragments[i] instanceof MarketPlateFragment) {
                    currentIndex = i;
                    plateOrHS = false;
                    viewPager.setCurrentItem(currentIndex, false);
                    break;
                } else if (type == 2 && fragments[i] instanceof MarketHKFragment) {
                    currentIndex = i;
                    plateOrHS = false;
                    viewPager.setCurrentItem(currentIndex, false);
                    break;
                } else if (type == 3 && fragments[i] instanceof MarketKCFragment) {
                    currentIndex = i;
                    plateOrHS = false;
                    viewPager.setCurrentItem(currentIndex, false);
                    break;
                } else if (type == 4 && fragments[i] instanceof MarketChuangYeBanFragment) {
                    currentIndex = i;
                    plateOrHS = false;
                    viewPager.setCurrentItem(currentIndex, false);
                    break;
                }
            }
        }
    }

    @Override
    public void beforeHidden() {
        // Unlike show, this reaches every child, not just the current page, and always posts
        // scroll state 2.
        super.beforeHidden();
        if (viewPager != null && fragments != null) {
            for (int i = 0; i < fragments.length; i++) {
                if (fragments[i] != null)
                    fragments[i].beforeHidden();
            }
        }

        DzhApplication.getInstance().postScrollState(3000, 2);
    }

    @Override
    public void show() {
        // Only the page currently in the pager is shown, matching the one-shown-child rule kept by
        // onPageSelected.
        super.show();
        if (viewPager != null && fragments != null) {
            int currentItem = viewPager.getCurrentItem();
            fragments[currentItem].show();
        }

        DzhApplication.getInstance().postScrollState(3000, 1);
    }

    /**
     * The adapter holds no page list of its own. Count, items and titles are read live from the
     * fragments and tabTitles fields of the outer fragment.
     */
    private class MarketPagerAdapter extends FragmentPagerAdapter implements PageIconProvider {
        private FragmentManager fragmentManager;

        public MarketPagerAdapter(FragmentManager fm) {
            super(fm);
            this.fragmentManager = fm;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments[position];
        }

        @Override
        public int getCount() {
            if (fragments == null) {
                return 0;
            }
            return fragments.length;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (fragmentManager == null || object == null) {
                super.destroyItem(container, position, object);
                return;
            }
            // Pages scrolled out of the pager's range are hidden rather than destroyed, so their
            // views and state survive. SelfStockHomeFragment pages go through the normal detach
            // instead. commitAllowingStateLoss avoids an exception when this runs after state has
            // been saved.
            if (!(object instanceof SelfStockHomeFragment)) {
                fragmentManager.beginTransaction().hide((Fragment) object).commitAllowingStateLoss();
            } else {
                super.destroyItem(container, position, object);
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The base implementation returns an existing child for this position or adds
            // getItem's fragment. A child hidden by destroyItem is made visible again here.
            Fragment ob = (Fragment) super.instantiateItem(container, position);
            ob.getTag();
            if (null != ob && fragmentManager != null && ob.isHidden() && !(ob instanceof SelfStockHomeFragment)) {
                fragmentManager.beginTransaction().show(ob).commitAllowingStateLoss();
            }
            return ob;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }

        @Override
        public int getItemPosition(Object object) {
            // Reporting every item as gone forces a full rebuild on notifyDataSetChanged. This is
            // what makes replacing the fragments array take effect.
            return POSITION_NONE;
        }

        /**
         * Removes every current child in one transaction and runs it at once, so the removal is
         * finished before the adapter adds the next set of pages.
         */
        public void removeAllFragments() {
            if (fragments == null || fragmentManager == null) {
                return;
            }
            FragmentTransaction trans = fragmentManager.beginTransaction();
            for (int i = 0; i < fragments.length; i++) {
                if (fragments[i] != null) {
                    trans.remove(fragments[i]);
                }
            }
            trans.commitAllowingStateLoss();
            // Executing immediately means setupPages can go on to build and attach new pages in
            // the same call.
            fragmentManager.executePendingTransactions();
        }

        @Override
        public int getPageIconResId(int position) {
            // Only the last tab can get the "more" icon, and not when its title is 指数, which is
            // the last default tab. So the default layout shows no icon.
            if (fragments != null && position == fragments.length - 1) {
                if (tabTitles != null && "指数".equals(tabTitles[position])) {
                    return 0;
                } else {
                    return R.drawable.market_more;
                }
            } else {
                return 0;
            }
        }
    }

    @Override
    public void finishMarketDispatch() {
        // Called through the dispatch listener registered in onResume. It refreshes only the page
        // on screen, and only while this fragment is visible.
        if (isVisible()) {
            if (viewPager != null && fragments != null) {
                int index = viewPager.getCurrentItem();
                fragments[index].refresh();
            }
        }
    }
}
