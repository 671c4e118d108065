/*
 * A fragment that shows a tabbed ViewPager of child list fragments, where the set of pages depends
 * on a menu mode passed to setFirstMenuType. onCreateView picks the tab titles from that mode and
 * from whether self groups are enabled. onActivityCreated then attaches a custom pager adapter,
 * and setupFragments fills the fragments array with one page per title through createFragment. The
 * adapter adds each child once under a tag built from container id, position and mode, and never
 * removes it. refresh, show, beforeHidden and skin changes are forwarded only to the page at the
 * pager's current item.
 */
package com.android.dazhihui.ui.screen.stock;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.MarketManager;
import com.android.dazhihui.ui.model.stock.MarketVo;
import com.android.dazhihui.ui.screen.AdvertBaseFragment;
import com.android.dazhihui.ui.screen.BaseFragment;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.screen.stock.market.MarketBaseFragment;
import com.android.dazhihui.ui.screen.stock.market.SelfStockMoreListFragment;
import com.android.dazhihui.ui.screen.stock.selfgroup.model.SelfGroupManager;
import com.android.dazhihui.ui.widget.MyViewPager;
import com.android.dazhihui.ui.widget.PageIconProvider;
import com.android.dazhihui.ui.widget.TabPageIndicator;
import com.android.dazhihui.util.AppConfig;

public class SelfStockMoneyParentFragment extends BaseFragment {
	// 主结构View
	private View rootView;
	// viewpager
	private MyViewPager viewPager;
	// TabPagerIndicator
	private TabPageIndicator tabIndicator;
	/**
	 * Default titles; onCreateView always replaces them, and their length later fixes how many
	 * pages exist.
	 */
	private String[] titles = { "自选", "沪深", "行业", "概念" };

	/**
	 * Page selected at the end of setupFragments when it differs from the current item; nothing in
	 * this class changes it from 0.
	 */
	private int initialPage = 0;
	/**
	 * Mode code (1002, 1003, 1004 or 1006) that selects titles and child pages; it must be set
	 * before onCreateView runs, because both the titles and the page tags read it.
	 */
	private int firstMenuType = 0;

