// Stand-in for the payment plugin (outside code that cannot be had); called members only.
package com.unionpay.upomp.lthj.plugin.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.pay.plugin.common.ExitSplashListener;
import com.pay.plugin.common.SplashLoadThread;

/** Plugin splash: loads the data the host hands over (extra "data") in the background, then opens home. */
public class SplashActivity extends BaseActivity {

	private byte[] data;

	public final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (data != null) {
				startActivity(new Intent(SplashActivity.this, HomeActivity.class));
				finish();
			} else {
				new AlertDialog.Builder(SplashActivity.this).setMessage("支付插件数据不可用")
						.setPositiveButton("退出", new ExitSplashListener(SplashActivity.this)).show();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("银联手机支付");
		SplashLoadThread loader = new SplashLoadThread(this);
		loader.setData(getIntent().getByteArrayExtra("data"));
		loader.start();
	}

	public void initData(byte[] data) {
		this.data = data;
	}
}
