/*
 * Hands a call to the main thread through NativeEnv as a Message that carries this instance, then
 * blocks the calling thread until mNotified becomes true and returns mReturnValue. Nothing in this
 * class sets mNotified, so whatever handles the message has to set the return value, set mNotified
 * and notify this object.
 */
package com.ellaza.mapdal;

import android.os.Message;

/**
 * 在java主线程中执行
 *
 */
final class RunFunctionInMainThread {

    protected volatile boolean mNotified = false;
    private int mReturnValue = 0;
    private boolean mInJava = false;

    private static final String TAG = "[RunFunctionInMainThread]";

    RunFunctionInMainThread() {
        mNotified = false;
        mReturnValue = 0;
        mInJava = false;
    }

    RunFunctionInMainThread(boolean inJava) {
        mNotified = false;
        mReturnValue = 0;
        mInJava = inJava;
    }

    /**
     * 发送到主线程执行，并阻塞等待执行完成
     *
     * @return 执行的返回值
     */
    protected int sendToMainThread(Object args, Object o) {
        // In Java mode the message carries args, o and this; otherwise args must be a long[], or
        // the cast throws ClassCastException.
        if (mInJava) {
            Message msg = new Message();
            msg.obj = new Object[]{args, o, this};
            NativeEnv.sendRunInMainThreadMessageInJava(msg);
            synchronized (this) {
                while (!mNotified) {
                    try {
                        // An interrupt is printed and the loop goes on waiting, so only mNotified
                        // ends the wait; once it is true, a later call on the same instance
                        // returns without waiting.
                        this.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                }
            }
        } else {
            long[] func_args = (long[]) args;
            sendToMainThread(func_args);
        }

        return mReturnValue;
    }

    protected int sendToMainThread(long[] func_args) {

        Message msg = Message.obtain();
        msg.obj = new Object[]{func_args, this};
        NativeEnv.sendRunInMainThreadMessage(msg);
        synchronized (this) {
            while (!mNotified) {
                try {
                    this.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        return mReturnValue;
    }

    protected int getReturnValue() {
        return mReturnValue;
    }

    protected void setReturnValue(int value) {
        mReturnValue = value;
    }

}
