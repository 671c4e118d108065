/*
 * Drives the new-stock trading screen: a row of up to three tab labels, whose texts come from one
 * of two string arrays picked by DeviceInfo.businessType, above a content area that holds one
 * child BaseFragment per chosen menu entry. A click or a queued index is turned into a menu index
 * (0 to 9) through selectByTitle. showTab then hides the old child, adds or re-shows the child
 * tagged with that index, and repaints the labels through refreshMenu. Children are built by
 * createFragment and are found again by their index tag in the activity's fragment manager.
 * pendingMenuIndex is static, so any caller can queue a tab that is applied on the next resume or
 * show while logged in.
 */
package com.android.dazhihui.ui.delegate.screen.newstock;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.config.EventBus;
import com.android.dazhihui.ui.delegate.config.NavigationRequest;
import com.android.dazhihui.ui.delegate.model.DeviceInfo;
import com.android.dazhihui.ui.delegate.model.screen.callback.HeaderStyleListener;
import com.android.dazhihui.ui.delegate.model.screen.callback.TabSwitchCallback;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseFragment;
import com.android.dazhihui.ui.delegate.screen.newstocktwo.NewStockPhcx;
import com.android.dazhihui.ui.delegate.screen.newstocktwo.NewStockZqcx;
import com.android.dazhihui.ui.screen.BaseFragment;
import com.android.dazhihui.ui.screen.HeaderStyle;
import com.android.dazhihui.util.AppConfig;

public class NewStockFragmentMain extends DelegateBaseFragment implements HeaderStyleListener {

	/** 菜单名称 */
	private String[] menuTitles;
	/** 菜单选项 */
	private TextView[] tabViews;
	/** Fragment管理器 */
	private FragmentManager fragmentManager;
	/** 记录上一个菜单位置 */
	private int previousIndex;
	/** 记录当前菜单位置 */
	private int currentIndex = 0;
	/** 显示菜单内容 */
	private BaseFragment currentFragment;
	/** 记录待切换的菜单位置 */
	private static int pendingMenuIndex = -1;

	/**
	 * Set in onAttach only when the host activity implements TabSwitchCallback; it is told false
	 * for the first label and true for the second and third.
	 */
	private TabSwitchCallback callback;

