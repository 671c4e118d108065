/*
 * Click listener for one GeneralEntrust that hands the fragment and the clicked view to
 * GeneralEntrust.access$9700 on every click.
 */
package com.android.dazhihui.ui.delegate.screen.trade.entrust;

import android.view.View;

final class GeneralEntrustFourthClickListener
		implements View.OnClickListener
{

	private final GeneralEntrust entrust;

	private GeneralEntrustFourthClickListener(GeneralEntrust instance)
	{
		entrust = instance;
	}

	public static View.OnClickListener create(GeneralEntrust instance)
	{
		return new GeneralEntrustFourthClickListener(instance);
	}

	@Override
	public void onClick(View view)
	{
		GeneralEntrust.access$9700(entrust, view);
	}
}
