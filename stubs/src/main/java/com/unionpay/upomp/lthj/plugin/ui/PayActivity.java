// Stand-in for the payment plugin (outside code that cannot be had); called members only.
package com.unionpay.upomp.lthj.plugin.ui;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.pay.plugin.common.AppState;
import com.pay.plugin.common.CountdownTask;
import com.pay.plugin.common.DialogManager;
import com.pay.plugin.common.GoHomeAndResetListener;
import com.pay.plugin.common.OpenQuickPayBindListener;
import com.pay.plugin.common.PayBackClickListener;
import com.pay.plugin.common.PayCloseClickListener;
import com.pay.plugin.common.PayConfirmClickListener;
import com.pay.plugin.common.PayHomeClickListener;
import com.pay.plugin.common.PayProtocolClickListener;
import com.pay.plugin.common.PaySubmitClickListener;
import com.pay.plugin.common.ResourceIds;
import com.pay.plugin.common.SelectCardListener;
import com.pay.plugin.common.ToggleDetailsListener;
import com.unionpay.upomp.lthj.plugin.model.BoundCard;
import com.unionpay.upomp.lthj.plugin.model.TransactionData;
import com.unionpay.upomp.lthj.widget.LineFrameView;

/** Plugin pay page: card, order details, SMS code, submit; back, home, close, protocol. */
public class PayActivity extends BaseActivity {

	private EditText phoneInput;

	private LineFrameView cardItem;

	private LineFrameView expiryItem;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("支付");
		addButton("返回", new PayBackClickListener(this));
		addButton("首页", new PayHomeClickListener(this));
		addButton("关闭", new PayCloseClickListener(this));
		addButton("订单详情", new ToggleDetailsListener(this))
				.setBackgroundResource(ResourceIds.collapsedIconRes());
		addDetail(R.id.pay_detail_first, "订单号");
		addDetail(R.id.pay_detail_second, "商户");
		cardItem = new LineFrameView(this);
		cardItem.setHint("选择银行卡");
		cardItem.setOnClickListener(v -> chooseCard());
		content.addView(cardItem);
		expiryItem = new LineFrameView(this);
		expiryItem.setHint("有效期");
		content.addView(expiryItem);
		phoneInput = addInput("手机号");
		phoneInput.setText(AppState.getInstance().phone);
		codeButton = addButton("获取验证码", v -> {
			if (countdownTimer == null) {
				startCountdown(new CountdownTask(this));
			}
		});
		addButton("确认支付", new PaySubmitClickListener(this));
		addButton("用户协议", new PayProtocolClickListener(this));
	}

	private void addDetail(int id, String text) {
		TextView detail = new TextView(this);
		detail.setId(id);
		detail.setText(text);
		detail.setVisibility(View.GONE);
		content.addView(detail);
	}

	/** Bound cards to pick from; with none, offers to bind one. */
	private void chooseCard() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		if (AppState.getInstance().cardList.isEmpty()) {
			builder.setMessage("尚未绑定银行卡，是否绑定?")
					.setPositiveButton("绑定", new OpenQuickPayBindListener(this))
					.setNegativeButton("取消", null);
		} else {
			String[] names = new String[AppState.getInstance().cardList.size()];
			for (int i = 0; i < names.length; i++) {
				BoundCard card = AppState.getInstance().cardList.get(i);
				names[i] = card.bankName + " " + card.cardNumber;
			}
			builder.setItems(names, new SelectCardListener(this));
		}
		builder.show();
	}

	public static String getPhone(PayActivity activity) {
		return activity.phoneInput.getText().toString().trim();
	}

	public static LineFrameView getCardItem(PayActivity activity) {
		return activity.cardItem;
	}

	public static LineFrameView getExpiryItem(PayActivity activity) {
		return activity.expiryItem;
	}

	public void close() {
		confirm("放弃本次支付?", this::finish);
	}

	@Override
	public void onResponse(TransactionData response) {
		DialogManager.getInstance().show(this, response.respDesc, "完成", new PayConfirmClickListener(this),
				"返回首页", new GoHomeAndResetListener(this));
	}
}
