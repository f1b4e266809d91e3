package com.ellaza.android.query.task;

/**
 * 任务
 */
public interface Task {

    /**
     * 执行任务与任务的实现逻辑关联在一起
     */
    void execute();
}
