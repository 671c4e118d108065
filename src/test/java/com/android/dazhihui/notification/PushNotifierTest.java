/*
 * Delivers JSON push messages through the app's broadcast receiver and checks what the app posts
 * for each kind: warn, public, selfstock, strategy and info. For each kind the tests check the
 * notification id and text, the intent its tap starts, and the in-app dialog with its "查看" button.
 * Notifications are read back through the Robolectric NotificationManager shadow. Taps are
 * replayed by building NotificationActivity with the saved intent and taking the activity it
 * starts next. Read state is checked in LocalSettingsDb, where an opened message reads 0. Most
 * tests first start MessageCenterList so that there is a screen in front to host the dialogs.
 */
package com.android.dazhihui.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.android.dazhihui.R;
import com.android.dazhihui.storage.db.LocalSettingsDb;
import com.android.dazhihui.testing.Ui;
import com.android.dazhihui.ui.screen.BrowserActivity;
import com.android.dazhihui.ui.screen.FragmentSwitcher;
import com.android.dazhihui.ui.screen.FullScreenDialogActivity;
import com.android.dazhihui.ui.screen.NotificationActivity;
import com.android.dazhihui.ui.screen.PrivateAgreementActivity;
import com.android.dazhihui.ui.screen.stock.MainScreen;
import com.android.dazhihui.ui.screen.stock.MessageCenterList;
import com.android.dazhihui.ui.screen.stock.StockChartScreen;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNotificationManager;

import java.time.Duration;

