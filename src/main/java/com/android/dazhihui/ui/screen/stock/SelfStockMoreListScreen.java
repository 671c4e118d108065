/*
 * An activity that holds one fragment per mode in R.id.frame and switches between them from a tab
 * indicator. Modes 1002 to 1006 select a page, and 1001 refreshes the current one. A page is
 * created on its first selection and afterwards only hidden or shown under its tag, so it is never
 * rebuilt. The starting mode comes from the intent's "mode" extra, and onResume and onPause record
 * behaviour 2002 with values 1 and 2.
 */
package com.android.dazhihui.ui.screen.stock;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.BaseFragment;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.TabIndicatorLayout;

/**
 * 自选股的新闻，财务，资金流向二级页面
 */
public class SelfStockMoreListScreen extends BaseActivity implements TabIndicatorLayout.OnCheckedChangeListener {

	private TabIndicatorLayout tabIndicator;
	private View rootView;

	/**
	 * Mode of the page last switched to; tagFor(currentMode) finds its fragment.
	 */
	private int currentMode;// 当前的模式

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void init(Bundle savedInstanceState) {
		setContentView(R.layout.self_stock_money_activity);
		tabIndicator = (TabIndicatorLayout) findViewById(R.id.tab_indicator);
		rootView = findViewById(R.id.root);

		tabIndicator.setOnCheckedChangeListener(this);
		Intent intent = getIntent();
		// Falls back to 1004 when there is no intent or no "mode" extra.
		currentMode = 1004;
		if (intent != null) {
			currentMode = intent.getIntExtra("mode", 1004);
		}
		// On the first switch both lookups use the same tag and find nothing, so, for example,
		// mode 1004 adds a new fragment tagged "dzh:ZiJinTab2:1004".
		onCheckedChanged(this.currentMode);

		tabIndicator.setCurrentIndex(currentMode);
		changeLookFace(mLookFace);
	}

	@Override
	protected void changeLookFace(LookFace skin) {
		super.changeLookFace(skin);
		if (skin != null) {
			switch (skin) {
			case BLACK:
				if (tabIndicator != null) {
					tabIndicator.changeLookFace(skin);

				}
				break;
			case WHITE:
				if (tabIndicator != null) {
					tabIndicator.changeLookFace(skin);

				}
				break;
			}

		}
	}

	@Override
	public void onCheckedChanged(int index) {
		switch (index) {
		case 1002:
			switchTo(index, true);
			break;
		case 1003:
			switchTo(index, true);
			break;
		case 1004:
			switchTo(index, true);
			break;
		case 1005:
			switchTo(index, true);
			break;
		case 1006:
			switchTo(index, true);
			break;
		// A refresh leaves currentMode unchanged and reaches the page only while it is visible.
		case 1001:// 刷新当前页面
			FragmentManager fm = getSupportFragmentManager();
			Fragment f = fm.findFragmentByTag(tagFor(currentMode));
			if (f != null && f.isVisible()) {
				((BaseFragment) f).refresh();
			}
			break;
		}

	}

	private void switchTo(int newMode, boolean vis) {
		FragmentManager fm = getSupportFragmentManager();
		Fragment f = fm.findFragmentByTag(tagFor(this.currentMode));
		Fragment f2 = fm.findFragmentByTag(tagFor(newMode));

		// The previous page is hidden only if visible, and its beforeHidden call follows the hide
		// commit.
		if (f != null && f.isVisible()) {
			FragmentTransaction ft = fm.beginTransaction();
			ft.hide(f);
			ft.commitAllowingStateLoss();
			if (f instanceof BaseFragment) {
				((BaseFragment) f).beforeHidden();
			}

		}

		if (f2 != null) {

			// Every caller here passes true, so this is the branch that runs.
			if (vis) {
				FragmentTransaction ft = fm.beginTransaction();
				ft.show(f2);
				ft.commitAllowingStateLoss();
				if (f2 instanceof BaseFragment) {
					((BaseFragment) f2).show();
				}
			} else {
				FragmentTransaction ft = fm.beginTransaction();
				ft.hide(f2);
				ft.commitAllowingStateLoss();
				if (f2 instanceof BaseFragment) {
					((BaseFragment) f2).beforeHidden();
				}
			}
		} else {
			// A fragment is created only when the mode has none yet, and it is added under its tag
			// so later switches can find it.
			if (vis) {
				f2 = createFragment(newMode);
				FragmentTransaction ft = fm.beginTransaction();
				ft.add(R.id.frame, f2, tagFor(newMode));
				ft.commitAllowingStateLoss();
			}
		}

		// Updated last, because the lookups above need the old mode's tag.
		this.currentMode = newMode;
	}

	private String tagFor(int mode) {
		// For example, mode 1003 gives "dzh:ZiJinTab2:1003".
		return "dzh:ZiJinTab2" + ":" + mode;
	}

	/**
	 * Modes 1002, 1003, 1004 and 1006 each get a SelfStockMoneyParentFragment carrying that mode,
	 * 1005 gets the self-stock news list, and any other mode gets null.
	 */
	private Fragment createFragment(int mode) {
		Fragment f = null;
		switch (mode) {
		case 1004:
			SelfStockMoneyParentFragment sf = new SelfStockMoneyParentFragment();
			sf.setFirstMenuType(mode);
			f = sf;
			break;
		case 1006:
			SelfStockMoneyParentFragment sf1 = new SelfStockMoneyParentFragment();
			sf1.setFirstMenuType(mode);
			f = sf1;
			break;
		case 1002:
			SelfStockMoneyParentFragment sf3 = new SelfStockMoneyParentFragment();
			sf3.setFirstMenuType(mode);
			f = sf3;
			break;
		case 1005:// 新闻
			f = NewsListFragment.newInstance(2, String.valueOf(1), getResources().getString(R.string.stock_self_news), false, true);
			break;
		case 1003:
			SelfStockMoneyParentFragment sf2 = new SelfStockMoneyParentFragment();
			sf2.setFirstMenuType(mode);
			f = sf2;
			break;
		}

		return f;
	}

	@Override
	protected void onResume() {
		super.onResume();
		DzhApplication.getInstance().recordBehavior(2002, 1);

	}

	@Override
	protected void onPause() {
		super.onPause();
		DzhApplication.getInstance().recordBehavior(2002, 2);
	}
}
