/*
 * Comparator with no state, shared as a single instance, that casts both rows to String[] and
 * hands them to GeneralEntrust.compareRows.
 */
package com.android.dazhihui.ui.delegate.screen.trade.entrust;

import java.util.Comparator;

final class EntrustRowComparator
		implements Comparator
{

	/**
	 * Built once when the class loads, so getInstance needs no locking.
	 */
	private static final EntrustRowComparator INSTANCE = new EntrustRowComparator();
	private EntrustRowComparator() {}

	public static Comparator getInstance()
	{
		return INSTANCE;
	}

	@Override
	public int compare(Object o, Object t1)
	{
		return GeneralEntrust.compareRows((String[]) o, (String[]) t1);
	}
}
