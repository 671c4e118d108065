/*
 * Tests of MediaButtonIntentReceiver that call onReceive directly with the intents Android would
 * deliver. Media keys and notification button actions become start intents for MusicService.
 * MusicServiceTest.deliverStarts then hands those intents to a playing service.
 */
package com.pelnotra.receivers;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.PendingIntent;
import android.content.Intent;
import android.view.KeyEvent;

import com.pelnotra.MusicService;
import com.pelnotra.MusicServiceTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowPowerManager;

@RunWith(RobolectricTestRunner.class)
public class MediaButtonIntentReceiverTest {

    /** The explicit broadcast Android sends to the media-button component the session names. */
    static void key(int action, int code) {
        // Each call builds a fresh receiver, and the KeyEvent carries only an action and a key
        // code.
        new MediaButtonIntentReceiver().onReceive(RuntimeEnvironment.getApplication(),
                new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(action, code)));
    }

    @Test
    public void playPauseKeyTogglesTheServiceUnderAWakeLock() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ServiceController<MusicService> sc = MusicServiceTest.playing(MusicServiceTest.makeWav());
        key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        MusicServiceTest.idle();
        // peek leaves the intent queued, so deliverStarts can still deliver it. The wake lock is
        // held from the key press until the service has handled that start.
        Intent start = shadowOf(app).peekNextStartedService();
        assertEquals("togglepause", start.getStringExtra("command"));
        assertTrue(start.getBooleanExtra("frommediabutton", false));
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());

        MusicServiceTest.deliverStarts(sc);
        assertFalse(sc.get().isPlaying());
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    @Test
    public void keyUpAndOtherKeysStartNothingButStopKeyStopsTheService() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ServiceController<MusicService> sc = MusicServiceTest.playing(MusicServiceTest.makeWav());
        // A key-up of play/pause and a volume-up press start nothing. A media-stop press makes the
        // service stop itself.
        key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP);
        MusicServiceTest.idle();
        assertNull(shadowOf(app).peekNextStartedService());

        key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_STOP);
        MusicServiceTest.idle();
        MusicServiceTest.deliverStarts(sc);
        assertFalse(sc.get().isPlaying());
        assertTrue(shadowOf(sc.get()).isStoppedBySelf());
    }

    /** A tap on the notification's button: the explicit broadcast its PendingIntent (found by its intent) holds. */
    static void button(String action) {
        Application app = RuntimeEnvironment.getApplication();
        // FLAG_NO_CREATE only looks up a PendingIntent that already exists for a broadcast of this
        // action to the receiver with request code 0. This relies on the service having built its
        // notification; the intent saved there is what a tap broadcasts.
        PendingIntent pi = PendingIntent.getBroadcast(app, 0, new Intent(action).setClass(app, MediaButtonIntentReceiver.class),
                PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
        new MediaButtonIntentReceiver().onReceive(app, shadowOf(pi).getSavedIntent());
    }

    @Test
    public void notificationButtonsPauseAndStopTheService() throws Exception {
        ServiceController<MusicService> sc = MusicServiceTest.playing(MusicServiceTest.makeWav());
        // The play/pause action pauses the service and the stop action makes it stop itself, each
        // only after its start intent is delivered.
        button("com.pelnotra.MusicService.PLAY_PAUSE_ACTION");
        MusicServiceTest.idle();
        MusicServiceTest.deliverStarts(sc);
        assertFalse(sc.get().isPlaying());

        button("com.pelnotra.MusicService.STOP_SERVICE");
        MusicServiceTest.idle();
        MusicServiceTest.deliverStarts(sc);
        assertTrue(shadowOf(sc.get()).isStoppedBySelf());
    }
}
