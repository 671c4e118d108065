/*
 * A LinearLayout that pairs an EditText with a "▼" arrow and opens a ListPopupWindow of string
 * items under itself. setData and a pick from the list both go through select, which clamps the
 * index, writes the item into the field and, when asked, tells the listener. Whether a tap on the
 * field opens the list depends on setEditable; the arrow and the surrounding layout always open
 * it.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Text field with a drop-down arrow: a tap on the arrow (or on the field when it is not
 * editable) lists the items below it, and picking one shows it in the field and reports it.
 */
public class DropDownEditTextView extends LinearLayout {
    public interface OnItemChangeListener {
        void onItemChange(String text, int index);
    }

    private final EditText editText;
    /**
     * Never null: setData swaps in an empty list for null.
     */
    private ArrayList<String> dataList = new ArrayList<>();
    /**
     * Index of the shown item; select resets it to 0 when out of range.
     */
    private int selected;
    private boolean editable = true;
    private OnItemChangeListener listener;

    public DropDownEditTextView(Context context) {
        this(context, null);
    }

    public DropDownEditTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        editText = new EditText(context);
        editText.setSingleLine(true);
        editText.setBackground(null);
        addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        TextView arrow = new TextView(context);
        arrow.setText("▼");
        arrow.setPadding(20, 0, 20, 0);
        addView(arrow, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        OnClickListener open = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // An editable field keeps taps for typing; otherwise the field, like the arrow and
                // the layout, opens the list.
                if (v != editText || !editable) {
                    showList();
                }
            }
        };
        arrow.setOnClickListener(open);
        editText.setOnClickListener(open);
        setOnClickListener(open);
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
        // Turning editing off also removes focus and the cursor, so the field acts as a plain
        // label.
        editText.setFocusable(editable);
        editText.setFocusableInTouchMode(editable);
        editText.setCursorVisible(editable);
    }

    /** Replaces the items and selects index; notify reports the selection to the listener. */
    public void setData(ArrayList<String> list, int index, boolean notify) {
        // A passed list is kept, not copied, and later changes to it show in the popup.
        dataList = list == null ? new ArrayList<String>() : list;
        select(index, notify);
    }

    private void select(int index, boolean notify) {
        // Out-of-range indexes fall back to the first item: with 3 items, index 5 selects 0.
        selected = index >= 0 && index < dataList.size() ? index : 0;
        String text = getCurrentItem();
        // An empty list clears the field.
        editText.setText(text == null ? "" : text);
        if (notify && listener != null) {
            listener.onItemChange(text, selected);
        }
    }

    private void showList() {
        // With no items no popup is shown.
        if (dataList.isEmpty()) {
            return;
        }
        // A new popup each time, so it always lists the current items.
        final ListPopupWindow popup = new ListPopupWindow(getContext());
        popup.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, dataList));
        popup.setAnchorView(this);
        popup.setModal(true);
        popup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                popup.dismiss();
                // A pick always notifies the listener, even when the same item is picked again.
                select(position, true);
            }
        });
        popup.show();
    }

    public ArrayList<String> getDataList() {
        return dataList;
    }

    public int getSelectedItemPosition() {
        return selected;
    }

    /** Text of the selected item, null when there are no items. */
    public String getCurrentItem() {
        // Reads the live list at the stored index, so the list must not shrink below it from
        // outside.
        return dataList.isEmpty() ? null : dataList.get(selected);
    }

    public EditText getEditText() {
        return editText;
    }

    public void setOnItemChangeListener(OnItemChangeListener listener) {
        this.listener = listener;
    }
}
