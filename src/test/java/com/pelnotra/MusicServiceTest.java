package com.pelnotra;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;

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
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class MusicServiceTest {

    /** A one-second silent WAV in the app's files dir, known to the shadowed MediaPlayer. */
    static String makeWav() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File f = new File(app.getFilesDir(), "fm.wav");
        int data = 8000;
        ByteBuffer b = ByteBuffer.allocate(44 + data).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + data).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1)
                .putShort((short) 1).putInt(8000).putInt(8000).putShort((short) 1).putShort((short) 8)
                .put("data".getBytes()).putInt(data);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(b.array());
        }
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(f.getPath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
        return f.getPath();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static int lastStatus() {
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        for (int i = sent.size() - 1; i >= 0; i--) {
            if ("com.android.dazhihui.MUSIC".equals(sent.get(i).getAction())) {
                return sent.get(i).getIntExtra("status", -1);
            }
        }
        return -1;
    }

    // G12
    @Test
    public void openedFilePlaysInForegroundAndBroadcastsItsStatus() throws Exception {
        String path = makeWav();
        ServiceController<MusicService> sc = Robolectric.buildService(MusicService.class).create();
        MusicService service = sc.get();
        IMusicService player = IMusicService.Stub.asInterface(service.onBind(new Intent()));

        player.openFile(path, "测试FM");
        idle();
        assertTrue(player.isPlaying());
        assertEquals(path, player.getPath());
        assertEquals(3, lastStatus());
        Notification n = shadowOf(service).getLastForegroundNotification();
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
        service.openFile(path, "测试FM");
        Notification n = shadowOf(service).getLastForegroundNotification();
        NotificationManager nm = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(nm.getNotificationChannel(n.getChannelId()));
        assertTrue(shadowOf(n.contentIntent).isImmutable());
        AlarmManager am = (AlarmManager) service.getSystemService(Context.ALARM_SERVICE);
        assertTrue(shadowOf(shadowOf(am).getNextScheduledAlarm().operation).isImmutable());
    }
}
