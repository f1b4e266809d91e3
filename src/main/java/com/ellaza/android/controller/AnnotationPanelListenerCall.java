/*
 * Around closure that replays addBubbleStateChangeListener on the controller held in state[0].
 */
package com.ellaza.android.controller;

import com.ellaza.android.mapbarmap.util.listener.Listener;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AnnotationPanelListenerCall extends AroundClosure {

	public AnnotationPanelListenerCall(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] args) {
		Object[] state = this.state;
		((AnnotationPanelController) state[0]).addBubbleStateChangeListener((Listener.SimpleListener) state[1]);
		return null;
	}

}
