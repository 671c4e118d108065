/*
 * Click listener bound to one GeneralEntrust; every click hands that fragment and the clicked view
 * to GeneralEntrust.access$9600.
 */
package com.android.dazhihui.ui.delegate.screen.trade.entrust;

import android.view.View;

final class GeneralEntrustThirdClickListener
		implements View.OnClickListener
{

	private final GeneralEntrust entrust;

	private GeneralEntrustThirdClickListener(GeneralEntrust instance)
	{
		entrust = instance;
	}

	public static View.OnClickListener create(GeneralEntrust instance)
	{
		return new GeneralEntrustThirdClickListener(instance);
	}

	@Override
	public void onClick(View view)
	{
		GeneralEntrust.access$9600(entrust, view);
	}
}
