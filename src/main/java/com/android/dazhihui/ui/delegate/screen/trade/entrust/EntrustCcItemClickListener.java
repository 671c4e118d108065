/*
 * Forwards a click on one row view of EntrustCcAdapter back to that adapter, passing the row view
 * and its holder so the adapter can read the bound position.
 */
package com.android.dazhihui.ui.delegate.screen.trade.entrust;

import android.view.View;

final class EntrustCcItemClickListener
		implements View.OnClickListener
{

	private final EntrustCcAdapter adapter;

	private final EntrustCcAdapter.EntrustCcViewHolder holder;

	private final View itemView;
	private EntrustCcItemClickListener(
			EntrustCcAdapter instance,
			View itemView,
			EntrustCcAdapter.EntrustCcViewHolder holder)
	{
		adapter = instance;
		this.itemView = itemView;
		this.holder = holder;
	}

	public static View.OnClickListener create(
			EntrustCcAdapter instance,
			View itemView,
			EntrustCcAdapter.EntrustCcViewHolder holder)
	{
		return new EntrustCcItemClickListener(instance, itemView, holder);
	}

	@Override
	public void onClick(View view)
	{
		// The holder is read at click time, so the reported position is whatever bindRow last
		// stored in it.
		adapter.onItemViewClick(itemView, holder, view);
	}
}
