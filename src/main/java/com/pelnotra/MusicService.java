/*
 * Plays one audio path at a time in a background service and mirrors its state to a media session,
 * an ongoing notification and status broadcasts. Clients either bind and call through the binder,
 * or send start intents that carry a "command" extra or an action. Both routes end in openFile,
 * play, pause, stopPlayback or releaseServiceUiAndStop. openFile saves the path and title to
 * preferences, enters the foreground and prepares asynchronously; onPrepared then calls play, and
 * a play with no current path reopens the saved file. Audio focus changes are handled on a
 * background handler thread under the service lock, and an elapsed-time alarm sends a shutdown
 * intent after five idle minutes unless a client binds.
 */
package com.pelnotra;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RemoteControlClient;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.service.IMusicService;
import com.android.dazhihui.ui.screen.NotificationActivity;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.DrawableUtils;
import com.pelnotra.receivers.MediaButtonIntentReceiver;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 播数据的服务
 */
@SuppressLint("NewApi")
public class MusicService extends Service {

    /**
     * ServiceBinder keeps only a weak reference to this service, so the binder handed to clients
     * does not hold the service in memory by itself.
     */
    private final IBinder binder = new ServiceBinder(this);

    /**
     * The single player, created in onCreate and released in onDestroy. Its prepared, completion
     * and error listeners drive preparing, inError and path, and with them the rest of the state.
     */
    private MediaPlayer mediaPlayer;

    /**
     * The data source now loaded. It is set by openFile and cleared on completion, by stopPlayback
     * and by a failed open; whenever it is empty, play reopens the saved file instead of starting
     * the player.
     */
    private String path;
    /**
     * True from prepareAsync until onPrepared or onError. While it is set, play does nothing, so
     * start is never called on an unprepared player.
     */
    private boolean preparing;
    // Set by a playback error until the next file is opened; the player is then not asked for its
    // state, duration or position.
    private boolean inError;
    /**
     * 通知是否处于显示状态
     */
    private boolean inForeground = false;

    /**
     * 标题
     */
    private String title = "示例FM";


    /**
     * 当前播放的文件索引
     */
    private int playlistIndex = -1;

    private HandlerThread playerThread;

    /**
     * Handles focus changes and volume fades on playerThread instead of the main thread. It is
     * created in onCreate before the focus listener can fire.
     */
    private PlaybackHandler playerHandler;

    private AudioManager audioManager;

    /**
     * True between onBind or onRebind and onUnbind. releaseServiceUiAndStop only calls stopSelf
     * while this is false.
     */
    private boolean bound = false;

    /**
     * Set when a transient focus loss pauses playback. A later AUDIOFOCUS_GAIN resumes only when
     * it is set. Every user-initiated pause or stop clears it, so focus never resumes what the
     * user paused.
     */
    private boolean pausedByFocus = false;

    /**
     * The most recent startId, passed to stopSelf so that the service stops only if no newer start
     * request has arrived.
     */
    private int lastStartId = -1;

    /**
     * Reuses the layout resource id as the notification id. startForeground, notify and cancel all
     * use this value, so they address the same notification.
     */
    private final int notificationId = R.layout.fm_notification_layout;

    private MediaSessionCompat mediaSession;

    private NotificationCompat.Builder notificationBuilder;

    /**
     * 歌单
     */
    private ArrayList<String> playlist = new ArrayList<String>();

    /**
     * Forwards each focus change as an AUDIOFOCUS_CHANGE message with the focus code in arg1. The
     * reaction therefore runs on the player thread under the service lock, like the fades.
     */
    private final AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {

        @Override
        public void onAudioFocusChange(int i) {
            playerHandler.obtainMessage(PlaybackHandler.AUDIOFOCUS_CHANGE, i, 0)
                    .sendToTarget();
        }
    };

    private AlarmManager alarmManager;

    /**
     * A PendingIntent that starts this service with the SHUTDOWN action, created in onCreate; the
     * alarm fires it after IDLE_DELAY.
     */
    private PendingIntent shutdownIntent;

    /**
     * Tracks whether the shutdown alarm is set, so cancelShutdownAlarm only talks to AlarmManager
     * when there is something to cancel.
     */
    private boolean shutdownScheduled;

    /**
     * The explicit receiver component given to the media session for media button intents.
     */
    private ComponentName mediaButtonComponent;

    /**
     * Registered in onCreate for becoming-noisy and media button broadcasts, and unregistered in
     * onDestroy.
     */
    private MediaButtonIntentReceiver mediaButtonReceiver = new MediaButtonIntentReceiver();

    /**
     * Binding cancels the idle shutdown alarm, so a service with a bound client is not stopped by
     * the timer.
     */
    @Override
    public IBinder onBind(final Intent intent) {
        Functions.d("mediaPlayer", "onBind");
        bound = true;
        cancelShutdownAlarm();

        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Functions.d("mediaPlayer", "onUnbind  mServiceStartId=" + lastStartId);
        bound = false;

        if (pausedByFocus) {
            return true;
        }
        scheduleShutdownAlarm();
        return true;
    }

