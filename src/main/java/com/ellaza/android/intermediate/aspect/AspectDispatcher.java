/*
 * Around-advice holder whose every method just proceeds. Each returns the join point's result and
 * lets its exceptions pass unchanged. aspectOf and getInstance hand out the same eagerly created
 * instance.
 */
package com.ellaza.android.intermediate.aspect;

import org.aspectj.lang.ProceedingJoinPoint;

/**
 * 环绕通知：直接执行被拦截的方法
 */
public class AspectDispatcher {
	private static final AspectDispatcher INSTANCE = new AspectDispatcher();

	/**
	 * aspectOf is the static accessor name AspectJ uses to obtain an aspect instance.
	 */
	public static AspectDispatcher aspectOf() {
		return INSTANCE;
	}

	public static AspectDispatcher getInstance() {
		return INSTANCE;
	}

	public Object dispatch(ProceedingJoinPoint joinPoint) throws Throwable {
		return joinPoint.proceed();
	}

	public Object around(ProceedingJoinPoint joinPoint) throws Throwable {
		return joinPoint.proceed();
	}

	public Object aroundExecution(ProceedingJoinPoint joinPoint) throws Throwable {
		return joinPoint.proceed();
	}

	public Object proceed(ProceedingJoinPoint joinPoint) throws Throwable {
		return joinPoint.proceed();
	}

	public Object intercept(ProceedingJoinPoint joinPoint) throws Throwable {
		return joinPoint.proceed();
	}

	public Object aroundJoinPoint(ProceedingJoinPoint joinPoint) throws Throwable {
		return joinPoint.proceed();
	}
}
