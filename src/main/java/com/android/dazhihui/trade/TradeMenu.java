/*
 * Builds the ordinary-trading screen as an expandable two-level menu from fixed group and item
 * titles, and sends trade packets for three flows. Each request carries a tag (1, 2 or 3) when
 * sent, and handleResponse branches on that same tag to decode the reply. The static enabledItems
 * set is what isItemEnabled reports to the list adapter. OtcManager.status is shared static state:
 * null means OTC status has not been fetched yet, and logout resets it to null.
 */
package com.android.dazhihui.trade;

import android.app.AlertDialog;
import android.view.Menu;
import android.view.View;
import android.widget.AbsListView;

import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.adapter.ItemStateChecker;
import com.android.dazhihui.adapter.TreeListAdapter;
import com.android.dazhihui.model.TreeChild;
import com.android.dazhihui.model.TreeGroup;
import com.android.dazhihui.net.NetRequest;
import com.android.dazhihui.net.PushMessage;
import com.android.dazhihui.trade.business.otc.OtcManager;
import com.android.dazhihui.trade.business.shanghaiandhongkong.ShAndHkTradeMenu;
import com.android.dazhihui.trade.protocol.FrameData;
import com.android.dazhihui.trade.protocol.TradePacket;
import com.android.dazhihui.trade.protocol.TradeSession;
import com.android.dazhihui.widget.CustomTitle;
import com.android.dazhihui.widget.ExpandableListViewEx;
import com.guoshengzq.dzh.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class TradeMenu extends WindowsManager implements ItemStateChecker {
	/**
	 * Static, so all instances share it. isItemEnabled returns true only for ids in this set, and
	 * both init and resetMenuState replace it with a new empty set.
	 */
	static Set<Integer> enabledItems;

	private final String[] groupNames = { "委托下单", "委托查询", "新股申购", "银证转账", "其他业务",
			ShAndHkTradeMenu.MENU_TITLE, "OTC业务", "系统设置" };
	/**
	 * Row i holds the items of groupNames[i]. init pairs the two arrays by index, so their length
	 * and order must match.
	 */
	private final String[][] childNames = {
			{ "委托买入", "委托卖出", "委托撤单" },
			{ "资金股份", "当日成交", "当日委托", "历史成交", "历史委托", "资金流水", "交割单" },
			{ "新股申购", "新股配号", "新股中签", "市值配售额度", "新股认购信息", "新股日历" },
			{ "银行转证券", "证券转银行", "转账查询", "银行余额", "资金账号明细", "资金归集", "资金调拨", "当日调拨流水", "历史调拨流水" },
			{ "开放基金", "场内基金", "权证行权", "新三板", "退市整理板开通", "风险警示板开通" },
			{ ShAndHkTradeMenu.MENU_ITEM_0, ShAndHkTradeMenu.MENU_ITEM_1, ShAndHkTradeMenu.MENU_ITEM_2,
					ShAndHkTradeMenu.MENU_ITEM_3, ShAndHkTradeMenu.MENU_ITEM_4, ShAndHkTradeMenu.MENU_ITEM_5,
					ShAndHkTradeMenu.MENU_ITEM_6, ShAndHkTradeMenu.MENU_ITEM_7, ShAndHkTradeMenu.MENU_ITEM_8,
					ShAndHkTradeMenu.MENU_ITEM_9,
					ShAndHkTradeMenu.MENU_ITEM_10, 
					 ShAndHkTradeMenu.MENU_ITEM_11, ShAndHkTradeMenu.MENU_ITEM_12 },
			{ "OTC产品查询", "OTC认购", "OTC申购", "OTC赎回", "OTC撤单", "资金份额", "当日委托查询",
					"当日成交查询", "历史成交查询", "历史委托查询", "OTC开户" },
			{ "超时保护 ", "修改交易密码", "修改资金密码", "切换账号", "退出" } };

	private String[] groupTitles;
	private String[][] childTitles;
	private TreeListAdapter adapter;
	ExpandableListViewEx listView;
	ArrayList groups;
	private View headerView;
	/**
	 * Blocks a second queryExitBoard send while one is pending. It is cleared by the tag-1 reply
	 * or by onNetError.
	 */
	private boolean requesting = false;

	/**
	 * Clears the login state and sets OTC status to null, so the next enterOtc call fetches the
	 * status again before acting on it.
	 */
	public static void logout() {
		TradeLogin.lastLoginState = -1;
		TradeSession.connected = false;
		OtcManager.status = null;
		TradeSession.close();
		TradeSession.reset();
	}

	/** Forgets the marked entries before a reconnecting login. */
	static void resetMenuState() {
		enabledItems = new HashSet<Integer>();
	}

	public final void queryAccount(String market) {
		TradePacket exitBoardReq = TradeSession.createPacket("12334").put("1026",
				market);
		FrameData[] items = new FrameData[] { new FrameData(exitBoardReq
				.toBytes()) };
		// Tag 2 makes handleResponse show field 1208 of the reply, or the packet's error message.
		sendRequest(new NetRequest(items, 21000, this.screenId), 2);
	}

	public final void enterOtc() {
		// The null branch sends a tag-3 query. Its reply stores the status and calls enterOtc
		// again, which then opens OTC when the status is "1" or offers account opening for any
		// other value.
		if (OtcManager.status == null) {
			TradePacket req = TradeSession.createPacket("12376").put("1026", "6");
			FrameData[] items = new FrameData[] { new FrameData(req
					.toBytes()) };
			NetRequest r = new NetRequest(items,
					21000, this.screenId);
			sendRequest(r, 3);
		} else if (OtcManager.status.equals("1")) {
			OtcManager.openOtc(this, OtcManager.otcAccount);
		} else {
			new AlertDialog.Builder(this).setMessage("您尚未进行OTC开户，是否立即开通OTC业务？")
					.setTitle("提示").setPositiveButton("开户", new OtcOpenListener(this))
					.setNegativeButton(R.string.cancel, new OtcCancelListener(this))
					.show();
		}
	}

	public final void confirmExit() {
		new AlertDialog.Builder(this).setIcon(R.drawable.alert_dialog_icon)
				.setTitle(R.string.ifwantwtquit).setPositiveButton(R.string.confirm, new ExitConfirmListener(this))
				.setNegativeButton(R.string.cancel, new ExitCancelListener(this)).show();
	}

	public final void queryExitBoard() {
		// Sends only when no request is outstanding, so repeated taps produce a single request.
		if (!requesting) {
			requesting = true;
			TradePacket exitBoardReq = TradeSession.createPacket("12332");
			FrameData[] items = new FrameData[] { new FrameData(
					exitBoardReq.toBytes()) };
			sendRequest(new NetRequest(items, 21000, this.screenId), 1);
		}
	}

	@Override
	public final void init() {
		this.screenId = 3050;

		setContentView(R.layout.trademenu_expand_layout);

		CustomTitle m_tvTitle = (CustomTitle) findViewById(R.id.mainmenu_upbar);
		m_tvTitle.setTitle("普通交易");
		groupTitles = groupNames;
		childTitles = childNames;
		// 没有开通银证转账 过滤掉该选项
		if (!TransferMenu.isTransferEnabled()) {
			int index = -1;
			for (int i = 0; i < groupTitles.length; i++) {
				if (groupTitles[i].equals("银证转账")) {
					index = i;
					break;
				}
			}
			if (index != -1) {
				String[] tempStr = groupTitles;
				String[][] tempChild = childTitles;
				groupTitles = null;
				childTitles = null;
				groupTitles = new String[tempStr.length - 1];
				childTitles = new String[tempChild.length - 1][];
				for (int i = 0; i < tempStr.length; i++) {
					if (i != index) {
						if (i > index) {
							groupTitles[i - 1] = tempStr[i];
							childTitles[i - 1] = tempChild[i];
						} else {
							groupTitles[i] = tempStr[i];
							childTitles[i] = tempChild[i];
						}
					}
				}
			}
		}
		// Each init starts with no ids in the set.
		enabledItems = new HashSet<Integer>();
		headerView = View.inflate(this, R.layout.ui_custom_parent, null);
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
				AbsListView.LayoutParams.FILL_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
		headerView.setLayoutParams(lp);

		listView = (ExpandableListViewEx) findViewById(R.id.listview);
		listView.setHeaderView(headerView);
		groups = new ArrayList();
		adapter = new TreeListAdapter(this, this, groups);
		listView.setAdapter(adapter); // 结合到视图
		listView.setGroupIndicator(null);
		listView.setOnHeaderClickListener(new HeaderClickListener(this));
		listView.setOnGroupCollapseListener(new GroupCollapseListener(this));
		listView.setOnGroupExpandListener(new GroupExpandListener(this));
		listView.setOnChildClickListener(new ChildClickListener(this));

		// Ids come from positions after filtering. With the transfer group removed, "开放基金" becomes
		// item 0 of group 3 and gets id 300; otherwise it gets id 400.
		for (int i = 0; i < groupTitles.length; i++) {
			TreeGroup tree = new TreeGroup(groupTitles[i], i);
			groups.add(tree);
			if ((childTitles[i] != null)) {
				for (int j = 0; j < childTitles[i].length; j++) {
					tree.addChild(new TreeChild(childTitles[i][j],
							i * 100 + j));
				}
			}
		}
		// Groups 0 and 1 open expanded. These are the order and query groups, since they come
		// before any removed entry.
		listView.expandGroup(0); // 展开
		listView.expandGroup(1);

		ShAndHkTradeMenu.init();
	}

	@Override
	public final void handleEvent(int eventCode) {
	}

	@Override
	public final void createMenu(Menu menu) {
	}

	@Override
	public final void handleResponse(PushMessage message) {
		FrameData[] requests = message.getFrames();
		// The flag is cleared before the null check, so a tag-1 reply with no frames still allows
		// a new query.
		if (message.getTag() == 1) {
			requesting = false;
		}
		if (requests != null) {
			// Only the first frame of the reply is decoded.
			FrameData item = requests[0];
			if (message.getTag() == 1) {
				TradePacket exitBoardRes = TradePacket.fromBytes(item
						.getData());
				if (exitBoardRes.isOk()) {
					String str = exitBoardRes.getString(0, "1208");
					new AlertDialog.Builder(this)
							.setMessage(str).setTitle("退市板开通")
							.setPositiveButton("签署", new SignListener(this))
							.setNegativeButton(R.string.cancel, new ExitBoardCancelListener(this))
							.show();
				} else {
					showMessage(exitBoardRes.getMessage());
				}
			} else if (message.getTag() == 2) {
				TradePacket exitBoardRes = TradePacket.fromBytes(item
						.getData());
				if (exitBoardRes.isOk()) {
					String str = exitBoardRes.getString(0, "1208");
					showMessage(str);
				} else {
					showMessage(exitBoardRes.getMessage());
				}
			} else if (message.getTag() == 3) {
				TradePacket exitBoardRes = TradePacket.fromBytes(item
						.getData());
				if (exitBoardRes.isOk()) {
					OtcManager.status = exitBoardRes
							.getString(0, "1863");
					OtcManager.otcAccount = TradeLogin.accountName;
					// A missing field becomes "0". The next enterOtc call then shows the
					// account-opening dialog instead of sending the query again.
					if (OtcManager.status == null) {
						OtcManager.status = "0";
					}
					enterOtc();
				} else {
					showMessage(exitBoardRes.getMessage());
				}
			}
		}
	}

	@Override
	public final void refreshScreen() {
	}

	@Override
	public final boolean isItemEnabled(int id) {
		// Membership test on the boxed id. The set must already exist, which init or
		// resetMenuState guarantees.
		return enabledItems.contains(id);
	}

	@Override
	public final void clearScreen() {
	}

	@Override
	public final void onNetError() {
		// A failed request would otherwise leave the flag set, and queryExitBoard would never send
		// again.
		requesting = false;
	}
}
