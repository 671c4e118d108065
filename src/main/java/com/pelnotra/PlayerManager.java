/*
 * Starts FM playback in MusicService, follows the status the service broadcasts, and owns the
 * single floating view. play starts the service and binds just long enough to pass the path and
 * title. It then creates or refreshes the floating view. The receiver registered in the
 * constructor keeps playState current and refreshes that view on each broadcast.
 */
package com.pelnotra;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;

import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.service.IMusicService;
import com.android.dazhihui.util.Functions;

/**
 * FM 播放的入口：交给 MusicService 播放，跟踪它广播的状态，管理悬浮窗
 */
public class PlayerManager {

    /** 与 MusicService 广播的 status 相同：2 暂停，3 播放 */
    public static final int STATE_PAUSED = 2;

    public static final int STATE_PLAYING = 3;

    private static PlayerManager instance;

    private final Context app;

    /**
     * Stays -1 until the first status broadcast, so isStopped is true before any playback.
     */
    private int playState = -1;

    private String backUrl;

    private FMFloatingView floatingView;

    private final BroadcastReceiver statusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast without a status extra resets the state to -1, which isStopped counts as
            // stopped.
            playState = intent.getIntExtra("status", -1);
            if (floatingView != null) {
                floatingView.updateStatus();
            }
        }
    };

    public static synchronized PlayerManager getInstance() {
        // A new instance is made whenever the application object differs from the captured one, so
        // each application instance registers its own receiver.
        if (instance == null || instance.app != DzhApplication.getInstance()) {
            instance = new PlayerManager(DzhApplication.getInstance());
        }
        return instance;
    }

    private PlayerManager(Context app) {
        this.app = app;
        IntentFilter filter = new IntentFilter("com.android.dazhihui.MUSIC");
        // On API 33 and above the receiver is registered as not exported, so only this app's
        // broadcasts reach it.
        if (Build.VERSION.SDK_INT >= 33) {
            app.registerReceiver(statusReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            app.registerReceiver(statusReceiver, filter);
        }
    }

    /**
     * 播放 path（文件路径或网址），并显示悬浮窗；backUrl 是悬浮窗“返回”打开的网页，可为空
     */
    public void play(Context context, final String path, final String title, String backUrl) {
        this.backUrl = backUrl;
        Intent intent = new Intent(app, MusicService.class);
        app.startService(intent);
        // startService keeps the service running after the unbind below. The binding exists only
        // to deliver openFile, and the connection unbinds itself right after.
        app.bindService(intent, new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                try {
                    IMusicService.Stub.asInterface(service).openFile(path, title);
                } catch (RemoteException e) {
                    Functions.logException(e);
                }
                app.unbindService(this);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        }, Context.BIND_AUTO_CREATE);
        // An existing view is only refreshed, so later calls keep the view built with the first
        // caller's context.
        if (floatingView == null) {
            floatingView = new FMFloatingView(context);
        } else {
            floatingView.updateStatus();
        }
    }

    public int getPlayState() {
        return playState;
    }

    public String getBackUrl() {
        return backUrl;
    }

    public boolean isStopped() {
        return playState != STATE_PLAYING && playState != STATE_PAUSED;
    }

    public void playOrPause(Context context) {
        context.startService(new Intent(context, MusicService.class)
                .putExtra("command", MusicService.CMDTOGGLEPAUSE));
    }
}
