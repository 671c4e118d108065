/*
 * Posts the app's push messages as system notifications on the "dzh" channel and, when an activity
 * is showing, also as in-app dialogs. A caller gets the shared instance from getInstance and must
 * call init with a Context before any show method, because init sets the manager, channel, icon
 * and app name that those methods read. Each show method puts the message id, type and target into
 * an Intent, wraps it in a PendingIntent and posts the notification. It may then build a
 * PushDialog whose confirm button marks the message read in LocalSettingsDb and opens the matching
 * screen. Two static helpers check whether the app may post notifications and open its system
 * settings page.
 */
package com.android.dazhihui.notification;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.view.View;

import com.android.dazhihui.AppSettings;
import com.android.dazhihui.R;
import com.android.dazhihui.storage.db.LocalSettingsDb;
import com.android.dazhihui.ui.delegate.model.DeviceInfo;
import com.android.dazhihui.ui.model.stock.SelfSelectedStockManager;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.BrowserActivity;
import com.android.dazhihui.ui.screen.FragmentSwitcher;
import com.android.dazhihui.ui.screen.NotificationActivity;
import com.android.dazhihui.ui.screen.dialog.PushDialog;
import com.android.dazhihui.ui.screen.stock.MainScreen;
import com.android.dazhihui.ui.screen.stock.MessageCenterList;
import com.android.dazhihui.ui.screen.stock.jiuzhou_message.MessageListScreen;
import com.android.dazhihui.ui.screen.stock.jiuzhou_message.MessageListUtil;
import com.android.dazhihui.util.AppConfig;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.PageNavigator;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Date;

/**
 * Holds the notification state for one AppContext instance. All show methods assume init has
 * already run on the current instance; otherwise context and notificationManager are still null.
 */
public class PushNotifier {
    /**
     * Shared instance. getInstance replaces it whenever AppContext hands out a different object
     * than the one captured in dataManager.
     */
    private static PushNotifier instance;
    private NotificationManager notificationManager;
    private Context context;
    private Notification warnNotification;
    private Notification publicNotification;
    private Notification strategyNotification;
    private Notification selfStockNotification;
    private Notification defaultNotification;
    private Notification infoNotification;
    private String appName;
    /**
     * Captured once, when the object is created. getInstance compares it by identity with the
     * current AppContext to decide whether this notifier is stale.
     */
    private AppContext dataManager = AppContext.getInstance();
    private int smallIconId;
    private boolean dialogEnabled = true;

    /**
     * Creates a new, uninitialised notifier when none exists or when AppContext.getInstance() now
     * returns a different object. A caller that gets a fresh instance this way must call init
     * again before showing anything.
     */
    public static PushNotifier getInstance() {
        // Compares references, not contents: a new AppContext object with the same data still
        // forces a new PushNotifier.
        if (instance == null || instance.dataManager != AppContext.getInstance())
            instance = new PushNotifier();
        return instance;
    }

    /**
     * Private, so instances come only from getInstance.
     */
    private PushNotifier() {
    }

    /**
     * Sets up everything the show methods depend on, so call it once per instance before the first
     * show call. Calling it again recreates the templates and re-registers the channel.
     */
    public void init(Context context) {
        this.context = context;
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist only from API 26. Posting on the "dzh" channel id there
        // without first registering the channel would not show anything, so the channel is created
        // before any builder uses it.
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationChannel notificationChannel = new NotificationChannel("dzh","push",NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(notificationChannel);
        }
        // Must be assigned before buildDefaultNotifications, which reads smallIconId for every
        // template it builds.
        smallIconId = R.drawable.icon;

        buildDefaultNotifications();
        // appName is read by every show method for titles and tickers.
        appName = context.getString(R.string.app_name);
    }

