package com.ellaza.android.controller;

public class HighlightRouteClosure extends org.aspectj.runtime.internal.AroundClosure {
	public HighlightRouteClosure(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] params) {
		Object[] args = this.state;
		// There are two slots only, the target then the join point; run returns null whatever the
		// advice does.
		MapController.highlightRouteAdvice((MapController)  args[0], (org.aspectj.lang.JoinPoint)  args[1]);
		return null;
	}
}
