/*
 * Wraps the platform DatePickerDialog: the caller sets a listener, then calls show, and the chosen
 * date reaches the listener as text.
 */
package com.android.dazhihui.ui.delegate.config;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.view.View;

import java.util.Calendar;

/**
 * Picks a date (starting at today) and reports it as "y-m-d".
 */
public class DatePicker {

    public interface DateSelectListener {
        void onDateSelected(String date);
    }

    private final Activity activity;
    private DateSelectListener listener;

    public DatePicker(Activity activity) {
        this.activity = activity;
    }

    public void setOnDateSelectListener(DateSelectListener listener) {
        this.listener = listener;
    }

    public void show(View anchor) {
        Calendar today = Calendar.getInstance();
        new DatePickerDialog(activity, (view, year, month, day) -> {
            // With no listener set, picking a date does nothing.
            if (listener != null) {
                // The dialog counts months from 0, hence the +1: month 2 and day 5 give year-3-5,
                // with no zero padding.
                listener.onDateSelected(year + "-" + (month + 1) + "-" + day);
            }
        }, today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH)).show();
    }
}
