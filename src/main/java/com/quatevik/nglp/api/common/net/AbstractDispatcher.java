/*
 * Turns each response into a task from createTask, runs it, then passes it to deliver. Anything
 * thrown by run or deliver goes to onFailure along with the response's handle.
 */
package com.quatevik.nglp.api.common.net;

/**
 * 抽象分发
 */
abstract class AbstractDispatcher<T extends Task> implements Dispatcher {
    @Override public void onResponse(HttpResponse2 res) {
        T task = createTask(res);
        try {
            task.run();
            deliver(task);
        } catch (Throwable t) {
            onFailure(new ErrorResult(res.getHandle(), t));
        }
    }

    /**
     * 调用回调方法
     *
     * @param task T
     */
    protected abstract void deliver(T task);

    /**
     * 创建任务
     *
     * @param res 响应
     * @return T
     */
    protected abstract T createTask(HttpResponse2 res);
}
