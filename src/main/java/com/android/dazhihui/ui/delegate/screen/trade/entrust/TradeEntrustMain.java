/*
 * Hosts one trade-order child fragment above a collapsible minute chart and relays between them.
 * onCreateView binds and sizes the views, then reads the arguments and chooses the child from
 * DeviceInfo.tradeMode and isHsgtTrade, placing it into R.id.flContent. The child is given this
 * fragment as its callback, and through the EntrustMainCallback methods it can load, show, clear
 * or expand the chart. When a stock loads, updateMinChart passes it to a GeneralEntrust child
 * through orderFormListener. Calls such as show, onRefresh and onBackPressed are passed on to
 * whichever child type is present.
 */
package com.android.dazhihui.ui.delegate.screen.trade.entrust;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.AppConfig;
import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.model.DeviceInfo;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseFragment;
import com.android.dazhihui.ui.delegate.screen.ggtnew.GgtEntrustNew;
import com.android.dazhihui.ui.delegate.screen.margin.MarginGeneralEntrust;
import com.android.dazhihui.ui.delegate.view.NestedLinearLayout;
import com.android.dazhihui.ui.delegate.view.minchart.MinChartDataHelper;
import com.android.dazhihui.ui.delegate.view.minchart.TradeMinChartTreadPrice;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.BaseFragment;
import com.android.dazhihui.ui.screen.FontSizeMode;
import com.android.dazhihui.ui.widget.ToastMaker;
import com.android.dazhihui.ui.widget.tipsview.BaseTipsView;
import com.android.dazhihui.ui.widget.tipsview.ShowPullDownTipsView;

