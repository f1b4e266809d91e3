package com.ellaza.android.viewer;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Closure for the private policy URL read in DisclaimerViewer.loadWebContent.
 */
public class PrivatePolicyUrlClosure extends AroundClosure {
    public PrivatePolicyUrlClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        // Indexes follow the state array built by the caller: viewer first, then the join point.
        return DisclaimerViewer.getPrivatePolicyUrl((DisclaimerViewer) this.state[0], (JoinPoint) this.state[1]);
    }
}
