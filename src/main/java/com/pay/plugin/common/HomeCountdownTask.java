/*
 * Timer task for the home screen's countdown. Each run posts the current seconds as a string to
 * the screen's countdown handler and then decrements them. Once the count is below zero, it
 * cancels and clears the timer and resets the count to 60.
 */
package com.pay.plugin.common;

import android.os.Message;

import com.unionpay.upomp.lthj.plugin.ui.HomeActivity;

import java.util.TimerTask;

/**
 * 倒计时执行计划
 */
public class HomeCountdownTask extends TimerTask {

	/**
	 * 主Activity
	 */
	final HomeActivity activity;
	
	/**
	 * 构造方法
	 * @param activity 主Activity
	 */
	public HomeCountdownTask(HomeActivity activity) {
		this.activity = activity;
	}

	/* (non-Javadoc)
	 * @see java.util.TimerTask#run()
	 */
	@Override
	public void run() {

		Message message = Message.obtain();
		// The value is posted before the check, so starting from 60 the handler sees 60 down to
		// -1, and the -1 run is the one that stops the timer.
		message.obj = "" + this.activity.countdownSeconds;
        HomeActivity.getCountdownHandler(this.activity).sendMessage(message);
        
        if (this.activity.countdownSeconds < 0) {
        	
        	this.activity.countdownTimer.cancel();
        	this.activity.countdownTimer = null;
        	this.activity.countdownSeconds = 60;
        }
        else {
        	
        	this.activity.countdownSeconds--;
        }
	}
	
	
}
