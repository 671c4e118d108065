/*
 * Shows one news article in a view pager whose page is a NewsDetailFragment built from the
 * launching intent's extras. The static start helpers pack the article fields into a bundle and
 * launch this activity. init reads newsId, builds the pager and adapter, and hides the keyboard
 * whenever a page is selected. The adapter attaches pages by tag and tracks the primary fragment,
 * which the back key and forwardToBbs consult. Time between onResume and onPause is reported as
 * screen stay under newsId.
 */
package com.android.dazhihui.ui.screen.stock;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.android.dazhihui.AppConfig;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.widget.MyViewPager;
import com.android.dazhihui.util.Functions;

public class NewsDetailInfo extends BaseActivity {

	
	@Override
	protected void init(Bundle savedInstanceState) {
		// Without extras newsId stays null, and reportReadTime then skips reporting because
		// TextUtils.isEmpty treats null as empty.
		if(getIntent() != null && getIntent().getExtras() != null) {
			newsId = getIntent().getExtras().getString("newsId","");
		}
		pager = new MyViewPager(this);
		// The pager needs a view id because the adapter adds fragments to container.getId().
		pager.setId(pager.hashCode());
		setContentView(pager);
		// The extras bundle, possibly null, becomes the arguments of every page fragment.
		adapter = new NewsDetailPagerAdapter(getSupportFragmentManager(), getIntent().getExtras());
		pager.setAdapter(adapter);
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){
			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}
			@Override
			public void onPageSelected(int arg0) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(pager.getWindowToken(), 0); //强制隐藏键盘
				if (arg0 == 1) {
					Functions.recordEvent("", 20088);
				}
			}
		});
	}
	
	/**
	 * Same as start, but also stores advTypeShare in the bundle.
	 */
	public static void startWithAdvType(Context context, String url,String newsId, String newsTitle, String title, String source, String summary, String stock, String advTypeShare) {
		Bundle bundle = new Bundle();
		bundle.putString("url", url);
		bundle.putString("title", title);
		bundle.putString("source", source);
		bundle.putString("news_title", newsTitle);
		bundle.putString("summary", summary);
		bundle.putString("stock", stock);
		bundle.putString("newsId",newsId);
		bundle.putString("advTypeShare",advTypeShare);
		Intent intent = new Intent(context, NewsDetailInfo.class);
		// Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		intent.putExtras(bundle);
		context.startActivity(intent);
	}

	public static void start(Context context, String url,String newsId, String newsTitle, String title, String source, String summary, String stock) {
		Bundle bundle = new Bundle();
		bundle.putString("url", url);
		bundle.putString("title", title);
		bundle.putString("source", source);
		bundle.putString("news_title", newsTitle);
		bundle.putString("summary", summary);
		bundle.putString("stock", stock);
		bundle.putString("newsId",newsId);
		Intent intent = new Intent(context, NewsDetailInfo.class);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		intent.putExtras(bundle);
		context.startActivity(intent);
	}

	MyViewPager pager;
	NewsDetailPagerAdapter adapter;
	/**
	 * 正文ID
	 */
	private String newsId;
	/**
	 * Fragment-backed pager adapter: instantiateItem and destroyItem queue work on one shared
	 * transaction, and finishUpdate commits it.
	 */
	public static class NewsDetailPagerAdapter extends PagerAdapter {
		private FragmentManager fragmentManager;
		/**
		 * Created lazily by the first add, attach or detach in an update and cleared after commit.
		 */
		private FragmentTransaction transaction = null;
		private Fragment primaryFragment = null;
		private Bundle arguments;

		public NewsDetailPagerAdapter(FragmentManager fm, Bundle arguments) {
			this.fragmentManager = fm;
			this.arguments = arguments;
		}

		/**
		 * Position 0 gives the tag "dzh:newsDetail:0", which lets a detached fragment be found and
		 * reattached later.
		 */
		private String pageTag(int p) {
			return "dzh:newsDetail:" + p;
		}

		@Override
		public boolean isViewFromObject(View view, Object o) {
			return ((Fragment) o).getView() == view;
		}

		@Override
		public void startUpdate(ViewGroup container) {

		}

		public Fragment createPage(int p) {
			// The position is ignored; each call builds a new NewsDetailFragment from the same
			// arguments.
			return NewsDetailFragment.newInstance(arguments);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int p) {
			if (transaction == null) {
				transaction = fragmentManager.beginTransaction();
			}
			String tag = pageTag(p);
			Fragment fragment = fragmentManager.findFragmentByTag(tag);
			// Reattaching an existing fragment keeps its state instead of creating a fresh one.
			if (fragment != null) {
				transaction.attach(fragment);
			} else {
				fragment = createPage(p);
				if (fragment != null) {
					// New pages start hidden; setPrimaryItem shows only the current page.
					fragment.setMenuVisibility(false);
					fragment.setUserVisibleHint(false);
				}
				transaction.add(container.getId(), fragment, tag);
			}
			return fragment;
		}

		@Override
		public void destroyItem(ViewGroup container, int p, Object o) {
			if (transaction == null) {
				transaction = fragmentManager.beginTransaction();
			}
			// Detach rather than remove keeps the fragment in the manager under its tag so
			// instantiateItem can reattach it.
			transaction.detach((Fragment) o);
		}

		@Override
		public void setPrimaryItem(ViewGroup container, int position, Object object) {
			Fragment fragment = (Fragment) object;
			// Menu visibility and user-visible hints change only when the primary page actually
			// changes.
			if (fragment != primaryFragment) {
				if (primaryFragment != null) {
					primaryFragment.setMenuVisibility(false);
					primaryFragment.setUserVisibleHint(false);
				}
				if (fragment != null) {
					fragment.setMenuVisibility(true);
					fragment.setUserVisibleHint(true);
				}
				primaryFragment = fragment;
			}
		}

		@Override
		public void finishUpdate(ViewGroup container) {
			if (transaction != null) {
				// commitAllowingStateLoss lets the commit run even after state is saved;
				// executePendingTransactions applies it at once so fragment views exist when
				// isViewFromObject compares them.
				transaction.commitAllowingStateLoss();
				transaction = null;
				fragmentManager.executePendingTransactions();
			}
		}

		@Override
		public int getCount() {
			return 1;
		}

		public Fragment getPrimaryFragment() {
			return primaryFragment;
		}

		public Fragment findPageFragment(int position) {
			String tag = pageTag(position);
			return fragmentManager.findFragmentByTag(tag);
		}

		@Override
		public Parcelable saveState() {
			// No pager state is saved; fragments are recovered by tag through the fragment
			// manager.
			return null;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}
	}

	public void selectPage(int i) {
		pager.setCurrentItem(i, true);
	}

	public void forwardToBbs(String title) {
		// Uses the primary fragment if it is an NewsBBSFrament, otherwise the fragment tagged for
		// position 1, and does nothing when neither is found.
		Fragment fragment = adapter.getPrimaryFragment();
		NewsBBSFrament bbs;
		if (fragment instanceof NewsBBSFrament) {
			bbs = (NewsBBSFrament) fragment;
			bbs.forward(title);
		}else {
			bbs = (NewsBBSFrament) adapter.findPageFragment(1);
			if(bbs != null){
				bbs.forward(title);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
    	if (keyCode == KeyEvent.KEYCODE_BACK) {
    		// If the shown page is not the article, the back key returns to page 0 and is
    		// consumed.
    		if(!(adapter.getPrimaryFragment() instanceof NewsDetailFragment)){
    			selectPage(0);
    			return true;
    		}
    		NewsDetailFragment newsDetail = (NewsDetailFragment)adapter.getPrimaryFragment();
    		// Back first walks the article view's history; only when it has none does the default
    		// handling run.
    		if(newsDetail.detailView.canGoBack()){
    			newsDetail.detailView.goBack();
    			return true;
    		}
    	}
        return super.onKeyDown(keyCode, event);
    }

	/**
	 * 进入界面的时间
	 */
	private long lastResumeTime = SystemClock.uptimeMillis();

	@Override
	public void onResume() {
		super.onResume();
		// Restarts the timer so only the current visit is measured.
		lastResumeTime = SystemClock.uptimeMillis();
	}

	/**
	 * 上报停留时间
	 */
	private void reportReadTime() {
		// Resumed at uptime 10000 ms and paused at 25000 ms reports 15000 ms; the timer is reset
		// so a later call does not count the same time again.
		long duration = SystemClock.uptimeMillis() - lastResumeTime;
		lastResumeTime = SystemClock.uptimeMillis();
		if (duration > 0 && !TextUtils.isEmpty(newsId)) {
			AppConfig.getInstance().recordScreenStay(AppConfig.ScreenId.SCREEN_NEWS_CONTENT, newsId, duration);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		reportReadTime();
	}
}
