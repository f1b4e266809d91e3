/*
 * Runs a background job at most once on a small shared thread pool and reports completion through
 * a shared Handler. execute moves the job from PENDING to RUNNING, stores its params in the worker
 * and hands the FutureTask to the pool. The worker runs doInBackground at background priority and
 * swallows any exception. When the future completes, done() posts a finished message that
 * InternalHandler turns into finish(), which marks the job FINISHED. Pool, queue and handler are
 * static, so all jobs share them.
 */
package com.ellaza.android.statistics;

import android.os.Handler;
import android.os.Message;
import android.os.Process;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public abstract class AsyncJob<Params, Progress, Result> {

    private static final LinkedBlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<>();

    private static final ThreadFactory threadFactory = new StatisticsThreadFactory();

    /**
     * Core and maximum size are both 2 and the queue is unbounded, so at most two jobs run at once
     * while the rest wait in order. The pool never grows past its core, so the 10-second
     * keep-alive retires none of these threads.
     */
    private static final ThreadPoolExecutor executor = new ThreadPoolExecutor(2,
            2, 10, TimeUnit.SECONDS, workQueue, threadFactory);

    /**
     * Built during class initialization with no Looper argument, so it delivers on the Looper of
     * the thread that first loads AsyncJob. That thread must have a Looper.
     */
    static final InternalHandler sHandler = new InternalHandler();

    private final FutureTask<Result> future;

    private volatile TaskStatus status = TaskStatus.PENDING;

    private final WorkerCallable<Params, Result> worker = new WorkerCallable<Params, Result>() {
        @Override
        public Result call() {
            try {
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

                doInBackground();
            } catch (Exception e) {
                //捕获异常，防止crash崩溃
            }
            // Because exceptions are caught here, the future always completes normally with null.
            return null;
        }
    };

    public AsyncJob() {
        future = new FutureTask<Result>(worker) {
            @Override
            protected void done() {
                StatisticsPayload payload = null;
                try {
                    Result result = get();
                    payload = new StatisticsPayload(AsyncJob.this, result);
                } catch (InterruptedException e) {

                } catch (ExecutionException e) {

                } finally {
                    // Posted in finally, so a finished message goes out whether or not get()
                    // succeeds.
                    sHandler.obtainMessage(MESSAGE_FINISHED, payload).sendToTarget();
                }
            }
        };
    }

    public final AsyncJob<Params, Progress, Result> execute(Params... params) {
        // A job runs at most once. A second call throws, with a message that depends on whether
        // the first run is still RUNNING or already FINISHED.
        if (status != TaskStatus.PENDING) {
            switch (status) {
                case RUNNING:
                    throw new IllegalStateException("Cannot execute task:"
                            + " the task is already running.");
                case FINISHED:
                    throw new IllegalStateException("Cannot execute task:"
                            + " the task has already been executed "
                            + "(a task can be executed only once)");
                default:
                    break;
            }
        }

        status = TaskStatus.RUNNING;

        // Set before executor.execute, whose hand-off makes the params visible on the worker
        // thread.
        worker.params = params;

        executor.execute(future);

        return this;
    }

    private void finish(Object result) {
        status = TaskStatus.FINISHED;
    }

    protected abstract Result doInBackground();

    protected static void onProgressUpdate() {
    }

    protected static void onPostExecute() {
    }

    /**
     * Status only moves forward: execute sets RUNNING and finish sets FINISHED.
     */
    public static enum TaskStatus {
        /**
         * 准备执行子任务
         */
        PENDING,

        /**
         * 子任务正在执行中
         */
        RUNNING,

        /**
         * 子任务执行结束
         */
        FINISHED,
    }

    /**
     * Values of Message.what that InternalHandler dispatches on.
     */
    private static final int MESSAGE_FINISHED = 1;
    private static final int MESSAGE_PROGRESS = 2;
    private static final int MESSAGE_POST_PROGRESS = 3;

    /**
     * 线程池内部的消息Handler.
     */
    @SuppressWarnings({"rawtypes"})
    static final class InternalHandler extends Handler {
        InternalHandler() {
        }

        @SuppressWarnings({"unchecked", "UnusedAssignment"})
        @Override
        public final void handleMessage(Message msg) {
            StatisticsPayload res = (StatisticsPayload) msg.obj;
            switch (msg.what) {
                case MESSAGE_FINISHED:
                    AsyncJob task = res.task;
                    task.finish(res.params[0]);
                    break;
                case MESSAGE_PROGRESS:// 进度
                    task = res.task;
                    Object[] values = res.params;
                    task.onProgressUpdate();
                    break;
                case MESSAGE_POST_PROGRESS:
                    task = res.task;
                    task.onPostExecute();
                    break;
            }
        }
    }

    abstract static class WorkerCallable<Params, Result> implements Callable<Result> {
        Params[] params;
    }
}
