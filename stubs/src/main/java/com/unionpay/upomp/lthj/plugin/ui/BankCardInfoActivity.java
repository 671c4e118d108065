// Stand-in for the payment plugin (outside code that cannot be had); called members only.
package com.unionpay.upomp.lthj.plugin.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import com.pay.plugin.common.AppState;
import com.pay.plugin.common.CardActionListener;
import com.pay.plugin.common.CardListAdapter;
import com.pay.plugin.common.CardNumberSubmitListener;
import com.pay.plugin.common.DialogManager;
import com.pay.plugin.common.GoHomeFromCardListener;
import com.pay.plugin.common.NextStepListener;
import com.pay.plugin.common.OpenSupportCardListener;
import com.pay.plugin.common.ResetStateListener;
import com.pay.plugin.common.SecondaryCardActionListener;
import com.pay.plugin.common.SecureKeyboardFocusListener;
import com.unionpay.upomp.lthj.plugin.model.BoundCard;

/**
 * Plugin bank-card page: bound cards (tap a card's action), a card number typed on the secure keypad.
 * Card action = make the card the default; secondary action = pay with the card.
 */
public class BankCardInfoActivity extends BaseActivity {

	private EditText cardNumberInput;

	private CardListAdapter adapter;

	private int chosen;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("银行卡");
		adapter = new CardListAdapter(this);
		ExpandableListView list = new ExpandableListView(this);
		list.setAdapter(adapter);
		list.setOnChildClickListener((parent, view, group, child, id) -> {
			chosen = group;
			if (child == 0) {
				DialogManager.getInstance().show(this, "使用此卡支付?", "确定",
						new SecondaryCardActionListener(this), "取消", new ResetStateListener(this));
			} else if (child == 1 && !"1".equals(AppState.getInstance().cardList.get(group).status)) {
				DialogManager.getInstance().show(this, "设为默认卡?", "确定",
						new CardActionListener(this), "取消", new ResetStateListener(this));
			} else {
				parent.collapseGroup(group);
			}
			return true;
		});
		content.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		cardNumberInput = addInput("银行卡号");
		SecureKeyboardFocusListener keyboard = new SecureKeyboardFocusListener(null);
		cardNumberInput.setOnFocusChangeListener(keyboard);
		cardNumberInput.setOnTouchListener(keyboard);
		addButton("提交", new CardNumberSubmitListener(this));
		addButton("下一步", new NextStepListener(this));
		addButton("支持的银行卡", new OpenSupportCardListener(this));
		addButton("首页", new GoHomeFromCardListener(this));
	}

	public static void performCardAction(BankCardInfoActivity activity) {
		for (int i = 0; i < AppState.getInstance().cardList.size(); i++) {
			AppState.getInstance().cardList.get(i).status = i == activity.chosen ? "1" : "0";
		}
		activity.adapter.notifyDataSetChanged();
	}

	public static void performSecondaryAction(BankCardInfoActivity activity) {
		if (activity.chosen < AppState.getInstance().cardList.size()) {
			BoundCard card = AppState.getInstance().cardList.get(activity.chosen);
			AppState.getInstance().selectedCard = card;
			activity.startScreen(new Intent(activity, PayActivity.class));
		}
	}

	public static EditText getCardNumberInput(BankCardInfoActivity activity) {
		return activity.cardNumberInput;
	}

	public static Handler getRequestHandler(BankCardInfoActivity activity) {
		return getResponseHandler(activity);
	}

	public static boolean isAccountMode(BankCardInfoActivity activity) {
		return activity.getIntent().getBooleanExtra("isBind", false);
	}
}
