/*
 * Handler that reacts to transaction messages for its owning page. Codes 1 and 2 pass the owner's
 * stored request, context, callback, response and extra to TransactionSender.handleResponse. Code
 * 0 shows the message text as an alert, and any other code is ignored.
 */
package com.pay.plugin.common;

import android.os.Handler;
import android.os.Message;

/**
 * 交易消息处理
 */
class PluginMessageHandler extends Handler {

	/**
	 * 插件对象
	 */
	final PluginPage owner;
	
	/**
	 * 构造方法
	 * @param owner 插件对象
	 */
	PluginMessageHandler(PluginPage owner) {
		this.owner = owner;
	}
	
    /* (non-Javadoc)
	 * @see android.os.Handler#handleMessage(android.os.Message)
	 */
	@Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 1:
        case 2:
        	
        	TransactionSender.handleResponse(this.owner.request, this.owner.context, this.owner.callback, this.owner.response, this.owner.extra);
            break;
        case 0:
        	
        	// For code 0, msg.obj must be a String, or this cast throws.
        	String err = (String) msg.obj;
            DialogManager.getInstance().showAlert(this.owner.context, "确定", err);
            break;
       
        }
    }
	
}
