/*
 * Closure that DisclaimerViewer passes to FieldGetAspect.aroundFieldGet. run() takes the viewer
 * and join point from the state array supplied at construction and returns the service-terms URL
 * through DisclaimerViewer.getProvisionUrl.
 */
package com.ellaza.android.viewer;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ProvisionUrlClosure extends AroundClosure {
    public ProvisionUrlClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        DisclaimerViewer viewer = (DisclaimerViewer) this.state[0];
        JoinPoint joinPoint = (JoinPoint) this.state[1];
        return DisclaimerViewer.getProvisionUrl(viewer, joinPoint);
    }
}