    @Override
    public void onRebind(Intent intent) {
        bound = true;
        cancelShutdownAlarm();
        Functions.d("mediaPlayer", "onRebind");
    }

    /**
     * Order matters: the handler thread must exist before the player and the focus listener can
     * post to it, and mediaButtonComponent must be set before setupMediaSession. The shutdown
     * alarm is armed at once, so a started service that is never used stops after IDLE_DELAY.
     */
    @Override
    public void onCreate() {
        super.onCreate();

        playerThread = new HandlerThread("MusicPlayerHandler",
                Process.THREAD_PRIORITY_BACKGROUND);
        playerThread.start();
        playerHandler = new PlaybackHandler(this, playerThread.getLooper());

        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        mediaPlayer = new MediaPlayer();

        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mp) {
                Functions.d("mediaPlayer", "onPrepared");
                // preparing is cleared before play runs, so play takes its start branch rather
                // than treating the player as still preparing.
                preparing = false;
                updateMediaSessionState(META_CHANGED);
                // Playback begins here once preparation is reported, not in openFile itself.
                // A stop during preparation clears path, so nothing starts then.
                if (!TextUtils.isEmpty(path)) {
                    play();
                }
            }
        });

        mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {

            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {

            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                Functions.d("mediaPlayer", "onCompletion");
                // Status 1 marks the end of playback, per sendMusicStatus.
                sendMusicStatus(1);
                // Clearing path makes the next play reopen the saved file from preferences rather
                // than calling start on a finished player.
                path = null;
                updateMediaSessionState(PLAYSTATE_CHANGED);
                updateNotification();

            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Because this returns false, MediaPlayer then also calls the completion listener,
                // which sends status 1 and clears path. inError makes isPlaying, getDuration and
                // getCurrentPosition return without touching the failed player until openFile
                // resets it.
                Functions.d("mediaPlayer", "onError");
                preparing = false;
                inError = true;
                sendMusicStatus(0);
                updateMediaSessionState(PLAYSTATE_CHANGED);
                updateNotification();
                return false;
            }
        });

        // This local Intent shadows the field of the same name; the field receives the
        // PendingIntent built from it just below.
        Intent shutdownIntent = new Intent(this, MusicService.class);
        shutdownIntent.setAction(SHUTDOWN);
        alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        this.shutdownIntent = PendingIntent.getService(this, 0, shutdownIntent,
                PendingIntent.FLAG_IMMUTABLE);

        // An initial idle alarm. onBind cancels it, and every onStartCommand replaces it.
        scheduleShutdownAlarm();

        /* 注册一个显式的接收器类，用于将播放按钮相关的意图重定向到服务中 */
        mediaButtonComponent = new ComponentName(getPackageName(),
                MediaButtonIntentReceiver.class.getName());

        // Needs mediaButtonComponent, which is assigned just above.
        setupMediaSession();
        // Headphone unplug (becoming noisy) and media button broadcasts go to the same receiver
        // instance, which is unregistered in onDestroy.
        IntentFilter filter = new IntentFilter();
        filter.addAction(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
        filter.addAction(Intent.ACTION_MEDIA_BUTTON);
        registerReceiver(mediaButtonReceiver, filter);

    }

    /**
     * 音乐会话回调
     */
    private void setupMediaSession() {
        // The session gets the receiver component plus a broadcast PendingIntent aimed at it, so
        // media button intents sent through the session reach MediaButtonIntentReceiver.
        mediaSession = new MediaSessionCompat(this, "player", mediaButtonComponent,
                PendingIntent.getBroadcast(this, 0, new Intent(Intent.ACTION_MEDIA_BUTTON).setComponent(mediaButtonComponent), PendingIntent.FLAG_IMMUTABLE));
        // Transport controls map onto the service's own play and pause. Skip and seek do nothing.
        // onPause and onStop clear pausedByFocus so that a later focus gain does not restart
        // playback.
        mediaSession.setCallback(new MediaSessionCompat.Callback() {
            @Override
            public void onPause() {
                pause();
                pausedByFocus = false;
            }

            @Override
            public void onSkipToNext() {
            }

            @Override
            public void onSkipToPrevious() {
            }

            @Override
            public void onStop() {
                Functions.d("mediaPlayer", "session onStop()");
                // pause comes before releaseServiceUiAndStop because that method returns early
                // while anything is still playing.
                pause();
                pausedByFocus = false;
                releaseServiceUiAndStop();
            }

            @Override
            public void onSeekTo(long position) {
            }

            @Override
            public void onPlay() {
                play();
            }

            @Override
            public boolean onMediaButtonEvent(Intent mediaButtonEvent) {
                // Every media button event goes to the receiver's handler. Returning true reports
                // the event as handled, so the session does not also apply its default handling.
                MediaButtonIntentReceiver.MediaButtonHandler.handleIntent(MusicService.this, mediaButtonEvent);
                return true;
            }
        });
        // Declares that the session takes both media buttons and transport controls.
        mediaSession.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS
                | MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);
        RemoteControlClient remoteControlClient = (RemoteControlClient) mediaSession
                .getRemoteControlClient();
        // When present, the remote control client advertises only play, play-pause and pause, the
        // same set as getPlaybackActions.
        if (remoteControlClient != null) {
            remoteControlClient.setTransportControlFlags(RemoteControlClient.FLAG_KEY_MEDIA_PLAY
                    | RemoteControlClient.FLAG_KEY_MEDIA_PLAY_PAUSE
                    | RemoteControlClient.FLAG_KEY_MEDIA_PAUSE);
        }
    }


    /**
     * 获取Notification通知样式字体颜色
     */
    public static int getNotificationTextColor(Context context) {
        // Builds an empty default notification and inflates its standard content layout, using
        // createContentView when the compat builder gives no contentView. It then returns that
        // layout's title text color, or falls back to findTextColor when the layout has no title
        // view.
        Notification notification = new NotificationCompat.Builder(context)
                .build();
        int layoutId = (notification.contentView != null ? notification.contentView : new Notification.Builder(context).createContentView()).getLayoutId();
        ViewGroup contentView = (ViewGroup) LayoutInflater.from(context)
                .inflate(layoutId, null, false);
        if (contentView.findViewById(android.R.id.title) != null) {
            return ((TextView) contentView.findViewById(android.R.id.title))
                    .getCurrentTextColor();
        }
        return findTextColor(contentView);
    }

    /**
     * 遍历视图树，取最后一个非白色文字的颜色
     */
    private static int findTextColor(ViewGroup contentView) {
        // A breadth-first walk over the view tree with a queue of ViewGroups. Each non-white
        // TextView overwrites color, so the result is the last such view in breadth-first order,
        // or 0 if there is none. Example: a black title followed by a grey subtitle in the same
        // group returns grey.
        LinkedList<ViewGroup> nodesToScan = new LinkedList<ViewGroup>();
        nodesToScan.add(contentView);
        int color = 0;
        while (nodesToScan.size() > 0) {
            ViewGroup vg = nodesToScan.getFirst();
            for (int i = 0; i < vg.getChildCount(); i++) {
                if (vg.getChildAt(i) instanceof ViewGroup)
                    nodesToScan.add((ViewGroup) vg.getChildAt(i));
                else if (vg.getChildAt(i) instanceof TextView) {
                    if (((TextView) vg.getChildAt(i)).getCurrentTextColor() != Color.WHITE) {
                        color = ((TextView) vg.getChildAt(i))
                                .getCurrentTextColor();
                    }
                }
            }
            // remove(vg) drops the head of the queue, the same element getFirst returned, so each
            // group is scanned exactly once.
            nodesToScan.remove(vg);
        }
        return color;
    }

    /**
     * 构建自定义通知样式
     */
    private Notification buildNotification() {
        // A new builder is created on every call, so each refresh starts from scratch rather than
        // mutating an earlier notification.
        notificationBuilder = new NotificationCompat.Builder(this, FmNotificationChannel.create(this));
        notificationBuilder.setOngoing(true);
        notificationBuilder.setAutoCancel(false);
        notificationBuilder.setSmallIcon(R.drawable.fm_small_icon);
        Intent notificationIntent = new Intent(getApplicationContext(),
                NotificationActivity.class);
        notificationIntent.putExtra("notificationId", 21);
        notificationIntent.setFlags(notificationIntent.getFlags()
                | Intent.FLAG_ACTIVITY_NEW_TASK);
        // FLAG_CANCEL_CURRENT replaces any earlier PendingIntent with request code 30, so the tap
        // target always carries this intent's extras.
        PendingIntent myIntent = PendingIntent.getActivity(
                getApplicationContext(), 30, notificationIntent,
                PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        notificationBuilder.setContentIntent(myIntent);
        RemoteViews myNotiView = new RemoteViews(getPackageName(),
                R.layout.fm_notification_layout);
        Intent playPauseIntent = new Intent(this, MediaButtonIntentReceiver.class);
        playPauseIntent.setAction("com.pelnotra.MusicService.PLAY_PAUSE_ACTION");
        // The play-pause and close PendingIntents share request code 0 but have different actions,
        // so they stay distinct PendingIntents and do not overwrite each other.
        PendingIntent playPausePendingIntent = PendingIntent.getBroadcast(
                getApplicationContext(), 0, playPauseIntent, PendingIntent.FLAG_IMMUTABLE);
        /* 添加关闭（停止）音乐服务 */
        Intent stopServiceIntent = new Intent(this, MediaButtonIntentReceiver.class);
        stopServiceIntent.setAction("com.pelnotra.MusicService.STOP_SERVICE");
        PendingIntent stopServicePendingIntent = PendingIntent.getBroadcast(
                getApplicationContext(), 0, stopServiceIntent, PendingIntent.FLAG_IMMUTABLE);
        // Computed on every build and used both to tint the icons and to color the title, so they
        // match the system notification text.
        int color = getNotificationTextColor(getApplicationContext());
        Bitmap icon;
        // The button shows a pause icon while playing and a play icon otherwise, so a rebuild
        // after any state change flips it.
        if (isPlaying()) {
            icon = BitmapFactory.decodeResource(getResources(),
                    R.drawable.btn_playback_pause);
            icon = DrawableUtils.tintBitmap(icon, color);
            myNotiView.setImageViewBitmap(R.id.notification_base_play, icon);
        } else {
            icon = BitmapFactory.decodeResource(getResources(),
                    R.drawable.btn_playback_play);
            icon = DrawableUtils.tintBitmap(icon, color);
            myNotiView.setImageViewBitmap(R.id.notification_base_play, icon);
        }
        icon = BitmapFactory.decodeResource(getResources(),
                R.drawable.btn_notification_close);
        icon = DrawableUtils.tintBitmap(icon, color);
        myNotiView.setImageViewBitmap(R.id.notification_base_collapse, icon);
        myNotiView.setTextViewText(R.id.notification_base_line_one, title);
        myNotiView.setTextColor(R.id.notification_base_line_one, color);
        myNotiView.setOnClickPendingIntent(R.id.notification_base_play,
                playPausePendingIntent);
        myNotiView.setOnClickPendingIntent(R.id.notification_base_collapse,
                stopServicePendingIntent);
        myNotiView.setImageViewBitmap(
                R.id.notification_base_image,
                BitmapFactory.decodeResource(getResources(),
                        R.drawable.fm_small_icon));

        notificationBuilder.setContent(myNotiView);

        Notification notification = notificationBuilder.build();
        // Assigning the flags replaces whatever the builder set. The result is ongoing, cannot be
        // cleared and is marked as a foreground notification.
        notification.flags = Notification.FLAG_FOREGROUND_SERVICE
                | Notification.FLAG_NO_CLEAR
                | Notification.FLAG_ONGOING_EVENT;
        return notification;
    }

    /**
     * 创建前台通知来显示当前播放的歌曲
     */
    private Notification createForegroundNotification() {
        return buildNotification();
    }

    /**
     * Refreshes the notification only while in the foreground. Otherwise any stale notification is
     * removed, so play after cancelNotification does not bring it back.
     */
    public void updateNotification() {
        if (inForeground) {
            // Rebuilding and notifying under the same id replaces the foreground notification in
            // place instead of adding a second one.
            Notification notification = buildNotification();
            NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            nm.notify(notificationId, notification);
        } else {
            cancelNotification();
        }
    }

    /**
     * PLAYSTATE_CHANGED, PLAYSTATE_CHANGED_POSITION and META_CHANGED all publish the same data:
     * the title, the duration, the large icon, and a playing or paused state at the current
     * position with speed 1. Any other key publishes nothing. After an error, both duration and
     * position are reported as 0.
     */
    private void updateMediaSessionState(String what) {
        int state;

        if (isPlaying()) {
            state = PlaybackStateCompat.STATE_PLAYING;
        } else {
            state = PlaybackStateCompat.STATE_PAUSED;
        }
        long playbackActions = getPlaybackActions();
        if (what.equals(PLAYSTATE_CHANGED)
                || what.equals(PLAYSTATE_CHANGED_POSITION)) {
            MediaMetadataCompat.Builder compat = new MediaMetadataCompat.Builder()
                    .putString(MediaMetadataCompat.METADATA_KEY_TITLE, title)
                    .putLong(MediaMetadataCompat.METADATA_KEY_DURATION,
                            getDuration())
                    .putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART,
                            BitmapFactory.decodeResource(getResources(),
                                    R.drawable.fm_big_icon));
            mediaSession.setMetadata(compat.build());
            mediaSession.setPlaybackState(new PlaybackStateCompat.Builder()
                    .setActions(playbackActions)
                    .setState(state, getCurrentPosition(), 1).build());

        } else if (what.equals(MusicService.META_CHANGED)) {
            MediaMetadataCompat.Builder compat = new MediaMetadataCompat.Builder()
                    .putString(MediaMetadataCompat.METADATA_KEY_TITLE, title)
                    .putLong(MediaMetadataCompat.METADATA_KEY_DURATION,
                            getDuration())
                    .putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART,
                            BitmapFactory.decodeResource(getResources(),
                                    R.drawable.fm_big_icon));
            mediaSession.setMetadata(compat.build());
            mediaSession.setPlaybackState(new PlaybackStateCompat.Builder()
                    .setActions(playbackActions)
                    .setState(state, getCurrentPosition(), 1).build());
        }

    }

    /**
     * Pending handler messages are cleared and the thread is quit before the player is released
     * and nulled. The alarm, audio focus and receiver are then released, in that order.
     */
    @Override
    public void onDestroy() {
        Functions.d("mediaPlayer", "onDestroy");
        mediaSession.setActive(false);
        mediaSession.release();
        cancelNotification();
        // Drops pending focus and fade messages before the player is released, since the handler
        // calls setVolume and pause on it.
        playerHandler.removeCallbacksAndMessages(null);
        playerThread.quit();
        mediaPlayer.release();
        mediaPlayer = null;
        alarmManager.cancel(shutdownIntent);
        audioManager.abandonAudioFocus(audioFocusListener);
        audioManager = null;
        mediaButtonComponent = null;
        unregisterReceiver(mediaButtonReceiver);
        super.onDestroy();
    }

    /**
     * Each branch accepts either a "command" extra or an action. Next and previous are accepted
     * but do nothing. Toggle checks isPlaying, so a player that is preparing or in error counts as
     * not playing and gets play.
     */
    @Override
    public int onStartCommand(final Intent intent, int flags, final int startId) {
        Functions.d("mediaPlayer", "onStartCommand startId=" + startId);
        lastStartId = startId;
        if (intent != null) {
            final String action = intent.getAction();
            String command = intent.getStringExtra("command");
            Functions.d("mediaPlayer", "onStartCommand cmd=" + command + ";action=" + action);
            if (CMDNEXT.equals(command) || NEXT_ACTION.equals(action)) {
                // 暂不支持切换曲目
            } else if (CMDPREVIOUS.equals(command) || PREVIOUS_ACTION.equals(action)) {
                // 暂不支持切换曲目
            } else if (CMDTOGGLEPAUSE.equals(command) || TOGGLEPAUSE_ACTION.equals(action)) {
                if (isPlaying()) {
                    pause();
                    pausedByFocus = false;
                } else {
                    play();
                }
            } else if (CMDPAUSE.equals(command) || PAUSE_ACTION.equals(action)) {
                pause();
                pausedByFocus = false;
            } else if (CMDPLAY.equals(command)) {
                play();
            } else if (STOP_ACTION.equals(action) || CMDSTOP.equals(command)) {
                pause();
                pausedByFocus = false;
                releaseServiceUiAndStop();
            } else if (SHUTDOWN.equals(action)) {
                // The alarm has fired, so it is marked as no longer scheduled. If playback is
                // active or paused by focus, releaseServiceUiAndStop returns at once and no new
                // alarm is set by this path.
                shutdownScheduled = false;
                releaseServiceUiAndStop();
                return START_NOT_STICKY;
            }
        }

        // Any other intent, including a null one from a restart, re-arms the alarm. Setting the
        // same PendingIntent again replaces the earlier alarm, so each command pushes the shutdown
        // back by IDLE_DELAY.
        scheduleShutdownAlarm();
        // Intents marked frommediabutton are handed back to
        // MediaButtonIntentReceiver.completeWakefulIntent once they have been handled.
        if (intent != null
                && intent.getBooleanExtra("frommediabutton",
                false))
            MediaButtonIntentReceiver.completeWakefulIntent(intent);
        // START_NOT_STICKY: if the process is killed, the system does not recreate the service
        // unless new start intents arrive.
        return START_NOT_STICKY;
    }

    private void broadcastPlayState() {
        // Chooses between the two PlayerManager states using isPlaying, which reports false while
        // preparing or in error.
        if (isPlaying()) {
            sendMusicStatus(PlayerManager.STATE_PLAYING);
        } else {
            sendMusicStatus(PlayerManager.STATE_PAUSED);
        }
    }

    /**
     * 发送音乐播放状态通知
     *
     * @param status 0 出错，1 播放结束，2 暂停，3 播放，4 停止
     */
    private void sendMusicStatus(int status) {
        // Broadcasts the status as an int extra on an implicit intent. The numeric codes are the
        // ones listed above; broadcastPlayState uses PlayerManager constants for paused and
        // playing.
        Functions.d("mediaPlayer", "sendMusicStatusMessage status=" + status);
        Intent intent = new Intent("com.android.dazhihui.MUSIC");
        intent.putExtra("status", status);
        sendBroadcast(intent);
    }

    /**
     * 设置一个Alarm在超时后停止服务
     */
    private void scheduleShutdownAlarm() {
        // ELAPSED_REALTIME_WAKEUP counts time since boot, including deep sleep, and wakes the
        // device when it fires. The deadline is now plus 300000 ms.
        alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                SystemClock.elapsedRealtime() + IDLE_DELAY, shutdownIntent);
        shutdownScheduled = true;
    }

    /**
     * 停止计划的关闭警报
     */
    private void cancelShutdownAlarm() {
        if (shutdownScheduled) {
            alarmManager.cancel(shutdownIntent);
            shutdownScheduled = false;
        }
    }

    /**
     * Returns without doing anything while playing or paused by a transient focus loss, which is
     * why callers pause and clear pausedByFocus first. Otherwise it removes the notification,
     * gives up focus and deactivates the session. The service itself stops only when no client is
     * bound; a bound service waits for onUnbind to arm the alarm.
     */
    void releaseServiceUiAndStop() {
        Functions.d("mediaPlayer", "releaseServiceUiAndStop");
        if (isPlaying() || pausedByFocus) {
            return;
        }

        cancelNotification();
        audioManager.abandonAudioFocus(audioFocusListener);
        mediaSession.setActive(false);
        if (!bound) {
            stopSelf(lastStartId);
        }
    }

    /**
     * 取消通知并退出前台
     */
    private void cancelNotification() {
        Functions.d("mediaPlayer", "cancelNotification");
        // Clearing inForeground makes later updateNotification calls cancel instead of re-posting.
        inForeground = false;

        // stopForeground(true) removes the foreground notification. The explicit cancel also
        // removes one posted through notify while the service was not in the foreground.
        stopForeground(true);
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(notificationId);
    }

    /**
     * 保存地址
     *
     * @param path
     */
    private void savePlaybackPath(String path, String title) {
        // commit writes synchronously, so the saved path is on disk before prepare starts.
        getSharedPreferences("MusicService", Context.MODE_PRIVATE).edit()
                .putString("path", path).putString("title", title).commit();
    }

    /**
     * 打开上次保存的音乐文件
     */
    private void openLatestFile() {
        SharedPreferences preferences = getSharedPreferences("MusicService",
                Context.MODE_PRIVATE);
        // A missing key reads as "", which is treated as no saved file. In that case only
        // updateNotification runs, and it cancels the notification unless the service is in the
        // foreground.
        String path = preferences.getString("path", "");
        String title = preferences.getString("title", "");
        if (!TextUtils.isEmpty(path)) {
            openFile(path, title);
        } else {
            updateNotification();
        }
        Functions.d("mediaPlayer", "openLatestFile() path=" + path
                + ";title=" + title);
    }

    /**
     * 打开音乐文件
     *
     * @param path 音乐文件地址
     */
    public boolean openFile(String path, String title) {
        // Synchronized on the service, the same monitor PlaybackHandler holds. An empty path
        // returns false and leaves all state unchanged.
        synchronized (this) {
            if (TextUtils.isEmpty(path)) {
                return false;
            }
            // The path and title are saved before preparing. A path that then fails to prepare is
            // still what openLatestFile reopens later.
            savePlaybackPath(path, title);
            this.title = title;
            this.path = path;
            inForeground = true;
            // The service enters the foreground with the new title before preparing starts, so the
            // notification is up during buffering.
            startForeground(notificationId, createForegroundNotification());
            try {
                // reset returns the player to idle from any state, including error, so
                // setDataSource is valid here. inError is cleared only after that.
                mediaPlayer.reset();
                inError = false;
                mediaPlayer.setDataSource(this.path);
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                // Asynchronous prepare; playback starts from onPrepared. An IO or argument failure
                // is reported as status 0 and the method returns false, leaving the foreground
                // notification in place.
                mediaPlayer.prepareAsync();
                preparing = true;
                return true;
            } catch (IOException ex) {
                Functions.d("mediaPlayer", "openFile IOException");
                sendMusicStatus(0);
            } catch (java.lang.IllegalArgumentException ex) {
                Functions.d("mediaPlayer",
                        "openFile IllegalArgumentException");
                sendMusicStatus(0);
            } catch (Exception ex) {
                sendMusicStatus(0);
                Functions.d("mediaPlayer", "openFile Exception");
            }

            // After a failure the path is cleared. The next play therefore goes through
            // openLatestFile, which reads back the path saved above.
            this.path = null;
            return false;
        }
    }

    /**
     * 获取当前播放音乐音轨ID
     */
    public int getAudioSessionId() {
        // Reads the player's audio session id under the service lock.
        synchronized (this) {
            return mediaPlayer.getAudioSessionId();
        }
    }

    /**
     * 获取正在播放的音乐文件
     *
     * @return 地址
     */
    public String getPath() {
        // Null or empty after completion, stopPlayback or a failed open.
        return path;
    }

    /**
     * 返回当前播放音乐时间
     *
     * @return position
     */
    public long getCurrentPosition() {
        // Milliseconds. Returns 0 after an error instead of querying the failed player.
        return inError ? 0 : mediaPlayer.getCurrentPosition();
    }

    /**
     * 返回音乐时间文件单位为毫秒
     */
    public long getDuration() {
        return inError ? 0 : mediaPlayer.getDuration();
    }

    /**
     * 真值，如果媒体播放器正在播放
     */
    public boolean isPlaying() {
        // False while in error, and also while preparing, because the player has not started yet.
        return !inError && mediaPlayer.isPlaying();
    }

    /**
     * 设置播放列表
     *
     * @param list     播放列表
     * @param position 开始播放位置
     */
    public void setPlaylist(List<String> list, int position) {
        // Replaces the contents element by element. A negative position becomes 0 (for example, -1
        // gives index 0). A position past the end is stored unchanged, since the list size is not
        // checked.
        synchronized (this) {
            playlist.clear();
            for (String string : list) {
                playlist.add(string);
            }
            if (position >= 0) {
                playlistIndex = position;
            } else {
                playlistIndex = 0;
            }
        }
    }

    /**
     * 停止播放
     */
    public void stopPlayback() {
        // After stop() the player must be prepared again. Clearing path makes the next play
        // reopen the saved file.
        try {
            // An IllegalStateException, which these calls throw in states such as idle or error,
            // is swallowed. The state is cleared regardless. Status 4 means stopped.
            mediaPlayer.seekTo(0);
            mediaPlayer.stop();
        } catch (IllegalStateException e) {
        }
        path = null;
        preparing = false;
        updateMediaSessionState(PLAYSTATE_CHANGED);
        updateNotification();
        sendMusicStatus(4);
        stopForeground(true);
    }

    /**
     * 播放或继续播放
     */
    public void play() {
        // Audio focus is requested first. If it is denied, status 0 is broadcast and nothing else
        // changes, including path and the notification.
        int status = audioManager.requestAudioFocus(audioFocusListener,
                AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        if (status != AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            sendMusicStatus(0);
            return;
        }

        Functions.d("mediaPlayer", "play()");

        // With no current path (fresh start, completion, or stopPlayback), the last saved file is
        // reopened. Playback then starts from onPrepared, which calls play again and requests
        // focus a second time.
        if (TextUtils.isEmpty(path)) {
            openLatestFile();
        } else if (preparing) {
            // onPrepared starts playback.
        } else {
            mediaPlayer.start();
            // The session is activated the first time the player actually starts; any exception
            // from setActive is ignored.
            if (mediaSession != null && !mediaSession.isActive()) {
                try {
                    mediaSession.setActive(true);
                } catch (Exception e) {
                }
            }
            updateMediaSessionState(PLAYSTATE_CHANGED);
            updateNotification();
            broadcastPlayState();
        }
    }

    /**
     * 暂停
     */
    public void pause() {
        Functions.d("mediaPlayer", "pause()");
        if (isPlaying()) {
            // The call is guarded because pause raises IllegalStateException in states such as
            // idle, prepared or error. The session, notification and broadcast are updated even
            // when nothing was playing.
            mediaPlayer.pause();
        }
        updateMediaSessionState(PLAYSTATE_CHANGED);
        updateNotification();
        broadcastPlayState();

    }

    /**
     * Only play, play-pause and pause are advertised, matching the callbacks that actually act;
     * skip and seek are left out.
     */
    private long getPlaybackActions() {
        return PlaybackStateCompat.ACTION_PLAY
                | PlaybackStateCompat.ACTION_PLAY_PAUSE
                | PlaybackStateCompat.ACTION_PAUSE;
    }


    /**
     * 播放状态
     */
    public static final String PLAYSTATE_CHANGED = "com.pelnotra.playstatechanged";

    /**
     * Handled by updateMediaSessionState exactly like PLAYSTATE_CHANGED.
     */
    public static final String PLAYSTATE_CHANGED_POSITION = "com.pelnotra.positionchanged";

    /**
     * 切换文件
     */
    public static final String META_CHANGED = "com.pelnotra.metachanged";

    /**
     * 命令参数值
     */
    public static final String CMDTOGGLEPAUSE = "togglepause";

    /**
     * Matched against the "command" extra in onStartCommand; it has the same effect as
     * STOP_ACTION.
     */
    public static final String CMDSTOP = "stop";

    public static final String CMDPAUSE = "pause";

    public static final String CMDPLAY = "play";

    public static final String CMDPREVIOUS = "previous";

    public static final String CMDNEXT = "next";

    /**
     * 服务命令动作
     */
    public static final String TOGGLEPAUSE_ACTION = "com.pelnotra.music_service_command.togglepause";

    public static final String PAUSE_ACTION = "com.pelnotra.music_service_command.pause";

    public static final String PREVIOUS_ACTION = "com.pelnotra.music_service_command.prev";

    public static final String NEXT_ACTION = "com.pelnotra.music_service_command.next";

    /**
     * Pauses, clears pausedByFocus and releases the UI, the same as the session's onStop.
     */
    public static final String STOP_ACTION = "com.pelnotra.music_service_command.stop";

    /**
     * 在空闲一段时间后停止服务。
     */
    private static final String SHUTDOWN = "com.pelnotra.music_service_command.shutdown";

    /**
     * 5 × 60 × 1000 = 300000 ms, five minutes of idle time before the shutdown intent fires.
     */
    private static final int IDLE_DELAY = 5 * 60 * 1000;

    /**
     * Runs on playerThread. volume is touched only here, so it needs no further locking. Fade
     * steps re-post themselves every 10 ms until they reach their limit, and each direction
     * removes the other's pending steps before starting.
     */
    private static final class PlaybackHandler extends Handler {
        /**
         * 逐步降低音量
         */
        public final static int AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCE = 6;
        /**
         * 音频焦点变化监听器调用的焦点变化消息
         */
        private static final int AUDIOFOCUS_CHANGE = 5;
        /**
         * 逐步恢复音量
         */
        private static final int AUDIOFOCUS_GAIN_TRANSIENT = 7;
        private final WeakReference<MusicService> mService;
        private float volume = 1.0f;

        public PlaybackHandler(final MusicService service, final Looper looper) {
            super(looper);
            mService = new WeakReference<MusicService>(service);
        }

        @Override
        public void handleMessage(final Message msg) {
            // The service is held weakly; a message arriving after it is collected is dropped.
            final MusicService service = mService.get();

            if (service == null) {
                return;
            }

            // Holds the service monitor, the one openFile, setPlaylist and getAudioSessionId take,
            // while reading and changing service state.
            synchronized (service) {
                switch (msg.what) {

                    case AUDIOFOCUS_CHANGE:
                        switch (msg.arg1) {
                            // Ducking: pending fade-in steps are dropped and a fade-out toward 0.2
                            // begins.
                            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                                // 淡出
                                removeMessages(AUDIOFOCUS_GAIN_TRANSIENT);
                                sendEmptyMessage(AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCE);
                                break;
                            case AudioManager.AUDIOFOCUS_GAIN:
                                // After a transient-loss pause, volume is reset to full and play
                                // resumes. In every other case, such as after ducking, the volume
                                // fades back in from wherever it is.
                                if (!service.isPlaying() && service.pausedByFocus) {
                                    service.pausedByFocus = false;
                                    volume = 1.0f;
                                    service.mediaPlayer.setVolume(volume, volume);
                                    service.play();
                                } else {
                                    // 淡入
                                    removeMessages(AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCE);
                                    sendEmptyMessage(AUDIOFOCUS_GAIN_TRANSIENT);
                                }
                                break;
                            case AudioManager.AUDIOFOCUS_LOSS:
                            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                                if (service.isPlaying()) {
                                    // The flag changes only if something was playing. It becomes
                                    // true only for a transient loss, so after a permanent loss a
                                    // later gain does not resume playback. pause then clears
                                    // nothing, so the flag survives.
                                    service.pausedByFocus = msg.arg1 == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT;
                                }
                                service.pause();
                                Functions.d("mediaPlayer", "AUDIOFOCUS_LOSS");
                                break;
                            default:
                        }
                        break;
                    case AUDIOFOCUS_GAIN_TRANSIENT:
                        // Fade-in raises volume by 0.01 per step. From the ducked 0.2 that is
                        // about 80 steps, roughly 800 ms plus handler latency. The final step
                        // clamps to 1.0 to absorb float drift.
                        volume += .01f;
                        if (volume < 1.0f) {
                            sendEmptyMessageDelayed(AUDIOFOCUS_GAIN_TRANSIENT, 10);
                        } else {
                            volume = 1.0f;
                        }
                        service.mediaPlayer.setVolume(volume, volume);
                        break;
                    case AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCE:
                        // Fade-out lowers volume by 0.05 per step. From 1.0 it reaches 0.2 in
                        // about 16 steps, roughly 160 ms, and is then clamped at 0.2.
                        volume -= .05f;
                        if (volume > .2f) {
                            sendEmptyMessageDelayed(AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCE, 10);
                        } else {
                            volume = .2f;
                        }
                        service.mediaPlayer.setVolume(volume, volume);
                        break;
                }
            }
        }
    }

    /**
     * The interface implementation returned from onBind. Each method dereferences the weak
     * reference and delegates to the service method of the same purpose. Calls from another
     * process arrive on a binder thread, not the main thread.
     */
    private static final class ServiceBinder extends IMusicService.Stub {
        private final WeakReference<MusicService> mService;

        private ServiceBinder(final MusicService service) {
            mService = new WeakReference<MusicService>(service);
        }

        @Override
        public void openFile(final String path, final String title) {
            // The boolean result of the service's openFile is discarded; callers learn of failures
            // only through the status broadcast.
            mService.get().openFile(path, title);
        }

        @Override
        public void setPlaylist(List<String> playlist, int position) {
            mService.get().setPlaylist(playlist, position);
        }

        @Override
        public void stop() {
            // Maps the interface's stop onto stopPlayback, which keeps the service running.
            mService.get().stopPlayback();
        }

        @Override
        public void pause() {
            mService.get().pause();
        }

        @Override
        public void gotoPrevious() {

        }

        @Override
        public void play() {
            mService.get().play();
        }

        @Override
        public void gotoNext(boolean next) {
        }

        @Override
        public boolean isPlaying() {
            return mService.get().isPlaying();
        }

        @Override
        public long duration() {
            return mService.get().getDuration();
        }

        @Override
        public long position() {
            return mService.get().getCurrentPosition();
        }

        @Override
        public String getPath() {
            return mService.get().getPath();
        }

        @Override
        public int getAudioSessionId() {
            return mService.get().getAudioSessionId();
        }
    }
}