    /**
     * Builds five template notifications with the same settings: small icon, default vibration
     * plus an explicit pattern, and auto-cancel. The show methods below rebuild the notifications
     * they actually post, so these templates only hold starting values.
     */
    private void buildDefaultNotifications() {
        // Android reads the array as alternating off/on times in ms: wait 0, vibrate 100, pause
        // 200, vibrate 300, so the whole buzz lasts 600 ms.
        long[] vibrates = new long[]{0, 100, 200, 300};
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context,"dzh");
        builder.setSmallIcon(smallIconId);
        builder.setDefaults(Notification.DEFAULT_VIBRATE);
        builder.setVibrate(vibrates);
        builder.setAutoCancel(true);
        warnNotification = builder.build();

        builder = new NotificationCompat.Builder(context,"dzh");
        builder.setSmallIcon(smallIconId);
        builder.setDefaults(Notification.DEFAULT_VIBRATE);
        builder.setVibrate(vibrates);
        builder.setAutoCancel(true);
        publicNotification = builder.build();

        builder = new NotificationCompat.Builder(context,"dzh");
        builder.setSmallIcon(smallIconId);
        builder.setDefaults(Notification.DEFAULT_VIBRATE);
        builder.setVibrate(vibrates);
        builder.setAutoCancel(true);
        strategyNotification = builder.build();

        builder = new NotificationCompat.Builder(context,"dzh");
        builder.setSmallIcon(smallIconId);
        builder.setDefaults(Notification.DEFAULT_VIBRATE);
        builder.setVibrate(vibrates);
        builder.setAutoCancel(true);
        selfStockNotification = builder.build();

