package com.ellaza.android.viewer.route;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Closure for the bus app download URL read in BusDownClickListener.onClick.
 */
public class BusDownUrlClosure extends AroundClosure {
    public BusDownUrlClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        // Indexes follow the state array built by the caller: listener first, then the join point.
        return BusDownClickListener.getBusDownUrl((BusDownClickListener) this.state[0], (JoinPoint) this.state[1]);
    }
}
