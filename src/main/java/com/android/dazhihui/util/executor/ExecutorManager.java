/*
 * Provides one process-wide pair of executors: handleExecutor runs tasks one at a time, in
 * submission order, on a single background thread, while parseExecutor posts each task to the main
 * thread's looper.
 */
package com.android.dazhihui.util.executor;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Where trade answers are converted (a worker thread) and delivered (the main thread).
 */
public class ExecutorManager {
    /**
     * Created eagerly when the class loads, so getInstance needs no locking.
     */
    private static final ExecutorManager INSTANCE = new ExecutorManager();
    private final Executor handleExecutor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Executor parseExecutor = mainHandler::post;

    public static ExecutorManager getInstance() {
        return INSTANCE;
    }

    public Executor getHandleExecutor() {
        return handleExecutor;
    }

    public Executor getParseExecutor() {
        return parseExecutor;
    }
}
