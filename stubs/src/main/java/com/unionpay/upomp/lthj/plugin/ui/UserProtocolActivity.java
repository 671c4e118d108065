// Stand-in for the payment plugin (outside code that cannot be had); called members only.
package com.unionpay.upomp.lthj.plugin.ui;

import android.os.Bundle;

import com.pay.plugin.common.OpenPayFromProtocolListener;

public class UserProtocolActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("用户协议");
		addButton("同意并支付", new OpenPayFromProtocolListener(this));
	}
}
