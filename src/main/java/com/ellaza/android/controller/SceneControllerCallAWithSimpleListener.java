package com.ellaza.android.controller;

import com.ellaza.android.mapbarmap.util.listener.Listener;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

// Around closure: runs the woven body with the target, its argument and the join point.
public class SceneControllerCallAWithSimpleListener extends AroundClosure {

	public SceneControllerCallAWithSimpleListener(Object[] state) {
		super(state);
	}

	@Override
	public Object run(Object[] args) {
		Object[] state = this.state;
		// State is [target, Listener.SimpleListener, JoinPoint]; a listener stored at another
		// index fails its cast at run time.
		((SceneController) state[0]).watchForOperation((Listener.SimpleListener) state[1]);
		return null;
	}
}
