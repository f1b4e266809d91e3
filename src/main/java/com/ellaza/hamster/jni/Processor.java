package com.ellaza.hamster.jni;

/**
 * 数据处理.
 */
public interface Processor<T> {
    /**
     * 处理一帧数据.
     */
    T process(byte[] data);
}
