/*
 * Moves the contract code column to the front of the parallel name and code arrays, in place, and
 * keeps the other columns in their relative order.
 */
package com.android.dazhihui.ui.delegate.screen.stockoptions;

/**
 * Column order of option tables: the contract code column (2285, else 2287) goes first.
 */
public class StockOptionsColumns {

    public static void arrange(String[] names, String[] codes) {
        if (names == null || codes == null || names.length != codes.length) {
            return;
        }
        int col = indexOf(codes, "2285");
        if (col < 0) {
            col = indexOf(codes, "2287");
        }
        // Shifting it down one slot at a time keeps that order: codes {a, b, 2285} become {2285,
        // a, b}. A col of -1 (neither code found) or 0 skips the loop.
        for (int i = col; i > 0; i--) {
            swap(names, i);
            swap(codes, i);
        }
    }

    private static int indexOf(String[] codes, String code) {
        for (int i = 0; i < codes.length; i++) {
            if (code.equals(codes[i])) {
                return i;
            }
        }
        return -1;
    }

    private static void swap(String[] a, int i) {
        String t = a[i];
        a[i] = a[i - 1];
        a[i - 1] = t;
    }
}
