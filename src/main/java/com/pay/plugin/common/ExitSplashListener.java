/*
 * Dialog button handler that wakes a thread waiting on the plugin's shared lock and then closes
 * the splash screen.
 */
package com.pay.plugin.common;

import android.content.DialogInterface;

import com.unionpay.upomp.lthj.sync.PluginLock;
import com.unionpay.upomp.lthj.plugin.ui.SplashActivity;

public class ExitSplashListener implements DialogInterface.OnClickListener {
	
	final SplashActivity activity;
	
	public ExitSplashListener(SplashActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// notify must be called while holding the monitor, or Java throws
		// IllegalMonitorStateException. It wakes at most one waiting thread.
		synchronized (PluginLock.monitor) {
            PluginLock.monitor.notify();
        }
        activity.finish();
	}

}
