/*
 * Lets the aspect dispatcher run openAlbum's body. run ignores its args, reads controller,
 * activity and join point from state indices 0, 1 and 2 as openAlbum packs them, and calls
 * pickFromAlbum.
 */
package com.ellaza.android.controller;

import android.app.Activity;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * openAlbum()的切面闭包
 */
public class OpenAlbumClosure extends AroundClosure {
    public OpenAlbumClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        PhotoController controller = (PhotoController) state[0];
        Activity activity = (Activity) state[1];
        JoinPoint joinPoint = (JoinPoint) state[2];
        PhotoController.pickFromAlbum(controller, activity, joinPoint);
        return null;
    }
}
