package com.ellaza.android.controller;

public class SetOffCenterRatioClosure extends org.aspectj.runtime.internal.AroundClosure {
	public SetOffCenterRatioClosure(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] params) {
		Object[] args = this.state;
		// There are four state slots: the target, two values each through Conversions.floatValue, then the
		// join point at index 3.
		((MapController)  args[0]).setOffCenterRatio(org.aspectj.runtime.internal.Conversions.floatValue(args[1]), org.aspectj.runtime.internal.Conversions.floatValue(args[2]));
		return null;
	}
}
