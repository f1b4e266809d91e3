/*
 * AspectJ closure whose run calls disEnableCompass3D on the MapController held in state slot 0,
 * then returns null.
 */
package com.ellaza.android.controller;

public class DisEnableCompass3DClosure extends org.aspectj.runtime.internal.AroundClosure {
	public DisEnableCompass3DClosure(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] params) {
		Object[] args = this.state;
		((MapController)  args[0]).disEnableCompass3D();
		return null;
	}
}