	/**
	 * True only from onCreateView until the end of the next onResume, so that first resume skips
	 * re-showing the child that setupFragments has just shown.
	 */
	private boolean viewCreated = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.trade_newstock_layout, container, false);
		// bindViews must run first, because bindClickListeners and setupFragments (through showTab
		// and refreshMenu) both use tabViews.
		this.bindViews(view);
		this.bindClickListeners();
		this.setupFragments();
		viewCreated = true;
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		if (!this.isHidden()) {
			if (!viewCreated && this.currentFragment != null && DeviceInfo.isLoggedIn()) { //不是第一次加载
				// A pending index is consumed when it differs from currentIndex, and is cleared
				// either way. When it equals currentIndex, the current tab is just shown
				// again.
				if (pendingMenuIndex != -1 && (pendingMenuIndex != currentIndex)) {
					this.showTab(pendingMenuIndex, false);
					pendingMenuIndex = -1;
				} else {
					pendingMenuIndex = -1;
					// Staying on the same tab passes false to setNeedReset, whereas showTab passes
					// true after a switch.
					if (this.currentFragment instanceof NewStockQueryFragment) {
						((NewStockQueryFragment) this.currentFragment).setNeedReset(false);
					}
					this.currentFragment.show();
				}
			}
		}
		// Cleared even when the fragment is hidden, so only the first resume after building the
		// view is skipped.
		viewCreated = false;
	}

	@Override
	public void show() {
		super.show();
		if (this.currentFragment != null && DeviceInfo.isLoggedIn()) {
			// Same queue rule as onResume, but without the hidden and first-load checks and
			// without touching setNeedReset.
			if (pendingMenuIndex != -1 && (pendingMenuIndex != currentIndex)) {
				this.showTab(pendingMenuIndex, false);
				pendingMenuIndex = -1;
			} else {
				pendingMenuIndex = -1;
				this.currentFragment.show();
			}
		}
	}

	/**
	 * Static, so the value is shared across instances; e.g. set to 1 while on tab 0, the next show
	 * switches to menu index 1 and resets it to -1.
	 */
	public static void setPendingMenuIndex(int index) {
		pendingMenuIndex = index;
	}

	private void bindViews(View view) {
		// Only three labels exist, while menu indexes run from 0 to 9; labels are matched to menu
		// entries by their text.
		this.tabViews = new TextView[3];
		this.tabViews[0] = (TextView) view.findViewById(R.id.tv_xgsg);
		this.tabViews[1] = (TextView) view.findViewById(R.id.tv_zqcx);
		this.tabViews[2] = (TextView) view.findViewById(R.id.tv_zqfq);
	}
	public void refreshMenu(){
		// If businessType is neither 0 nor 1, menuTitles keeps its earlier value.
		if (DeviceInfo.businessType == 0) {
			this.menuTitles = this.getResources().getStringArray(R.array.TradeNewStockMenu);
		} else if (DeviceInfo.businessType == 1) {
			this.menuTitles = this.getResources().getStringArray(R.array.MarginNewStockMenu);
		}
		// Maps currentIndex to a title, then to a position in menuTitles; e.g. index 3 with titles
		// [XGSG, ZQCX, ZQFQ] gives 2, turning the third label blue. If the title is not in the
		// array, the labels are left untouched.
		int initTab = indexOfTitle(getMenuTitle(currentIndex));
		if (initTab != -1) {
			for (int i = 0; i < tabViews.length; i++) {
				// Labels past the array's length are hidden; a two-entry array hides the third
				// label.
				if (i < menuTitles.length) {
					tabViews[i].setText(menuTitles[i]);
					tabViews[i].setTextColor(Color.BLACK);
					if (initTab == i) {
						tabViews[i].setTextColor(0xFF3572F1);
					}
				} else {
					tabViews[i].setVisibility(View.GONE);
				}
			}
		}
	}

	private void setupFragments() {

		this.fragmentManager = this.getActivity().getSupportFragmentManager();
		if (DeviceInfo.businessType == 0) {
			this.menuTitles = this.getResources().getStringArray(R.array.TradeNewStockMenu);
		} else if (DeviceInfo.businessType == 1) {
			this.menuTitles = this.getResources().getStringArray(R.array.MarginNewStockMenu);
		}
		// 设置初始的Tab
		String title = this.menuTitles[0];
		// Sets currentIndex from the first title; since currentIndex starts at 0, a first title of
		// XGSG leaves it at 0.
		this.selectByTitle(title);
		if(callback!=null){
			callback.onTabSwitch(false);
		}
		// Passes hidden=false, so no slide animation plays on first display.
		this.showTab(currentIndex,false);

	}

	private void bindClickListeners() {
		// One listener is shared by all labels and tells them apart by view id.
		TabClickListener clickListener = new TabClickListener();
		for (int i = 0; i < this.tabViews.length; i++) {
			this.tabViews[i].setOnClickListener(clickListener);
		}
	}

	@Override
	public void onAttach(Context activity) {
		super.onAttach(activity);
		if(activity instanceof TabSwitchCallback){
			callback = (TabSwitchCallback)activity;
		}
	}

	/**
	 * 点击标签响应事件
	 */
	class TabClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Each branch selects by the label's current text, not its position, so the shown
			// title decides the menu index; e.g. a second label reading the ZQFQ title sets
			// currentIndex to 3.
			int id  = v.getId();
			if (id == R.id.tv_xgsg) { // 新股申购
				selectByTitle(tabViews[0].getText().toString());
				if(callback!=null){
					callback.onTabSwitch(false);
				}
			} else if (id == R.id.tv_zqcx) { // 中签查询
				selectByTitle(tabViews[1].getText().toString());
				if(callback!=null){
					callback.onTabSwitch(true);
				}
			} else if (id == R.id.tv_zqfq) {
				selectByTitle(tabViews[2].getText().toString());
				if(callback!=null){
					callback.onTabSwitch(true);
				}
			}
			// Runs even when selectByTitle returned early, so clicking the current tab re-shows it
			// with setNeedReset(true).
			showTab(currentIndex, false);
		}

	}

	@Override
	public void applyHeaderStyle(HeaderStyle data) {
		 // Header style is forwarded only to the current child, and only if it implements the
		 // listener.
		 if(currentFragment != null && currentFragment instanceof HeaderStyleListener){
			 ((HeaderStyleListener)currentFragment).applyHeaderStyle(data);
		 }
	}

	/**
	 * 通过菜单的标题选中对应的菜单
	 *
	 * @param title 标题
	 */
	private void selectByTitle(String title) {
		// 新股申购
		if (title.equals(this.getResources().getString(R.string.NewStockMenu_XGSG))) {
			// Each branch returns early when already on that index; a title matching none of the
			// ten strings leaves currentIndex unchanged.
			if (this.currentIndex == 0) {
				return;
			}
			this.currentIndex = 0;
		} else if (title.equals(this.getResources().getString(R.string.NewStockMenu_ZQCX))) { // 中签查询
			if (this.currentIndex == 1) {
				return;
			}
			this.currentIndex = 1;
		} else if (title.equals(this.getResources().getString(R.string.NewStockMenu_PHCX))) { // 配号查询
			if (this.currentIndex == 2) {
				return;
			}
			this.currentIndex = 2;
		} else if (title.equals(this.getResources().getString(R.string.NewStockMenu_ZQFQ))) { // 中签放弃
			if (this.currentIndex == 3) {
				return;
			}
			this.currentIndex = 3;
		} else if (title.equals(this.getResources().getString(R.string.NewStockMenu_RGXX))) { // 认购信息查询
			if (this.currentIndex == 4) {
				return;
			}
			this.currentIndex = 4;
		} else if (title.equals(this.getResources().getString(R.string.NewStockMenu_PLSG))) { // 批量申购
			if (this.currentIndex == 5) {
				return;
			}
			this.currentIndex = 5;
		} else if (title.equals(this.getResources().getString(R.string.NewStockMenu_YXJ))) {
			if (this.currentIndex == 6) {
				return;
			}
			this.currentIndex = 6;
		} else if (title.equals(this.getResources().getString(R.string.NewStockMenu_Other))) {
			if (this.currentIndex == 7) {
				return;
			}
			this.currentIndex = 7;
		} else if (title.equals(this.getResources().getString(R.string.NewStockMenu_PSQYCX))) { // 配售权益查询
			if (this.currentIndex == 8) {
				return;
			}
			this.currentIndex = 8;
		} else if (title.equals(this.getResources().getString(R.string.ConvertibleBondMenu_KZZSG))) { // 可转债申购
			if (this.currentIndex == 9) {
				return;
			}
			this.currentIndex = 9;
		}
	}

	/**
	 * 当前菜单对应的Fragment
	 */
	private BaseFragment createFragment(int currentIndex) {
		// Stays null for indexes 4, 6 and anything outside 0 to 9.
		BaseFragment newFragment = null;
		Bundle args = null;
		switch (currentIndex) {
			case 0: // 新股申购
				// businessType 0 and any other value pass different "category" numbers under the
				// same Bundle key, which the child reads.
				if (DeviceInfo.businessType == 0) {
					newFragment = (BaseFragment)EventBus.route(new NavigationRequest(10001, NewStockEntrust.class, new Object[0]));
					args = new Bundle();
					args.putInt("category", 12924);
					newFragment.setArguments(args);
				} else {
					newFragment = (BaseFragment)EventBus.route(new NavigationRequest(10001, NewStockEntrust.class, new Object[0]));
					args = new Bundle();
					args.putInt("category", 12938);
					newFragment.setArguments(args);
				}
				break;
			case 1: // 中签查询
				// The newer query page needs both the resource flag and a broker id other than
				// 8635; case 2 checks only the flag.
				if (getResources().getBoolean(R.bool.SUPPORT_NEW_NEWSTOCK)&& AppConfig.getBrokerId() != 8635) { //新新股客户
					newFragment = new NewStockZqcx();
				}else{
					if (DeviceInfo.businessType == 0) {
						newFragment = new NewStockQueryFragment();
						args = new Bundle();
						args.putInt("category", 12024);
						newFragment.setArguments(args);
					} else {
						newFragment = new NewStockQueryFragment();
						args = new Bundle();
						args.putInt("category", 12522);
						newFragment.setArguments(args);
					}
				}

				break;
			case 2: // 配号查询
				if (getResources().getBoolean(R.bool.SUPPORT_NEW_NEWSTOCK)) { //新新股客户
					newFragment = new NewStockPhcx();
				}else{
					if (DeviceInfo.businessType == 0) {
						newFragment = new NewStockQueryFragment();
						args = new Bundle();
						args.putInt("category", 11148);
						newFragment.setArguments(args);
					} else {
						newFragment = new NewStockQueryFragment();
						args = new Bundle();
						args.putInt("category", 12510);
						newFragment.setArguments(args);
					}
				}
					break;
			case 3: // 中签放弃
				if (DeviceInfo.businessType == 0) {
					newFragment = new NewStockGiveup();
					args = new Bundle();
					args.putInt("category", 12924);
					newFragment.setArguments(args);
				} else {
					newFragment = new NewStockGiveup();
					args = new Bundle();
					args.putInt("category", 12938);
					newFragment.setArguments(args);
				}
				break;
			case 5:
				newFragment = new NewStockBatchEntrust();
				break;
			case 7:
				newFragment = new NewStockOtherMenu();
				break;
			case 8: // 配售权益查询
				if (DeviceInfo.businessType == 0) {
					newFragment = new NewStockQueryFragment();
					args = new Bundle();
					args.putInt("category", 12556);
					newFragment.setArguments(args);
				} else {
					newFragment = new NewStockQueryFragment();
					args = new Bundle();
					args.putInt("category", 12558);
					newFragment.setArguments(args);
				}
				break;
			case 9: // 可转债申购
				// The child comes from ConvertibleBondFactory, with no arguments set here.
				newFragment = ConvertibleBondFactory.newInstance();
				break;
            default:
                break;
		}
		return newFragment;
	}


	/**
	 * Fragment选项卡的切换
	 */
	private void showTab(int index, boolean hidden) {
		// 重置当前的index
		this.currentIndex = index;
		// Repaints the labels after currentIndex is set, so the highlight follows the new tab.
		refreshMenu();
		BaseFragment oldFragment = this.currentFragment;
		// An early return here still leaves currentIndex updated and the labels repainted, but the
		// content does not change.
		if(fragmentManager == null){
			return;
		}
		this.currentFragment = this.findOrCreateFragment(fragmentManager, index);

		FragmentTransaction transaction = this.fragmentManager.beginTransaction();
		// With hidden true, the slide direction comes from previousIndex; e.g. going from 3 to 1
		// slides right. Every call in this file passes false.
		if (hidden) {
			if(previousIndex > index){
				transaction.setCustomAnimations(R.anim.slide_right_enter,R.anim.slide_right_exit);
			}else {
				transaction.setCustomAnimations(R.anim.slide_left_enter,R.anim.slide_left_exit);
			}
		}

		if (oldFragment != null) {
			// beforeHidden is called before the old child is queued for hiding.
			oldFragment.beforeHidden();
			transaction.hide(oldFragment);
		}
		if (!currentFragment.isAdded()) {
			// The tag is the index as a string, which findOrCreateFragment looks up later to reuse
			// the child.
			transaction.add(R.id.trade_content, this.currentFragment, index + "");
		} else {
			transaction.show(this.currentFragment);
		}

		// Remembered only to pick the slide direction on the next switch.
		previousIndex = index;
		if (this.currentFragment != null) {
			// setNeedReset and show run before the transaction is committed, so the child is told
			// before it becomes visible.
			if (this.currentFragment instanceof NewStockQueryFragment) {
				((NewStockQueryFragment) this.currentFragment).setNeedReset(true);
			}
			this.currentFragment.show();
		}
		// commitAllowingStateLoss lets the switch go through even after the activity has saved its
		// state, but the change may be lost if that state is restored.
		transaction.commitAllowingStateLoss();
	}

	public BaseFragment getCurrentFragment() {
		return currentFragment;
	}

	private BaseFragment findOrCreateFragment(FragmentManager fm, int index) {
		// Any fragment in the activity's manager tagged with this index is reused rather than
		// rebuilt.
		BaseFragment newFragment = (BaseFragment)fm.findFragmentByTag("" + index);
		if (newFragment == null) {
			newFragment = this.createFragment(index);
		}
		return newFragment;
	}

	/**
	 * 通过index获取菜单的title
	 */
	private String getMenuTitle(int index) {
		// Indexes outside 0 to 9 fall back to the XGSG title.
		String title = this.getResources().getString(R.string.NewStockMenu_XGSG);
		switch (index) {
			case 0: // 新股申购
				title = this.getResources().getString(R.string.NewStockMenu_XGSG);
				break;
			case 1: // 中签查询
				title = this.getResources().getString(R.string.NewStockMenu_ZQCX);
				break;
			case 2: // 配号查询
				title = this.getResources().getString(R.string.NewStockMenu_PHCX);
				break;
			case 3: // 中签放弃
				title = this.getResources().getString(R.string.NewStockMenu_ZQFQ);
				break;
			case 4: // 认购信息查询
				title = this.getResources().getString(R.string.NewStockMenu_RGXX);
				break;
			case 5: // 批量申购
				title = this.getResources().getString(R.string.NewStockMenu_PLSG);
				break;
			case 6:
				title = this.getResources().getString(R.string.NewStockMenu_YXJ);
				break;
			case 7:
				title = this.getResources().getString(R.string.NewStockMenu_Other);
				break;
			case 8: // 配售权益查询
				title = this.getResources().getString(R.string.NewStockMenu_PSQYCX);
				break;
			case 9: // 可转债申购
				title = this.getResources().getString(R.string.ConvertibleBondMenu_KZZSG);
				break;
            default:
                break;
		}
		return title;
	}

	/**
	 * 获取对应的Menu标题的下标
	 */
	private int indexOfTitle(String title) {
		// Linear search returning the first match, or -1 when the title is absent.
		int index = -1;
		for (int i = 0; i < menuTitles.length; i++) {
			if (title.equals(menuTitles[i])) {
				index = i;
				break;
			}
		}
		return index;
	}

}
