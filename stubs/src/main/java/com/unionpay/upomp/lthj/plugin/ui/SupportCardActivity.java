// Stand-in for the payment plugin (outside code that cannot be had); called members only.
package com.unionpay.upomp.lthj.plugin.ui;

import android.os.Bundle;
import android.widget.ListView;

import com.pay.plugin.common.AppState;
import com.pay.plugin.common.BoundCardListAdapter;
import com.pay.plugin.common.SupportCardListAdapter;
import com.unionpay.upomp.lthj.plugin.model.BankInfo;
import com.unionpay.upomp.lthj.plugin.model.BoundCard;
import com.unionpay.upomp.lthj.plugin.model.SupportedCard;

import java.util.ArrayList;
import java.util.List;

/**
 * Plugin supported-cards page. tranType "1" (from home) lists the supported cards the service names
 * (none from this stand-in); otherwise it lists the banks of the bound cards.
 */
public class SupportCardActivity extends BaseActivity {

	private final List<SupportedCard> cardList = new ArrayList<SupportedCard>();

	private final List<BankInfo> bankList = new ArrayList<BankInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("支持的银行卡");
		for (BoundCard card : AppState.getInstance().cardList) {
			bankList.add(new BankInfo(card.bankName));
		}
		ListView list = new ListView(this);
		if ("1".equals(getIntent().getStringExtra("tranType"))) {
			list.setAdapter(new SupportCardListAdapter(this));
		} else {
			list.setAdapter(new BoundCardListAdapter(this));
		}
		content.addView(list);
	}

	public static List<SupportedCard> getCardList(SupportCardActivity activity) {
		return activity.cardList;
	}

	/** Rows shown at most. */
	public static int getDisplayCount(SupportCardActivity activity) {
		return 10;
	}

	public static List<BankInfo> getBankList(SupportCardActivity activity) {
		return activity.bankList;
	}
}
