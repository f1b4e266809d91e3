/*
 * Lets the aspect dispatcher run downLoadUserIcon's body. run ignores its args and unpacks state
 * in the order the wrapper packed it: controller, image URL, ImageView, join point. It then calls
 * fetchUserIcon, so the two orders must stay identical or the casts fail.
 */
package com.ellaza.android.controller;

import android.widget.ImageView;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * downLoadUserIcon()的切面闭包
 */
public class DownloadUserIconClosure extends AroundClosure {
    public DownloadUserIconClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        PhotoController controller = (PhotoController) state[0];
        String imageUrl = (String) state[1];
        ImageView imageView = (ImageView) state[2];
        JoinPoint joinPoint = (JoinPoint) state[3];
        PhotoController.fetchUserIcon(controller, imageUrl, imageView, joinPoint);
        return null;
    }
}
