/*
 * Registers the FM player's notification channel on API 26 and above, at low importance and named
 * from a string resource. On every version it returns the fixed id for notification builders.
 */
package com.pelnotra;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.android.dazhihui.R;

/**
 * Android 8+ posts a notification only on a channel: the FM player's own one.
 */
class FmNotificationChannel {

    static final String ID = "fm_player";

    static String create(Context context) {
        // Creating a channel whose id already exists updates that channel instead of adding a
        // second one, so repeated calls are harmless.
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            nm.createNotificationChannel(new NotificationChannel(ID, context.getString(R.string.fm_channel),
                    NotificationManager.IMPORTANCE_LOW));
        }
        return ID;
    }
}
