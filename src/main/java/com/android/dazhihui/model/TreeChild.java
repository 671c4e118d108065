/*
 * Immutable leaf of a two-level tree: a title and an integer id, both fixed at construction.
 */
package com.android.dazhihui.model;

public class TreeChild {
    private final String title;
    private final int id;

    public TreeChild(String title, int id) {
        this.title = title;
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public int getId() {
        return id;
    }
}
