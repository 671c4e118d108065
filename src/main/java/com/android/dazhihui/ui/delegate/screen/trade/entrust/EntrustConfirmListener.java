/*
 * Confirm-dialog action tied to one GeneralEntrust; when the dialog action fires, it calls
 * onConfirmEntrust on that fragment. Instances come only from create, since the constructor is
 * private.
 */
package com.android.dazhihui.ui.delegate.screen.trade.entrust;

import com.android.dazhihui.ui.widget.ConfirmDialog;

final class EntrustConfirmListener
		implements ConfirmDialog.ActionListener
{

	private final GeneralEntrust entrust;

	private EntrustConfirmListener(GeneralEntrust instance)
	{
		entrust = instance;
	}

	public static ConfirmDialog.ActionListener create(GeneralEntrust instance)
	{
		return new EntrustConfirmListener(instance);
	}

	@Override
	public void onListener()
	{
		entrust.onConfirmEntrust();
	}
}
