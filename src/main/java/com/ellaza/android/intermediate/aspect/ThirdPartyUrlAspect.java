/*
 * Pass-through around advice for field reads: it proceeds and returns the result or rethrows.
 * aspectOf and getInstance share one eager instance.
 */
package com.ellaza.android.intermediate.aspect;

import org.aspectj.lang.ProceedingJoinPoint;

/**
 * 环绕通知：直接执行被拦截的方法
 */
public class ThirdPartyUrlAspect {
	private static final ThirdPartyUrlAspect INSTANCE = new ThirdPartyUrlAspect();

	public static ThirdPartyUrlAspect aspectOf() {
		return INSTANCE;
	}

	public static ThirdPartyUrlAspect getInstance() {
		return INSTANCE;
	}

	public Object aroundFieldGet(ProceedingJoinPoint joinPoint) throws Throwable {
		return joinPoint.proceed();
	}
}
