/*
 * A four-tab trading screen (buy, sell, cancel, holdings) that shows one fragment per tab inside
 * the trade_content container, under a DzhHeader. Both init and onNewIntent read the launch
 * extras, look up the views again, bind the tab clicks and then call loadArguments, which picks
 * the starting tab and calls showTab. showTab is the one path for switching tabs: it sets
 * currentTab, restyles the tabs and header through refreshTabs, then hides the old fragment and
 * adds or shows the new one. Header child clicks either refresh the visible fragment or flip the
 * shared card/list style, which is then pushed into the cancel and holdings fragments.
 */
package com.android.dazhihui.ui.delegate.screen.trade;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.AppConfig;
import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.delegate.screen.ggt.CaptialHoldingFragment;
import com.android.dazhihui.ui.delegate.screen.ggt.GgtQueryFragment;
import com.android.dazhihui.ui.delegate.screen.trade.entrust.TradeEntrustMain;
import com.android.dazhihui.ui.screen.BaseFragment;
import com.android.dazhihui.ui.screen.HeaderStyle;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.util.Functions;

/**
 * 沪深港通交易界面：买入、卖出、撤单、持仓
 */
public class TradeCommonStock2 extends DelegateBaseActivity implements DzhHeader.ChildClickListener, DzhHeader.TitleListener {

	/**
	 * The order here fixes the index used by tabViews, tabIndicators, currentTab and the fragment
	 * tags "0" to "3".
	 */
	private final String[] tabTitles = {"买入", "卖出", "撤单", "持仓"};
	private TextView[] tabViews;
	private View[] tabIndicators;
	/**
	 * Ranges over 0..3. It is set from the "type" extra, from tab clicks, or from selectTab.
	 */
	private int currentTab = 0;      // 当前选中的tab
	private FragmentManager fragmentManager;
	/**
	 * Null until showTab first runs. While it is null, showTab has no previous fragment to hide
	 * and calls hideRestoredTabs instead.
	 */
	private BaseFragment currentFragment;
	/**
	 * The index of the previous tab, which showTab compares with the new index to pick the slide
	 * direction when animating.
	 */
	private int lastTab;

	public String stockCode;
	public String account;
	public String price;
	public String amount;

	private String[] titles;        // 当前显示的tab
	private Bundle args;
	public DzhHeader header;

    private HeaderStyle headerStyle;
    /**
     * Taken from the "sh_sz_type" extra and put unchanged into the arguments of every fragment
     * createFragment builds, except TradeCancel.
     */
    private int shSzType;         //上海深圳标记

    @Override
    protected void init(Bundle savedInstanceState) {
        // The views must be found before clicks are bound and before loadArguments, because
        // loadArguments ends in showTab, which styles tabViews and the header.
        super.init(savedInstanceState);
        setContentView(R.layout.trade_common_layout);
        args = getIntent().getExtras();
        initViews();
        bindTabClicks();
        loadArguments();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Replacing args lets a relaunch with new extras jump to the requested tab; the views and
        // listeners are looked up and bound again.
        args = intent.getExtras();
        initViews();
        bindTabClicks();
        loadArguments();
    }

	/**
	 * Fills the four slots in tabTitles order, and the fourth view's text is forced to the
	 * holdings label.
	 */
	private void initViews() {
		header = (DzhHeader) findViewById(R.id.trade_header);
		tabViews = new TextView[4];
        tabIndicators = new View[4];

		tabViews[0] = (TextView) findViewById(R.id.tv_buy);
        tabIndicators[0] = findViewById(R.id.vBuy);

        tabViews[1] = (TextView) findViewById(R.id.tv_sell);
        tabIndicators[1] = findViewById(R.id.vSell);

		tabViews[2] = (TextView) findViewById(R.id.tv_cancel);
		tabIndicators[2] = findViewById(R.id.vCancel);
		tabViews[3] = (TextView) findViewById(R.id.tv_cc);
		tabViews[3].setText("持仓");
		tabIndicators[3] = findViewById(R.id.vCc);
		((RelativeLayout) findViewById(R.id.ll_search)).setVisibility(View.GONE);
	}

