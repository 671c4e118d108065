/*
 * Background thread that hands the splash screen's cached bytes, or null when none were set, to
 * initData and then sends empty message 0 to the screen's handler.
 */
package com.pay.plugin.common;

import com.unionpay.upomp.lthj.plugin.ui.SplashActivity;

/**
 * 启动时的数据处理线程
 */
public class SplashLoadThread extends Thread {

	/**
	 * 主Activity
	 */
	final SplashActivity activity;
	
	/**
	 * 当前本地缓存数据
	 */
	private byte[] data;
	
	/**
	 * 构造方法
	 * @param activity 主Activity
	 */
	public SplashLoadThread(SplashActivity activity) {
		
		this.activity = activity;
	}

	/**
	 * 设置当前本地缓存数据
	 * @param data 当前本地缓存数据
	 */
	public void setData(byte[] data) {
		this.data = data;
	}

	/* (non-Javadoc)
	 * @see java.lang.Thread#run()
	 */
	@Override
	public void run() {
		
		if (this.data != null) {
			
			this.activity.initData(this.data);
		}
		else {
			
			this.activity.initData((byte[])null);
		}
				
		// This is sent only after initData returns, so the handler runs only once loading has
		// finished.
		this.activity.handler.sendEmptyMessage(0);
	}
}
