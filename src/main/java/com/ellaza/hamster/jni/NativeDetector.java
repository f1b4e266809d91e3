/*
 * Base class for frame detectors. It keeps the frame width and height fixed at construction, and
 * subclasses pass them to native code with every frame.
 */
package com.ellaza.hamster.jni;

/**
 * 原生检测.
 */
public abstract class NativeDetector<T> implements Processor<T> {

    private int width;
    private int height;

    public NativeDetector(int width, int height) {
        this.height = height;
        this.width = width;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
