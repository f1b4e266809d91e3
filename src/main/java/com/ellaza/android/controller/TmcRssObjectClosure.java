package com.ellaza.android.controller;

public class TmcRssObjectClosure extends org.aspectj.runtime.internal.AroundClosure {
    public TmcRssObjectClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        TMCRssController controller = (TMCRssController) this.state[0];
        // Slot 1 goes through org.aspectj.runtime.internal.Conversions.intValue before it reaches sendEventImpl; slot 2 is the
        // join point.
        TMCRssController.sendEventImpl(controller,
                org.aspectj.runtime.internal.Conversions.intValue(this.state[1]), (org.aspectj.lang.JoinPoint) this.state[2]);
        return null;
    }
}
