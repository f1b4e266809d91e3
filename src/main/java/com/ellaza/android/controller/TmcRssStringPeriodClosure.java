package com.ellaza.android.controller;

import com.ellaza.android.bean.TMCrss.HourMinutePeriodBean;

/**
 * Forwards to updateRssTime with the String and HourMinutePeriodBean from slots 1 and 2; slot
 * 3 is the join point.
 */
public class TmcRssStringPeriodClosure extends org.aspectj.runtime.internal.AroundClosure {

    public TmcRssStringPeriodClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        TMCRssController controller = (TMCRssController) this.state[0];
        controller.updateRssTime((String) this.state[1], (HourMinutePeriodBean)this.state[2]);
        return null;
    }
}
