/*
 * Builds label/value rows in insertion order through chained add calls; getTableList returns the
 * live list itself.
 */
package com.android.dazhihui.ui.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The label/value rows of a confirm dialog (ConfirmDialog.setTableList).
 */
public class DialogModel {
    private final List<String[]> rows = new ArrayList<>();

    public static DialogModel create() {
        return new DialogModel();
    }

    public DialogModel add(String label, String value) {
        // A null value is replaced by an empty string, so the second slot of each row is never
        // null.
        rows.add(new String[]{label, value == null ? "" : value});
        return this;
    }

    public List<String[]> getTableList() {
        return rows;
    }
}
