/*
 * Runs doInBackground on an executor that ThreadPoolManager picks by the task's name. start
 * submits a wrapper that checks the cancelled flag before running the work. cancel sets that flag,
 * calls onCancelled on the calling thread and cancels the stored Future. Both fields are volatile,
 * so cancel on one thread sees what start wrote on another.
 */
package com.ellaza.android.net;

import java.util.concurrent.Future;

/**
 * 异步任务：在以任务名命名的线程池（{@link ThreadPoolManager}）里执行 doInBackground。
 * cancel 时立即回调 onCancelled，尚未开始的任务不再执行。
 */
public abstract class AsyncTaskEx<Params, Progress, Result> {
    private final String name;
    private volatile boolean cancelled;
    private volatile Future<?> future;

    public AsyncTaskEx(String name) {
        this.name = name;
    }

    protected abstract Result doInBackground(Params... params);

    protected void onCancelled() {
    }

    public void start(final Params... params) {
        future = ThreadPoolManager.getExecutor(name).submit(new Runnable() {
            @Override
            public void run() {
                if (!cancelled) {
                    doInBackground(params);
                }
            }
        });
    }

    public void execute(Params... params) {
        start(params);
    }

    public boolean cancel(boolean mayInterruptIfRunning) {
        // A second cancel returns false and does not call onCancelled again.
        if (cancelled) {
            return false;
        }
        cancelled = true;
        onCancelled();
        Future<?> f = future;
        if (f != null) {
            f.cancel(mayInterruptIfRunning);
        }
        return true;
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