	/**
	 * One page per tab, indexed by pager position; it stays null until setupFragments succeeds,
	 * and getCount reports 0 until then.
	 */
	private BaseFragment[] fragments;
	private FragmentManager childFragmentManager;
	private SelfStockPagerAdapter pagerAdapter;
	// viewpager当前界面下标
	private int currentPage = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// 储存并设置新的LayoutInflater
		inflater = inflater.cloneInContext(new ContextThemeWrapper(getActivity(), R.style.MarketPageIndicator));
		// 根据菜单类型设置标题
		if (AppConfig.isSelfGroupEnabled()) {
			// Mode 1006 gets only two titles because createFragment builds only indices 0 and 1
			// for it. The titles length sets the page count in setupFragments.
			if (firstMenuType == 1006) {
				titles = new String[] { SelfGroupManager.getInstance().getCurrentGroupName(), "沪深" };
			} else {
				titles = new String[] { SelfGroupManager.getInstance().getCurrentGroupName(), "沪深", "行业", "概念" };
			}
		} else {
			if (firstMenuType == 1006) {
				titles = new String[] { "自选", "沪深" };
			} else {
				titles = new String[] { "自选", "沪深", "行业", "概念" };
			}
		}
		// attachToRoot is false because the fragment manager attaches the returned view itself.
		rootView = inflater.inflate(R.layout.money_parent_layout, container, false);
		// ViewPager
		viewPager = (MyViewPager) rootView.findViewById(R.id.market_money_pager);
		viewPager.setIsCanScroll(false);
		// TabPagerIndicator
		tabIndicator = (TabPageIndicator) rootView.findViewById(R.id.market_tab);
		tabIndicator.setTabDisplayNumber(4);
		// 换肤
		changeLookFace(mLookFace);

		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The child manager nests the pages inside this fragment, and the adapter's tag lookups
		// are scoped to it.
		childFragmentManager = getChildFragmentManager();
		// 创建适配器
		pagerAdapter = new SelfStockPagerAdapter(childFragmentManager);
		// viewpager设置适配器
		viewPager.setAdapter(pagerAdapter);
		// There are at most four pages, so a limit of 4 keeps every created page instantiated.
		viewPager.setOffscreenPageLimit(4);
		// TabPagerIndicator设置不平滑滑动，设置viewpager
		tabIndicator.setViewPagerScrollSmooth(false);
		tabIndicator.setViewPager(viewPager);
		// Guards against building the array a second time when onActivityCreated runs again on the
		// same instance.
		if (fragments == null)
			setupFragments();
	}

	private void setupFragments() {
		// If the host is gone or finishing, fragments stays null and the pager shows no pages.
		if ((childFragmentManager != null && childFragmentManager.isDestroyed())
				|| getActivity() == null || getActivity().isFinishing())
			return;
		// Sized from titles, so onCreateView must have run first. An entry stays null for a mode
		// or index createFragment does not handle, and instantiateItem returns null for that
		// page.
		fragments = new BaseFragment[titles.length];
		for (int i = 0; i < fragments.length; i++) {
			if (fragments[i] == null) {
				System.out.println("guquan---mFirstMenuType = "+firstMenuType);
				fragments[i] = createFragment(firstMenuType,i);
			}
		}
		if (pagerAdapter != null) {
			// The listener is registered only once, because setupFragments runs only while
			// fragments is null.
			viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				}

				@Override
				public void onPageSelected(int position) {
					currentPage = position;
				}

				@Override
				public void onPageScrollStateChanged(int state) {
				}

			});
		}
		if (pagerAdapter != null) {
			// The adapter was attached while getCount was 0, so it must be told that the count is
			// now titles.length; POSITION_NONE makes every page be instantiated again.
			pagerAdapter.notifyDataSetChanged();
		}
		viewPager.requestLayout();
		viewPager.postInvalidate();
		if (tabIndicator != null) {
			tabIndicator.notifyDataSetChanged();
		}
		// Jumps only to an in-range page; with initialPage 0 and the pager already on 0, nothing
		// happens.
		if (initialPage != viewPager.getCurrentItem() && fragments != null) {
			if (initialPage >= 0 && initialPage < fragments.length)
				viewPager.setCurrentItem(initialPage, false);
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

	@Override
	public void refresh() {
		super.refresh();
		if (viewPager != null && pagerAdapter != null && fragments != null) {
			int item = viewPager.getCurrentItem();
			// The current page is cast without a check, so every page reached here must be a
			// MarketBaseFragment.
			if (item >= 0 && item < fragments.length) {
				((MarketBaseFragment) fragments[item]).refreshData(false);
			}
		}
	}

	@Override
	public void beforeHidden() {
		super.beforeHidden();
		if (viewPager != null && fragments != null) {
			int item = viewPager.getCurrentItem();
			// Only the visible page is told it is being hidden; null entries are skipped.
			if (item >= 0 && item < fragments.length && fragments[item] != null)
				fragments[item].beforeHidden();
		}
	}

	@Override
	public void show() {
		super.show();
		if (viewPager != null && fragments != null) {
			int item = viewPager.getCurrentItem();
			if (item >= 0 && item < fragments.length && fragments[item] != null)
				fragments[item].show();
		}
	}

	@Override
	public void changeLookFace(LookFace skin) {
		super.changeLookFace(skin);
		// A null skin or a detached fragment leaves everything unchanged, including mLookFace.
		if (skin == null)
			return;
		if (getActivity() == null)
			return;
		if (tabIndicator != null)
			tabIndicator.changeLookFace();
		// Only BLACK and WHITE store the skin and recolour the background; any other value still
		// reaches the tab indicator and the current page.
		switch (skin) {
		case BLACK:
			mLookFace = skin;
			if (rootView != null)
				rootView.setBackgroundColor(getActivity().getResources().getColor(R.color.theme_black_market_bg));
			break;
		case WHITE:
			mLookFace = skin;
			if (rootView != null)
				rootView.setBackgroundColor(getActivity().getResources().getColor(R.color.theme_white_market_bg));
			break;
		}
		if (viewPager != null && fragments != null) {
			int item = viewPager.getCurrentItem();
			if (item >= 0 && item < fragments.length && fragments[item] != null) {
				fragments[item].changeLookFace(skin);
				// A visible advert page also gets fragmentChanged(false) after the skin change.
				if (fragments[item] instanceof AdvertBaseFragment && fragments[item].isVisible())
					((AdvertBaseFragment) fragments[item]).fragmentChanged(false);
			}
		}
	}

	/**
	 * Replaces FragmentPagerAdapter's page lifecycle: each page is added once and is never
	 * detached or removed, and one shared transaction collects the work of a pager update and is
	 * committed in finishUpdate. No adapter state is saved or restored.
	 */
	private class SelfStockPagerAdapter extends FragmentPagerAdapter implements PageIconProvider {
		/**
		 * Opened lazily by instantiateItem or destroyItem, then committed and cleared in
		 * finishUpdate.
		 */
		private FragmentTransaction curTransaction = null;
		/**
		 * The page that currently has menu visibility and the user-visible hint set to true.
		 */
		private Fragment curPrimary = null;
		private FragmentManager fragmentManager;

		public SelfStockPagerAdapter(FragmentManager fm) {
			super(fm);
			fragmentManager = fm;
		}

		@Override
		public void startUpdate(ViewGroup container) {
		}

		@Override
		public CharSequence getPageTitle(int position) {
			if (titles == null || titles.length == 0)
				return "";
			if (position >= 0 && position < titles.length)
				return titles[position];
			return "";
		}

		@Override
		public Fragment getItem(int position) {
			// Returns the prebuilt entry, which may be null; no page is created here.
			return fragments[position];
		}

		@Override
		public int getCount() {
			if (fragments == null)
				return 0;
			return fragments.length;
		}

		@Override
		public Parcelable saveState() {
			// Returning null means the pager keeps no adapter state across save and restore.
			return null;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			if (curTransaction == null) {
				curTransaction = fragmentManager.beginTransaction();
			}
			if (curTransaction == null)
				return null;
			// The id equals the position, so with container id 100, position 2 and mode 1004 the
			// tag is "android:zijin:switcher:100:2:1004".
			final long itemId = getItemId(position);
			// Do we already have this fragment?
			String name = makeTag(container.getId(), itemId, firstMenuType);
			// Reusing the page found by tag avoids adding a second copy when notifyDataSetChanged
			// makes the pager instantiate it again.
			Fragment fragment = fragmentManager.findFragmentByTag(name);
			if (fragment == null) {
				fragment = getItem(position);
				// A page that createFragment did not build yields null, and isViewFromObject then
				// matches no view for it.
				if (fragment == null)
					return null;
				curTransaction.add(container.getId(), fragment, makeTag(container.getId(), itemId, firstMenuType));
			}
			// New or reused pages start hidden from menus and the user; setPrimaryItem turns this
			// on for the selected page.
			if (fragment != curPrimary) {
				fragment.setMenuVisibility(false);
				fragment.setUserVisibleHint(false);
			}
			return fragment;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// 页面不移除，只准备事务
			if (curTransaction == null) {
				curTransaction = fragmentManager.beginTransaction();
			}
		}

		@Override
		public void setPrimaryItem(ViewGroup container, int position, Object object) {
			Fragment fragment = (Fragment) object;
			// Visibility flips only on an actual change of primary page: the old page is switched
			// off first, then the new one is switched on.
			if (fragment != curPrimary) {
				if (curPrimary != null) {
					curPrimary.setMenuVisibility(false);
					curPrimary.setUserVisibleHint(false);
				}
				if (fragment != null) {
					fragment.setMenuVisibility(true);
					fragment.setUserVisibleHint(true);
				}
				curPrimary = fragment;
			}
		}

		@Override
		public void finishUpdate(ViewGroup container) {
			if (curTransaction != null) {
				// Allowing state loss lets the commit go through even after the host has saved its
				// state.
				curTransaction.commitAllowingStateLoss();
				curTransaction = null;
				// Runs the commit at once so the page views exist before the pager matches them in
				// isViewFromObject.
				fragmentManager.executePendingTransactions();
			}
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			if (object == null)
				return false;
			Fragment fragment = (Fragment) object;
			return fragment.getView() == view;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getItemPosition(Object object) {
			// Every notifyDataSetChanged re-instantiates all items, and the tag lookup hands back
			// the same fragments.
			return POSITION_NONE;
		}

		private String makeTag(int viewId, long itemId, int menuType) {
			// The tag includes the mode, so parents built for different modes never share page
			// tags.
			return "android:zijin:switcher:" + viewId + ":" + itemId + ":" + menuType;
		}

		@Override
		public int getPageIconResId(int position) {
			// 页签不显示图标
			return 0;
		}
	}

	/**
	 * Modes 1002, 1003 and 1004 each build four pages: index 0 is a SelfStockMoreListFragment with
	 * menuType 101, 106 or 107, and indices 1 to 3 are market lists for 沪深A股, 行业板块 and 概念板块. Mode
	 * 1006 builds two pages. Any other mode or index returns null.
	 */
	private BaseFragment createFragment(int mode,int menuIndex) {
		BaseFragment f = null;
		if (mode == 1002) {
			switch (menuIndex) {
			case 0:
				f = new SelfStockMoreListFragment();
				((SelfStockMoreListFragment) f).menuType = 101;
				break;
			case 1:// 沪深
				Bundle data3 = new Bundle();
				MarketVo marketVo = new MarketVo("沪深A股", false, false, -100);
				data3.putParcelable("market_vo", marketVo);
				data3.putInt("plate_list_sequence", 1);
				f = StockSecondFragment.newInstance(data3);
				break;
			case 2:// 行业
				Bundle data1 = new Bundle();
				MarketVo marketVo0 = new MarketVo("行业板块", false, false, -100);
				data1.putParcelable("market_vo", marketVo0);
				data1.putInt("plate_list_sequence", 1);
				f = StockSecondFragment.newInstance(data1);
				break;
			case 3:// 概念
				Bundle data2 = new Bundle();
				MarketVo marketVo1 = new MarketVo("概念板块", false, false, -100);
				data2.putParcelable("market_vo", marketVo1);
				data2.putInt("plate_list_sequence", 1);
				f = StockSecondFragment.newInstance(data2);
				break;
			}
		} else if (mode == 1003) {
			switch (menuIndex) {
			case 0:
				f = new SelfStockMoreListFragment();
				((SelfStockMoreListFragment) f).menuType = 106;
				break;
			case 1:// 沪深
				Bundle data3 = new Bundle();
				MarketVo marketVo = new MarketVo("沪深A股", false, false, -100);
				data3.putParcelable("market_vo", marketVo);
				data3.putInt("plate_list_sequence", 1);
				f = DDESecondFragment.newInstance(data3);
				break;
			case 2:// 行业
				Bundle data1 = new Bundle();
				MarketVo marketVo0 = new MarketVo("行业板块", false, false, -100);
				data1.putParcelable("market_vo", marketVo0);
				data1.putInt("plate_list_sequence", 1);
				f = DDESecondFragment.newInstance(data1);
				break;
			case 3:// 概念
				Bundle data2 = new Bundle();
				MarketVo marketVo1 = new MarketVo("概念板块", false, false, -100);
				data2.putParcelable("market_vo", marketVo1);
				data2.putInt("plate_list_sequence", 1);
				f = DDESecondFragment.newInstance(data2);
				break;
			}
		} else if (mode == 1004) {
			switch (menuIndex) {
			case 0:
				f = new SelfStockMoreListFragment();
				((SelfStockMoreListFragment) f).menuType = 107;
				break;
			case 1:// 沪深
				Bundle data3 = new Bundle();
				MarketVo marketVo = new MarketVo("沪深A股", false, false, -100);
				data3.putParcelable("market_vo", marketVo);
				data3.putInt("plate_list_sequence", 1);
				// Only the 沪深 page of mode 1004 also passes KEY_TYPE set to TYPE_STOCK.
				data3.putInt(ZiJinSecondFragment.KEY_TYPE, ZiJinSecondFragment.TYPE_STOCK);
				f = ZiJinSecondFragment.newInstance(data3);
				break;
			case 2:// 行业
				Bundle data1 = new Bundle();
				MarketVo marketVo0 = new MarketVo("行业板块", false, false, -100);
				data1.putParcelable("market_vo", marketVo0);
				data1.putInt("plate_list_sequence", 1);
				f = ZijinSecondPlateFragment.newInstance(data1);
				break;
			case 3:// 概念
				Bundle data2 = new Bundle();
				MarketVo marketVo1 = new MarketVo("概念板块", false, false, -100);
				data2.putParcelable("market_vo", marketVo1);
				data2.putInt("plate_list_sequence", 1);
				f = ZijinSecondPlateFragment.newInstance(data2);
				break;
			}
		} else if (mode == 1006) {
			switch (menuIndex) {
			case 0:
				f = new SelfStockMoreListFragment();
				((SelfStockMoreListFragment) f).menuType = 1006;
				break;
			case 1:// 财务
				MarketVo marketVo = new MarketVo("财务", false, false, 0);
				Bundle data = new Bundle();
				data.putParcelable("market_vo", marketVo);
				// MarketManager picks the fragment class from the MarketVo, and the same bundle is
				// then stored on it.
				f = MarketManager.get().createFragment(data, marketVo);
				f.setBundle(data);
				break;
			}
		} 
		return f;
	}
	
	/**
	 * Must be called before the fragment is added, because onCreateView reads it when choosing the
	 * titles.
	 */
	public void setFirstMenuType(int firstMenuType) {
		this.firstMenuType = firstMenuType;
	}
}
