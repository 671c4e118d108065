/*
 * Click handler that dismisses the shared dialog and then asks the owning page's plugin host to
 * clear its pages.
 */
package com.pay.plugin.common;

import android.view.View;

public class DialogCancelClickListener implements View.OnClickListener {

	/**
	 * 插件对象
	 */
	final PluginPage owner;
	
	/**
	 * 构造方法
	 * @param owner 插件对象
	 */
	public DialogCancelClickListener(PluginPage owner) {
		this.owner = owner;
	}
	
	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		
		DialogManager.getInstance().dismiss();

    	// pluginActivity is read from the owner at click time, not when the listener is created.
    	this.owner.pluginActivity.clearPage();      	
    }
}
