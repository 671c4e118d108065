/*
 * Maps a business number (qsid), plus an optional security code, to the trading screen that
 * handles it and opens that screen. A route is built either from a qsid and code or from a query
 * string such as QSID=31201&code=600000, which parseQuery splits into the same two fields;
 * getQuery rebuilds that string when none was given. open and tryOpen both go through dispatch.
 * dispatch first checks isSupported against AppConfig, then fills a Bundle with the code, qsid
 * text and query, and picks the target Activity by qsid. It either starts that Activity or, when
 * the user is not logged in under entrust mode 0, hands over to DeviceInfo.gotoLogin. tryOpen
 * differs only in returning false instead of going to login.
 */
package com.android.dazhihui.ui.delegate.config;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;

import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.model.DeviceInfo;
import com.android.dazhihui.ui.delegate.screen.FundActivity;
import com.android.dazhihui.ui.delegate.screen.FundActivityNew;
import com.android.dazhihui.ui.delegate.screen.cashbao.CashBaoEntrust;
import com.android.dazhihui.ui.delegate.screen.fund.ETFFundMenu;
import com.android.dazhihui.ui.delegate.screen.fund.FundEntrust;
import com.android.dazhihui.ui.delegate.screen.fund.FundFragmentActivity;
import com.android.dazhihui.ui.delegate.screen.fund.IFundMenu;
import com.android.dazhihui.ui.delegate.screen.fundnew.FundEntrustNew;
import com.android.dazhihui.ui.delegate.screen.offerrepurchase.OfferRepurchaseEntrust;
import com.android.dazhihui.ui.delegate.screen.offerrepurchase.OfferRepurchaseEntrustNew;
import com.android.dazhihui.ui.delegate.screen.tianfufund.TianfuFundEntrust;
import com.android.dazhihui.util.AppConfig;
import com.android.dazhihui.util.Functions;

/* 委托路由表 */
public class EntrustRoute{
	/* 查询字符串中qsid的名称 */
	public static final String QUERY_KEY_QSID = "QSID";
	/* 查询字符串中code的名称 */
	public static final String QUERY_KEY_CODE = "code";

	/* ETF单一市场申购赎回 */
	public static final int QS_ETF_ONE_MARKET = 31801;
	/* 天福基金委托 */
	public static final int QS_ASP_FIXED_INCOME = 31901;
	/* 现金保 */
	public static final int QS_CASHBAO_MENU = 32001;
	/* 要约回购 */
	public static final int QS_OFFER_REPURCHASE = 32011;
	/* 银行托管基金 */
	public static final int QS_BANK_ASSETS_CONSIGNMENT = 32031;

	/* 基金交易 */
	public static final int QS_FUND = 31200;
	/* 基金买入 */
	public static final int QS_FUND_BUY = 31201;
	/* 基金赎回 */
	public static final int QS_FUND_REDEMP = 31202;
	/* 基金委托 */
	public static final int QS_FUND_DEAL = 31203;
	/* ETF基金申购与赎回 */
	public static final int QS_ETF_FUND_MENU = 31300;
	/* 基金菜单（认购） */
	public static final int QS_T0_TRADE = 31301;
	/* 基金菜单（申购） */
	public static final int QS_ETF_FUND_SG = 31302;

	/** 查询参数中的查询项 */
	private String query;
	/** 委托的业务号 */
	private int qsid;
	/** 操作的证券代码 */
	private String code;

	/**
	 * 构造一个委托路由
	 * @param qsid 委托的业务号
	 */
	public EntrustRoute(int qsid)
	{
		// Uses an empty code rather than null, so a query built later ends in "code=", e.g. new
		// EntrustRoute(31300) gives QSID=31300&code=.
		this(qsid, "");
	}

	/**
	 * 构造一个委托路由
	 * @param qsid 委托的业务号
	 * @param code 交易的证券代码
	 */
	public EntrustRoute(int qsid, String code)
	{
		this.qsid = qsid;
		this.code = code;
	}

	/**
	 * 获取查询字符串构造一个委托路由
	 * @param dynaMenu 查询字符串
	 */
	public EntrustRoute(String dynaMenu)
	{
		// The string is kept as given, so getQuery returns it unchanged instead of rebuilding it
		// from qsid and code.
		this.query = dynaMenu;
		parseQuery();
	}

