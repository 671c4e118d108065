/*
 * Extends ConfirmDialog with a list of agreements, an optional tick box and read checks on
 * confirm. setAgreementItems must come before show, because createBody builds the list from the
 * arrays and falls back to the plain text body when no names are set. Tapping an item marks it
 * read and opens FullScreenDialogActivity with either the text or the page address. canConfirm
 * then checks the read flags and the tick box, but ConfirmDialog only asks it when holdOnClick is
 * set.
 */
package com.android.dazhihui.ui.widget;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.ui.screen.FullScreenDialogActivity;

/**
 * A ConfirmDialog listing agreements. Each one opens full screen (its text, or its page when it is a
 * URL). Confirming may require every agreement opened and the check box ticked.
 */
public class CheckDialog extends ConfirmDialog {
    private String description;
    private String[] names;
    private String[] infos;
    private boolean[] isUrl;
    /**
     * One flag per agreement name, all false until the item is tapped.
     */
    private boolean[] read;
    private boolean checkRequired = true;
    private boolean readRequired;
    private String checkText = "我已阅读并同意以上协议";
    private String uncheckedTip = "请先勾选同意协议";
    private String unreadTip = "请先阅读协议";
    private CheckBox checkBox;

    public void setDescription(String description) {
        this.description = description;
    }

    public void setAgreementItems(Activity activity, String[] names, String[] infos, boolean[] isUrl) {
        this.activity = activity;
        this.names = names;
        this.infos = infos;
        this.isUrl = isUrl;
        // Read flags are reset each time the items are set, sized to the names array.
        this.read = new boolean[names.length];
    }

    public void setCheckRequired(boolean checkRequired) {
        this.checkRequired = checkRequired;
    }

    public void setReadRequired(boolean readRequired) {
        this.readRequired = readRequired;
    }

    public void setCheckText(String checkText) {
        this.checkText = checkText;
    }

    public void setUncheckedTip(String uncheckedTip) {
        this.uncheckedTip = uncheckedTip;
    }

    public void setUnreadTip(String unreadTip) {
        this.unreadTip = unreadTip;
    }

    @Override
    protected View createBody(final Activity activity) {
        // Without agreement names the parent's custom view or text body is used.
        if (names == null) {
            return super.createBody(activity);
        }
        LinearLayout list = new LinearLayout(activity);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setPadding(dp(16), dp(8), dp(16), dp(8));
        // The description wins over the parent's content text; with neither, no text line is
        // shown.
        String text = description != null ? description : content;
        if (text != null) {
            TextView descriptionView = new TextView(activity);
            descriptionView.setText(text);
            descriptionView.setTextColor(0xFF333333);
            list.addView(descriptionView);
        }
        for (int i = 0; i < names.length; i++) {
            final int index = i;
            TextView item = new TextView(activity);
            item.setText("《" + names[i] + "》");
            item.setTextColor(0xFF2B6CD4);
            item.setPadding(0, dp(8), 0, dp(8));
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openItem(activity, index);
                }
            });
            list.addView(item);
        }
        // The tick box exists only if checkRequired was true when the body was built; turning it
        // on later finds no box to check.
        if (checkRequired) {
            checkBox = new CheckBox(activity);
            checkBox.setText(checkText);
            checkBox.setTextColor(0xFF333333);
            list.addView(checkBox);
        }
        ScrollView scroll = new ScrollView(activity);
        scroll.addView(list);
        return scroll;
    }

    private void openItem(Activity activity, int index) {
        // Marked read when tapped, before the full-screen screen is shown.
        read[index] = true;
        Intent intent = new Intent(activity, FullScreenDialogActivity.class);
        intent.putExtra("title", names[index]);
        // The isUrl and infos arrays may be shorter than names; missing entries mean plain text
        // with an empty body.
        boolean url = isUrl != null && index < isUrl.length && isUrl[index];
        String info = infos != null && index < infos.length ? infos[index] : "";
        intent.putExtra("type", url ? "1" : "0");
        // The extra key follows the type: "nexturl" carries the page for type "1", "content" the
        // text for type "0".
        intent.putExtra(url ? "nexturl" : "content", info);
        activity.startActivity(intent);
    }

    @Override
    protected boolean canConfirm() {
        // Any single unread agreement stops confirmation with the unread tip.
        if (readRequired && read != null) {
            for (boolean r : read) {
                if (!r) {
                    Toast.makeText(activity, unreadTip, Toast.LENGTH_SHORT).show();
                    return false;
                }
            }
        }
        // A null box means none was built, and the check passes.
        if (checkRequired && checkBox != null && !checkBox.isChecked()) {
            Toast.makeText(activity, uncheckedTip, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }
}
