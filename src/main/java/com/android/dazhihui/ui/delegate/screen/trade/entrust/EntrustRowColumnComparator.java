/*
 * Comparator for String[] rows that fixes a column index when created and passes each pair to
 * GeneralEntrust.compareByColumn; any element that is not a String[] fails the cast.
 */
package com.android.dazhihui.ui.delegate.screen.trade.entrust;

import java.util.Comparator;

final class EntrustRowColumnComparator
		implements Comparator
{

	private final int column;

	private EntrustRowColumnComparator(int column)
	{
		this.column = column;
	}

	public static Comparator create(int column)
	{
		return new EntrustRowColumnComparator(column);
	}

	@Override
	public int compare(Object o, Object t1)
	{
		return GeneralEntrust.compareByColumn(column, (String[]) o, (String[]) t1);
	}
}
