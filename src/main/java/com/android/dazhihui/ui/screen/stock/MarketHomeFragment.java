/*
 * Hosts the market home screen as a view pager of market pages, whose tabs come either from a
 * server menu (MarketMenuVo) or from a fixed set of six fallback pages. loadMenu reads the cached
 * menu and calls applyMenu, which the network callbacks also call. applyMenu removes the previous
 * child fragments, rebuilds the shared titles and fragments arrays, wires a page listener for red
 * points, event counts and link tabs, and reselects the default tab. The inner adapter reads those
 * arrays directly and keeps every added page attached instead of destroying it. refresh, show,
 * beforeHidden and changeLookFace forward to whichever page is currently selected.
 */
package com.android.dazhihui.ui.screen.stock;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.R;
import com.android.dazhihui.net.request.BinaryResponse;
import com.android.dazhihui.net.request.HttpRequest;
import com.android.dazhihui.net.request.NetRequest;
import com.android.dazhihui.net.request.NetResponse;
import com.android.dazhihui.ui.store.MarketMenuStore;
import com.android.dazhihui.ui.model.stock.MarketManager;
import com.android.dazhihui.ui.model.stock.MarketMenuVo;
import com.android.dazhihui.ui.screen.AdvertBaseFragment;
import com.android.dazhihui.ui.screen.BaseFragment;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.screen.stock.market.MarketBaseFragment;
import com.android.dazhihui.ui.screen.stock.market.MarketGlobalFragment;
import com.android.dazhihui.ui.screen.stock.market.MarketHKFragment;
import com.android.dazhihui.ui.screen.stock.market.MarketHSFragment;
import com.android.dazhihui.ui.screen.stock.market.MarketHSPlateFragment;
import com.android.dazhihui.ui.screen.stock.market.MarketIndexFragment;
import com.android.dazhihui.ui.screen.stock.market.MarketListScreenFragment;
import com.android.dazhihui.ui.screen.stock.market.MarketMoreFragment;
import com.android.dazhihui.ui.screen.stock.market.MarketPlateFragment;
import com.android.dazhihui.ui.screen.stock.market.MarketUSFragment;
import com.android.dazhihui.ui.screen.stock.market.MarketUSHKFragment;
import com.android.dazhihui.ui.widget.MyViewPager;
import com.android.dazhihui.ui.widget.PageIconProvider;
import com.android.dazhihui.ui.widget.TabPageIndicator;
import com.android.dazhihui.ui.widget.adv.RedPointManager;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.PageNavigator;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class MarketHomeFragment extends BaseFragment {

    private View rootView;
    private MyViewPager viewPager;
    private TabPageIndicator tabIndicator;
    /**
     * Placeholder titles: both branches of applyMenu overwrite this array before any page is
     * built.
     */
    private String[] titles = {"自选", "板块", "沪深", "股指", "全球", "其他"};


    /**
     * Tab selected at the end of applyMenu. It comes from the server menu item with type "1" and
     * id 1, or is 0 for the fallback tabs; currentIndex is assigned alongside it.
     */
    private int defaultIndex = 0;
    private int currentIndex = 0;


    /**
     * Page fragments indexed by tab position, shared with the adapter and the page listener. It is
     * null until the first applyMenu, so getCount returns 0 while the pager is first attached.
     */
    private BaseFragment[] fragments;
    private MarketMenuVo menuVo;
    /**
     * Server menu items parallel to titles and fragments. Only the server branch of applyMenu
     * assigns this, so the fallback branch leaves the previous value in place.
     */
    private List<MarketMenuVo.MenuItem> menuItems;
    /**
     * Read from the arguments in onCreate; when true, loadMenu goes straight to the fallback tabs.
     */
    private boolean ignoreServer = false;// 忽略服务器端的数据
    private MarketPagerAdapter pagerAdapter;
    /**
     * Child fragment manager behind the adapter; applyMenu stops early once it is destroyed.
     */
    private FragmentManager fragmentManager2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle mBundle = getArguments();
        if (mBundle != null) {
            // Missing arguments leave ignoreServer false.
            ignoreServer = mBundle.getBoolean("BUNDLE_KEY_MARKET_IGNORE_SERVER", false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflater is cloned with the MarketPageIndicator style, so views inflated from
        // market_layout resolve their attributes against that theme.
        LayoutInflater marketInflater = inflater.cloneInContext(new ContextThemeWrapper(getActivity(), R.style.MarketPageIndicator));
        rootView = marketInflater.inflate(R.layout.market_layout, container, false);
        viewPager = (MyViewPager) rootView.findViewById(R.id.market_pager);
        tabIndicator = (TabPageIndicator) rootView.findViewById(R.id.market_tab);
        tabIndicator.setTabDisplayNumber(5);

        // Runs only after tabIndicator and rootView are assigned, because changeLookFace calls
        // tabIndicator without a null check and sets the root background.
        changeLookFace(mLookFace);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // A child manager nests the pages inside this fragment, and it is the manager that
        // clearFragments removes them from.
        fragmentManager2 = getChildFragmentManager();
        pagerAdapter = new MarketPagerAdapter(fragmentManager2);
        viewPager.setAdapter(pagerAdapter);
        tabIndicator.setViewPagerScrollSmooth(false);
        // The indicator is bound while fragments is still null, so it starts with no tabs;
        // applyMenu later calls its notifyDataSetChanged.
        tabIndicator.setViewPager(viewPager);

        // If this instance kept its fragments while its view was rebuilt, the menu is applied
        // again so the new pager gets its listener and red points.
        if (fragments == null) {
            loadMenu(savedInstanceState);
        } else {
            loadMenu(savedInstanceState);
        }

        // After 5.5 s the handler asks MarketManager to send the market type, once per
        // onActivityCreated.
        handler.sendEmptyMessageDelayed(0, 5500);
    }

    /**
     * handleMessage ignores msg.what, so any message sent here triggers sendMarketType.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            MarketManager.get().sendMarketType();
        }
    };

    /**
     * Rebuilds the tabs from menuVo. The server branch is used only when menuVo has a header with
     * error "0" and a non-null data.indexdb, and neither force nor ignoreServer is set. Anything
     * else, including a null menuVo, gives the six fixed pages. savedInstanceState is not read.
     */
    private void applyMenu(Bundle savedInstanceState, boolean force) {
        // Stops before touching any fragment once the child manager is destroyed or the activity
        // is gone or finishing.
        if ((fragmentManager2 != null && fragmentManager2.isDestroyed())
                || getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        // Old pages are removed from the child manager synchronously before the arrays are
        // replaced. Otherwise instantiateItem would find them again by their position tag and show
        // the previous menu's pages.
        if (fragments != null && fragmentManager2 != null) {
            if (pagerAdapter != null) {
                pagerAdapter.clearFragments();
            }
        }
        if (menuVo != null && menuVo.header != null && menuVo.data != null
                && "0".equals(menuVo.header.error) && menuVo.data.indexdb != null && !force && !ignoreServer) {

            menuItems = menuVo.data.indexdb;
            int menuSize = menuItems.size();
            titles = new String[menuSize];
            // If several items have type "1" and id 1, the last one becomes the default. If none
            // match, defaultIndex keeps its previous value.
            for (int i = 0; i < menuSize; i++) {
                titles[i] = menuItems.get(i).getName();

                if ("1".equals(menuItems.get(i).getType()) && 1 == menuItems.get(i).getId()) {
                    defaultIndex = i;
                    currentIndex = defaultIndex;
                }
            }

            // The array is new, so every fragments[i] is null below and each slot gets built.
            fragments = new BaseFragment[titles.length];
            BaseFragment f;
            for (int i = 0; i < fragments.length; i++) {
                if (fragments[i] == null) {
                    // The array length equals menuItems.size(), so these checks fail only for a
                    // null item. That slot gets an empty list screen instead.
                    if (menuItems != null && menuItems.size() > 0) {
                        if (i >= 0 && i < menuItems.size() && menuItems.get(i) != null) {
                            MarketMenuVo.MenuItem item = menuItems.get(i);
                            f = MarketManager.get().createFragmentByMarketType(item);
                            fragments[i] = f;

                            // The first four tabs get fixed count ids: 116, 124, 125 and 126 for
                            // tabs 0 to 3. Only MarketBaseFragment and NewsListFragment pages take
                            // one; other page types are left as built.
                            if (i < 4) {
                                switch (i) {
                                    case 0: {
                                        if (fragments[i] instanceof MarketBaseFragment) {
                                            ((MarketBaseFragment) fragments[i]).setCountId(116);
                                        } else if (fragments[i] instanceof NewsListFragment) {
                                            ((NewsListFragment) fragments[i]).setNewsCountId(116);
                                        }
                                        break;
                                    }
                                    case 1: {
                                        if (fragments[i] instanceof MarketBaseFragment) {
                                            ((MarketBaseFragment) fragments[i]).setCountId(124);
                                        } else if (fragments[i] instanceof NewsListFragment) {
                                            ((NewsListFragment) fragments[i]).setNewsCountId(124);
                                        }
                                        break;
                                    }
                                    case 2: {
                                        if (fragments[i] instanceof MarketBaseFragment) {
                                            ((MarketBaseFragment) fragments[i]).setCountId(125);
                                        } else if (fragments[i] instanceof NewsListFragment) {
                                            ((NewsListFragment) fragments[i]).setNewsCountId(125);
                                        }
                                        break;
                                    }
                                    case 3: {
                                        if (fragments[i] instanceof MarketBaseFragment) {
                                            ((MarketBaseFragment) fragments[i]).setCountId(126);
                                        } else if (fragments[i] instanceof NewsListFragment) {
                                            ((NewsListFragment) fragments[i]).setNewsCountId(126);
                                        }
                                        break;
                                    }
                                }
                            }
                        } else {
                            Log.e("GUH", "Market Config Menu ERROR");
                            fragments[i] = MarketListScreenFragment.newInstance(null);
                        }
                    } else {
                        Log.e("GUH", "Market Config Menu ERROR");
                        fragments[i] = MarketListScreenFragment.newInstance(null);
                    }
                }
            }
        } else {
            // Fallback tabs: fixed titles with fragments in the same order, and the first tab as
            // default.
            titles = new String[]{"综合", "沪深", "板块", "指数", "港美", "全球"};
            defaultIndex = 0;
            currentIndex = defaultIndex;
            fragments = new BaseFragment[titles.length];
            fragments[0] = new MarketHSPlateFragment();
            fragments[1] = new MarketHSFragment();
            fragments[2] = new MarketPlateFragment();
            fragments[3] = new MarketIndexFragment();
            fragments[4] = new MarketUSHKFragment();
            fragments[5] = new MarketGlobalFragment();
        }
        if (pagerAdapter != null) {
            // The listener reads fragments, menuItems and lastPosition when an event fires, not
            // when it is registered, so it sees whatever applyMenu last assigned.
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageScrollStateChanged(int arg0) {
                }

                @Override
                public void onPageScrolled(int arg0, float arg1, int arg2) {
                }

                @Override
                public void onPageSelected(int position) {
                    // Selecting a menuflag "3" tab marks its red point read under the key
                    // header.vs + countid + name. The red-point loop below checks the same key, so
                    // the dot stays hidden after later rebuilds.
                    if (menuVo != null && menuItems != null && menuVo.header != null) {
                        if (position < menuItems.size()) {
                            String vs = menuVo.header.vs + menuItems.get(position).getCountid()
                                    + menuItems.get(position).getName();
                            if ("3".equals(menuItems.get(position).getMenuflag())) {
                                RedPointManager.saveRedPoint(15, vs);
                                tabIndicator.hideRedPoint(position);
                            }
                        }
                    }
                    // Known page classes record their own fixed event ids. The chain stops at the
                    // first match, so only a page of none of these classes reaches the menu-item
                    // branch.
                    if(fragments[position] instanceof MarketHSFragment){
                        Functions.recordEvent("", 1246);
                    }else if(fragments[position] instanceof MarketPlateFragment){
                        Functions.recordEvent("", 1384);
                    }else if(fragments[position] instanceof MarketMoreFragment){
                        Functions.recordEvent("", 1250);
                    }else if(fragments[position] instanceof MarketGlobalFragment){
                        Functions.recordEvent("", 1249);
                    }else if(fragments[position] instanceof MarketIndexFragment){
                        Functions.recordEvent("", 20000);
                    }else if(fragments[position] instanceof MarketUSFragment){
                        Functions.recordEvent("", 1248);
                    }else if(fragments[position] instanceof MarketHKFragment){
                        Functions.recordEvent("", 1247);
                    }else if(fragments[position] instanceof MarketHSPlateFragment){
                        Functions.recordEvent("", 1246);
                    }else if (menuItems != null && position < menuItems.size() && menuItems.get(position) != null) {
                        MarketMenuVo.MenuItem item = menuItems.get(position);
                        // Type "3" items are links rather than pages: navigate away, then return
                        // the pager to the previous tab after 500 ms. Resetting position keeps
                        // lastPosition on that previous tab.
                        if ("3".equals(item.getType())) {
                            PageNavigator.openUrl(getActivity(), null, item.getUrlPath(), null);
                            position = lastPosition;
                            viewPager.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    viewPager.setCurrentItem(lastPosition);
                                }
                            }, 500);
                        } else if ("2".equals(item.getType())) {
                            String[] parseUrl = PageNavigator.parseUrl(item.getUrlPath(), "");
                            if ((parseUrl != null && parseUrl.length > 0) && "0".equals(parseUrl[0])) {
                                PageNavigator.openUrl(getActivity(), null, item.getUrlPath(), null);
                                position = lastPosition;
                                viewPager.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        viewPager.setCurrentItem(lastPosition);
                                    }
                                }, 500);
                            }
                        }
                        // Every menu-backed page that reaches this branch records its own count
                        // id, link tabs included.
                        Functions.recordEvent("", item.getCountid());
                    }

                    // For a link tab, position was reset to lastPosition above, so this keeps the
                    // last real tab.
                    lastPosition = position;

                }
            });
        }
        if (pagerAdapter != null) {
            // getItemPosition returns POSITION_NONE, so this makes the pager re-instantiate every
            // page from the new array.
            pagerAdapter.notifyDataSetChanged();
        }
        viewPager.requestLayout();
        viewPager.postInvalidate();
        if (tabIndicator != null)
            tabIndicator.notifyDataSetChanged();
        // menuflag "2" always shows a type-2 dot. menuflag "3" shows a type-3 dot until that tab
        // has been selected once for the same header.vs, count id and name.
        if (menuItems != null && tabIndicator != null) {
            for (int i = 0; i < menuItems.size(); i++) {
                if ("2".equals(menuItems.get(i).getMenuflag())) {
                    tabIndicator.showRedPoint(i, 2);
                } else if ("3".equals(menuItems.get(i).getMenuflag())) {
                    // 红点处理
                    if (!RedPointManager.isRedPointRead(15, menuVo.header.vs + menuItems.get(i).getCountid() + menuItems.get(i).getName())) {
                        tabIndicator.showRedPoint(i, 3);
                    } else {
                        tabIndicator.hideRedPoint(i);
                    }
                }
            }
        }

        /**
         * 处理行情默认选择
         */
        if (defaultIndex != viewPager.getCurrentItem()) {
            if (fragments != null && defaultIndex >= 0 && defaultIndex < fragments.length) {
                viewPager.setCurrentItem(defaultIndex, false);
            }
        }

    }

    /**
     * Pager adapter over the shared fragments and titles arrays that replaces the stock
     * FragmentPagerAdapter lifecycle. Each page is added once under a position tag and is never
     * detached or removed by the pager. All adds in one update are committed and executed in
     * finishUpdate, and no pager state is saved.
     */
    private class MarketPagerAdapter extends FragmentPagerAdapter implements PageIconProvider {
        private FragmentManager fragmentManager;
        private FragmentTransaction transaction = null;
        private Fragment primaryFragment = null;

        public MarketPagerAdapter(FragmentManager fragmentManger) {
            super(fragmentManger);
            this.fragmentManager = fragmentManger;
        }

        @Override
        public Fragment getItem(int position) {
            // Indexes straight into fragments; the pager asks only for positions below getCount.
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
        public CharSequence getPageTitle(int position) {
            if (titles == null || titles.length == 0) {
                return "";
            }
            if (position >= 0 && position < titles.length) {
                return titles[position];
            } else {
                return "";
            }
        }

        /**
         * The range check has no body, so this always returns 0 and no tab gets an icon.
         */
        @Override
        public int getPageIconResId(int index) {
            if (fragments != null) {
                if (index >= 0 && index < fragments.length) {
                }
            }
            return 0;
        }

        /**
         * Removes every current page in a single transaction and executes it at once, so
         * findFragmentByTag no longer returns them when the pager re-instantiates.
         */
        public void clearFragments() {
            if (fragments != null) {
                if (fragmentManager != null) {
                    FragmentTransaction trans = fragmentManager
                            .beginTransaction();
                    for (int i = 0; i < fragments.length; i++) {
                        if (fragments[i] != null) {
                            trans.remove(fragments[i]);
                        }
                    }
                    trans.commitAllowingStateLoss();
                    fragmentManager.executePendingTransactions();
                }
            }
        }

        /**
         * Left empty: a transaction is opened lazily in instantiateItem or destroyItem instead.
         */
        @Override
        public void startUpdate(ViewGroup container) {
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            if (this.transaction == null) {
                this.transaction = this.fragmentManager.beginTransaction();
            }
            // The item id equals the position, so the tag is the container id plus the index. With
            // container id 7 and position 2 the tag is "android:switcher:7:2".
            final long itemId = this.getItemId(position);

            // Do we already have this fragment?
            String name = this.makeTag(container.getId(), itemId);
            Fragment fragment = this.fragmentManager.findFragmentByTag(name);
            // Only missing pages are added; a page still attached from an earlier instantiation is
            // reused as is.
            if (fragment == null) {
                fragment = this.getItem(position);
                this.transaction.add(container.getId(), fragment, this.makeTag(
                        container.getId(), itemId));
            }
            // Non-primary pages start with menus and the user-visible hint off; setPrimaryItem
            // turns both on for the current page.
            if (fragment != this.primaryFragment) {
                fragment.setMenuVisibility(false);
                fragment.setUserVisibleHint(false);
            }

            return fragment;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (this.transaction == null) {
                this.transaction = this.fragmentManager.beginTransaction();
            }
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return ((Fragment) object).getView() == view;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position,
                                   Object object) {
            Fragment fragment = (Fragment) object;
            if (fragment != this.primaryFragment) {
                if (this.primaryFragment != null) {
                    this.primaryFragment.setMenuVisibility(false);
                    this.primaryFragment.setUserVisibleHint(false);
                }
                if (fragment != null) {
                    fragment.setMenuVisibility(true);
                    fragment.setUserVisibleHint(true);
                }
                this.primaryFragment = fragment;
            }
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            if (this.transaction != null) {
                // Committed allowing state loss and executed immediately, so the pages added in
                // this update are attached before finishUpdate returns.
                this.transaction.commitAllowingStateLoss();
                this.transaction = null;
                this.fragmentManager.executePendingTransactions();
            }
        }

        @Override
        public Parcelable saveState() {
            // No pager state is saved, and restoreState ignores what it is given, so after
            // recreation the pages are rebuilt through loadMenu.
            return null;
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {

        }

        private String makeTag(int viewId, long id) {
            return "android:switcher:" + viewId + ":" + id;
        }

        @Override
        public int getItemPosition(Object object) {
            // Every page counts as changed, so each notifyDataSetChanged rebuilds all positions.
            return POSITION_NONE;
        }

    }

    /**
     * Refreshes only the current page. HomeViewFragment uses refreshData(), MarketBaseFragment
     * uses refreshData(false), and any other non-null page uses refresh().
     */
    @Override
    public void refresh() {
        super.refresh();
        if (viewPager != null && pagerAdapter != null && fragments != null) {
            int i = viewPager.getCurrentItem();
            if (i >= 0 && i < fragments.length) {
                if (fragments[i] instanceof HomeViewFragment) {
                    ((HomeViewFragment) fragments[i]).refreshData();
                } else if (fragments[i] instanceof MarketBaseFragment) {
                    ((MarketBaseFragment) fragments[i]).refreshData(false);
                } else if (fragments[i] instanceof BaseFragment) {
                    fragments[i].refresh();
                }
            }
        }
    }

    @Override
    public void beforeHidden() {
        super.beforeHidden();
        if (viewPager != null && fragments != null) {
            int i = viewPager.getCurrentItem();
            if (i >= 0 && i < fragments.length) {
                // Hiding and showing are forwarded only to the current page; the other pages are
                // not told.
                fragments[i].beforeHidden();
            }
        }

    }

    @Override
    public void show() {
        super.show();
        if (viewPager != null && fragments != null) {
            int i = viewPager.getCurrentItem();
            if (i >= 0 && i < fragments.length) {
                fragments[i].show();
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();

    }

    /**
     * Last tab that stayed selected; link tabs send the pager back to it after 500 ms.
     */
    private int lastPosition = 0;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

    }

    private HttpRequest menuRequest;

    /**
     * Reads the cached menu stored under "MarketMenu", publishes it to MarketMenuStore and applies
     * it. A cache that is missing, fails isSameDay, or carries an error other than "0" forces the
     * fallback tabs.
     */
    public void loadMenu(Bundle savedInstanceState) {
        if (ignoreServer) {
            applyMenu(null, true);
            return;
        }
        MarketMenuVo cache = DzhApplication.getInstance().getDataCache().get("MarketMenu", new TypeToken<MarketMenuVo>() {
        });
        MarketMenuStore.getInstance().setMarketMenu(cache);
        // menuVo is kept even when the cache is forced aside, so a later non-forced applyMenu, as
        // on a network failure, can still use it.
        menuVo = cache;
        if (cache != null && cache.isSameDay() && cache.header != null && "0".equals(cache.header.error)) {
            applyMenu(null, false);
        } else {
            applyMenu(null, true);
        }
    }

    @Override
    public void netException(NetRequest request, Exception exception) {
        super.netException(request, exception);
        // A failed menu request reapplies the current menuVo without force. That gives server tabs
        // if menuVo is valid and fallback tabs otherwise.
        if (menuRequest == request) {
            applyMenu(null, false);
        }
    }

    @Override
    public void handleTimeout(NetRequest request) {
        super.handleTimeout(request);
        if (menuRequest == request) {
            applyMenu(null, false);
        }
    }

    @Override
    public void handleResponse(NetRequest request, NetResponse response) {
        if (getActivity() == null) {
            return;
        }
        if (request == menuRequest) {
            BinaryResponse binaryResponse = (BinaryResponse) response;
            // Decoded with the platform default charset.
            String jsonStr = new String(binaryResponse.getData());
            try {
                Gson gson = new Gson();
                MarketMenuVo vo = gson.fromJson(jsonStr, MarketMenuVo.class);
                if (vo != null && vo.header != null && "0".equals(vo.header.error)) {
                    // Stamped with the receive time, then stored in MarketMenuStore and the data
                    // cache. menuVo is read back from the store before the tabs are rebuilt.
                    vo.time = System.currentTimeMillis();
                    MarketMenuStore.getInstance().setMarketMenu(vo);
                    DzhApplication.getInstance().getDataCache().put("MarketMenu", vo);
                    menuVo = MarketMenuStore.getInstance().getMarketMenu();
                    applyMenu(null, false);
                } else {
                    // An error header rebuilds the tabs from the existing menuVo.
                    applyMenu(null, false);
                }
            } catch (Exception e) {
                // Unparseable JSON is only logged, and the current tabs stay as they are.
                e.printStackTrace();
            }
        }
    }

    @Override
    public void changeLookFace(LookFace face) {
        super.changeLookFace(face);
        if (face != null && getActivity() != null) {
            tabIndicator.changeLookFace();
            // Only BLACK and WHITE change the stored face and the background; any other face still
            // reaches the current page below.
            switch (face) {
                case BLACK:
                    mLookFace = LookFace.BLACK;
                    if (rootView != null) {
                        rootView.setBackgroundColor(getActivity().getResources().getColor(R.color.theme_black_market_bg));
                    }
                    break;
                case WHITE:
                    mLookFace = LookFace.WHITE;
                    if (rootView != null) {
                        rootView.setBackgroundColor(getActivity().getResources().getColor(R.color.theme_white_market_bg));
                    }
                    break;
                default:
                    break;
            }

            if (viewPager != null && fragments != null) {
                int i = viewPager.getCurrentItem();
                if (i >= 0 && i < fragments.length) {
                    fragments[i].changeLookFace(face);
                    // A visible advert page also gets fragmentChanged(false) after the theme
                    // change.
                    if (fragments[i] instanceof AdvertBaseFragment && fragments[i].isVisible()) {
                        ((AdvertBaseFragment) fragments[i]).fragmentChanged(false);
                    }
                }
            }

        }
    }
}
