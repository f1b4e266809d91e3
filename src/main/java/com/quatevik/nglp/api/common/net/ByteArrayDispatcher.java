/*
 * Dispatcher whose task reads the whole response body into a byte array. Subclasses implement
 * deliver and may override newTask to build the task differently.
 */
package com.quatevik.nglp.api.common.net;

/**
 * 字节分发
 */
public abstract class ByteArrayDispatcher extends AbstractDispatcher<ByteArrayTask> {
    @Override protected ByteArrayTask createTask(HttpResponse2 res) {
        return newTask(res);
    }

    @Override public void onResponse(HttpResponse2 res) {
        super.onResponse(res);
    }

    /**
     * 创建任务对象
     *
     * @param res 响应
     * @return 字节数组任务
     */
    protected ByteArrayTask newTask(HttpResponse2 res) {
        return new ByteArrayTask(res);
    }
}
