package com.ellaza.android.controller;

/**
 * Forwards to updateMarkAdvice; slot 0 must be an AnnotationPanelController, or the cast throws.
 */
public class AnnotationPanelUpdateMarkAdviceClosure extends org.aspectj.b.a.a_2 {

    public AnnotationPanelUpdateMarkAdviceClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object a(Object[] args) {
        AnnotationPanelController controller = (AnnotationPanelController) this.a[0];
        AnnotationPanelController.updateMarkAdvice(controller,
                (org.aspectj.lang.c)this.a[1]);
        return null;
    }
}