	/**
	 * 委托不可用时提示不能委托
	 * <p/>
	 * 满足条件时直接开启目标委托，否则转入对应委托模式的登录
	 * @param context
	 * @param route
	 * @return 未知的业务号返回false，否则true
	 */
	public static boolean open(Context context, EntrustRoute route)
	{
		return dispatch(context, route, true);
	}

	/**
	 * 与open相同，但需要登录时不进行跳转
	 * @param context
	 * @param route
	 * @return 需要登录或业务号未知时返回false，否则true
	 */
	public static boolean tryOpen(Context context, EntrustRoute route)
	{
		return dispatch(context, route, false);
	}

	/**
	 * 委托分发器
	 * @param context
	 * @param route
	 * @param openOrTry 需要登录时是否转入登录
	 * @return 是否处理了该委托
	 */
	private static boolean dispatch(Context context, EntrustRoute route, boolean openOrTry)
	{
		// Stays true on every path except the switch default and the tryOpen login case, so a null
		// context or route, or a qsid that isSupported rejects, also returns true without starting
		// anything.
		boolean ret = true;
		// 委托跳转
		if (context != null && route != null)
		{
			// 没有委托权限，提示不能委托
			if (!route.isAvailable())
			{
				// Covers every qsid that isSupported rejects; only the tip is shown and ret stays
				// true.
				DeviceInfo.showUnsupportedTip(context);
			}
			else// 委托权限正常
			{
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				Resources res = DzhApplication.getInstance().getResources();
				// These three extras go to every target, including the login path; DynaMenu is the
				// original query or, for a route built from a qsid, the string getQuery builds.
				bundle.putString("codes", route.getCode());
				bundle.putString("gotoFlag", route.getQsidText());
				bundle.putString("DynaMenu", route.getQuery());
				// 需要先登录的委托模式，-1表示直接跳转
				int needEntrustMode = -1;
				// 根据这个路由到具体的页面
				switch (route.getQsid())
				{
				// Each case except QS_BANK_ASSETS_CONSIGNMENT sets a target only when logged in
				// with entrustMode 0; otherwise it sets needEntrustMode to 0 and leaves the Intent
				// without a class, to be sent to login after the switch.
				case QS_ASP_FIXED_INCOME:
				{
					if (DeviceInfo.isLoggedIn() && DeviceInfo.entrustMode == 0)
					{
						bundle.putInt("mark_id", 0);
						bundle.putString("mark_name", res.getString(R.string.HZ_HBJJSG));
						intent.setClass(context, TianfuFundEntrust.class);
					}
					else
					{
						needEntrustMode = 0;
					}
				}
				break;
				// 现金宝
				case QS_CASHBAO_MENU:
				{
					if (DeviceInfo.isLoggedIn() && DeviceInfo.entrustMode == 0)
					{
						bundle.putInt("id_Mark", 12308);
						bundle.putString("name_Mark", res.getString(R.string.CashBaoMenu_ZJBLGDSZ));
						intent.setClass(context, CashBaoEntrust.class);
					}
					else
					{
						needEntrustMode = 0;
					}
				}
				break;
				// 要约回购
				case QS_OFFER_REPURCHASE:
				{
					if (DeviceInfo.isLoggedIn() && DeviceInfo.entrustMode == 0)
					{
						// Broker ids 8647 and 8621 get OfferRepurchaseEntrustNew; every other
						// broker gets OfferRepurchaseEntrust.
						if (AppConfig.getBrokerId() != 8647&&AppConfig.getBrokerId()!=8621) {
							intent.setClass(context, OfferRepurchaseEntrust.class);
						} else {
							intent.setClass(context, OfferRepurchaseEntrustNew.class);
						}
					}
					else
					{
						needEntrustMode = 0;
					}
				}
				break;
				// 不检查登录状态，直接生成跳转
				case QS_BANK_ASSETS_CONSIGNMENT:
				{
					// Replaces the empty Intent with one from EventBus.buildIntent, skipping the
					// login check; needEntrustMode stays -1, so the bundle extras are still
					// attached and the Intent started below.
					intent = EventBus.buildIntent(new NavigationRequest(context, null, bundle, 0, QS_BANK_ASSETS_CONSIGNMENT));
				}
				break;
				// ETF单一市场申购赎回
				case QS_ETF_ONE_MARKET:
				{
					if (DeviceInfo.isLoggedIn() && DeviceInfo.entrustMode == 0)
					{
						bundle.putString("name", res.getString(R.string.ETFFundMenu_SingleMarketBuy));
						intent.setClass(context, ETFFundMenu.class);
					}
					else
					{
						needEntrustMode = 0;
					}
				}
				break;
				// ETF基金申购与赎回
				case QS_ETF_FUND_MENU:
				{
					if (DeviceInfo.isLoggedIn() && DeviceInfo.entrustMode == 0)
					{
						intent.setClass(context, IFundMenu.class);
					}
					else
					{
						needEntrustMode = 0;
					}
				}
				break;
				// QS_T0_TRADE and QS_ETF_FUND_SG both open IFundMenu and differ only in the name
				// extra; QS_ETF_FUND_MENU sends no name.
				case QS_T0_TRADE:
				{
					if (DeviceInfo.isLoggedIn() && DeviceInfo.entrustMode == 0)
					{
						bundle.putString("name", context.getResources().getString(R.string.HZ_CNRG));
						intent.setClass(context, IFundMenu.class);
					}
					else
					{
						needEntrustMode = 0;
					}
				}
				break;
				case QS_ETF_FUND_SG:
				{
					if (DeviceInfo.isLoggedIn() && DeviceInfo.entrustMode == 0)
					{
						bundle.putString("name", context.getResources().getString(R.string.HZ_CNSG));
						intent.setClass(context, IFundMenu.class);
					}
					else
					{
						needEntrustMode = 0;
					}
				}
				break;
				case QS_FUND:
				{
					if (DeviceInfo.isLoggedIn() && DeviceInfo.entrustMode == 0)
					{
						// AppConfig.isNewFundEntrust chooses between the new and old screens here
						// and in the buy and redeem cases.
						if (AppConfig.isNewFundEntrust())
						{
							intent.setClass(context, FundActivityNew.class);
						}
						else
						{
							intent.setClass(context, FundActivity.class);
						}
					}
					else
					{
						needEntrustMode = 0;
					}
				}
				break;
				// 基金交易
				case QS_FUND_BUY:
				{
					if (DeviceInfo.isLoggedIn() && DeviceInfo.entrustMode == 0)
					{
						// screenId is 0 here and 1 in QS_FUND_REDEMP; it is the only extra that
						// tells these two cases apart.
						bundle.putInt("screenId", 0);
						if (AppConfig.isNewFundEntrust())
						{
							intent.setClass(context, FundEntrustNew.class);
						}
						else
						{
							intent.setClass(context, FundEntrust.class);
						}
					}
					else
					{
						needEntrustMode = 0;
					}
				}
				break;
				// 基金交易
				case QS_FUND_REDEMP:
				{
					if (DeviceInfo.isLoggedIn() && DeviceInfo.entrustMode == 0)
					{
						bundle.putInt("screenId", 1);
						if (AppConfig.isNewFundEntrust())
						{
							intent.setClass(context, FundEntrustNew.class);
						}
						else
						{
							intent.setClass(context, FundEntrust.class);
						}
					}
					else
					{
						needEntrustMode = 0;
					}
				}
				break;
				// 基金交易
				case QS_FUND_DEAL:
				{
					if (DeviceInfo.isLoggedIn() && DeviceInfo.entrustMode == 0)
					{
						bundle.putInt("id_Mark", 11906);
						bundle.putString("name_Mark", context.getString(R.string.HZ_JJSH));
						bundle.putInt("mark_type", 3);
						intent.setClass(context, FundFragmentActivity.class);
					}
					else
					{
						needEntrustMode = 0;
					}
				}
				break;
				default:
				{
					// 没有跳转到任何委托界面
					ret = false;
				}
				break;
				}
				// Example: QS_FUND_BUY while logged out sets needEntrustMode to 0. tryOpen then
				// returns false with nothing shown. open stores entrust_mode 0 in the bundle and
				// passes the current mode, the required mode and the bundle to
				// DeviceInfo.gotoLogin.
				if (needEntrustMode != -1)
				{
					// 尝试打开时不转入登录
					if (!openOrTry)
					{
						return false;
					}
					bundle.putInt("entrust_mode", needEntrustMode);
					DeviceInfo.gotoLogin(DeviceInfo.entrustMode, needEntrustMode, context, bundle);
				}
				else if (ret)
				{
					// Reached only when a case set a target; extras are attached last so every key
					// put above is included.
					intent.putExtras(bundle);
					context.startActivity(intent);
				}
			}
		}
		return ret;
	}

