/*
 * Item-click listener for one GeneralEntrust that passes the adapter view, clicked view, position
 * and id unchanged to the fragment's onRowItemClick.
 */
package com.android.dazhihui.ui.delegate.screen.trade.entrust;

import android.view.View;
import android.widget.AdapterView;

final class GeneralEntrustItemClickListener
		implements AdapterView.OnItemClickListener
{

	private final GeneralEntrust entrust;

	private GeneralEntrustItemClickListener(GeneralEntrust instance)
	{
		entrust = instance;
	}

	public static AdapterView.OnItemClickListener create(GeneralEntrust instance)
	{
		return new GeneralEntrustItemClickListener(instance);
	}

	@Override
	public void onItemClick(AdapterView adapterView, View view, int i, long l)
	{
		entrust.onRowItemClick(adapterView, view, i, l);
	}
}
