/*
 * Builds a popup list of saved accounts under an anchor view, with each row made of the account
 * text and a 删除 button. TradeLogin supplies the items, the anchor, the size and two listeners;
 * show rebuilds every row from the current items each time. A tap on a row's text or on its 删除
 * closes the popup and hands that account string to the select or the delete listener.
 */
package com.android.dazhihui.trade;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * The saved accounts below the account field: tap an account to pick it, tap its 删除 to delete it.
 */
public class AccountDropdown {
    /**
     * The same callback type serves both select and delete; it receives the raw account string,
     * never the masked text.
     */
    interface Listener {
        void onAccount(String account);
    }

    private final TradeLogin login;
    private final LinearLayout list;
    private final PopupWindow popup;
    private View anchor;
    private Listener selectListener;
    private Listener deleteListener;
    /**
     * A raw list whose items show casts to String, so any other item type throws there.
     */
    private ArrayList accounts = new ArrayList();

    public AccountDropdown(TradeLogin login) {
        this.login = login;
        list = new LinearLayout(login);
        list.setOrientation(LinearLayout.VERTICAL);
        ScrollView scroll = new ScrollView(login);
        scroll.addView(list);
        // A focusable popup, so it takes key input such as Back.
        popup = new PopupWindow(scroll, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // With a background drawable set, a focusable popup also closes on a touch outside it.
        popup.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
    }

    public void setAnchor(View anchor) {
        this.anchor = anchor;
    }

    void setSelectListener(Listener listener) {
        selectListener = listener;
    }

    void setDeleteListener(Listener listener) {
        deleteListener = listener;
    }

    public void setItems(ArrayList accounts) {
        this.accounts = accounts;
    }

    /** Lists the accounts, masked while 保护帐号 is on. */
    void show() {
        // Rows are rebuilt on each show, so a list given to setItems appears the next time the
        // popup opens.
        list.removeAllViews();
        for (Object item : accounts) {
            final String account = (String) item;
            LinearLayout row = new LinearLayout(login);
            TextView name = new TextView(login);
            // The mask follows TradeLogin.protectAccount at the moment of showing; toggling it
            // while the popup is open does not change the rows.
            name.setText(TradeLogin.protectAccount ? com.android.dazhihui.trade.protocol.TradeSession.maskAccount(account) : account);
            name.setPadding(20, 20, 20, 20);
            name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The popup is closed before the listener runs, so the listener may open a
                    // dialog or change the fields freely.
                    popup.dismiss();
                    selectListener.onAccount(account);
                }
            });
            // Width 0 with weight 1 gives the name all the space left over and keeps 删除 at its own
            // width on the right.
            row.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            TextView delete = new TextView(login);
            delete.setText("删除");
            delete.setPadding(20, 20, 20, 20);
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popup.dismiss();
                    deleteListener.onAccount(account);
                }
            });
            row.addView(delete);
            list.addView(row);
        }
        // Shown below the view last given to setAnchor.
        popup.showAsDropDown(anchor);
    }

    /**
     * PopupWindow applies a new size the next time it is shown or updated.
     */
    public void setHeight(int height) {
        popup.setHeight(height);
    }

    public void setWidth(int width) {
        popup.setWidth(width);
    }
}