	/**
	 * 根据序列号判断委托是否可用
	 * @param qsid
	 * @return
	 */
	public static boolean isSupported(int qsid)
	{
		// Lists the same twelve qsids that dispatch switches on. The four fund qsids depend on
		// AppConfig.isFundSupported and the three ETF and subscription menu qsids on
		// AppConfig.isFundMenuSupported. The remaining five are always allowed.
		boolean ret = false;
		switch (qsid)
		{
		case QS_FUND:
		case QS_FUND_BUY:
		case QS_FUND_REDEMP:
		{
			ret = AppConfig.isFundSupported();
		}
		break;
		case QS_ETF_FUND_MENU:// ETF基金申购赎回
		case QS_T0_TRADE:
		case QS_ETF_FUND_SG:
		{
			ret = AppConfig.isFundMenuSupported();
		}
		break;
		case QS_ASP_FIXED_INCOME:
		case QS_CASHBAO_MENU:// 现金保
		case QS_OFFER_REPURCHASE:// 要约回购
		case QS_BANK_ASSETS_CONSIGNMENT:// 银行托管基金
		case QS_ETF_ONE_MARKET:// ETF单一市场
		{
			ret = true;
		}
		break;
		case QS_FUND_DEAL:
		{
			ret = AppConfig.isFundSupported();
		}
		break;
		default:
		{
			ret = false;
		}
		break;
		}
		return ret;
	}

