/*
 * Runs submitted tasks one at a time, first in first out, on a single background thread. That
 * thread starts when getInstance is first called. submit blocks while ten tasks are already
 * waiting. The worker prints a task's RuntimeException and keeps going, and it pauses 100 ms after
 * each task.
 */
package com.ellaza.android.query.task;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

public class TaskManager2 {

    /**
     * capacity is static, so it is already 10 when the singleton's queue is created.
     */
    private BlockingQueue<Task> taskQueue = new ArrayBlockingQueue<Task>(capacity);
    private static int capacity = 10;

    private static final class InstanceHolder {
        private static final TaskManager2 INSTANCE = new TaskManager2();
    }

    private TaskManager2() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    try {
                        final Task task = taskQueue.take();
                        try {
                            task.execute();
                        } catch (RuntimeException e) {
                            e.printStackTrace();
                        }
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        // An interrupt while waiting or sleeping ends the worker thread, and no
                        // more tasks are processed after that.
                        throw new RuntimeException(e);
                    }
                }
            }
        }, "taskManagerThread").start();
    }

    public static TaskManager2 getInstance() {
        return InstanceHolder.INSTANCE;
    }

      public void submit(Task task) throws InterruptedException {
          taskQueue.put(task);
      }
}
