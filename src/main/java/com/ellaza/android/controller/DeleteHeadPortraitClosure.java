/*
 * Lets the aspect dispatcher run deleteLocalHeadPortrait's body. run ignores its args, casts
 * state[0] to the controller and state[1] to the join point, and calls deleteFile.
 */
package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * deleteLocalHeadPortrait()的切面闭包
 */
public class DeleteHeadPortraitClosure extends AroundClosure {
    public DeleteHeadPortraitClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        PhotoController controller = (PhotoController) state[0];
        JoinPoint joinPoint = (JoinPoint) state[1];
        PhotoController.deleteFile(controller, joinPoint);
        return null;
    }
}
