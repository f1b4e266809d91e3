package com.quatevik.nglp.api.common.net;

/**
 * 连接失败
 */
public interface Failure {
    /**
     * 获取错误信息
     *
     * @return Throwable
     */
    Throwable getError();
}
