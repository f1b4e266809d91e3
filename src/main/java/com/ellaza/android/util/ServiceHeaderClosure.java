package com.ellaza.android.util;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Closure for the SERVICE_HEADER field read in ThirdPartyUrlConfigs.readServiceHeader.
 */
public class ServiceHeaderClosure extends AroundClosure {
    public ServiceHeaderClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        // Indexes follow the state array built by the caller: the join point only.
        return ThirdPartyUrlConfigs.getNavbarUrl((JoinPoint) this.state[0]);
    }
}