	/**
	 * Every tab is reset to grey 15sp with its indicator hidden, then only the selected tab gets
	 * blue 18sp and a visible indicator. The header title follows the tab: buy and sell clear the
	 * more image, cancel always shows the card or list icon, and holdings shows it only when the
	 * new holding page is in use.
	 */
	public void refreshTabs() {
		titles = tabTitles;
		for (int i = 0; i < tabViews.length; i++) {
			tabViews[i].setText(titles[i]);
			tabViews[i].setTextColor(0xFF333333);
			tabViews[i].setTextSize(15);
			tabIndicators[i].setVisibility(View.INVISIBLE);

			if (currentTab == i) {
				tabViews[i].setTextColor(getResources().getColor(R.color.bule_color));
				tabViews[i].setTextSize(18);
				tabIndicators[i].setVisibility(View.VISIBLE);
			}
		}


        switch (currentTab){
            case 0 :
                header.setTitle("买入");
                header.setMoreImage(null);
                break;
            case 1 :
                header.setTitle("卖出");
                header.setMoreImage(null);
                break;
            case 2 : {
                header.setTitle("撤单");
                headerStyle = AppConfig.getInstance().getHeaderStyle();
                // ORIGINAL gives the card icon and NEW gives the list icon; any other style leaves
                // whatever image was set before.
                if (headerStyle == HeaderStyle.ORIGINAL) {
                    header.setMoreImage(getResources().getDrawable(R.drawable.card));
                } else if (headerStyle == HeaderStyle.NEW) {
                    header.setMoreImage(getResources().getDrawable(R.drawable.list));
                }
                break;
            }
            case 3 : {
                header.setTitle("持仓");
                if (com.android.dazhihui.util.AppConfig.useNewHoldingPage()){
                    headerStyle = AppConfig.getInstance().getHeaderStyle();
                    if (headerStyle == HeaderStyle.ORIGINAL) {
                        header.setMoreImage(getResources().getDrawable(R.drawable.card));
                    } else if (headerStyle == HeaderStyle.NEW) {
                        header.setMoreImage(getResources().getDrawable(R.drawable.list));
                    }
                }
                break;
            }
            default:
                break;
        }
	}

	private void loadArguments() {
        headerStyle = AppConfig.getInstance().getHeaderStyle();
        // Bundle.getInt returns 0 for a missing key, so a launch without "type" opens the buy tab,
        // and a missing "sh_sz_type" becomes 0.
        currentTab = args.getInt("type");
        stockCode = args.getString("scode");

        account = args.getString("saccount");
        price = args.getString("sprice");
        amount = args.getString("amount");
        shSzType = args.getInt("sh_sz_type");

		header.setup(this, this);
		// The fragment manager must be assigned before showTab, which otherwise returns right
		// after refreshTabs without switching fragments.
		fragmentManager = getSupportFragmentManager();
		showTab(currentTab, false);
	}

	private void bindTabClicks() {
		// One shared listener serves all four tabs and tells them apart by view id.
		TabClickListener listener = new TabClickListener();
		for (int i = 0; i < tabViews.length; i++) {
			tabViews[i].setOnClickListener(listener);
		}
	}

	class TabClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Clicking the tab that is already selected returns with no change. Otherwise the
			// click sets currentTab, updates the header icon, records an event and calls showTab.
			int id = v.getId();
			if (id == R.id.tv_buy) {
				if (currentTab == 0) {
					return;
				}
				currentTab = 0;
				header.setMoreImage(null);
                Functions.recordEvent("", 1350);
			} else if (id == R.id.tv_sell) {
				if (currentTab == 1) {
					return;
				}
				currentTab = 1;
				header.setMoreImage(null);
                Functions.recordEvent("", 1351);
			} else if (id == R.id.tv_cancel){
				if(currentTab == 2) { //选中撤单
					return;
				}
				currentTab = 2;

				//控件刷新 卡片列表切换
				headerStyle = AppConfig.getInstance().getHeaderStyle();
				if (headerStyle == HeaderStyle.ORIGINAL) {
					header.setMoreImage(getResources().getDrawable(R.drawable.card));
				} else if (headerStyle == HeaderStyle.NEW) {
					header.setMoreImage(getResources().getDrawable(R.drawable.list));
				}
                Functions.recordEvent("", 1352);
			} else if (id == R.id.tv_cc) {
				if(currentTab == 3) {
					return;
				}
				currentTab = 3;

				//控件刷新 卡片列表切换
				if(com.android.dazhihui.util.AppConfig.useNewHoldingPage()){
					headerStyle = AppConfig.getInstance().getHeaderStyle();
					if (headerStyle == HeaderStyle.ORIGINAL) {
						header.setMoreImage(getResources().getDrawable(R.drawable.card));
					} else if (headerStyle == HeaderStyle.NEW) {
						header.setMoreImage(getResources().getDrawable(R.drawable.list));
					}
				}
			}

