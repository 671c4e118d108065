// Stand-in for the payment plugin (outside code that cannot be had); called members only.
package com.unionpay.upomp.lthj.plugin.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.pay.plugin.common.DialogCancelClickListener;
import com.pay.plugin.common.DialogConfirmListener;
import com.pay.plugin.common.DialogManager;
import com.pay.plugin.common.EmptyDialogClickListener;
import com.pay.plugin.common.PluginActivity;
import com.pay.plugin.common.PluginPage;
import com.unionpay.upomp.lthj.plugin.model.TransactionData;

import java.util.Timer;
import java.util.TimerTask;

/** Base of the plugin screens: a vertical page of views, the transaction handler and the SMS-code countdown. */
public class BaseActivity extends Activity implements PluginActivity, TransactionResponseListener {

	public interface ConfirmAction {
		void execute();
	}

	public int countdownSeconds = 60;

	public Timer countdownTimer;

	LinearLayout content;

	Button codeButton;

	private PluginPage page;

	private ConfirmAction confirmAction;

	private final Handler countdownHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			boolean done = "-1".equals(msg.obj);
			codeButton.setEnabled(done);
			codeButton.setText(done ? "获取验证码" : msg.obj + "秒后重发");
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		page = new PluginPage(this, this, this);
		content = new LinearLayout(this);
		content.setOrientation(LinearLayout.VERTICAL);
		setContentView(content);
	}

	@Override
	protected void onDestroy() {
		if (countdownTimer != null) {
			countdownTimer.cancel();
		}
		super.onDestroy();
	}

	Button addButton(String text, View.OnClickListener listener) {
		Button button = new Button(this);
		button.setText(text);
		button.setOnClickListener(listener);
		content.addView(button);
		return button;
	}

	EditText addInput(String hint) {
		EditText input = new EditText(this);
		input.setHint(hint);
		content.addView(input);
		return input;
	}

	/** The tick task posts to getCountdownHandler once a second, from 60 down to -1. */
	void startCountdown(TimerTask tick) {
		countdownTimer = new Timer();
		countdownTimer.schedule(tick, 1000, 1000);
	}

	void confirm(String message, ConfirmAction action) {
		confirmAction = action;
		new AlertDialog.Builder(this).setMessage(message)
				.setPositiveButton("确定", new DialogConfirmListener(this))
				.setNegativeButton("取消", new EmptyDialogClickListener(this)).show();
	}

	public static ConfirmAction getConfirmAction(BaseActivity activity) {
		return activity.confirmAction;
	}

	public static Handler getCountdownHandler(BaseActivity activity) {
		return activity.countdownHandler;
	}

	public static Handler getResponseHandler(BaseActivity activity) {
		return activity.page.handler;
	}

	public static void close(BaseActivity activity) {
		activity.finish();
	}

	public PluginActivity getPluginActivity() {
		return this;
	}

	public BaseActivity getNavigator() {
		return this;
	}

	public void startScreen(Intent intent) {
		startActivity(intent);
	}

	@Override
	public void onResponse(TransactionData response) {
		showDialog(response.respDesc, null);
	}

	@Override
	public void showDialog(String message, View.OnClickListener listener) {
		DialogManager.getInstance().show(this, message, "确定", listener, "取消", new DialogCancelClickListener(page));
	}

	@Override
	public void goBack() {
		finish();
	}

	@Override
	public void startPage(Intent intent) {
		startActivity(intent);
	}

	@Override
	public void clearPage() {
		finish();
	}

	@Override
	public void setLoading(boolean isStart) {
		setProgressBarIndeterminateVisibility(isStart);
	}
}