        builder = new NotificationCompat.Builder(context,"dzh");
        builder.setSmallIcon(smallIconId);
        builder.setDefaults(Notification.DEFAULT_VIBRATE);
        builder.setVibrate(vibrates);
        builder.setAutoCancel(true);
        defaultNotification = builder.build();
    }

    /**
     * Posts a stock warning under the fixed notification id 1, so each new warning replaces the
     * previous one instead of stacking. Outside message-list mode it can also show a dialog that
     * opens the warned stock.
     */
    public void showWarnNotification(AppContext.WarnMessage message) {
        Functions.d("DzhNotificationManager", "addWarnMessageNotification: " + message.toString());

        String tip = message.name + "(" + message.code + ")" + message.content;
        String title = appName;
        // The title carries the unread count only when there is more than one. For example, a
        // count of 3 gives appName followed by "（3条新预警信息）", while a count of 1 leaves just
        // appName.
        if (dataManager.getWarnMessageCount() > 1)
            title = appName + "（" + dataManager.getWarnMessageCount() + "条新预警信息）";
        Intent intent = new Intent(context, NotificationActivity.class);
        intent.putExtra("notificationId", 1);
        intent.putExtra("code", message.code);
        intent.putExtra("name", message.name);
        intent.putExtra("BUNDLE_PUSH_ID", message.id);
        // Cast to byte because the receiving screen reads "type" as a byte extra. An int extra
        // under the same key would not be found by a byte getter.
        intent.putExtra("type", (byte) AppContext.MESSAGE_WARN);
        // Needed because the PendingIntent may start the activity from outside any existing task,
        // for example when the notification is tapped while the app is in the background.
        intent.setFlags(intent.getFlags() | Intent.FLAG_ACTIVITY_NEW_TASK);
        // Request code 1 is used only for warnings. Extras do not count when Android matches
        // PendingIntents, so FLAG_CANCEL_CURRENT here cancels only the intent of an earlier
        // warning, which notification id 1 has already replaced.
        PendingIntent pi = PendingIntent.getActivity(context, 1, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        int defaults;
        long[] vibrates;
        warnNotification = new NotificationCompat.Builder(context,"dzh").setContentIntent(pi).setSmallIcon(smallIconId).setTicker(appName + ":" + message.content)
                .setWhen(message.time).setAutoCancel(true).setContentTitle(title).setContentText(message.content).build();
        // defaults and vibrate are set directly on the built Notification. This matches the
        // template settings, since the builder chain above sets neither.
        defaults = Notification.DEFAULT_VIBRATE;
        warnNotification.defaults = defaults;
        vibrates = new long[]{0, 100, 200, 300};
        warnNotification.vibrate = vibrates;
        notificationManager.notify(1, warnNotification);

        // In message-list mode only the system notification is posted. The in-app dialog is
        // skipped.
        if (AppConfig.isMessageListMode())
            return;

        // The dialog appears only when an activity is currently registered as in front and dialogs
        // are enabled. Otherwise the system notification alone informs the user.
        final BaseActivity activity = AppContext.getInstance().getCurrentActivity();
        if (activity != null && dialogEnabled) {
            PushDialog dialog = new PushDialog("预警消息", message.content);
            final String name = message.name;
            final String code = message.code;
            dialog.confirmListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("code", code);
                    bundle.putString("name", name);
                    bundle.putBoolean("isWarn", true);
                    // The -1 and false are passed through to StockVo unchanged; the stock page
                    // receives code and name both here and in the bundle.
                    StockVo stockVo = new StockVo(name, code, -1, false);
                    // If the self-selected list has not been loaded yet, it is filled from local
                    // storage before the stock page opens, so that page does not start with an
                    // empty list.
                    if (SelfSelectedStockManager.getInstance().getSelfStockVec().size() <= 0) {
                        SelfSelectedStockManager.getInstance().loadDataFromLocal();
                    }
                    PageNavigator.openStock(activity, stockVo, bundle);
                }
            };
            activity.showPushDialog(dialog);
        }
    }

    /**
     * Posts a cloud strategy message under id 6 with request code 6, so a newer one replaces the
     * older notification and cancels its PendingIntent. No in-app dialog is shown for this type.
     */
    public void showCloudStrategyNotification(AppContext.StockMessage message) {
        Functions.d("DzhNotificationManager", "addCloudStrategyMessageNotification: " + message.toString());

        String title = appName;
        // Same counting rule as for warnings: with more than one message the title gains the
        // count, e.g. 4 gives "（4条优选大师信息）".
        if (dataManager.getCloudStrategyMessageCount() > 1) {
            title = appName + "（" + dataManager.getCloudStrategyMessageCount() + "条优选大师信息）";
        }
        Intent intent = new Intent(context, NotificationActivity.class);
        intent.putExtra("notificationId", 6);
        intent.putExtra("code", message.code);
        // The strategy page URL travels under "nexturl" for NotificationActivity to open.
        intent.putExtra("nexturl", message.url);
        intent.putExtra("BUNDLE_PUSH_ID", message.id);
        intent.putExtra("type", (byte) AppContext.MESSAGE_STRATEGY);
        intent.setFlags(intent.getFlags() | Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pi = PendingIntent.getActivity(context, 6, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        int defaults;
        long[] vibrates;
        // The result is stored in the warnNotification field, and that field is also used by
        // showWarnNotification. The strategy notice itself is kept apart by its own notification
        // id, 6.
        warnNotification = new NotificationCompat.Builder(context,"dzh").setContentIntent(pi).setSmallIcon(smallIconId).setTicker(appName + ":" + message.summary)
                .setWhen(message.time).setAutoCancel(true).setContentTitle(title).setContentText(message.summary).build();
        defaults = Notification.DEFAULT_VIBRATE;
        warnNotification.defaults = defaults;
        vibrates = new long[]{0, 100, 200, 300};
        warnNotification.vibrate = vibrates;
        notificationManager.notify(6, warnNotification);
    }

    /**
     * Posts an announcement and chooses the tap target and dialog action by publicMsg.type: 0
     * message center, 1 web page, 2 news tab, 3 web page in a browser mode, 11 new-share
     * subscription. Any other type is only logged and produces nothing.
     */
    public void showPublicNotification(final AppContext.PublicMessage publicMsg) {
        Functions.d("DzhNotificationManager", "addPublicMessageNotification: " + (publicMsg == null ? "pm is null" : publicMsg.toString()));
        if (publicMsg == null) {
            return;
        }

        // When the user has turned push messages off, every announcement is dropped except type
        // 11. Type 11 still posts a notification and may show a dialog.
        if (!AppSettings.getInstance().isPushMessageEnabled() && publicMsg.type != 11) {
            Functions.d("DzhNotificationManager", "receive a public message but not show in notification and dialog");
            return;
        }

        int defaults;
        long[] vibrates;
        if (publicMsg != null) {
            int currentapiVersion = android.os.Build.VERSION.SDK_INT;// 得到当前的系统版本
            if (publicMsg.type == 0) {
                String title = appName;
                Bundle bundle = new Bundle();
                Intent intent = new Intent(context, NotificationActivity.class);
                // Unlike the other branches, the extras here go through a Bundle added with
                // putExtras. The receiver sees the same keys either way.
                bundle.putInt("notificationId", 2);
                bundle.putInt("BUNDLE_PUSH_ID", publicMsg.id);
                intent.putExtra("type", (byte) AppContext.MESSAGE_PUBLIC);
                intent.putExtras(bundle);
                // setFlags replaces all intent flags with NEW_TASK alone. Other methods OR it into
                // the existing flags, which gives the same result on a fresh Intent.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Using the time as the request code gives each notification its own
                // PendingIntent, so FLAG_UPDATE_CURRENT does not rewrite the extras of one still
                // showing. Two posts in the same millisecond would share one.
                PendingIntent pi = PendingIntent.getActivity(context, (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

                // Each branch posts under (int) System.currentTimeMillis(), the low 32 bits of the
                // clock. Announcements therefore stack as separate notifications rather than
                // replacing each other, unless two arrive in the same millisecond.
                if (currentapiVersion >= 11) {
                    Notification notification = new NotificationCompat.Builder(context,"dzh").setContentIntent(pi).setSmallIcon(smallIconId).setTicker(appName + ":" + publicMsg.content)
                            .setWhen(publicMsg.time).setAutoCancel(true).setContentTitle(title).setContentText(publicMsg.content).build();
                    defaults = Notification.DEFAULT_VIBRATE;
                    notification.defaults = defaults;
                    vibrates = new long[]{0, 100, 200, 300};
                    notification.vibrate = vibrates;
                    notificationManager.notify((int) System.currentTimeMillis(), notification);
                }


                final BaseActivity activity = AppContext.getInstance().getCurrentActivity();
                if (activity != null && dialogEnabled) {
                    PushDialog dialog = new PushDialog("公告消息", publicMsg.content);
                    dialog.confirmListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Marking the message with state 0 and saving right away records that
                            // it was handled, before navigation leaves the current activity.
                            LocalSettingsDb.getInstance().setMessageState(publicMsg.id, 0);
                            LocalSettingsDb.getInstance().save();

                            Intent intent = new Intent();
                            // The byte type tells MessageCenterList to open on the public-message
                            // list.
                            intent.putExtra("type", (byte) AppContext.MESSAGE_PUBLIC);
                            intent.setClass(activity, MessageCenterList.class);
                            activity.startActivity(intent);
                        }
                    };
                    activity.showPushDialog(dialog);
                }
            } else if (publicMsg.type == 1) {// 网址

                NotificationCompat.Builder builder3 = new NotificationCompat.Builder(context,"dzh");

                String title = appName;
                Intent intent = new Intent(context, NotificationActivity.class);
                // Type 1 is a link announcement: notificationId 4 and the url let
                // NotificationActivity open the page when the notification is tapped.
                intent.putExtra("notificationId", 4);
                intent.putExtra("url", publicMsg.url);
                intent.putExtra("BUNDLE_PUSH_ID", publicMsg.id);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                PendingIntent pi = PendingIntent.getActivity(context, (int) System.currentTimeMillis(), intent,PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

                Notification notification = builder3.setContentIntent(pi).setSmallIcon(smallIconId).setTicker(appName + ":" + publicMsg.content)
                        .setWhen(publicMsg.time).setAutoCancel(true).setContentTitle(title).setContentText(publicMsg.content).build();
                defaults = Notification.DEFAULT_VIBRATE;
                notification.defaults = defaults;
                vibrates = new long[]{0, 100, 200, 300};
                notification.vibrate = vibrates;
                // Plain assignment replaces every flag the builder set with FLAG_AUTO_CANCEL
                // alone. The builder's setAutoCancel already set that bit, so tapping still clears
                // the notification.
                notification.flags = Notification.FLAG_AUTO_CANCEL;
                notificationManager.notify((int) System.currentTimeMillis(), notification);

                final BaseActivity activity = AppContext.getInstance().getCurrentActivity();
                if (activity != null && dialogEnabled) {
                    PushDialog dialog = new PushDialog("公告消息", publicMsg.content);
                    final String url = publicMsg.url;
                    dialog.confirmListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            LocalSettingsDb.getInstance().setMessageState(publicMsg.id, 0);
                            LocalSettingsDb.getInstance().save();
                            Intent intent = new Intent(activity, BrowserActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("nexturl", url);
                            bundle.putBoolean("isToMain", false);
                            bundle.putString("names", activity.getResources().getString(R.string.com_name));
                            intent.putExtras(bundle);
                            // The page is opened through PageNavigator.openUrl with the url
                            // captured from the message.
                            PageNavigator.openUrl(url, activity, "", null);
                        }
                    };
                    activity.showPushDialog(dialog);
                }
            } else if (publicMsg.type == 2) {
                String title = appName;
                Intent intent = new Intent(context, NotificationActivity.class);
                // Type 2 uses notificationId 12, so NotificationActivity can route the tap to the
                // news section.
                intent.putExtra("notificationId", 12);
                intent.putExtra("url", publicMsg.url);
                intent.putExtra("BUNDLE_PUSH_ID", publicMsg.id);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                PendingIntent pi = PendingIntent.getActivity(context, (int) System.currentTimeMillis(), intent,PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

                if (currentapiVersion >= 11) {

                    Notification notification = new NotificationCompat.Builder(context,"dzh").setContentIntent(pi).setSmallIcon(smallIconId).setTicker(appName + ":" + publicMsg.content)
                            .setWhen(publicMsg.time).setAutoCancel(true).setContentTitle(title).setContentText(publicMsg.content).build();
                    defaults = Notification.DEFAULT_VIBRATE;
                    notification.defaults = defaults;
                    vibrates = new long[]{0, 100, 200, 300};
                    notification.vibrate = vibrates;
                    notification.flags = Notification.FLAG_AUTO_CANCEL;
                    notificationManager.notify((int) System.currentTimeMillis(), notification);
                }


                final BaseActivity activity = AppContext.getInstance().getCurrentActivity();
                if (activity != null && dialogEnabled) {
                    PushDialog dialog = new PushDialog("公告消息", publicMsg.content);
                    dialog.confirmListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            LocalSettingsDb.getInstance().setMessageState(publicMsg.id, 0);
                            LocalSettingsDb.getInstance().save();
                            Intent intent = new Intent(activity, MainScreen.class);
                            Bundle bundle = new Bundle();
                            // Opens MainScreen on the news tab and its first sub-page
                            // (fragment_index 0).
                            bundle.putInt("TAB_ID", FragmentSwitcher.TYPE_NEWS);
                            bundle.putInt("fragment_index", 0);
                            intent.putExtras(bundle);
                            activity.startActivity(intent);
                        }
                    };
                    activity.showPushDialog(dialog);
                }
            } else if (publicMsg.type == 3) {
                String title = appName;
                Intent intent = new Intent(context, NotificationActivity.class);
                // Type 3 uses notificationId 13. It posts like type 1 but wraps notify in a try,
                // so a failure to post is only printed and the dialog below still appears.
                intent.putExtra("notificationId", 13);
                intent.putExtra("url", publicMsg.url);
                intent.putExtra("BUNDLE_PUSH_ID", publicMsg.id);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                PendingIntent pi = PendingIntent.getActivity(context, (int) System.currentTimeMillis(), intent,PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

                if (currentapiVersion >= 11) {
                    Notification notification = new NotificationCompat.Builder(context,"dzh").setContentIntent(pi).setSmallIcon(smallIconId).setTicker(appName + ":" + publicMsg.content)
                            .setWhen(publicMsg.time).setAutoCancel(true).setContentTitle(title).setContentText(publicMsg.content).build();
                    defaults = Notification.DEFAULT_VIBRATE;
                    notification.defaults = defaults;
                    vibrates = new long[]{0, 100, 200, 300};
                    notification.vibrate = vibrates;
                    notification.flags = Notification.FLAG_AUTO_CANCEL;
                    try {
                        notificationManager.notify((int) System.currentTimeMillis(), notification);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                final BaseActivity activity = AppContext.getInstance().getCurrentActivity();
                if (activity != null && dialogEnabled) {
                    PushDialog dialog = new PushDialog("公告消息", publicMsg.content);
                    final String url = publicMsg.url;
                    dialog.confirmListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            LocalSettingsDb.getInstance().setMessageState(publicMsg.id, 0);
                            LocalSettingsDb.getInstance().save();
                            Intent intent = new Intent(activity, BrowserActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("nexturl", url);
                            bundle.putBoolean("isToMain", false);
                            bundle.putString("names", activity.getResources().getString(R.string.com_name));
                            intent.putExtras(bundle);
                            // The browser mode is switched on just for this one openUrl call and
                            // reset immediately after. Leaving it set would affect later URLs that
                            // are opened through PageNavigator.
                            PageNavigator.setBrowserMode(true, 19);
                            PageNavigator.openUrl(url, activity, "", null);
                            PageNavigator.setBrowserMode(false, -100);
                        }
                    };
                    activity.showPushDialog(dialog);
                }

            } else if (publicMsg.type == 11) {
                String title = appName;
                Bundle bundle = new Bundle();
                Intent intent = new Intent(context, NotificationActivity.class);
                // Type 11 uses notificationId 22 and also passes the app name and message text, so
                // NotificationActivity can show the text without looking the message up.
                bundle.putInt("notificationId", 22);
                bundle.putInt("BUNDLE_PUSH_ID", publicMsg.id);
                bundle.putString("names", appName);
                bundle.putString("message", publicMsg.content);
                intent.putExtras(bundle);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                PendingIntent pi = PendingIntent.getActivity(context, (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

                if (currentapiVersion >= 11) {
                    Notification notification = new NotificationCompat.Builder(context,"dzh").setContentIntent(pi).setSmallIcon(smallIconId).setTicker(appName + ":" + publicMsg.content)
                            .setWhen(publicMsg.time).setAutoCancel(true).setContentTitle(title).setContentText(publicMsg.content).build();
                    defaults = Notification.DEFAULT_VIBRATE;
                    notification.defaults = defaults;
                    vibrates = new long[]{0, 100, 200, 300};
                    notification.vibrate = vibrates;
                    notificationManager.notify((int) System.currentTimeMillis(), notification);
                }

                final BaseActivity activity = AppContext.getInstance().getCurrentActivity();
                if (activity != null && dialogEnabled) {
                    PushDialog dialog = new PushDialog("新股申购提示", publicMsg.content);
                    dialog.confirmListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Goes straight into the trade flow with fixed arguments. Unlike the
                            // other dialogs, this one does not mark the message as read.
                            DeviceInfo.startTrade(activity, 1, null, null, 49);
                        }
                    };
                    activity.showPushDialog(dialog);
                }

            }
        }
    }

    /**
     * Posts a self-selected-stock message under id 5, replacing the previous one. Unlike the other
     * show methods, it sets no vibration defaults on the result. Outside message-list mode it may
     * also show a dialog.
     */
    public void showSelfStockNotification(final AppContext.StockMessage message) {
        Functions.d("DzhNotificationManager", "addSelfStockMessageNotification: " + message.toString());
        NotificationCompat.Builder builder2 = new NotificationCompat.Builder(context,"dzh");

        String tip = message.content;
        String title = appName;
        // With more than one unread message the title shows the count, e.g. 2 gives "（2条新自选股信息）".
        if (dataManager.getSelfStockMessageCount() > 1)
            title = appName + "（" + dataManager.getSelfStockMessageCount() + "条新自选股信息）";
        // Tapping opens the message list directly rather than going through NotificationActivity.
        // In message-list mode the target switches to MessageListScreen.
        Intent ii = new Intent(context, MessageCenterList.class);
        if (AppConfig.isMessageListMode()) {
            ii.setClass(context, MessageListScreen.class);
        }
        ii.putExtra("BUNDLE_PUSH_ID", message.id);
        ii.putExtra("type", (byte) AppContext.MESSAGE_SELF_STOCK);
        // Request code 22 with FLAG_CANCEL_CURRENT means each post cancels the previous self-stock
        // PendingIntent, which matches the single notification slot 5.
        PendingIntent pi3 = PendingIntent.getActivity(context, 22, ii, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        selfStockNotification = builder2.setContentIntent(pi3).setSmallIcon(smallIconId).setTicker(appName + ":" + tip)
                .setWhen(message.time).setAutoCancel(true).setContentTitle(title).setContentText(message.content).build();
        notificationManager.notify(5, selfStockNotification);

        if (AppConfig.isMessageListMode()) {
            return;
        }

        final BaseActivity activity = AppContext.getInstance().getCurrentActivity();
        if (activity != null && dialogEnabled) {
            PushDialog dialog = new PushDialog("自选股消息", message.content);
            // Type 10 messages concern one stock, so confirming opens that stock. Any other type
            // opens the self-stock tab of the message center.
            if (message.type == 10) {
                dialog.confirmListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LocalSettingsDb.getInstance().setMessageState(message.id, 0);
                        LocalSettingsDb.getInstance().save();
                        Bundle bundle = new Bundle();
                        bundle.putString("code", message.code);
                        bundle.putString("name", message.name);
                        bundle.putBoolean("isWarn", true);
                        StockVo stockVo = new StockVo(message.name, message.code, -1, false);
                        // Same lazy load as in the warning dialog: the self-selected list is read
                        // from local storage only when it is still empty.
                        if (SelfSelectedStockManager.getInstance().getSelfStockVec().size() <= 0) {
                            SelfSelectedStockManager.getInstance().loadDataFromLocal();
                        }
                        PageNavigator.openStock(activity, stockVo, bundle);
                    }
                };
            } else {
                dialog.confirmListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LocalSettingsDb.getInstance().setMessageState(message.id, 0);
                        LocalSettingsDb.getInstance().save();
                        Intent intent = new Intent(activity, MessageCenterList.class);
                        intent.putExtra("type", (byte) AppContext.MESSAGE_SELF_STOCK);
                        activity.startActivity(intent);
                    }
                };

            }
            activity.showPushDialog(dialog);
        }
    }

    /**
     * Posts an information message under id 23 with request code 23, so each new one replaces the
     * last. Tapping routes through NotificationActivity with the message's mark type, parameters
     * and preformatted time.
     */
    public void showMessageNotification(final AppContext.InfoMessage message) {
        Functions.d("DzhNotificationManager", "addMessageNotification: " + message.toString());
        String title = appName;

        Intent intent = new Intent(context, NotificationActivity.class);
        // Only mark types 11 to 14 are copied into the byte "type" extra. For any other value the
        // extra is absent, and the receiver falls back to whatever default it uses for a missing
        // byte.
        switch (message.markType) {
            case 11:
                intent.putExtra("type", (byte) 11);
                break;
            case 12:
                intent.putExtra("type", (byte) 12);
                break;
            case 13:
                intent.putExtra("type", (byte) 13);
                break;
            case 14:
                intent.putExtra("type", (byte) 14);
                break;
        }

        intent.putExtra("notificationId", 23);
        // The key is spelled "BUNDLE_PUSH_RARAM" here. The receiving side must read the same
        // spelling to find the parameters.
        intent.putExtra("BUNDLE_PUSH_RARAM", message.param);
        intent.putExtra("BUNDLE_PUSH_ID", message.id);
        intent.putExtra("mark_type", message.markType);
        intent.setFlags(intent.getFlags() | Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("name", message.name);
        // The time is formatted here with the same TIME_FORMAT that the dialog's detail view uses,
        // so both show the time the same way.
        intent.putExtra("time", MessageListUtil.Detail.TIME_FORMAT.format(new Date(message.time)));
        intent.putExtra("des", message.description);

        PendingIntent pi = PendingIntent.getActivity(context, 23, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        int defaults;
        long[] vibrates;
        infoNotification = new NotificationCompat.Builder(context,"dzh").setContentIntent(pi).setSmallIcon(smallIconId).setTicker(appName + ":" + message.description)
                .setWhen(message.time).setAutoCancel(true).setContentTitle(title).setContentText(message.description).build();
        defaults = Notification.DEFAULT_VIBRATE;
        infoNotification.defaults = defaults;
        vibrates = new long[]{0, 100, 200, 300};
        infoNotification.vibrate = vibrates;
        notificationManager.notify(23, infoNotification);

        if (AppConfig.isMessageListMode()) {
            return;
        }

        final BaseActivity activity = AppContext.getInstance().getCurrentActivity();
        if (activity != null && dialogEnabled) {
            // The dialog title comes from the mark type via MessageListUtil, while the system
            // notification above always uses appName.
            String title1 = MessageListUtil.Detail.getTitle(message.markType);
            PushDialog dialog = new PushDialog(title1, message.description);
            final String title2 = title1;
            dialog.confirmListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The detail view opens first and the read state is saved second. If
                    // showDetail throws, the message stays unread.
                    MessageListUtil.Detail.showDetail(title2, message.name, MessageListUtil.Detail.TIME_FORMAT.format(new Date(message.time)), message.description, AppContext.MessageParam.parse(message.param));
                    LocalSettingsDb.getInstance().setMessageState(message.id, 0);
                    LocalSettingsDb.getInstance().save();
                }
            };
            activity.showPushDialog(dialog);
        }

    }

    /**
     * Removes every notification this app has posted, including the time-stamped announcement
     * notifications that have no fixed id to cancel one by one.
     */
    public void cancelAllNotifications() {
        notificationManager.cancelAll();
    }

    /**
     * Reads the app-ops state for posting notifications through reflection on
     * AppOpsManager.checkOpNoThrow and OP_POST_NOTIFICATION. A result of 0 (MODE_ALLOWED) means
     * enabled. A missing service or any reflection failure also returns true, so the answer
     * defaults to enabled.
     */
    public static boolean isNotificationEnabled(Context context) {

        try {
            Object object = context.getSystemService(Context.APP_OPS_SERVICE);
            if (object == null) {
                return true;
            }

            AppOpsManager appOpsManager = (AppOpsManager) object;

            ApplicationInfo appInfo = context.getApplicationInfo();
            String pkg = context.getApplicationContext().getPackageName();
            int uid = appInfo.uid;

            Class<?> appOpsClass = Class.forName(AppOpsManager.class.getName());
            Method checkOpNoThrowMethod = appOpsClass.getMethod("checkOpNoThrow", Integer.TYPE, Integer.TYPE, String.class);

            final Field opPostNotificationValue = appOpsClass.getDeclaredField("OP_POST_NOTIFICATION");

            // OP_POST_NOTIFICATION is a static field, so the object passed to get is ignored. Any
            // argument would return the same value.
            int value = (Integer) opPostNotificationValue.get(Integer.class);
            if (appOpsManager != null) {
                return ((Integer) checkOpNoThrowMethod.invoke(appOpsManager, value, uid, pkg) == 0);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Opens the system page for this app so the user can turn notifications back on. The activity
     * is started in a new task.
     */
    public static void openNotificationSettings(Activity activity) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The app-details settings action exists from API 9, so newer devices use it with a
        // package: URI built from this app's package name.
        if (Build.VERSION.SDK_INT >= 9) {
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        } else if (Build.VERSION.SDK_INT <= 8) {
            intent.setAction(Intent.ACTION_VIEW);
            intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            intent.putExtra("com.android.settings.ApplicationPkgName", activity.getPackageName());
        }
        activity.startActivity(intent);
    }

}
