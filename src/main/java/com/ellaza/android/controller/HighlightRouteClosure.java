/*
 * AspectJ closure whose run calls highlightRoute on the MapController in state slot 0 and returns
 * null.
 */
package com.ellaza.android.controller;

public class HighlightRouteClosure extends org.aspectj.runtime.internal.AroundClosure {
	public HighlightRouteClosure(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] params) {
		Object[] args = this.state;
		((MapController)  args[0]).highlightRoute();
		return null;
	}
}
