package com.ellaza.android.controller;

import com.ellaza.android.bean.TMCrss.HourMinutePeriodBean;

/**
 * Forwards to updateRssTimeImpl with the String and HourMinutePeriodBean from slots 1 and 2; slot
 * 3 is the join point.
 */
public class TmcRssStringPeriodClosure extends org.aspectj.b.a.a_2 {

    public TmcRssStringPeriodClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object a(Object[] args) {
        TMCRssController controller = (TMCRssController) this.a[0];
        TMCRssController.updateRssTimeImpl(controller,
                (String) this.a[1],
                (HourMinutePeriodBean)this.a[2],
                (org.aspectj.lang.c) this.a[3]);
        return null;
    }
}
