/*
 * Adapts a plain list of TreeGroup objects for an ExpandableListView. A group row shows its title
 * on light grey. A child row shows its title in red when the checker enables the child's id, black
 * otherwise. Ids come from the groups and children themselves, and hasStableIds is true, so those
 * ids must be unique and stay constant.
 */
package com.android.dazhihui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.android.dazhihui.model.TreeGroup;

import java.util.ArrayList;

/** Groups and their entries as text rows; entries the checker enables are shown in red. */
public class TreeListAdapter extends BaseExpandableListAdapter {
    private final Context context;
    private final ItemStateChecker checker;
    /**
     * A raw list; every element must be a TreeGroup or getGroup throws ClassCastException.
     */
    private final ArrayList groups;

    public TreeListAdapter(Context context, ItemStateChecker checker, ArrayList groups) {
        this.context = context;
        this.checker = checker;
        this.groups = groups;
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return getGroup(groupPosition).getChildren().size();
    }

    @Override
    public TreeGroup getGroup(int groupPosition) {
        return (TreeGroup) groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return getGroup(groupPosition).getChildren().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return getGroup(groupPosition).getId();
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return getGroup(groupPosition).getChildren().get(childPosition).getId();
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Both row kinds share the text helper, which reuses any TextView convertView.
        TextView view = text(convertView);
        view.setText(getGroup(groupPosition).getTitle());
        view.setBackgroundColor(Color.LTGRAY);
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        TextView view = text(convertView);
        view.setText(getGroup(groupPosition).getChildren().get(childPosition).getTitle());
        // The text colour is set on every bind, so a recycled row never keeps the previous row's
        // colour. The checker gets the child id cast to int.
        view.setTextColor(checker.isItemEnabled((int) getChildId(groupPosition, childPosition)) ? Color.RED : Color.BLACK);
        return view;
    }

    private TextView text(View convertView) {
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        // Padding is reapplied each time, since a recycled view may come from either row kind.
        view.setPadding(40, 24, 20, 24);
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
