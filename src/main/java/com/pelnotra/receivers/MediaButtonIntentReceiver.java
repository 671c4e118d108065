/*
 * Turns headphone unplugging, media keys and the player's notification actions into intents that
 * start MusicService. Unplugging and key presses pass a "command" extra, while notification
 * actions pass the intent action. Key presses go through MediaButtonHandler, which starts the
 * service under a wake lock.
 */
package com.pelnotra.receivers;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.support.v4.content.WakefulBroadcastReceiver;
import android.view.KeyEvent;

import com.pelnotra.MusicService;

/**
 * 把耳机拔出、媒体按键和通知栏按钮转成 MusicService 的命令
 */
public class MediaButtonIntentReceiver extends WakefulBroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Pausing when audio becomes noisy keeps playback from switching to the speaker after
        // headphones are pulled out.
        if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(action)) {
            context.startService(new Intent(context, MusicService.class)
                    .putExtra("command", MusicService.CMDPAUSE));
        } else if (Intent.ACTION_MEDIA_BUTTON.equals(action)) {
            // A handled key ends an ordered broadcast here so lower-priority receivers don't also
            // act on it. abortBroadcast is only allowed on ordered broadcasts.
            if (MediaButtonHandler.handleIntent(context, intent) && isOrderedBroadcast()) {
                abortBroadcast();
            }
        } else if ("com.pelnotra.MusicService.PLAY_PAUSE_ACTION".equals(action)) {
            context.startService(new Intent(context, MusicService.class)
                    .setAction(MusicService.TOGGLEPAUSE_ACTION));
        } else if ("com.pelnotra.MusicService.STOP_SERVICE".equals(action)) {
            context.startService(new Intent(context, MusicService.class)
                    .setAction(MusicService.STOP_ACTION));
        }
    }

    public static class MediaButtonHandler {

        /**
         * 按下的媒体按键转成命令，经唤醒锁启动服务；不认识的按键返回 false
         */
        public static boolean handleIntent(Context context, Intent intent) {
            KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
            // Only the first down event counts. Key-ups and auto-repeats of a held key return
            // false, so one press sends one command.
            if (event == null || event.getAction() != KeyEvent.ACTION_DOWN || event.getRepeatCount() > 0) {
                return false;
            }
            String command;
            switch (event.getKeyCode()) {
                // The headset hook button toggles just like play/pause.
                case KeyEvent.KEYCODE_HEADSETHOOK:
                case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                    command = MusicService.CMDTOGGLEPAUSE;
                    break;
                case KeyEvent.KEYCODE_MEDIA_PLAY:
                    command = MusicService.CMDPLAY;
                    break;
                case KeyEvent.KEYCODE_MEDIA_PAUSE:
                    command = MusicService.CMDPAUSE;
                    break;
                case KeyEvent.KEYCODE_MEDIA_STOP:
                    command = MusicService.CMDSTOP;
                    break;
                case KeyEvent.KEYCODE_MEDIA_NEXT:
                    command = MusicService.CMDNEXT;
                    break;
                case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                    command = MusicService.CMDPREVIOUS;
                    break;
                default:
                    return false;
            }
            Intent service = new Intent(context, MusicService.class);
            service.putExtra("command", command);
            // Tags the command as coming from a hardware key.
            service.putExtra("frommediabutton", true);
            // startWakefulService holds a wake lock until the service calls completeWakefulIntent.
            startWakefulService(context, service);
            return true;
        }
    }
}
