package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import com.ellaza.android.util.service.ActivityConfigurationContent;

/**
 * Holds {controller, ad content, join point} in state and runs downloadImageBody when the advice proceeds.
 */
public class DownloadImageClosure extends AroundClosure {

	public DownloadImageClosure(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] args) {
		AdController.downloadImageBody((AdController) state[0], (ActivityConfigurationContent) state[1], (JoinPoint) state[2]);
		return null;
	}
}
