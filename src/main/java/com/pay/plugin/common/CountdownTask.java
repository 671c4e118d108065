/*
 * Timer task that counts down once per run on PayActivity's shared fields and posts the current
 * value as text to the activity's countdown handler.
 */
package com.pay.plugin.common;

import android.os.Message;

import com.unionpay.upomp.lthj.plugin.ui.PayActivity;

import java.util.TimerTask;

public class CountdownTask extends TimerTask{
	
	final PayActivity activity;
	
	public CountdownTask(PayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		Message msg = Message.obtain();
		msg.obj = activity.countdownSeconds + "";
		PayActivity.getCountdownHandler(activity).sendMessage(msg);
		
		// The value is posted before this check, so a reading of -1 reaches the handler once. The
		// timer is then cancelled and the count reset to 60 for the next start.
		if (activity.countdownSeconds < 0) {
			activity.countdownTimer.cancel();
			activity.countdownTimer = null;
			activity.countdownSeconds = 60;
		} else {
			activity.countdownSeconds--;
		}
	}

}
