/*
 * Confirm-dialog action tied to one GeneralEntrust that calls its onConfirmRisk when the dialog
 * action fires; instances come only from create.
 */
package com.android.dazhihui.ui.delegate.screen.trade.entrust;

import com.android.dazhihui.ui.widget.ConfirmDialog;

final class RiskConfirmListener
		implements ConfirmDialog.ActionListener
{

	private final GeneralEntrust entrust;

	private RiskConfirmListener(GeneralEntrust instance)
	{
		entrust = instance;
	}

	public static ConfirmDialog.ActionListener create(GeneralEntrust instance)
	{
		return new RiskConfirmListener(instance);
	}

	@Override
	public void onListener()
	{
		entrust.onConfirmRisk();
	}
}
