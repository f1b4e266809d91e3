/*
 * Runs AnnotationPanelController.updateMark for an around advice; slot 0 of this.state must hold
 * the controller, args is ignored and the result is null.
 */
package com.ellaza.android.controller;

public class AnnotationPanelUpdateMarkAdviceClosure extends org.aspectj.runtime.internal.AroundClosure {

    public AnnotationPanelUpdateMarkAdviceClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        AnnotationPanelController controller = (AnnotationPanelController) this.state[0];
        controller.updateMark();
        return null;
    }
}
