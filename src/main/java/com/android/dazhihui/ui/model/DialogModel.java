package com.android.dazhihui.ui.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The label/value rows a confirm dialog shows as a table (ConfirmDialog.setTableList).
 */
public class DialogModel {
    private final List<String[]> tableList = new ArrayList<>();

    public static DialogModel create() {
        return new DialogModel();
    }

    public DialogModel add(String label, String value) {
        tableList.add(new String[]{label, value});
        return this;
    }

    public List<String[]> getTableList() {
        return tableList;
    }
}
