/*
 * Flipper that inflates one view per item from a caller-given layout and slides them upward one at
 * a time, changing every three seconds with half-second animations. The setters only store the
 * items, layout, builder and click listener, and return this for chaining. Nothing is built until
 * commit, which must come after them and replaces all children. startScroll flips only while shown
 * is true and there are at least two children, so it does nothing before commit or with a single
 * item. setFirstShow sets shown and starts or stops flipping to match.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ViewFlipper;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows its items one at a time, each sliding up to the next every few seconds. Set up with
 * setData(items, itemLayout).setItemBuilder(...).setOnItemClickListener(...).commit().
 */
public class VerticalMarqueeLayout<T> extends ViewFlipper {
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /** Fills one inflated item view with its item. */
    public abstract class OnItemBuilder {
        /**
         * OnItemBuilder is an inner, non-static class, so an anonymous subclass needs an enclosing
         * layout instance, e.g. marquee.new OnItemBuilder() { ... }.
         */
        public abstract void assemble(View itemView, T item);
    }

    /**
     * Read by subclasses; setData never leaves it null.
     */
    protected List<T> items = new ArrayList<>();
    private int itemLayout;
    private OnItemBuilder builder;
    private OnItemClickListener clickListener;
    /**
     * Starts true, so startScroll works without a prior setFirstShow call.
     */
    private boolean shown = true;

    public VerticalMarqueeLayout(Context context) {
        this(context, null);
    }

    public VerticalMarqueeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFlipInterval(3000);
        // The incoming view starts one own height below (y fraction 1) and rises to place; the
        // outgoing view moves from 0 to -1, off the top.
        TranslateAnimation in = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 1, TranslateAnimation.RELATIVE_TO_SELF, 0);
        TranslateAnimation out = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, -1);
        in.setDuration(500);
        out.setDuration(500);
        setInAnimation(in);
        setOutAnimation(out);
    }

    public VerticalMarqueeLayout<T> setData(List<T> items, int itemLayout) {
        // A null list becomes an empty one, so commit then builds no children instead of throwing.
        this.items = items == null ? new ArrayList<T>() : items;
        this.itemLayout = itemLayout;
        return this;
    }

    public VerticalMarqueeLayout<T> setItemBuilder(OnItemBuilder builder) {
        this.builder = builder;
        return this;
    }

    public VerticalMarqueeLayout<T> setOnItemClickListener(OnItemClickListener listener) {
        clickListener = listener;
        return this;
    }

    /** Builds one view per item from the item layout. */
    public void commit() {
        removeAllViews();
        for (int i = 0; i < items.size(); i++) {
            // The index is captured per view, and clickListener is read at tap time, so a listener
            // set after commit still receives taps.
            final int position = i;
            // Inflated against this parent so its layout params apply, but not attached; addView
            // below attaches it.
            View view = LayoutInflater.from(getContext()).inflate(itemLayout, this, false);
            // Without a builder the view keeps the layout's own content.
            if (builder != null) {
                builder.assemble(view, items.get(i));
            }
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onItemClick(position);
                    }
                }
            });
            addView(view);
        }
    }

    public void startScroll() {
        // With zero or one child there is nothing to flip to.
        if (shown && getChildCount() > 1) {
            startFlipping();
        }
    }

    public void stopScroll() {
        stopFlipping();
    }

    /** Whether the marquee is on show; scrolling only runs while it is. */
    public void setFirstShow(boolean firstShow) {
        shown = firstShow;
        if (firstShow) {
            startScroll();
        } else {
            stopScroll();
        }
    }
}
