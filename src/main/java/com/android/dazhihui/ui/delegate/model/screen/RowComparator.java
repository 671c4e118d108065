/*
 * Comparator that casts both rows to string Hashtables and hands the ordering to the fragment's
 * compareSortValues, so rows of any other type fail with a ClassCastException.
 */
package com.android.dazhihui.ui.delegate.model.screen;

import java.util.Comparator;
import java.util.Hashtable;

final class RowComparator implements Comparator {
    private final TradeTableBaseFragment fragment;

    private RowComparator(TradeTableBaseFragment fragment) {
        this.fragment = fragment;
    }

    public static Comparator create(TradeTableBaseFragment fragment) {
        return new RowComparator(fragment);
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        return fragment.compareSortValues((Hashtable<String, String>) lhs, (Hashtable<String, String>) rhs);
    }
}
