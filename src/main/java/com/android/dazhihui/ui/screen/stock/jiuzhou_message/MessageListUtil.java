/*
 * Helpers for showing a pushed message: Detail picks a title string by mark type and opens
 * FullScreenDialogActivity, either on a page address or on the message's own text.
 */
package com.android.dazhihui.ui.screen.stock.jiuzhou_message;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.android.dazhihui.R;
import com.android.dazhihui.notification.AppContext;
import com.android.dazhihui.ui.screen.FullScreenDialogActivity;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class MessageListUtil {

    /**
     * The detail of an info message (mark type 11..14).
     */
    public static class Detail {
        /**
         * The pattern gives year-month-day, then the hour on a 24-hour clock and the minute, in
         * the China locale.
         */
        public static final SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);

        public static String getTitle(int markType) {
            Context context = AppContext.getInstance().getContext();
            // Mark types 11 through 14 take the info title; every other value, 0 and negatives
            // included, takes the message title.
            return context.getString(markType >= 11 && markType <= 14 ? R.string.push_title_info : R.string.push_title_message);
        }

        /**
         * Shows the detail full screen: the page the param names, else the name, time and text.
         */
        public static void showDetail(String title, String name, String time, String description, AppContext.MessageParam param) {
            Context context = AppContext.getInstance().getContext();
            Intent intent = new Intent(context, FullScreenDialogActivity.class);
            // The flag lets the start succeed when the context is not an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("title", title);
            // A param with a non-empty url wins: type "1" passes only the url, and the name, time
            // and description are dropped.
            if (param != null && !TextUtils.isEmpty(param.url)) {
                intent.putExtra("type", "1");
                intent.putExtra("nexturl", param.url);
            } else {
                intent.putExtra("type", "0");
                // The text is three lines with a blank line before the description; for example,
                // name A, time 10:00 and text B give "A\n10:00\n\nB".
                intent.putExtra("content", name + "\n" + time + "\n\n" + description);
            }
            context.startActivity(intent);
        }
    }
}
