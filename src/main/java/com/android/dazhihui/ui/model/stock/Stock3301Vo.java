/*
 * Collects after-hours minute items in arrival order and updates the largest per-item volume on
 * each add, so the maximum is ready without rescanning the list.
 */
package com.android.dazhihui.ui.model.stock;

import java.util.ArrayList;
import java.util.List;

/**
 * STAR-board after-hours minutes (3301): one item per minute, drawn after the regular session.
 */
public class Stock3301Vo {
    private final List<Item> items = new ArrayList<>();
    private int maxVol;

    public static class Item {
        private final int price;
        private final int deltaVol;

        public Item(int price, int deltaVol) {
            this.price = price;
            this.deltaVol = deltaVol;
        }

        public int getPrice() { return price; }
        public int getDeltaVol() { return deltaVol; }
    }

    /**
     * Since maxVol starts at 0, zero or negative volumes leave it at 0; deltas of 5, 12 and 3 give
     * 12.
     */
    public void add(Item item) {
        items.add(item);
        maxVol = Math.max(maxVol, item.getDeltaVol());
    }

    public int getMaxVol() { return maxVol; }
    public int getCount() { return items.size(); }
    /**
     * Throws for an index outside 0 to getCount() - 1.
     */
    public Item getItem(int index) { return items.get(index); }
}
