package com.ellaza.android.controller;

public class TmcRssObjectClosure extends org.aspectj.b.a.a_2 {
    public TmcRssObjectClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object a(Object[] args) {
        TMCRssController controller = (TMCRssController) this.a[0];
        // Slot 1 goes through org.aspectj.b.a.e.a before it reaches sendEventImpl; slot 2 is the
        // join point.
        TMCRssController.sendEventImpl(controller,
                org.aspectj.b.a.e.a(this.a[1]), (org.aspectj.lang.c) this.a[2]);
        return null;
    }
}
