/*
 * Shows the configured options as a titled AlertDialog list and reports the tapped item to the
 * listener; title, options and listener are set before show.
 */
package com.android.dazhihui.ui.delegate.config;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;

/**
 * A titled list of options; picking one reports its text and position.
 */
public class OptionPopup {

    public interface OptionSelectListener {
        void onOptionSelected(String value, int tag);
    }

    private final Activity activity;
    private String title;
    /**
     * Starts as an empty array rather than null, so show before setOptions lists nothing.
     */
    private String[] options = new String[0];
    private OptionSelectListener listener;

    public OptionPopup(Activity activity) {
        this.activity = activity;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setOptions(String[] options) {
        this.options = options;
    }

    public void setOnOptionSelectListener(OptionSelectListener listener) {
        this.listener = listener;
    }

    public void show(View anchor) {
        new AlertDialog.Builder(activity).setTitle(title).setItems(options, (dialog, which) -> {
            // With no listener set, a tap only closes the dialog.
            if (listener != null) {
                // which is the tapped position, passed on as the tag; options[which] is its text.
                listener.onOptionSelected(options[which], which);
            }
        }).show();
    }
}
