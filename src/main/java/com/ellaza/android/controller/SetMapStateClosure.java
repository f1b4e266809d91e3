/*
 * AspectJ closure whose run calls setMapState on the slot-0 MapController with the MapState held
 * in state slot 1.
 */
package com.ellaza.android.controller;

import com.ellaza.map.MapState;

public class SetMapStateClosure extends org.aspectj.runtime.internal.AroundClosure {
	public SetMapStateClosure(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] params) {
		Object[] args = this.state;
		((MapController)  args[0]).setMapState((MapState)  args[1]);
		return null;
	}
}
