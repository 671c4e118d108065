// Stand-in for the payment plugin (outside code that cannot be had); called members only.
package com.unionpay.upomp.lthj.plugin.ui;

import android.os.Bundle;
import android.widget.EditText;

import com.pay.plugin.common.AppState;
import com.pay.plugin.common.DialogManager;
import com.pay.plugin.common.HomeCloseClickListener;
import com.pay.plugin.common.HomeCountdownTask;
import com.pay.plugin.common.HomeDismissClickListener;
import com.pay.plugin.common.HomeQueryClickListener;
import com.pay.plugin.common.HomeResendCodeClickListener;
import com.pay.plugin.common.HomeSendCodeClickListener;
import com.pay.plugin.common.HomeSupportCardClickListener;

/** Plugin home: mobile number, SMS code, query, supported cards, close. */
public class HomeActivity extends BaseActivity {

	private EditText phoneInput;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("银联手机支付");
		phoneInput = addInput("手机号");
		codeButton = addButton("获取验证码", new HomeSendCodeClickListener(this));
		addButton("重新发送", new HomeResendCodeClickListener(this));
		addButton("查询", new HomeQueryClickListener(this));
		addButton("支持的银行卡", new HomeSupportCardClickListener(this));
		addButton("关闭", v -> DialogManager.getInstance().show(this, "退出支付?",
				"退出", new HomeCloseClickListener(this), "取消", new HomeDismissClickListener(this)));
	}

	/** Keeps the number and starts the countdown; a resend restarts a running one. */
	public static void sendCode(HomeActivity activity, String phone, boolean resend) {
		AppState.getInstance().phone.setLength(0);
		AppState.getInstance().phone.append(phone);
		if (activity.countdownTimer != null) {
			if (!resend) {
				return;
			}
			activity.countdownTimer.cancel();
			activity.countdownSeconds = 60;
		}
		activity.startCountdown(new HomeCountdownTask(activity));
	}

	public static String getMobileNumber(HomeActivity activity) {
		return activity.phoneInput.getText().toString().trim();
	}

	public static EditText getPhoneInput(HomeActivity activity) {
		return activity.phoneInput;
	}
}
