/*
 * Bundles what one plugin page needs for a transaction: context, result listener, owning activity,
 * and package-visible slots for the current request, its response and an extra value.
 */
package com.pay.plugin.common;

import android.content.Context;
import android.os.Handler;

import com.unionpay.upomp.lthj.plugin.model.TransactionData;
import com.unionpay.upomp.lthj.plugin.ui.TransactionResponseListener;

/**
 * 插件页面的交易状态：当前交易、应答和处理交易消息的 Handler。
 */
public class PluginPage {

	TransactionBase request;

	final Context context;

	final TransactionResponseListener callback;

	TransactionData response;

	Object extra;

	final PluginActivity pluginActivity;

	/**
	 * Field initializers run before the constructor body, so the handler receives this page while
	 * context, callback and pluginActivity are still unset.
	 */
	public final Handler handler = new PluginMessageHandler(this);

	public PluginPage(Context context, TransactionResponseListener callback, PluginActivity pluginActivity) {
		this.context = context;
		this.callback = callback;
		this.pluginActivity = pluginActivity;
	}
}
