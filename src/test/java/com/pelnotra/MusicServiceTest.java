/*
 * Robolectric tests of MusicService, which plays one source and reports its state in
 * com.android.dazhihui.MUSIC broadcasts. The tests expect that broadcast's status extra to be 3
 * while playing, 2 when paused, 4 when stopped and 0 when a source cannot be opened. The service
 * is driven through its binder, through start intents with a command extra, through its
 * idle-shutdown alarm, through audio-focus callbacks and through MediaPlayer errors. The public
 * static helpers also serve the FM-window and media-button tests, and all of them share the
 * startId counter.
 */
package com.pelnotra;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ServiceInfo;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.AudioManager;
import android.os.Looper;
import android.os.SystemClock;

import com.android.dazhihui.R;
import com.android.dazhihui.service.IMusicService;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class MusicServiceTest {

    /** A one-second silent WAV in the app's files dir, known to the shadowed MediaPlayer. */
    public static String makeWav() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File f = new File(app.getFilesDir(), "fm.wav");
        // Builds the standard 44-byte header for PCM (format 1), mono, 8000 Hz, 8000 bytes per
        // second, 1-byte blocks of 8 bits, followed by 8000 data bytes left zero. The RIFF size 36
        // + 8000 = 8036 is the file length 8044 minus 8.
        int data = 8000;
        ByteBuffer b = ByteBuffer.allocate(44 + data).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + data).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1)
                .putShort((short) 1).putInt(8000).putInt(8000).putShort((short) 1).putShort((short) 8)
                .put("data".getBytes()).putInt(data);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(b.array());
        }
        // The shadowed MediaPlayer needs a registered entry for a data source; this entry gives
        // the file a 1000 ms duration and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(f.getPath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
        return f.getPath();
    }

    public static void idle() {
        // Runs the main looper's pending tasks, so posted work such as preparation callbacks and
        // broadcast delivery finishes before a test asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static int lastStatus() {
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // Scans the sent broadcasts newest first and returns the latest status, or -1 when none
        // was sent or the newest one lacks the extra.
        for (int i = sent.size() - 1; i >= 0; i--) {
            if ("com.android.dazhihui.MUSIC".equals(sent.get(i).getAction())) {
                return sent.get(i).getIntExtra("status", -1);
            }
        }
        return -1;
    }

    @Test
    public void openedFilePlaysInForegroundAndBroadcastsItsStatus() throws Exception {
        String path = makeWav();
        ServiceController<MusicService> sc = Robolectric.buildService(MusicService.class).create();
        MusicService service = sc.get();
        // asInterface on the service's own binder gives back a local object, so these calls run
        // directly on the service.
        IMusicService player = IMusicService.Stub.asInterface(service.onBind(new Intent()));

        player.openFile(path, "测试FM");
        idle();
        assertTrue(player.isPlaying());
        assertEquals(path, player.getPath());
        assertEquals(3, lastStatus());
        Notification n = shadowOf(service).getLastForegroundNotification();
        // The foreground notification uses the notification layout's resource id as its id.
        assertEquals(R.layout.fm_notification_layout, shadowOf(service).getLastForegroundNotificationId());
        assertTrue((n.flags & Notification.FLAG_FOREGROUND_SERVICE) != 0);

        player.pause();
        assertFalse(player.isPlaying());
        assertEquals(2, lastStatus());
        player.play();
        assertEquals(3, lastStatus());
        player.stop();
        assertEquals(4, lastStatus());
        assertNull(player.getPath());
    }

    // Android 12+ refuses PendingIntents without a mutability flag, Android 8+ drops a notification without a channel.
    @Test
    public void notificationAndIdleAlarmMeetTheSdk35Rules() throws Exception {
        String path = makeWav();
        MusicService service = Robolectric.buildService(MusicService.class).create().get();
        // openFile is called without idling, so the notification and the idle alarm must already
        // exist when it returns.
        service.openFile(path, "测试FM");
        Notification n = shadowOf(service).getLastForegroundNotification();
        NotificationManager nm = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(nm.getNotificationChannel(n.getChannelId()));
        assertTrue(shadowOf(n.contentIntent).isImmutable());
        AlarmManager am = (AlarmManager) service.getSystemService(Context.ALARM_SERVICE);
        assertTrue(shadowOf(shadowOf(am).getNextScheduledAlarm().operation).isImmutable());
        assertEquals(ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK, service.getPackageManager()
                .getServiceInfo(new ComponentName(service, MusicService.class), 0).getForegroundServiceType());
    }

    /** Runs the starts the code asked Android for (startService / wakeful starts) on the service. */
    public static void deliverStarts(ServiceController<MusicService> sc) {
        Intent i;
        // Drains the started-service intents the shadow application recorded, including any
        // started while an earlier one is handled. It fails if an intent targets another class.
        while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            assertEquals(MusicService.class.getName(), i.getComponent().getClassName());
            // Pre-incrementing makes each id new. Because startId is static and never reset, ids
            // keep rising across tests and test classes.
            sc.withIntent(i).startCommand(0, ++startId);
        }
    }

    private static int startId;

    public static ServiceController<MusicService> playing(String path) {
        // Opens the file directly rather than through the binder, so the service is never bound,
        // which the idle-alarm and focus checks depend on.
        ServiceController<MusicService> sc = Robolectric.buildService(MusicService.class).create();
        sc.get().openFile(path, "测试FM");
        idle();
        assertTrue(sc.get().isPlaying());
        return sc;
    }

    static void command(ServiceController<MusicService> sc, String command) {
        // Hands the command intent straight to onStartCommand, bypassing the shadow's
        // started-service queue that deliverStarts drains.
        sc.withIntent(new Intent(RuntimeEnvironment.getApplication(), MusicService.class).putExtra("command", command))
                .startCommand(0, ++startId);
    }

    @Test
    public void commandsToggleAndStopAndHeadsetUnplugPauses() throws Exception {
        ServiceController<MusicService> sc = playing(makeWav());
        MusicService service = sc.get();
        command(sc, "togglepause");
        assertFalse(service.isPlaying());
        assertEquals(2, lastStatus());
        command(sc, "togglepause");
        assertTrue(service.isPlaying());
        assertEquals(3, lastStatus());
        command(sc, "pause");
        assertFalse(service.isPlaying());
        command(sc, "play");
        assertTrue(service.isPlaying());

        // Unplugging the headset must pause playback but not stop the service. deliverStarts runs
        // any start intent that the broadcast causes.
        service.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        idle();
        deliverStarts(sc);
        assertFalse(service.isPlaying());
        assertFalse(shadowOf(service).isStoppedBySelf());

        command(sc, "play");
        command(sc, "stop");
        assertFalse(service.isPlaying());
        assertTrue(shadowOf(service).isForegroundStopped());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void idleAlarmStopsOnlyAnIdleUnboundService() throws Exception {
        ServiceController<MusicService> sc = playing(makeWav());
        MusicService service = sc.get();
        AlarmManager am = (AlarmManager) service.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(am).getNextScheduledAlarm();
        // The alarm is due 5 * 60 * 1000 = 300000 ms after the current elapsed time. Its saved
        // intent is the one the alarm would send.
        assertEquals(SystemClock.elapsedRealtime() + 5 * 60 * 1000, alarm.triggerAtTime);
        Intent shutdown = shadowOf(alarm.operation).getSavedIntent();

        // The shutdown intent is ignored while playing, and also while bound even when paused.
        // Binding cancels the alarm and unbinding schedules it again. Only a delivery while paused
        // and unbound stops the service and its foreground state.
        sc.withIntent(shutdown).startCommand(0, ++startId);
        assertTrue(service.isPlaying());
        assertFalse(shadowOf(service).isStoppedBySelf());

        service.onBind(new Intent());
        assertNull(shadowOf(am).getNextScheduledAlarm());
        service.pause();
        sc.withIntent(shutdown).startCommand(0, ++startId);
        assertFalse(shadowOf(service).isStoppedBySelf());
        service.onUnbind(new Intent());
        assertNotNull(shadowOf(am).getNextScheduledAlarm());
        sc.withIntent(shutdown).startCommand(0, ++startId);
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertTrue(shadowOf(service).isForegroundStopped());
    }

    static void waitFor(java.util.concurrent.Callable<Boolean> done) throws Exception {
        // Polls up to 200 times at 10 ms intervals, about two seconds, and then idles the main
        // looper. It never fails by itself, so the callers assert afterwards.
        for (int i = 0; i < 200 && !done.call(); i++) {
            Thread.sleep(10);
        }
        idle();
    }

    @Test
    public void transientFocusLossPausesUntilFocusReturnsButLossDoesNot() throws Exception {
        ServiceController<MusicService> sc = playing(makeWav());
        MusicService service = sc.get();
        AudioManager audio = (AudioManager) service.getSystemService(Context.AUDIO_SERVICE);
        // Takes the listener the service passed with its last audio focus request and calls it by
        // hand to simulate focus changes.
        AudioManager.OnAudioFocusChangeListener focus = shadowOf(audio).getLastAudioFocusRequest().listener;

        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        waitFor(() -> !service.isPlaying());
        assertFalse(service.isPlaying());
        AlarmManager am = (AlarmManager) service.getSystemService(Context.ALARM_SERVICE);
        // A pause caused by transient focus loss survives the idle-shutdown intent even though the
        // service is unbound, so a later focus gain can resume it.
        sc.withIntent(shadowOf(shadowOf(am).getNextScheduledAlarm().operation).getSavedIntent()).startCommand(0, ++startId);
        assertFalse(shadowOf(service).isStoppedBySelf());
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        waitFor(service::isPlaying);
        assertTrue(service.isPlaying());

        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        waitFor(() -> !service.isPlaying());
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        // After a permanent loss, a focus gain must not resume playback; the sleep gives any
        // resume time to happen before the assertion.
        Thread.sleep(100);
        assertFalse(service.isPlaying());
    }

    @Test
    public void aDroppedStreamEndsPlaybackWithAnErrorAndTheNextPlayStartsAgain() throws Exception {
        // A one-element array lets the create listener, a lambda, hand back the shadow of the
        // player the service creates. If several players are created, it holds the last one.
        ShadowMediaPlayer[] player = new ShadowMediaPlayer[1];
        ShadowMediaPlayer.setCreateListener((mp, shadow) -> player[0] = shadow);
        ServiceController<MusicService> sc = playing(makeWav());
        // ASSERT makes the shadow throw on any call that is invalid in the player's state, so the
        // test also fails if the service misuses the failed player.
        player[0].setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);
        player[0].invokeErrorListener(MediaPlayer.MEDIA_ERROR_SERVER_DIED, 0);
        idle();
        assertFalse(sc.get().isPlaying());
        assertNull(sc.get().getPath());
        // play() starts playback again even though getPath() reported null after the error.
        sc.get().play();
        idle();
        assertTrue(sc.get().isPlaying());
    }

    @Test
    public void unplayableSourceBroadcastsAnError() throws Exception {
        String bad = "http://fm.example/gone.mp3";
        // addException makes setting this data source throw IOException.
        ShadowMediaPlayer.addException(DataSource.toDataSource(bad), new java.io.IOException("gone"));
        MusicService service = Robolectric.buildService(MusicService.class).create().get();
        assertFalse(service.openFile(bad, "测试FM"));
        idle();
        assertFalse(service.isPlaying());
        assertEquals(0, lastStatus());
    }
}
