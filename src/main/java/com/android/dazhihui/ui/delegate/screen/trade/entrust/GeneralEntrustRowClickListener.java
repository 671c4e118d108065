/*
 * Item-click listener for one GeneralEntrust; each click passes the fragment together with the
 * adapter view, clicked view, position and id unchanged to GeneralEntrust.access$9500.
 */
package com.android.dazhihui.ui.delegate.screen.trade.entrust;

import android.view.View;
import android.widget.AdapterView;

final class GeneralEntrustRowClickListener
		implements AdapterView.OnItemClickListener
{

	private final GeneralEntrust entrust;

	private GeneralEntrustRowClickListener(GeneralEntrust instance)
	{
		entrust = instance;
	}

	public static AdapterView.OnItemClickListener create(GeneralEntrust instance)
	{
		return new GeneralEntrustRowClickListener(instance);
	}

	@Override
	public void onItemClick(AdapterView adapterView, View view, int i, long l)
	{
		GeneralEntrust.access$9500(entrust, adapterView, view, i, l);
	}
}
