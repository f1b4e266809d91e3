/*
 * Keeps one shared instance returned by aspectOf. Its after-advice for SelfJoinedViewer
 * initialization increments selfRuns on the join point's object, so selfRuns equals the number of
 * times this advice ran.
 */
package com.ellaza.android.mapbarmap.core.page;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.After;

/**
 * SelfJoinedViewer 的 aspect：每调用一次计数一次
 */
public class SelfJoinedViewerAspect {
	private static final SelfJoinedViewerAspect instance = new SelfJoinedViewerAspect();

	public static SelfJoinedViewerAspect aspectOf() {
		return instance;
	}

	@After("initialization(com.ellaza.android.mapbarmap.core.page.SelfJoinedViewer.new(..))")
	public void afterInit(JoinPoint joinPoint) {
		((SelfJoinedViewer) joinPoint.getThis()).selfRuns++;
	}
}
