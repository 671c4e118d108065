/*
 * Runnable that holds only a ViewGroup, not a fragment, and when run passes it to the static
 * GeneralEntrust.access$9000.
 */
package com.android.dazhihui.ui.delegate.screen.trade.entrust;

import android.view.ViewGroup;

final class GeneralEntrustDelayedRunnable
		implements Runnable
{
	private final ViewGroup group;
	private GeneralEntrustDelayedRunnable(ViewGroup instance)
	{
		group = instance;
	}

	public static Runnable create(ViewGroup instance)
	{
		return new GeneralEntrustDelayedRunnable(instance);
	}

	@Override
	public void run()
	{
		GeneralEntrust.access$9000(group);
	}
}
