/*
 * Top level of a two-level tree: a title and id fixed at construction, plus children kept in the
 * order addChild receives them.
 */
package com.android.dazhihui.model;

import java.util.ArrayList;
import java.util.List;

public class TreeGroup {
    private final String title;
    private final int id;
    private final List<TreeChild> children = new ArrayList<>();

    public TreeGroup(String title, int id) {
        this.title = title;
        this.id = id;
    }

    public void addChild(TreeChild child) {
        children.add(child);
    }

    public String getTitle() {
        return title;
    }

    public int getId() {
        return id;
    }

    /**
     * Returns the list field itself, so changes a caller makes show up in the group.
     */
    public List<TreeChild> getChildren() {
        return children;
    }
}
