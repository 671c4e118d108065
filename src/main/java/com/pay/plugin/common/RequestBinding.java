package com.pay.plugin.common;

import com.unionpay.upomp.lthj.plugin.ui.TransactionResponseListener;

/**
 * 交易消息与对话框绑定
 */
public class RequestBinding {

	/**
	 * 交易消息
	 */
	private TransactionBase request;
	
	/**
	 * 对话框
	 */
	private TransactionResponseListener dialog;

	/**
	 * 构造方法
	 * @param request 交易消息
	 * @param dialog 对话框
	 */
	public RequestBinding(TransactionBase request, TransactionResponseListener dialog) {
		
		// Pairs a request with the listener for its response. Both references are stored as given,
		// with no null check.
		this.request = request;
		this.dialog = dialog;
	}

	/**
	 * 取得交易消息
	 * @return 交易消息
	 */
	public TransactionBase getRequest() {
		
		return this.request;
	}

	/**
	 * 取得对话框
	 * @return 对话框
	 */
	public TransactionResponseListener getDialog() {
		
		return this.dialog;
	}
}
