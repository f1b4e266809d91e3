/*
 * Lets the aspect dispatcher run recycleBitmap(Bitmap)'s body. run ignores its args, unpacks
 * controller, bitmap and join point from state indices 0 to 2 in the wrapper's packing order, and
 * calls recycleGivenBitmap.
 */
package com.ellaza.android.controller;

import android.graphics.Bitmap;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * recycleBitmap(Bitmap)的切面闭包
 */
public class RecycleGivenBitmapClosure extends AroundClosure {
    public RecycleGivenBitmapClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        PhotoController controller = (PhotoController) state[0];
        Bitmap bitmap = (Bitmap) state[1];
        JoinPoint joinPoint = (JoinPoint) state[2];
        PhotoController.recycleGivenBitmap(controller, bitmap, joinPoint);
        return null;
    }
}
