/*
 * View click listener bound to one GeneralEntrust; each click passes that fragment and the clicked
 * view to GeneralEntrust.access$9900.
 */
package com.android.dazhihui.ui.delegate.screen.trade.entrust;

import android.view.View;

final class GeneralEntrustClickListener
		implements View.OnClickListener
{

	private final GeneralEntrust entrust;

	private GeneralEntrustClickListener(GeneralEntrust instance)
	{
		entrust = instance;
	}

	public static View.OnClickListener create(GeneralEntrust instance)
	{
		return new GeneralEntrustClickListener(instance);
	}

	@Override
	public void onClick(View view)
	{
		GeneralEntrust.access$9900(entrust, view);
	}
}
