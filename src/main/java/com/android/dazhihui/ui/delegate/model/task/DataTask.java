/*
 * Wraps work that takes a callback. Nothing runs until run is called, and each call to run
 * performs the work again with the given callback. then builds a new task whose run starts this
 * task and passes the mapped result on. Network failures and timeouts pass through unchanged.
 */
package com.android.dazhihui.ui.delegate.model.task;

import com.android.dazhihui.net.request.NetRequest;

import java.util.function.Consumer;
import java.util.function.Function;

/**
 * Work that delivers one result (or a network failure) to a callback when run.
 */
public class DataTask<T> {
    public interface Callback<T> {
        void onResult(T result);

        void netException(NetRequest request, Exception e);

        void handleTimeout(NetRequest request);
    }

    private final Consumer<Callback<T>> work;

    private DataTask(Consumer<Callback<T>> work) {
        this.work = work;
    }

    public static <T> DataTask<T> create(Consumer<Callback<T>> work) {
        return new DataTask<>(work);
    }

    /**
     * A task whose result is this task's result mapped by the function.
     */
    public <R> DataTask<R> then(final Function<T, R> mapper) {
        return create(callback -> run(new Callback<T>() {
            @Override
            public void onResult(T result) {
                // The mapper is applied only on success. If it throws, the exception propagates
                // back into the work that delivered the result.
                callback.onResult(mapper.apply(result));
            }

            @Override
            public void netException(NetRequest request, Exception e) {
                callback.netException(request, e);
            }

            @Override
            public void handleTimeout(NetRequest request) {
                callback.handleTimeout(request);
            }
        }));
    }

    public void run(Callback<T> callback) {
        work.accept(callback);
    }
}