			// The fragment refreshed here is the outgoing one, because currentFragment is replaced
			// only inside showTab.
			if (currentFragment instanceof TradeEntrustMain) {
			    ((TradeEntrustMain) currentFragment).refreshData();
            }
            showTab(currentTab, false);
		}
	}

	@Override
	public void onBackPressed() {
		// While a buy or sell fragment is showing, the back press goes to that fragment and the
		// activity does not finish.
		if (currentFragment instanceof TradeEntrustMain) {
			currentFragment.onBackPressed();
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * Buy and sell both use TradeEntrustMain, told apart by a "type" argument of 0 or 1 and marked
	 * with "isHsgtTrade". Any index outside 0..3 returns null.
	 */
	private BaseFragment createFragment(int type) {
		BaseFragment fragment = null;
		switch (type) {
			case 0: {
				//买入
				fragment = new TradeEntrustMain();
				Bundle arguments = new Bundle();
				arguments.putInt("type", 0);
				arguments.putBoolean("isHsgtTrade", true);
				arguments.putInt("sh_sz_type", shSzType);
				fragment.setArguments(arguments);
			}
			break;
			case 1: {
				//卖出
				fragment = new TradeEntrustMain();
				Bundle arguments = new Bundle();
				arguments.putInt("type", 1);
				arguments.putBoolean("isHsgtTrade", true);
				arguments.putInt("sh_sz_type", shSzType);
				fragment.setArguments(arguments);
			}
			break;
			case 2: {
				//撤单
                if (com.android.dazhihui.util.AppConfig.getTradeMode() == 0) {
                    fragment = new GgtQueryFragment();
                    Bundle arguments = new Bundle();
                    arguments.putInt("category", 12656);
                    arguments.putInt("sh_sz_type", shSzType);
                    fragment.setArguments(arguments);
                } else {
                    //可撤单
                    fragment = new TradeCancel();
                }
            }
			break;
			case 3: {
				//持仓
				if(com.android.dazhihui.util.AppConfig.useNewHoldingPage()){
					fragment = new CapitalHoldNewFragment();
				}else{
					fragment = new CaptialHoldingFragment();
				}
				Bundle arguments = new Bundle();
				arguments.putInt("category", 12654);
				arguments.putInt("sh_sz_type", shSzType);
				fragment.setArguments(arguments);
			}
			break;
			default:
				break;
		}
		return fragment;
	}

    /**
     * 代码调整tab要切换的界面
     *
     * @param type 0 买入 1 卖出 2 撤单 3 持仓
     */
    public void selectTab(int type) {
        showTab(type, false);
    }

	private void showTab(int type, boolean animation) {
		currentTab = type;

		refreshTabs();

		BaseFragment oldFragment = currentFragment;
		if (fragmentManager == null) {
			return;
		}

		// Fragments are tagged with their tab index, e.g. tab 2 uses the tag "2", so one added
		// earlier or restored by the manager is reused rather than rebuilt.
		BaseFragment newFragment = findOrCreateFragment(fragmentManager, type);
		currentFragment = newFragment;

		// 切换fragment
		FragmentTransaction trans = fragmentManager.beginTransaction();

		if (animation) {
			// For example, moving from tab 3 to tab 1 slides right, and moving from 1 to 3 slides
			// left.
			if (lastTab > type) {
				trans.setCustomAnimations(R.anim.slide_right_enter, R.anim.slide_right_exit);
			} else {
				trans.setCustomAnimations(R.anim.slide_left_enter, R.anim.slide_left_exit);
			}
		}
		if (oldFragment != null) {
			// beforeHidden runs before the hide is queued, so the old fragment can react while it
			// is still visible.
			oldFragment.beforeHidden();
			trans.hide(oldFragment);
		} else {
			// With no previous fragment, hiding is handed to hideRestoredTabs, which is passed the
			// tab count and the fragment about to be shown.
			hideRestoredTabs(trans, tabViews.length, newFragment);
		}

		// The fragment is added under its tag the first time, so findOrCreateFragment finds it
		// later; after that it is only shown.
		if (!newFragment.isAdded()) {
			trans.add(R.id.trade_content, newFragment, type + "");
		} else {
			trans.show(newFragment);
		}
		lastTab = type;

		if (null != currentFragment){
			currentFragment.show();
		}

		// Allowing state loss lets a switch go ahead even after the activity has saved its state,
		// but that change is not kept in the saved state.
		trans.commitAllowingStateLoss();
	}

	private BaseFragment findOrCreateFragment(FragmentManager fm, int type) {
		BaseFragment fm2 = (BaseFragment) fm.findFragmentByTag(type + "");
		if (fm2 == null) {
			return createFragment(type);
		}
		return fm2;
	}


    @Override
    public boolean OnChildClick(View v) {
        // The tag on the clicked header child picks the action: 0 closes the screen, 3 refreshes
        // the current tab and 2 toggles the style. Every path returns true.
        switch ((Integer) v.getTag()) {
            case 0: {
                finish();
                break;
            }
            case 3: { //刷新
                switch (currentTab) {
                    // On the cancel tab, the refresh call depends on the fragment's actual class,
                    // since createFragment can build either GgtQueryFragment or TradeCancel.
                    case 2://可撤单
                        if (!(currentFragment instanceof TradeCancel)) {
                            if (currentFragment instanceof TradeQueryFragment) {
                                ((TradeQueryFragment) currentFragment).refresh();
                            }
							else if (currentFragment instanceof GgtQueryFragment) {
								((GgtQueryFragment) currentFragment).refresh();
							}
                        } else {
                            ((TradeCancel) currentFragment).refresh();
                        }
                        break;
					case 3://查持仓
						if (com.android.dazhihui.util.AppConfig.useNewHoldingPage()){
							((CapitalHoldNewFragment)currentFragment).refresh(true);
						} else {
							((CaptialHoldingFragment) currentFragment).refresh();
						}
					break;
                    case 0:
                    case 1:
                        if (currentFragment instanceof TradeEntrustMain) {
                            ((TradeEntrustMain) currentFragment).onRefresh();
                        }
                        break;
                    default:
                        break;
                }
                break;
            }
		case 2: {
			//切换样式
			AppConfig.getInstance().setHeaderStyle(1 - headerStyle.getValue());
			headerStyle = AppConfig.getInstance().getHeaderStyle();
			if (headerStyle == HeaderStyle.ORIGINAL) {
				header.setMoreImage(getResources().getDrawable(R.drawable.card));
			} else if (headerStyle == HeaderStyle.NEW) {
				header.setMoreImage(getResources().getDrawable(R.drawable.list));
			}

			// Only the cancel and holdings tabs receive the new display mode; on buy and sell,
			// only the header icon changes.
			if (currentTab == 2) {
				// Only a GgtQueryFragment, which createFragment builds when the cancel mode is 0,
				// takes the display mode.
				if (currentFragment instanceof GgtQueryFragment) {
					GgtQueryFragment fragment = (GgtQueryFragment) currentFragment;
					fragment.setDisplayMode(headerStyle);
				}
			}
			else if (currentTab == 3) {
				if(com.android.dazhihui.util.AppConfig.useNewHoldingPage()){
					CapitalHoldNewFragment fragment = (CapitalHoldNewFragment) currentFragment;
					fragment.setDisplayMode(headerStyle);
				}else {
					CaptialHoldingFragment fragment = (CaptialHoldingFragment) currentFragment;
					fragment.setDisplayMode(headerStyle);
				}
			}
			break;
		}
		default:
			break;
		}
        return true;
    }

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig titleCfg) {
        // This sets the starting header config: a cancel title and a refresh icon in the search
        // slot. refreshTabs later overwrites the title for each tab.
        if (com.android.dazhihui.util.AppConfig.isAlternateHeaderStyle()) {
            titleCfg.style = 10280;
        } else {
            titleCfg.style = 8232;
        }
        titleCfg.childClickListener = this;
        titleCfg.title = "撤单";
        titleCfg.searchIcon = getResources().getDrawable(R.drawable.icon_refresh);
        headerStyle = AppConfig.getInstance().getHeaderStyle();
        if (headerStyle == HeaderStyle.ORIGINAL) {
            titleCfg.rightDrawable = getResources().getDrawable(R.drawable.card);
        } else if (headerStyle == HeaderStyle.NEW) {
            titleCfg.rightDrawable = getResources().getDrawable(R.drawable.list);
        }
    }

    @Override
    public void getTitle(DzhHeader title) {
        // The header is handed over through this callback and replaces the one found in initViews.
        header = title;
    }

    @Override
    protected void changeLookFace(LookFace skin) {
        super.changeLookFace(skin);
        // The header is reskinned after the base class applies the look, so it matches the new
        // skin.
        header.changeLookFace(skin);
    }
}