	/**
	 * 检测本委托在当前客户端中能否使用
	 * @return
	 */
	public boolean isAvailable()
	{
		return isSupported(qsid);
	}

	// 解析查询参数
	private void parseQuery()
	{
		// Example: QSID=31201&code=600000 sets qsid to 31201 and code to 600000. Pairs with no
		// value after = are skipped, unknown keys are ignored and a repeated key keeps its last
		// value. A null query leaves qsid 0 and code null, and isSupported rejects qsid 0.
		String query = this.query;
		if (query != null)
		{
			String[] objects = query.split("&");
			for (String object : objects)
			{
				String[] kv = object.split("=");
				if (kv.length > 1)
				{
					if (kv[0].equals(QUERY_KEY_QSID))
					{
						this.qsid = Functions.toInt(kv[1]);
					}
					else if (kv[0].equals(QUERY_KEY_CODE))
					{
						this.code = kv[1];
					}
				}
			}
		}
	}

	// 生成查询参数
	private void buildQuery()
	{
		// Writes QSID=<qsid>&code=<code>, the form parseQuery reads back; called only from
		// getQuery when no query was given.
		StringBuilder sb = new StringBuilder(30);
		sb.append(QUERY_KEY_QSID).append("=").append(this.qsid);
		sb.append("&");
		sb.append(QUERY_KEY_CODE).append("=").append(this.code);
		this.query = sb.toString();
	}

	/**
	 * 获取委托的业务号
	 * @return
	 */
	public int getQsid()
	{
		return this.qsid;
	}

	/**
	 * 获取委托的业务号以字符串形式返回
	 * @return
	 */
	public String getQsidText()
	{
		return String.valueOf(this.qsid);
	}

	/**
	 * 获取操作的证券代码
	 * @return
	 */
	public String getCode()
	{
		return this.code;
	}

	/**
	 * 获取生成的查询字符串
	 * @return
	 */
	public String getQuery()
	{
		if (this.query == null)
		{
			buildQuery();
		}
		return this.query;
	}
}
