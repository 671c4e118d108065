package com.android.dazhihui.notification;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.storage.db.LocalSettingsDb;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.util.Functions;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Knows the app's open screens and which one is in front.
 */
public class AppContext implements Application.ActivityLifecycleCallbacks {
    /** Message-centre types of push messages (the "type" extra of the message screens). */
    public static final int MESSAGE_SELF_STOCK = 0;
    public static final int MESSAGE_WARN = 1;
    public static final int MESSAGE_PUBLIC = 2;
    public static final int MESSAGE_STRATEGY = 6;

    private static AppContext instance;
    private final List<Activity> activities = new ArrayList<>();
    private BaseActivity currentActivity;
    private final List<Message> messages = new ArrayList<>();

    private Context app;

    public static synchronized AppContext getInstance() {
        if (instance == null || instance.app != DzhApplication.getInstance()) {
            instance = new AppContext();
            instance.app = DzhApplication.getInstance();
        }
        return instance;
    }

    public BaseActivity getCurrentActivity() {
        return currentActivity;
    }

    public Context getContext() {
        return DzhApplication.getInstance();
    }

    public List<Activity> getActivities() {
        return activities;
    }

    /**
     * Keeps a received push message under its message-centre type (MESSAGE_*).
     */
    public void addMessage(int type, Message message) {
        message.centreType = type;
        messages.add(0, message);
    }

    /**
     * The messages of one message-centre type, newest first.
     */
    public List<Message> getMessages(int type) {
        List<Message> list = new ArrayList<>();
        for (Message message : messages) {
            if (message.centreType == type) {
                list.add(message);
            }
        }
        return list;
    }

    /**
     * How many messages of the type are still unread (read ones have message state 0).
     */
    public int getUnreadCount(int type) {
        int count = 0;
        for (Message message : getMessages(type)) {
            if (LocalSettingsDb.getInstance().getMessageState(message.id) != 0) {
                count++;
            }
        }
        return count;
    }

    public int getWarnMessageCount() {
        return getUnreadCount(MESSAGE_WARN);
    }

    public int getCloudStrategyMessageCount() {
        return getUnreadCount(MESSAGE_STRATEGY);
    }

    public int getSelfStockMessageCount() {
        return getUnreadCount(MESSAGE_SELF_STOCK);
    }

    /**
     * A push message: its id (the key of its read state), time in ms and the line a list shows.
     */
    public abstract static class Message {
        public int id;
        public long time;
        int centreType;

        public abstract String getText();

        @Override
        public String toString() {
            return getClass().getSimpleName() + "{id=" + id + ", " + getText() + "}";
        }
    }

    public static class WarnMessage extends Message {
        public String code;
        public String name;
        public String content;

        @Override
        public String getText() {
            return name + "(" + code + ")" + content;
        }
    }

    /**
     * A self-stock message (type 10 is about a stock) or a cloud-strategy message (summary, url).
     */
    public static class StockMessage extends Message {
        public int type;
        public String code;
        public String name;
        public String content;
        public String summary;
        public String url;

        @Override
        public String getText() {
            return content != null ? content : summary;
        }
    }

    /**
     * A public message: type 0 notice, 1 URL, 2 news, 3 URL in browser mode, 11 new-stock reminder.
     */
    public static class PublicMessage extends Message {
        public int type;
        public String content;
        public String url;

        @Override
        public String getText() {
            return content;
        }
    }

    /**
     * An info message of mark type 11..14; param says where its detail leads.
     */
    public static class InfoMessage extends Message {
        public int markType;
        public String param;
        public String name;
        public String description;

        @Override
        public String getText() {
            return description;
        }
    }

    /**
     * What an info message's param names: the page its detail opens (JSON {"url": ...}).
     */
    public static class MessageParam {
        public String url;

        public static MessageParam parse(String param) {
            MessageParam result = new MessageParam();
            if (!TextUtils.isEmpty(param)) {
                try {
                    result.url = new JSONObject(param).optString("url", null);
                } catch (Exception e) {
                    Functions.logException(e);
                }
            }
            return result;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activities.add(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (activity instanceof BaseActivity) {
            currentActivity = (BaseActivity) activity;
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activities.remove(activity);
        if (activity == currentActivity) {
            currentActivity = null;
        }
    }
}