/** Push messages delivered through the app's receiver: the notifications, the in-app dialogs and where they lead. */
@RunWith(RobolectricTestRunner.class)
public class PushNotifierTest {
    private Application app;
    private ShadowNotificationManager notifications;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The shadow keeps every notification posted during the test, keyed by id, so tests can
        // fetch one by id or scan all of them.
        notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    /** Sends the push service's broadcast as Android delivers it to the manifest's receiver. */
    private void deliver(String json) {
        // Advances the paused main looper's clock by 5 ms so that messages delivered back to back
        // are not posted at the same instant, which latest() relies on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5));
        // setPackage makes the broadcast explicit; since Android 8 a manifest receiver does not
        // get implicit broadcasts.
        app.sendBroadcast(new Intent(PushReceiver.ACTION).setPackage(app.getPackageName()).putExtra("message", json));
        // Runs the receiver and any work it posted, such as showing a dialog, before the caller
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Activity screenInFront() {
        return Robolectric.buildActivity(MessageCenterList.class, new Intent(app, MessageCenterList.class)).setup().get();
    }

    private Notification latest() {
        Notification last = null;
        for (Notification n : notifications.getAllNotifications()) {
            // Keeps the notification with the largest post time. With >= a tie goes to the one
            // iterated later, and an empty list returns null.
            if (last == null || n.when >= last.when) {
                last = n;
            }
        }
        return last;
    }

    private static String text(Notification n, String key) {
        // The extra must be present: getCharSequence yields null otherwise and toString fails.
        return n.extras.getCharSequence(key).toString();
    }

    /** The intent the notification opens, checked to be immutable as Android 12+ requires. */
    private static Intent opened(Notification n) {
        assertTrue((shadowOf(n.contentIntent).getFlags() & PendingIntent.FLAG_IMMUTABLE) != 0);
        // The saved intent is the one the PendingIntent was built from, so its extras can be
        // checked without firing it.
        return shadowOf(n.contentIntent).getSavedIntent();
    }

    /** Clicks the shown push dialog's "查看" after checking its title; returns the screen it opened. */
    private Intent clickView(String title) {
        Dialog dialog = Ui.latestDialog();
        assertNotNull(Ui.findText(dialog.getWindow().getDecorView(), title));
        Ui.findText(dialog.getWindow().getDecorView(), "查看").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Returns null if the click started no activity. Each call takes the next activity off the
        // started queue, so calls must match the order in which screens were started.
        return shadowOf(app).getNextStartedActivity();
    }

    /** Taps the notification: starts what its pending intent holds; returns the screen that opened next. */
    private Intent tap(Notification n) {
        return tap(opened(n));
    }

    private Intent tap(Intent intent) {
        // Notifications aimed at NotificationActivity are relayed. That activity must finish
        // itself in onCreate, and the activity it starts is the real target. Any other intent
        // already names the final screen and is returned as is.
        if (NotificationActivity.class.getName().equals(intent.getComponent().getClassName())) {
            ActivityController<NotificationActivity> controller = Robolectric.buildActivity(NotificationActivity.class, intent).create();
            assertTrue(controller.get().isFinishing());
            controller.destroy();
            return shadowOf(app).getNextStartedActivity();
        }
        return intent;
    }

    private static String screen(Intent intent) {
        return intent.getComponent().getClassName();
    }

    @Test
    public void warnMessagePostsNotificationOneAndDialogOpeningTheStock() {
        screenInFront();
        deliver("{kind:'warn',id:101,code:'SH600000',name:'浦发银行',content:'最新价高于10.00元',time:1700000000000}");
        // The first post must also have created the "dzh" notification channel.
        assertNotNull(((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotificationChannel("dzh"));
        Notification n = notifications.getNotification(1);
        assertEquals("行情交易", text(n, Notification.EXTRA_TITLE));
        assertEquals("最新价高于10.00元", text(n, Notification.EXTRA_TEXT));
        Intent intent = opened(n);
        assertEquals(NotificationActivity.class.getName(), screen(intent));
        // The warn notification's intent carries its own id 1, the stock code, the push id 101 and
        // a type byte of 1.
        assertEquals(1, intent.getIntExtra("notificationId", 0));
        assertEquals("SH600000", intent.getStringExtra("code"));
        assertEquals(101, intent.getIntExtra("BUNDLE_PUSH_ID", 0));
        assertEquals(1, intent.getByteExtra("type", (byte) 0));
        Intent stock = clickView("预警消息");
        assertEquals(StockChartScreen.class.getName(), screen(stock));
        assertEquals("SH600000", stock.getStringExtra("code"));
        assertTrue(stock.getBooleanExtra("isWarn", false));

        deliver("{kind:'warn',id:102,code:'SZ000001',name:'平安银行',content:'涨幅超过5%'}");
        // A second warning while notification 1 is shown replaces it, and its title then shows a
        // count of two.
        assertEquals("行情交易（2条新预警信息）", text(notifications.getNotification(1), Notification.EXTRA_TITLE));
        assertEquals("SZ000001", tap(notifications.getNotification(1)).getStringExtra("code"));
        // Tapping the notification opens SZ000001 and marks message 102 as opened.
        assertEquals(0, LocalSettingsDb.getInstance().getMessageState(102));
        deliver("{kind:'warn',id:103,code:'SZ000002',name:'万科A',content:'跌幅超过5%'}");
        // The count is checked to stay at two after a third warning, which arrives once the second
        // has been opened by its tap.
        assertEquals("行情交易（2条新预警信息）", text(notifications.getNotification(1), Notification.EXTRA_TITLE));
    }

    @Test
    public void publicMessagesLeadToMessageCentreUrlNewsTabAndNewStockTrade() {
        screenInFront();
        deliver("{kind:'public',id:201,type:0,content:'系统维护公告'}");
        Notification n = latest();
        assertEquals("系统维护公告", text(n, Notification.EXTRA_TEXT));
        // Public messages get a notification id per content type: type 0 gives 2, type 1 gives 4,
        // type 2 gives 12, type 3 gives 13 and type 11 gives 22. They are read back with latest()
        // because of this.
        assertEquals(2, opened(n).getIntExtra("notificationId", 0));
        Intent centre = clickView("公告消息");
        assertEquals(MessageCenterList.class.getName(), screen(centre));
        assertEquals(AppContext.MESSAGE_PUBLIC, centre.getByteExtra("type", (byte) -1));
        assertEquals(0, LocalSettingsDb.getInstance().getMessageState(201));
        assertEquals(MessageCenterList.class.getName(), screen(tap(n)));

        deliver("{kind:'public',id:202,type:1,content:'开户活动',url:'http://www.example/open.html'}");
        n = latest();
        assertEquals(4, opened(n).getIntExtra("notificationId", 0));
        Intent page = clickView("公告消息");
        assertEquals("http://www.example/open.html", page.getStringExtra("nexturl"));
        // A type-1 page opens with no browser_mode extra, while type 3 below passes browser_mode
        // 19. The dialog and the tap must agree on the page's URL.
        assertFalse(page.hasExtra("browser_mode"));
        assertEquals("http://www.example/open.html", tap(n).getStringExtra("nexturl"));

        deliver("{kind:'public',id:203,type:2,content:'早盘要闻',url:'http://www.example/news.html'}");
        n = latest();
        assertEquals(12, opened(n).getIntExtra("notificationId", 0));
        Intent news = clickView("公告消息");
        assertEquals(MainScreen.class.getName(), screen(news));
        assertEquals(FragmentSwitcher.TYPE_NEWS, news.getIntExtra(MainScreen.TAB_ID, 0));
        assertEquals(FragmentSwitcher.TYPE_NEWS, tap(n).getIntExtra(MainScreen.TAB_ID, 0));

        deliver("{kind:'public',id:204,type:3,content:'投资者教育',url:'http://www.example/edu.html'}");
        n = latest();
        assertEquals(13, opened(n).getIntExtra("notificationId", 0));
        page = clickView("公告消息");
        assertEquals("http://www.example/edu.html", page.getStringExtra("nexturl"));
        assertEquals(19, page.getIntExtra("browser_mode", 0));
        assertEquals("http://www.example/edu.html", tap(n).getStringExtra("nexturl"));

        deliver("{kind:'public',id:205,type:11,content:'今日可申购新股：某某股份'}");
        n = latest();
        assertEquals(22, opened(n).getIntExtra("notificationId", 0));
        Intent trade = clickView("新股申购提示");
        assertEquals(MainScreen.class.getName(), screen(trade));
        assertEquals(FragmentSwitcher.TYPE_DELEGATE, trade.getIntExtra(MainScreen.TAB_ID, 0));
        assertEquals(FragmentSwitcher.TYPE_DELEGATE, tap(n).getIntExtra(MainScreen.TAB_ID, 0));
    }

    @Test
    public void pushOffDropsPublicMessagesButTheNewStockReminder() {
        screenInFront();
        // Saving PUSH_COMMON_MSG as 0 turns common pushes off. A type-0 message then posts nothing
        // and shows no dialog, while type 11 still does both.
        LocalSettingsDb.getInstance().put("PUSH_COMMON_MSG", 0);
        LocalSettingsDb.getInstance().save();
        deliver("{kind:'public',id:301,type:0,content:'系统维护公告'}");
        assertTrue(notifications.getAllNotifications().isEmpty());
        assertNull(Ui.latestDialog());
        deliver("{kind:'public',id:302,type:11,content:'今日可申购新股'}");
        assertEquals(1, notifications.size());
        assertNotNull(Ui.findText(Ui.latestDialog().getWindow().getDecorView(), "新股申购提示"));
    }

    @Test
    public void selfStockMessagesOpenTheStockOrTheListAndStrategyMessagesOnlyNotify() {
        screenInFront();
        deliver("{kind:'selfstock',id:401,type:10,code:'SH600519',name:'贵州茅台',content:'贵州茅台发布年报'}");
        Notification n = notifications.getNotification(5);
        assertEquals("贵州茅台发布年报", text(n, Notification.EXTRA_TEXT));
        // The selfstock notification opens the message list with type byte 0, but the type-10
        // dialog opens the stock itself.
        assertEquals(MessageCenterList.class.getName(), screen(opened(n)));
        assertEquals(0, opened(n).getByteExtra("type", (byte) -1));
        assertEquals("SH600519", clickView("自选股消息").getStringExtra("code"));
        assertEquals(0, LocalSettingsDb.getInstance().getMessageState(401));

        deliver("{kind:'selfstock',id:402,type:3,code:'SH600519',name:'贵州茅台',content:'自选股公告提醒'}");
        // A type-3 selfstock dialog opens the message list instead of the stock.
        Intent list = clickView("自选股消息");
        assertEquals(MessageCenterList.class.getName(), screen(list));
        MessageCenterList centre = Robolectric.buildActivity(MessageCenterList.class, list).setup().get();
        ListView rows = (ListView) centre.findViewById(R.id.message_list);
        // The list then holds both selfstock messages, newest first, and clicking that first row
        // marks message 402 opened.
        assertEquals(2, rows.getCount());
        assertTrue(Ui.texts(rows).startsWith("自选股公告提醒\n"));
        shadowOf(rows).performItemClick(0);
        assertEquals(0, LocalSettingsDb.getInstance().getMessageState(402));

        deliver("{kind:'strategy',id:403,code:'SZ300750',summary:'优选大师：新能源组合调仓',url:'http://www.example/strategy.html'}");
        n = notifications.getNotification(6);
        assertEquals("优选大师：新能源组合调仓", text(n, Notification.EXTRA_TEXT));
        // Strategy messages post notification 6 with type byte 6 and show no dialog. Only a tap
        // leads on, through NotificationActivity to BrowserActivity with the message's URL.
        assertEquals(6, opened(n).getByteExtra("type", (byte) 0));
        assertNull(Ui.latestDialog());
        Intent page = tap(n);
        assertEquals(BrowserActivity.class.getName(), screen(page));
        assertEquals("http://www.example/strategy.html", page.getStringExtra("nexturl"));
    }

    @Test
    public void infoMessagePostsNotification23AndDialogShowingItsDetail() {
        screenInFront();
        deliver("{kind:'info',id:501,markType:12,name:'两融业务提醒',description:'您的维持担保比例低于150%',time:1700000000000,param:''}");
        Notification n = notifications.getNotification(23);
        assertEquals("您的维持担保比例低于150%", text(n, Notification.EXTRA_TEXT));
        Intent intent = opened(n);
        assertEquals(12, intent.getByteExtra("type", (byte) 0));
        assertEquals(12, intent.getIntExtra("mark_type", 0));
        String time = intent.getStringExtra("time");
        // The notification carries the message time already formatted as a 16-character string,
        // and the dialog reuses it unchanged in the detail text.
        assertEquals(16, time.length());
        Intent detail = clickView("资讯消息");
        assertEquals(FullScreenDialogActivity.class.getName(), screen(detail));
        assertEquals("0", detail.getStringExtra("type"));
        // The detail screen's content is the name, the time, a blank line and then the
        // description.
        assertEquals("两融业务提醒\n" + time + "\n\n您的维持担保比例低于150%", detail.getStringExtra("content"));
        assertEquals(0, LocalSettingsDb.getInstance().getMessageState(501));
        assertEquals("资讯消息", tap(n).getStringExtra("title"));

        deliver("{kind:'info',id:502,markType:20,name:'活动',description:'活动详情',param:'{\"url\":\"http://www.example/act.html\"}'}");
        // markType 20 reuses notification id 23 and replaces the earlier info notification. Its
        // intent has no type extra, its dialog title is "消息" and the page opens on the URL taken
        // from param's JSON.
        n = notifications.getNotification(23);
        assertFalse(opened(n).hasExtra("type"));
        Intent page = clickView("消息");
        assertEquals("1", page.getStringExtra("type"));
        assertEquals("http://www.example/act.html", page.getStringExtra("nexturl"));
    }

    @Test
    public void eachShownNotificationKeepsItsOwnTap() {
        screenInFront();
        deliver("{kind:'warn',id:101,code:'SH600000',name:'浦发银行',content:'最新价高于10.00元'}");
        deliver("{kind:'strategy',id:403,code:'SZ300750',summary:'新能源组合调仓',url:'http://www.example/strategy.html'}");
        deliver("{kind:'info',id:501,markType:12,name:'两融业务提醒',description:'维持担保比例低于150%',param:''}");
        deliver("{kind:'public',id:201,type:0,content:'系统维护公告'}");
        deliver("{kind:'public',id:202,type:0,content:'交易时间调整'}");
        // Later posts must not cancel the PendingIntents of notifications that are still shown.
        assertFalse(shadowOf(notifications.getNotification(1).contentIntent).isCanceled());
        assertFalse(shadowOf(notifications.getNotification(6).contentIntent).isCanceled());
        Notification older = null;
        // The last notification with the first public text is taken. Its intent must still carry
        // push id 201 even though id 202 followed.
        for (Notification n : notifications.getAllNotifications()) {
            if ("系统维护公告".equals(text(n, Notification.EXTRA_TEXT))) {
                older = n;
            }
        }
        assertEquals(201, opened(older).getIntExtra("BUNDLE_PUSH_ID", 0));
    }

    @Test
    public void notificationWithoutPageOfItsOwnBringsTheAppToFront() {
        // An intent for NotificationActivity with only notificationId 21 and no page extras starts
        // PrivateAgreementActivity.
        Intent player = new Intent(app, NotificationActivity.class).putExtra("notificationId", 21);
        assertEquals(PrivateAgreementActivity.class.getName(), screen(tap(player)));
    }

    @Test
    public void notificationSwitchSettingsAndClearAll() {
        Activity front = screenInFront();
        assertTrue(PushNotifier.isNotificationEnabled(app));
        // Setting the post-notification app op to ignored is what isNotificationEnabled is checked
        // to report as off.
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE))
                .setMode(AppOpsManager.OP_POST_NOTIFICATION, app.getApplicationInfo().uid, app.getPackageName(), AppOpsManager.MODE_IGNORED);
        assertFalse(PushNotifier.isNotificationEnabled(app));

        PushNotifier.openNotificationSettings(front);
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
        // The settings intent opens the app's own details page, addressed by a package: URI.
        assertEquals("package:" + app.getPackageName(), settings.getDataString());

        deliver("{kind:'warn',id:601,code:'SH600000',name:'浦发银行',content:'最新价高于10.00元'}");
        deliver("{kind:'public',id:602,type:0,content:'系统维护公告'}");
        assertEquals(2, notifications.size());
        PushNotifier.getInstance().cancelAllNotifications();
        // Both notifications, from different kinds, are removed by one call.
        assertEquals(0, notifications.size());
    }
}
