package com.ellaza.android.controller;

public class TmcRssObjectClosure extends org.aspectj.runtime.internal.AroundClosure {
    public TmcRssObjectClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        TMCRssController controller = (TMCRssController) this.state[0];
        // Slot 1 goes through org.aspectj.runtime.internal.Conversions.intValue before it reaches sendEvent; slot 2 is the
        // join point.
        controller.sendEvent(org.aspectj.runtime.internal.Conversions.intValue(this.state[1]));
        return null;
    }
}
