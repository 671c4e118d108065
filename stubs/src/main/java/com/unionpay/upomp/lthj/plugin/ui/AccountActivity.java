// Stand-in for the payment plugin (outside code that cannot be had); called members only.
package com.unionpay.upomp.lthj.plugin.ui;

import android.os.Bundle;
import android.widget.EditText;

import com.pay.plugin.common.AccountBackToPayClickListener;
import com.pay.plugin.common.AccountBindCardClickListener;
import com.pay.plugin.common.AccountCheckClickListener;
import com.pay.plugin.common.AccountCloseClickListener;
import com.pay.plugin.common.AccountCountdownTask;
import com.pay.plugin.common.AccountHomeClickListener;
import com.pay.plugin.common.AccountQueryClickListener;
import com.pay.plugin.common.DialogManager;

/** Plugin account page: SMS code check, account query, bind a card, back to pay. */
public class AccountActivity extends BaseActivity {

	private EditText codeInput;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("我的账户");
		codeInput = addInput("短信验证码");
		codeButton = addButton("获取验证码", v -> {
			if (countdownTimer == null) {
				startCountdown(new AccountCountdownTask(this));
			}
		});
		addButton("验证", new AccountCheckClickListener(this));
		addButton("查询账户", new AccountQueryClickListener(this));
		addButton("绑定银行卡", new AccountBindCardClickListener(this));
		addButton("返回支付", new AccountBackToPayClickListener(this));
		addButton("关闭", v -> DialogManager.getInstance().show(this, "退出支付还是回到首页?",
				"退出", new AccountCloseClickListener(this), "首页", new AccountHomeClickListener(this)));
	}

	public static EditText getCodeInput(AccountActivity activity) {
		return activity.codeInput;
	}
}
