/*
 * Pass-through around advice for field and URL reads: both methods proceed and return the result
 * or rethrow. aspectOf and getInstance share one eager instance.
 */
package com.ellaza.android.intermediate.aspect;

import org.aspectj.lang.ProceedingJoinPoint;

/**
 * 环绕通知：直接执行被拦截的方法
 */
public class UrlConfigAspect {
	private static final UrlConfigAspect INSTANCE = new UrlConfigAspect();

	public static UrlConfigAspect aspectOf() {
		return INSTANCE;
	}

	public static UrlConfigAspect getInstance() {
		return INSTANCE;
	}

	public Object aroundFieldGet(ProceedingJoinPoint joinPoint) throws Throwable {
		return joinPoint.proceed();
	}

	public Object aroundUrlGet(ProceedingJoinPoint joinPoint) throws Throwable {
		return joinPoint.proceed();
	}
}
