/*
 * Turns a push broadcast into a stored and shown message. It first checks the action and that a
 * payload exists. It then parses the JSON, initialises the application and builds the Message
 * subclass that "kind" selects. fill sets the shared id and time, the subclass fields are copied
 * in, and the message is kept in AppContext under its centre type before PushNotifier shows it. An
 * unknown or missing kind does nothing; malformed JSON is only logged.
 */
package com.android.dazhihui.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.util.Functions;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Takes the push service's broadcast (ACTION, extra "message": a JSON object whose "kind" is warn,
 * public, selfstock, strategy or info, with the message's fields), keeps the message and shows it.
 */
public class PushReceiver extends BroadcastReceiver {
    public static final String ACTION = "com.android.dazhihui.action.PUSH_MESSAGE";

    @Override
    public void onReceive(Context context, Intent intent) {
        String payload = intent.getStringExtra("message");
        // Both conditions must hold. A matching action without a "message" extra is ignored.
        if (!ACTION.equals(intent.getAction()) || payload == null) {
            return;
        }
        try {
            JSONObject json = new JSONObject(payload);
            // Runs before AppContext.getInstance and PushNotifier.getInstance are fetched below.
            DzhApplication.getInstance().initialize();
            AppContext app = AppContext.getInstance();
            PushNotifier notifier = PushNotifier.getInstance();
            // optString returns "" when "kind" is absent, which matches no branch.
            String kind = json.optString("kind");
            if ("warn".equals(kind)) {
                AppContext.WarnMessage message = fill(new AppContext.WarnMessage(), json);
                message.code = json.optString("code");
                message.name = json.optString("name");
                message.content = json.optString("content");
                app.addMessage(AppContext.MESSAGE_WARN, message);
                notifier.showWarnNotification(message);
            } else if ("public".equals(kind)) {
                AppContext.PublicMessage message = fill(new AppContext.PublicMessage(), json);
                message.type = json.optInt("type");
                message.content = json.optString("content");
                message.url = json.optString("url");
                app.addMessage(AppContext.MESSAGE_PUBLIC, message);
                notifier.showPublicNotification(message);
            } else if ("selfstock".equals(kind) || "strategy".equals(kind)) {
                AppContext.StockMessage message = fill(new AppContext.StockMessage(), json);
                message.type = json.optInt("type");
                message.code = json.optString("code");
                message.name = json.optString("name");
                // The null default, unlike the "" that optString gives elsewhere, lets
                // StockMessage.getText fall back to summary when no content was sent.
                message.content = json.optString("content", null);
                message.summary = json.optString("summary");
                message.url = json.optString("url");
                if ("selfstock".equals(kind)) {
                    app.addMessage(AppContext.MESSAGE_SELF_STOCK, message);
                    notifier.showSelfStockNotification(message);
                } else {
                    app.addMessage(AppContext.MESSAGE_STRATEGY, message);
                    notifier.showCloudStrategyNotification(message);
                }
            } else if ("info".equals(kind)) {
                AppContext.InfoMessage message = fill(new AppContext.InfoMessage(), json);
                message.markType = json.optInt("markType");
                message.param = json.optString("param");
                message.name = json.optString("name");
                message.description = json.optString("description");
                // Info messages are shown but not added to AppContext, so they never count in the
                // unread totals.
                notifier.showMessageNotification(message);
            }
        } catch (JSONException e) {
            Functions.logException(e);
        }
    }

    /**
     * A missing id becomes 0, and a missing time becomes the moment of receipt.
     */
    private static <T extends AppContext.Message> T fill(T message, JSONObject json) {
        message.id = json.optInt("id");
        message.time = json.optLong("time", System.currentTimeMillis());
        return message;
    }
}
