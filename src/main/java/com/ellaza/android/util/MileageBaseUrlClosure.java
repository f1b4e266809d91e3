package com.ellaza.android.util;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Closure for the MILEAGE_INTEGRAL_BASE_URL field read in ThirdPartyUrlConfigs.readMileageBaseUrl.
 */
public class MileageBaseUrlClosure extends AroundClosure {
    public MileageBaseUrlClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        // Indexes follow the state array built by the caller: the join point only.
        return ThirdPartyUrlConfigs.getBaseUrl((JoinPoint) this.state[0]);
    }
}
