/*
 * Pass-through around advice for invocations: it proceeds and returns the result or rethrows.
 * aspectOf and getInstance share one eager instance.
 */
package com.ellaza.android.intermediate.aspect;

import org.aspectj.lang.ProceedingJoinPoint;

/**
 * 环绕通知：直接执行被拦截的方法
 */
public class InvocationDispatcher {
	private static final InvocationDispatcher INSTANCE = new InvocationDispatcher();

	public static InvocationDispatcher aspectOf() {
		return INSTANCE;
	}

	public static InvocationDispatcher getInstance() {
		return INSTANCE;
	}

	public Object dispatch(ProceedingJoinPoint joinPoint) throws Throwable {
		return joinPoint.proceed();
	}
}
