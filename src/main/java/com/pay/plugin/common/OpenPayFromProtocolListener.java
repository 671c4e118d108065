/*
 * Click handler on the user protocol screen that opens the pay screen through the activity's
 * navigator, with no extras or flags.
 */
package com.pay.plugin.common;

import android.content.Intent;
import android.view.View;

import com.unionpay.upomp.lthj.plugin.ui.PayActivity;
import com.unionpay.upomp.lthj.plugin.ui.UserProtocolActivity;

public class OpenPayFromProtocolListener implements View.OnClickListener {
	
	final UserProtocolActivity activity;
	
	public OpenPayFromProtocolListener(UserProtocolActivity
			activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
        Intent intent = new Intent(activity, PayActivity.class);
        activity.getNavigator().startScreen(intent);
	}

}
