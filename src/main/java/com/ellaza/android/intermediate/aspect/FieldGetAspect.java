/*
 * Pass-through around advice for field reads: it proceeds and returns the result or rethrows.
 * aspectOf and getInstance share one eager instance.
 */
package com.ellaza.android.intermediate.aspect;

import org.aspectj.lang.ProceedingJoinPoint;

/**
 * 环绕通知：直接执行被拦截的方法
 */
public class FieldGetAspect {
	private static final FieldGetAspect INSTANCE = new FieldGetAspect();

	public static FieldGetAspect aspectOf() {
		return INSTANCE;
	}

	public static FieldGetAspect getInstance() {
		return INSTANCE;
	}

	public Object aroundFieldGet(ProceedingJoinPoint joinPoint) throws Throwable {
		return joinPoint.proceed();
	}
}
