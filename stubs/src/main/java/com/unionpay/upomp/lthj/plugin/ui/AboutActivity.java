// Stand-in for the payment plugin (outside code that cannot be had); called members only.
package com.unionpay.upomp.lthj.plugin.ui;

import android.os.Bundle;

import com.pay.plugin.common.AboutHomeClickListener;

public class AboutActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("关于");
		addButton("首页", new AboutHomeClickListener(this));
	}
}
