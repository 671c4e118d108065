/*
 * Abstract source of a navigator's title count, title views and indicator; observers registered
 * from this package hear notifyDataSetChanged and rebuild from it.
 */
package com.android.dazhihui.ui.widget.magicIndicator.view;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;

/**
 * Gives a CommonNavigator its titles and indicator; notifyDataSetChanged rebuilds them.
 */
public abstract class NavigatorAdapter {
    private final DataSetObservable observable = new DataSetObservable();

    public abstract int getCount();

    public abstract PagerTitle getTitleView(Context context, int index);

    public abstract PagerIndicator getIndicator(Context context);

    public void notifyDataSetChanged() {
        observable.notifyChanged();
    }

    /**
     * Package-private, so only classes in this package can subscribe; each registered observer
     * gets onChanged when notifyDataSetChanged runs.
     */
    void registerObserver(DataSetObserver observer) {
        observable.registerObserver(observer);
    }

    void unregisterObserver(DataSetObserver observer) {
        observable.unregisterObserver(observer);
    }
}
