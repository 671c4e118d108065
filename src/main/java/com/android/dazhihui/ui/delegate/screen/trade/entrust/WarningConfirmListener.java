/*
 * Confirm-dialog action bound to one GeneralEntrust; when the dialog action fires, it calls that
 * fragment's onConfirmWarning.
 */
package com.android.dazhihui.ui.delegate.screen.trade.entrust;

import com.android.dazhihui.ui.widget.ConfirmDialog;

final class WarningConfirmListener
		implements ConfirmDialog.ActionListener
{

	private final GeneralEntrust entrust;

	private WarningConfirmListener(GeneralEntrust instance)
	{
		entrust = instance;
	}

	public static ConfirmDialog.ActionListener create(GeneralEntrust instance)
	{
		return new WarningConfirmListener(instance);
	}

	@Override
	public void onListener()
	{
		entrust.onConfirmWarning();
	}
}
