/*
 * Lets the aspect dispatcher run the no-argument recycleBitmap's body. run ignores its args, takes
 * controller and join point from state[0] and state[1], and calls releaseHeadBitmap.
 */
package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * recycleBitmap()的切面闭包
 */
public class RecycleBitmapClosure extends AroundClosure {
    public RecycleBitmapClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        PhotoController controller = (PhotoController) state[0];
        JoinPoint joinPoint = (JoinPoint) state[1];
        PhotoController.releaseHeadBitmap(controller, joinPoint);
        return null;
    }
}
