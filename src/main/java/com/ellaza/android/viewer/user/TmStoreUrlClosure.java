package com.ellaza.android.viewer.user;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Closure for the store URL read in TmStoreClickListener.onItemClick.
 */
public class TmStoreUrlClosure extends AroundClosure {
    public TmStoreUrlClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        // Indexes follow the state array built by the caller: listener first, then the join point.
        return TmStoreClickListener.getTmStoreUrl((TmStoreClickListener) this.state[0], (JoinPoint) this.state[1]);
    }
}
