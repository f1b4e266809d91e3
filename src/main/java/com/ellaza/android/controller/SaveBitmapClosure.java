/*
 * Lets the aspect dispatcher run saveHeadPortraitToLocal's body. run ignores its args, reads
 * controller, bitmap and join point from state in the wrapper's packing order, and calls
 * saveBitmapToFile.
 */
package com.ellaza.android.controller;

import android.graphics.Bitmap;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * saveHeadPortraitToLocal()的切面闭包
 */
public class SaveBitmapClosure extends AroundClosure {
    public SaveBitmapClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        PhotoController controller = (PhotoController) state[0];
        Bitmap bitmap = (Bitmap) state[1];
        JoinPoint joinPoint = (JoinPoint) state[2];
        PhotoController.saveBitmapToFile(controller, bitmap, joinPoint);
        return null;
    }
}
