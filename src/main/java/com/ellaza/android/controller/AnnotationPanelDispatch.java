/*
 * AroundClosure whose run ignores its argument array and calls sendAnnotationPanelEvent on the
 * AnnotationPanelController stored in state slot 0, returning null.
 */
package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AnnotationPanelDispatch extends AroundClosure {
	public AnnotationPanelDispatch(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] args) {
	    
	    Object[] state = this.state;
	    
		((AnnotationPanelController) state[0]).sendAnnotationPanelEvent();
		return null;
    }

}
