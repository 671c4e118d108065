/*
 * Click listener for one GeneralEntrust that forwards the fragment and the clicked view to
 * GeneralEntrust.access$9400 each time it fires.
 */
package com.android.dazhihui.ui.delegate.screen.trade.entrust;

import android.view.View;

final class GeneralEntrustSecondClickListener
		implements View.OnClickListener
{

	private final GeneralEntrust entrust;

	private GeneralEntrustSecondClickListener(GeneralEntrust instance)
	{
		entrust = instance;
	}

	public static View.OnClickListener create(GeneralEntrust instance)
	{
		return new GeneralEntrustSecondClickListener(instance);
	}

	@Override
	public void onClick(View view)
	{
		GeneralEntrust.access$9400(entrust, view);
	}
}
