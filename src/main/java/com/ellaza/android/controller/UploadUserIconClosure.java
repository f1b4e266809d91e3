/*
 * Lets the aspect dispatcher run upLoadUserIcon's body. run ignores its args, casts state[0] to
 * the controller and state[1] to the join point, and calls uploadHeadIcon.
 */
package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * upLoadUserIcon()的切面闭包
 */
public class UploadUserIconClosure extends AroundClosure {
    public UploadUserIconClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        PhotoController controller = (PhotoController) state[0];
        JoinPoint joinPoint = (JoinPoint) state[1];
        PhotoController.uploadHeadIcon(controller, joinPoint);
        return null;
    }
}