public class TradeEntrustMain
		extends DelegateBaseFragment
		implements EntrustMainCallback
{
	/**
	 * Read from the "type" argument.
	 */
	private int type;

	private LinearLayout arrowLayout;
	private ImageView arrowImage;
	private TextView arrowText;

	private NestedLinearLayout slidingLayout;
	private FrameLayout bottomContent;

	private TradeMinChartTreadPrice minChart;

	private ShowPullDownTipsView tipsView;

	/**
	 * Stays null until initEntrustFragment picks a child, which is why every relay method checks
	 * for null first.
	 */
	private BaseFragment currentFragment = null;

	/**
	 * Set only when the child is a GeneralEntrust, so for other children updateMinChart updates
	 * the chart alone.
	 */
	private MinChartDataHelper.MinChartStateCallback orderFormListener;

	/**
	 * Read from the "sh_sz_type" argument.
	 */
	private int shShzType;

	private boolean isHsgtTrade;

	private boolean isLargeScreen;

	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
	{
		View contentView = inflater.inflate(R.layout.trade_entrust_layout_mian, container, false);
		isLargeScreen = AppConfig.getInstance().getFontSizeMode() == FontSizeMode.LARGE;
		// Views must be bound first, because initArguments ends in initEntrustFragment, which uses
		// slidingLayout and bottomContent.
		initViews(contentView);
		initArguments();
		return contentView;
	}

	private void initArguments()
	{
		Bundle arguments = getArguments();
		if (arguments != null)
		{
			type = arguments.getInt("type");
			// Defaults to false when the key is absent; with no arguments at all, every field
			// keeps its Java default.
			isHsgtTrade = arguments.getBoolean("isHsgtTrade", false);
			shShzType = arguments.getInt("sh_sz_type");
		}
		initEntrustFragment();
	}

	private void initEntrustFragment() {
		// Mode 0 picks GgtEntrustNew when isHsgtTrade is set and GeneralEntrust otherwise; mode 1
		// picks MarginGeneralEntrust. The child gets this fragment's whole argument bundle.
		if (DeviceInfo.tradeMode == 0)
		{
			if (isHsgtTrade)
			{
				// 港股通的委托界面
				currentFragment = new GgtEntrustNew();
				currentFragment.setArguments(getArguments());
				((GgtEntrustNew) currentFragment).setSelectionListener(this);
			}
			else
			{
				currentFragment = new GeneralEntrust();
				currentFragment.setArguments(getArguments());
				((GeneralEntrust) currentFragment).setEntrustMainCallback(this);
				orderFormListener = MinChartStateListener.create((GeneralEntrust) currentFragment);
			}
		}
		else if (DeviceInfo.tradeMode == 1)
		{
			currentFragment = new MarginGeneralEntrust();
			currentFragment.setArguments(getArguments());
			((MarginGeneralEntrust) currentFragment).setEntrustMainCallback(this);
		}
		// The sliding chart area is shown while the separate bottom container stays hidden.
		slidingLayout.setVisibility(View.VISIBLE);
		bottomContent.setVisibility(View.GONE);
		addFragment(currentFragment, R.id.flContent);
	}

	private void initViews(View contentView)
	{
		slidingLayout = (NestedLinearLayout) contentView.findViewById(R.id.nll);
		slidingLayout.reset();
		arrowLayout = (LinearLayout) contentView.findViewById(R.id.llArrow);
		arrowText = (TextView) contentView.findViewById(R.id.tvArrow);
		arrowImage = (ImageView) contentView.findViewById(R.id.ivArrow);
		bottomContent = (FrameLayout) contentView.findViewById(R.id.flBfContent);
		minChart = (TradeMinChartTreadPrice) contentView.findViewById(R.id.tmctr);
		minChart.setOnGetMinChartData(MinChartStockListener.create(this));
		// 分时图高度为屏幕高度的9/25
		int height = AppConfig.getInstance().getScreenHeight() / 25 * 9;
		LinearLayout.LayoutParams minChartParams = (LinearLayout.LayoutParams) minChart.getLayoutParams();
		minChartParams.height = height;
		minChart.setLayoutParams(minChartParams);

		slidingLayout.setShowHideListener(new NestedLinearLayout.ShowHideListener()
		{
			@Override
			public void onStateChanged(boolean expanded)
			{
				// The arrow hint changes only after canShow has been set by updateMinChart or
				// showMinChart, so a scroll before any stock loads shows no hint.
				if (expanded && slidingLayout.getCanShow())
				{
					showExpandArrow();
				}
				else if (!expanded && slidingLayout.getCanShow())
				{
					showCollapseArrow();
				}
			}

			@Override
			public void onScrollSettled()
			{
				if (currentFragment != null)
				{
					// GeneralEntrust and MarginGeneralEntrust each warn when no stock code has
					// been entered; a GgtEntrustNew child is not checked.
					if (currentFragment instanceof GeneralEntrust && TextUtils.isEmpty(((GeneralEntrust) currentFragment).stockCode))
					{
						ToastMaker.show(getActivity(), "输入正确的证券代码");
					}
					else if (currentFragment instanceof MarginGeneralEntrust && TextUtils.isEmpty(((MarginGeneralEntrust) currentFragment).stockCode))
					{
						ToastMaker.show(getActivity(), "输入正确的证券代码");
					}
				}
			}
		});
		initTipsView();
	}

	/**
	 * Loads the stock into the chart, passes it to the order form when orderFormListener exists,
	 * enables the slide area, and sets the arrow to match the current expanded state.
	 */
	void updateMinChart(boolean hk, StockVo stockVo)
	{
		minChart.setStockVo(stockVo);
		if (orderFormListener != null)
		{
			orderFormListener.onStockLoaded(hk, stockVo);
		}
		slidingLayout.setCanShow(true);
		if (slidingLayout.getExpanded())
		{
			showExpandArrow();
		}
		else
		{
			showCollapseArrow();
		}
	}

	/**
	 * Hint and drawable used while the chart area is expanded; the text and image are always set
	 * together with the visibility.
	 */
	private void showExpandArrow()
	{
		arrowLayout.setVisibility(View.VISIBLE);
		arrowText.setText("下滑查看行情");
		arrowImage.setImageResource(R.drawable.trade_minchart_down_arrow);
	}

	private void showCollapseArrow()
	{
		arrowLayout.setVisibility(View.VISIBLE);
		arrowText.setText("上滑收起行情");
		arrowImage.setImageResource(R.drawable.trade_minchart_up_arrow);
	}

	@Override
	public void loadMinChart(StockVo stockVo) {
		minChart.loadStock(stockVo);
	}

	@Override
	public void showMinChart()
	{
		slidingLayout.setCanShow(true);
		minChart.startRefresh();
	}

	@Override
	public void clearMinChart()
	{
		minChart.clearData();
		// Resetting the sliding layout after clearing the data returns it to the state set up in
		// initViews.
		slidingLayout.reset();
	}

	@Override
	public void expandMinChart()
	{
		slidingLayout.expandIfCollapsed();
	}

	private void addFragment(Fragment fragment, int id)
	{
		// commitAllowingStateLoss lets the replacement go through even after the host state has
		// been saved, instead of throwing; the change may be lost if that state is later restored.
		getChildFragmentManager().beginTransaction().replace(id, fragment).commitAllowingStateLoss();
	}

	@Override
	public void show()
	{
		super.show();
		if (currentFragment != null)
		{
			currentFragment.show();
		}
	}

	/**
	 * Refreshes only GeneralEntrust and MarginGeneralEntrust children; a GgtEntrustNew child is
	 * left as it is.
	 */
	public void refreshData()
	{
		if (currentFragment != null)
		{
			if (currentFragment instanceof GeneralEntrust)
			{
				((GeneralEntrust) currentFragment).refreshData();
			}
			else if (currentFragment instanceof MarginGeneralEntrust)
			{
				((MarginGeneralEntrust) currentFragment).refreshData();
			}
		}
	}

	/**
	 * Handled by the child fragment; this host adds no back behavior of its own.
	 */
	@Override
	public void onBackPressed()
	{
		if (currentFragment != null)
		{
			if (currentFragment instanceof GeneralEntrust)
			{
				((GeneralEntrust) currentFragment).onBackPressed();
			}
			else if (currentFragment instanceof MarginGeneralEntrust)
			{
				((MarginGeneralEntrust) currentFragment).onBackPressed();
			}
			else if (currentFragment instanceof GgtEntrustNew) {
				((GgtEntrustNew) currentFragment).onBackPressed();
			}
		}
	}

	@Override
	public void onRefresh() {
		if (currentFragment != null)
		{
			if (currentFragment instanceof GeneralEntrust)
			{
				((GeneralEntrust) currentFragment).onRefresh();
			}
			else if (currentFragment instanceof MarginGeneralEntrust)
			{
				((MarginGeneralEntrust) currentFragment).onRefresh();
			}
			else if (currentFragment instanceof GgtEntrustNew) {
				((GgtEntrustNew) currentFragment).onRefresh();
			}
		}
	}

	private void initTipsView()
	{
		// The tips view is created once per fragment instance and reused, but it is shown again
		// each time the views are built.
		if (tipsView == null)
		{
			tipsView = new ShowPullDownTipsView(getActivity());
		}
		tipsView.setOnSureListener(new BaseTipsView.TipsSureListener()
		{
			@Override
			public void onSure(BaseTipsView baseTipsView)
			{
				baseTipsView.hide(getActivity());
			}
		});
		tipsView.show(getActivity());
	}
}
