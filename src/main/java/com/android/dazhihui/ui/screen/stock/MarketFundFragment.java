/*
 * Shows a tabbed market screen: a view pager of child fragments with a tab indicator, whose pages
 * come either from a server menu (cached or freshly fetched) or from a fixed four-page fallback
 * set. onActivityCreated wires the custom pager adapter to the pager and indicator, then loadMenu
 * chooses between the cache, a network request and the fallback; every path ends in applyMenu,
 * which rebuilds the fragments array and tabTitles and refreshes pager and indicator. The
 * fragments array is shared by the adapter, the page-change listener and the visibility, refresh
 * and theme callbacks, which forward only to the page at the pager's current item. Navigation
 * requests that arrive before the pages exist are parked in currentIndex and applied at the end of
 * applyMenu.
 */
package com.android.dazhihui.ui.screen.stock;

import android.content.Intent;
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
import com.android.dazhihui.net.UrlConfig;
import com.android.dazhihui.net.request.BinaryResponse;
import com.android.dazhihui.net.request.HttpRequest;
import com.android.dazhihui.net.request.NetRequest;
import com.android.dazhihui.net.request.NetResponse;
import com.android.dazhihui.ui.store.MarketMenuStore;
import com.android.dazhihui.ui.model.stock.MarketManager;
import com.android.dazhihui.ui.model.stock.MarketMenuVo;
import com.android.dazhihui.ui.model.stock.MarketVo;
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
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.ui.widget.MyViewPager;
import com.android.dazhihui.ui.widget.PageIconProvider;
import com.android.dazhihui.ui.widget.TabPageIndicator;
import com.android.dazhihui.ui.widget.adv.RedPointManager;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.PageNavigator;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class MarketFundFragment extends BaseFragment
{
	private MyViewPager viewPager;
	private TabPageIndicator tabIndicator;

	/**
	 * Pages in tab order; index i matches tabTitles[i] and, on the server-menu path,
	 * menuItems.get(i).
	 */
	private BaseFragment[] fragments;
	private MarketFundPagerAdapter pagerAdapter;
	/**
	 * Set only on the server-menu path; the fallback path leaves whatever value it had before.
	 */
	private List<MarketMenuVo.MenuItem> menuItems;

	// 入场索引
	private int currentIndex = 0;
	/**
	 * Page used when setSubFragmentIndex gets a negative index; applyMenu sets it equal to
	 * currentIndex whenever it picks an entry page.
	 */
	private int defaultIndex = 0;

	/**
	 * Kept so the network callbacks can compare identity and react only to this request.
	 */
	private HttpRequest menuRequest;
	/**
	 * Holds the cached menu from loadMenu, even a stale one, or the last successful response;
	 * applyMenu validates it before use.
	 */
	private MarketMenuVo menuVo;
	private FragmentManager fragmentManager;
	private View contentView;

	private DzhHeader header;

	/**
	 * Read from the arguments; when true no request is sent and applyMenu always builds the
	 * fallback pages.
	 */
	private boolean ignoreServer = false;

	/**
	 * Any message delivered here makes MarketManager send its market type.
	 */
	private Handler marketTypeHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			MarketManager.get().sendMarketType();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if (bundle != null)
		{
			// A missing argument defaults to false, so the server menu is used.
			ignoreServer = bundle.getBoolean("BUNDLE_KEY_MARKET_IGNORE_SERVER", false);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// The inflater is cloned with the MarketPageIndicator theme so the inflated layout,
		// including the tab indicator, is styled by that theme.
		inflater = inflater.cloneInContext(new ContextThemeWrapper(getActivity(),
				R.style.MarketPageIndicator));
		contentView = inflater.inflate(R.layout.market_layout, container, false);
		viewPager = (MyViewPager) contentView.findViewById(R.id.market_pager);
		tabIndicator = (TabPageIndicator) contentView.findViewById(R.id.market_tab);
		tabIndicator.setTabDisplayNumber(5);
		// contentView must be assigned before this call, because changeLookFace only sets the
		// background when contentView is non-null.
		changeLookFace(mLookFace);
		return contentView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		// Pages are nested in this fragment, so they go into the child manager; the adapter and
		// removeAllFragments share it.
		fragmentManager = getChildFragmentManager();
		pagerAdapter = new MarketFundPagerAdapter(fragmentManager);
		viewPager.setAdapter(pagerAdapter);
		tabIndicator.setViewPagerScrollSmooth(false);
		tabIndicator.setViewPager(viewPager);
		// A non-null array means the pages survived a view rebuild, so the menu is not loaded
		// again; the new pager gets its pages from the menu already held.
		if (fragments == null)
		{
			loadMenu(savedInstanceState);
		}
		else
		{
			applyMenu(null, false);
		}
	}

	/**
	 * Rebuilds pages and titles from menuVo, or from a fixed set when the menu is unusable,
	 * aqForce is true or ignoreServer is set, then reattaches listeners, refreshes pager and
	 * indicator, draws red points and moves to currentIndex. It can run twice for one load: once
	 * with the fallback while the request is in flight and again when the request ends.
	 */
	private void applyMenu(Bundle savedInstanceState, boolean aqForce)
	{
		// Activity已经销毁
		if (fragmentManager != null && fragmentManager.isDestroyed() || getActivity() == null
				|| getActivity().isFinishing()) { return; }
		// Old pages are removed from the child manager before the array is replaced, so they do
		// not stay attached next to the new instances.
		if (fragments != null && fragmentManager != null && pagerAdapter != null)
		{
			pagerAdapter.removeAllFragments();
		}
		// Any missing part of the response, a header error other than "0", a null indexdb list,
		// forcing or ignoreServer all select the fallback set.
		if (menuVo == null || menuVo.header == null || menuVo.data == null
				|| !"0".equals(menuVo.header.error) || menuVo.data.indexdb == null || aqForce
				|| ignoreServer)
		{
			tabTitles = new String[]{ "\u5206\u7ea7", "\u6caa\u6df1", "\u677f\u5757", "\u6307\u6570" };
			// The fallback always has four pages and opens on the first.
			currentIndex = 0;
			defaultIndex = currentIndex;
			fragments = new BaseFragment[tabTitles.length];
			Bundle bundle = new Bundle();

			// The first fallback page is a list screen for a market that MarketManager looks up by
			// name, passed under "market_vo".
			MarketVo marketVo = MarketManager.get().getMarketVoByName("\u5206\u7ea7\u57fa\u91d1");
			bundle.putParcelable("market_vo", marketVo);
			fragments[0] = MarketListScreenFragment.newInstance(bundle);
			fragments[1] = new MarketHSFragment();
			fragments[2] = new MarketPlateFragment();
			fragments[3] = new MarketIndexFragment();
		}
		else
		{
			// One tab per menu item; the entry page is the last item whose type is "1" and id is
			// 1. Example: items of type "2", "1" with id 1, "1" with id 3 give currentIndex 1. If
			// none matches, currentIndex keeps its earlier value, such as one parked by
			// setSubFragmentIndex.
			menuItems = menuVo.data.indexdb;
			int size = menuItems.size();
			tabTitles = new String[size];
			for (int i = 0; i < size; i++)
			{
				tabTitles[i] = menuItems.get(i).getName();
				if ("1".equals(menuItems.get(i).getType()) && 1 == menuItems.get(i).getId())
				{
					currentIndex = i;
					defaultIndex = currentIndex;
				}
			}
			fragments = new BaseFragment[tabTitles.length];
			for (int i = 0; i < fragments.length; i++)
			{
				if (fragments[i] == null)
				{
					if (menuItems != null && menuItems.size() > 0 && i < menuItems.size()
							&& menuItems.get(i) != null)
					{
						MarketMenuVo.MenuItem button = menuItems.get(i);
						// MarketManager chooses the page class from the item's market type.
						fragments[i] = MarketManager.get().createFragmentByMarketType(button);

						if (i < 4)
						{
							switch (i)
							{
								case 0:
									if (fragments[i] instanceof MarketBaseFragment == false
											&& fragments[i] instanceof NewsListFragment == false)
									{

									}
								break;
								case 1:
									if (fragments[i] instanceof MarketBaseFragment == false
											&& fragments[i] instanceof NewsListFragment == false)
									{
										break;
									}
								break;
								case 2:
									if (fragments[i] instanceof MarketBaseFragment == false
											&& fragments[i] instanceof NewsListFragment == false)
									{
										break;
									}
								break;
								case 3:
									if (fragments[i] instanceof MarketBaseFragment == false
											&& fragments[i] instanceof NewsListFragment == false)
									{

									}
								break;
								default:
								break;
							}
						}
					}
					else
					{
						// A null menu item still gets a list screen page with no arguments, so the
						// array has no null slots for the adapter.
						Log.e("GUH", "Market Config Menu ERROR");
						fragments[i] = MarketListScreenFragment.newInstance(null);
					}
				}
			}
		}

		// Pages that implement DzhHeader.TitleListener, other than NewsListFragment, get the
		// header so they can set its title.
		if (header != null && fragments != null)
		{
			for (int i = 0; i < fragments.length; i++)
			{
				if (fragments[i] != null && fragments[i] instanceof NewsListFragment)
				{} else if (fragments[i] != null && fragments[i] instanceof DzhHeader.TitleListener) { ((DzhHeader.TitleListener) fragments[i])
						.getTitle(header); }
			}
		}
		if (pagerAdapter != null)
		{
			tabIndicator.setOnTabReselectedListener(new TabPageIndicator.OnTabReselectedListener()
			{
				@Override
				public void onTabReselected(int position)
				{
				}
			});
			// On each page change the indicator is synced, a flag-"3" red point is marked read,
			// and an analytics event is recorded: a fixed id for known page classes, otherwise the
			// item's countid. For such other pages a type-"3" item always opens its URL, and a
			// type-"2" item opens it only when the first parsed URL parameter is "0".
			tabIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
			{
				@Override
				public void onPageSelected(int position)
				{
					tabIndicator.setCurrentItem(position);

					if (menuVo != null && menuItems != null && menuVo.header != null
							&& position < menuItems.size())
					{
						// Same key as the red-point drawing below, so saving it here makes later
						// applyMenu runs hide this tab's point.
						String countString = menuVo.header.vs + menuItems.get(position).getCountid()
								+ menuItems.get(position).getName();
						// 标记已读并清除角标
						if ("3".equals(menuItems.get(position).getMenuflag()))
						{
							RedPointManager.saveRedPoint(15, countString);
							tabIndicator.hideRedPoint(position);
						}
					}
					// fragment页面打点
					if (fragments[position] instanceof MarketHSFragment)
					{
						Functions.recordEvent("", 1246);
					} else if (fragments[position] instanceof MarketPlateFragment)
					{
						Functions.recordEvent("", 1384);
					} else if (fragments[position] instanceof MarketMoreFragment)
					{
						Functions.recordEvent("", 1250);
					} else if (fragments[position] instanceof MarketGlobalFragment)
					{
						Functions.recordEvent("", 1249);
					} else if (fragments[position] instanceof MarketIndexFragment)
					{
						Functions.recordEvent("", 20000);
					} else if (fragments[position] instanceof MarketUSFragment)
					{
						Functions.recordEvent("", 1248);
					} else if (fragments[position] instanceof MarketHKFragment)
					{
						Functions.recordEvent("", 1247);
					} else if (fragments[position] instanceof MarketHSPlateFragment)
					{
						Functions.recordEvent("", 1246);
					}
					else
					{
						if (menuItems != null && position < menuItems.size()
								&& menuItems.get(position) != null)
						{
							MarketMenuVo.MenuItem item = menuItems.get(position);
							if ("3".equals(item.getType()))
							{
								PageNavigator.openUrl(getActivity(), null, item.getUrlPath(), null);
							} else if ("2".equals(item.getType()))
							{
								String[] parmas = PageNavigator.parseUrl(item.getUrlPath(), "");
								if (parmas != null && parmas.length > 0 && "0".equals(parmas[0]))
								{
									PageNavigator.openUrl(getActivity(), null, item.getUrlPath(), null);
								}
							}
							Functions.recordEvent("", item.getCountid());
						}
					}
				}

				@Override
				public void onPageScrolled(int position, float percentOffset, int offsetPixels)
				{
				}

				@Override
				public void onPageScrollStateChanged(int solidState)
				{
				}
			});
		}
		if (pagerAdapter != null)
		{
			// Because getItemPosition returns POSITION_NONE, this makes the pager instantiate
			// every page again from the new array.
			pagerAdapter.notifyDataSetChanged();
		}
		viewPager.requestLayout();
		viewPager.postInvalidate();
		if (tabIndicator != null)
		{
			tabIndicator.notifyDataSetChanged();
		}

		// 设置菜单角标
		if (menuItems != null && tabIndicator != null)
		{
			// Flag "2" shows red point style 2 on every run; flag "3" shows style 3 until its key
			// is recorded as read.
			for (int i = 0; i < menuItems.size(); i++)
			{
				if ("2".equals(menuItems.get(i).getMenuflag()))
				{
					tabIndicator.showRedPoint(i, 2);
				} else if ("3".equals(menuItems.get(i).getMenuflag()))
				{
					String countString = menuVo.header.vs + menuItems.get(i).getCountid()
							+ menuItems.get(i).getName();
					if (!RedPointManager.isRedPointRead(15, countString))
					{
						tabIndicator.showRedPoint(i, 3);
					} else
					{
						tabIndicator.hideRedPoint(i);
					}
				}
			}
		}

		// In-range indices switch without animation, 2457 goes to openIndexPage, and any other
		// value is ignored.
		if (currentIndex != viewPager.getCurrentItem() && fragments != null)
		{
			if (currentIndex >= 0 && currentIndex < fragments.length)
			{
				viewPager.setCurrentItem(currentIndex, false);
			}
			else if (2457 == currentIndex)
			{
				openIndexPage();
			}
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();
	}

	@Override
	public void onPause()
	{
		super.onPause();
	}

	@Override
	public void refresh()
	{
		super.refresh();
		// Forwards to the current page only: HomeViewFragment and MarketBaseFragment get their own
		// data refresh, any other page the generic refresh.
		if (viewPager != null && pagerAdapter != null && fragments != null)
		{
			int index = viewPager.getCurrentItem();
			if (index >= 0 && index < fragments.length)
			{
				BaseFragment fragment = fragments[index];
				if (fragment instanceof HomeViewFragment)
				{
					((HomeViewFragment) fragment).refreshData();
				}
				else if (fragment instanceof MarketBaseFragment)
				{
					((MarketBaseFragment) fragment).refreshData(false);
				}
				else if (fragment instanceof BaseFragment)
				{
					fragment.refresh();
				}
			}

		}
	}

	@Override
	public void beforeHidden()
	{
		super.beforeHidden();
		// Only the visible page is told it is being hidden; off-screen pages get no call.
		if (viewPager != null && fragments != null)
		{
			int index = viewPager.getCurrentItem();
			if (index >= 0 && index < fragments.length)
			{
				fragments[index].beforeHidden();
			}
		}
	}

	@Override
	public void show()
	{
		super.show();
		// Only the page at the current item is told it is shown.
		if (viewPager != null && fragments != null)
		{
			int index = viewPager.getCurrentItem();
			if (index >= 0 && index < fragments.length)
			{
				fragments[index].show();
			}
		}
	}

	@Override
	public void setSubFragmentIndex(int subFragmentIndex, int canselId)
	{
		// Before the pages exist the index is only stored; applyMenu applies it later, 2457
		// included.
		if (viewPager == null || fragments == null)
		{
			currentIndex = subFragmentIndex;
			return;
		}
		// 2457 表示打开股指页面
		if (2457 == subFragmentIndex)
		{
			openIndexPage();
			return;
		}
		// Non-negative indices past the last page are ignored; negative ones go back to
		// defaultIndex.
		if (subFragmentIndex >= 0 && subFragmentIndex < fragments.length)
		{
			currentIndex = subFragmentIndex;
			viewPager.setCurrentItem(currentIndex, false);
		} else if (subFragmentIndex < 0)
		{
			currentIndex = defaultIndex;
			viewPager.setCurrentItem(currentIndex, false);
		}

	}

	/**
	 * Switches to the first MarketIndexFragment page; when there is none, starts
	 * MarketListScreenActivity with a MarketVo built here.
	 */
	private void openIndexPage()
	{
		if (viewPager == null || fragments == null || getActivity() == null) { return; }
		int size = fragments.length;
		boolean isIndex = false;
		for (int i = 0; i < size; i++)
		{
			if (fragments[i] != null && fragments[i] instanceof MarketIndexFragment)
			{
				currentIndex = i;
				viewPager.setCurrentItem(currentIndex, false);
				isIndex = true;
				break;
			}
		}
		if (!isIndex)
		{
			Bundle bundle = new Bundle();
			bundle.putParcelable("market_vo", new MarketVo("\u80a1\u6307", false, false, -100));
			Intent intent = new Intent(getActivity(), MarketListScreenActivity.class);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}
	

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
	}

	/**
	 * applyMenu replaces this together with fragments, so titles and pages keep the same length.
	 */
	private String[] tabTitles = new String[]{ "\u81ea\u9009", "\u677f\u5757", "\u6caa\u6df1", "\u80a1\u6307",
			"\u5168\u7403", "\u5176\u4ed6" };

	/**
	 * A cached menu under "MarketFundMenu" is used directly when it is from the same day and has
	 * error "0". Otherwise a request is sent and the fallback is shown at once, to be replaced
	 * when the request ends. The store gets the cached value even when it is null.
	 */
	public void loadMenu(Bundle savedInstanceState)
	{
		if (ignoreServer)
		{
			applyMenu(null, true);
		} else
		{
			MarketMenuVo v = DzhApplication.getInstance().getDataCache()
					.get("MarketFundMenu", new TypeToken<MarketMenuVo>()
					{
					});
			MarketMenuStore.getInstance().setFundMenu(v);
			menuVo = v;

			if (menuVo != null && menuVo.isSameDay() && menuVo.header != null
					&& "0".equals(menuVo.header.error))
			{
				applyMenu(null, false);
			}
			else
			{
				menuRequest = new HttpRequest();
				menuRequest.setUrl(UrlConfig.navigatJj820Url);
				registRequestListener(menuRequest);
				sendRequest(menuRequest);
				applyMenu(null, true);
			}
		}
	}

	@Override
	public void netException(NetRequest request, Exception exception)
	{
		// On failure a stale cached menu left in menuVo is shown if valid, otherwise the fallback
		// stays. Example: yesterday's cache with error "0" gives the fallback first, then
		// yesterday's tabs after the error.
		super.netException(request, exception);
		if (menuRequest == request)
		{
			applyMenu(null, false);
		}
	}

	@Override
	public void handleTimeout(NetRequest request)
	{
		// Timeouts are handled like network errors, with the same cached-or-fallback result.
		super.handleTimeout(request);
		if (menuRequest == request)
		{
			applyMenu(null, false);
		}
	}

	@Override
	public void handleResponse(NetRequest request, NetResponse response)
	{
		// Ignored once the fragment is detached, because applyMenu needs the activity.
		if (getActivity() == null) { return; }
		if (request == menuRequest)
		{
			BinaryResponse dataRsp = (BinaryResponse) response;
			// Bytes are decoded with the platform default charset and parsed as JSON by Gson.
			String strResponse = new String(dataRsp.getData());
			try
			{
				Gson gson = new Gson();
				MarketMenuVo vo = gson.fromJson(strResponse, MarketMenuVo.class);
				// The receive time is stamped on the object before it is stored and cached.
				if (vo != null) { vo.time = System.currentTimeMillis(); }
				if (vo != null && vo.header != null && "0".equals(vo.header.error))
				{
					// 加到store
					MarketMenuStore.getInstance().setFundMenu(vo);
					// 写入更新缓存
					DzhApplication.getInstance().getDataCache()
							.put("MarketFundMenu", vo);
					// 取一遍数据
					menuVo = MarketMenuStore.getInstance().getFundMenu();
					// menuVo is read back from the store, so this screen shows what the store now
					// holds.
					applyMenu(null, false);
				}
				else
				{
					// An error response falls back to whatever menuVo already holds.
					applyMenu(null, false);
				}
			} catch (Exception e)
			{
				// Parse errors take the same path as error responses.
				e.printStackTrace();
				applyMenu(null, false);
			}
		}
	}

	/**
	 * BLACK and WHITE set mLookFace and the background color; other values leave both as they are.
	 * Only the current page is restyled, and a visible advert page is also told it changed.
	 */
	@Override
	public void changeLookFace(LookFace lookFace)
	{
		super.changeLookFace(lookFace);
		if (lookFace == null || getActivity() == null) { return; }
		tabIndicator.changeLookFace();
		switch (lookFace)
		{
			case BLACK:
				mLookFace = LookFace.BLACK;
				if (contentView != null)
				{
					contentView.setBackgroundColor(getActivity().getResources().getColor(
							R.color.theme_black_market_bg));
				}
			break;
			case WHITE:
				mLookFace = LookFace.WHITE;
				if (contentView != null)
				{
					contentView.setBackgroundColor(getActivity().getResources().getColor(
							R.color.theme_white_market_bg));
				}
			break;
			default:
			break;
		}
		if (viewPager != null && fragments != null)
		{
			int index = viewPager.getCurrentItem();
			if (index >= 0 && index < fragments.length)
			{
				fragments[index].changeLookFace(lookFace);
				if (fragments[index] instanceof AdvertBaseFragment && fragments[index].isVisible())
				{
					((AdvertBaseFragment) fragments[index]).fragmentChanged(false);
				}
			}
		}
	}

	/**
	 * Works like FragmentPagerAdapter but takes pages from the fragments array. Each page is added
	 * once under a tag made from the container id and position, and destroyItem never detaches it,
	 * so pages stay in the child manager until removeAllFragments. Transactions are committed in
	 * finishUpdate with state loss allowed.
	 */
	private class MarketFundPagerAdapter extends FragmentPagerAdapter implements PageIconProvider
	{

		private FragmentManager fragmentManager;
		private FragmentTransaction currentTransaction = null;
		private Fragment currentPrimaryFragment = null;

		public MarketFundPagerAdapter(FragmentManager fm)
		{
			super(fm);
			this.fragmentManager = fm;
		}

		@Override
		public Fragment getItem(int position)
		{
			return fragments[position];
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position)
		{
			if (this.currentTransaction == null)
			{
				this.currentTransaction = this.fragmentManager.beginTransaction();
			}
			long itemId = this.getItemId(position);
			String tag = this.makeFragmentTag(container.getId(), itemId);
			Fragment fragment = this.fragmentManager.findFragmentByTag(tag);
			// A tagged fragment that is not the current array entry is left over from an earlier
			// applyMenu, so it is removed and the new page is added under the same tag.
			if (fragment != null && fragment != this.getItem(position))
			{
				this.currentTransaction.remove(fragment);
				fragment = null;
			}
			if (fragment == null)
			{
				fragment = this.getItem(position);
				this.currentTransaction.add(container.getId(), fragment,
						this.makeFragmentTag(container.getId(), itemId));
			}

			// Pages other than the primary one start with menu and user-visible hints off;
			// setPrimaryItem turns them on.
			if (fragment != this.currentPrimaryFragment)
			{
				fragment.setMenuVisibility(false);
				fragment.setUserVisibleHint(false);
			}

			return fragment;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object)
		{
			// No remove or detach is queued, so pages scrolled away keep their views.
			if (this.currentTransaction == null)
			{
				this.currentTransaction = this.fragmentManager.beginTransaction();
			}
		}

		@Override
		public void startUpdate(ViewGroup container)
		{
		}

		@Override
		public void setPrimaryItem(ViewGroup container, int position, Object object)
		{
			Fragment fragment = (Fragment) object;
			// Only a change of primary page moves the hints, from the old page to the new one.
			if (fragment != this.currentPrimaryFragment)
			{
				if (this.currentPrimaryFragment != null)
				{
					this.currentPrimaryFragment.setMenuVisibility(false);
					this.currentPrimaryFragment.setUserVisibleHint(false);
				}
				if (fragment != null)
				{
					fragment.setMenuVisibility(true);
					fragment.setUserVisibleHint(true);
				}
				this.currentPrimaryFragment = fragment;
			}
		}

		@Override
		public void finishUpdate(ViewGroup container)
		{
			if (this.currentTransaction != null)
			{
				this.currentTransaction.commitAllowingStateLoss();
				this.currentTransaction = null;
				// Running the commit at once makes added pages' views exist before the pager
				// checks isViewFromObject.
				this.fragmentManager.executePendingTransactions();
			}
		}

		@Override
		public boolean isViewFromObject(View view, Object object)
		{
			return ((Fragment) object).getView() == view;
		}

		@Override
		public Parcelable saveState()
		{
			// The pager restores no state; pages are rebuilt through applyMenu instead.
			return null;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader)
		{
		}

		@Override
		public long getItemId(int position)
		{
			// The position is the id, so tags depend only on position and a rebuilt array reuses
			// the same tags.
			return position;
		}

		private String makeFragmentTag(int viewId, long id)
		{
			return "android:switcher:" + viewId + ":" + id;
		}

		@Override
		public int getItemPosition(Object object)
		{
			// Every page counts as changed, which makes notifyDataSetChanged rebuild all
			// positions.
			return POSITION_NONE;
		}

		@Override
		public int getCount()
		{
			// Zero pages until applyMenu first fills the array.
			if (fragments == null) { return 0; }
			return fragments.length;
		}

		@Override
		public CharSequence getPageTitle(int position)
		{
			return tabTitles[position];
		}

		@Override
		public int getPageIconResId(int index)
		{
			if (fragments != null)
			{
				int size = fragments.length;
			}

			return 0;
		}

		/**
		 * Removes every current page in one transaction and runs it at once, so applyMenu can
		 * replace the array without the old pages lingering.
		 */
		public void removeAllFragments()
		{
			if (fragments != null && fragmentManager != null)
			{
				FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
				for (int i = 0; i < fragments.length; i++)
				{
					if (fragments[i] != null)
					{
						fragmentTransaction.remove(fragments[i]);
					}
				}
				fragmentTransaction.commitAllowingStateLoss();
				fragmentManager.executePendingTransactions();
			}
		}

	}
}
