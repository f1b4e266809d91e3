/*
 * Pass-through around advice for controller methods: it proceeds and returns the result or
 * rethrows. aspectOf and getInstance share one eager instance.
 */
package com.ellaza.android.intermediate.aspect;

import org.aspectj.lang.ProceedingJoinPoint;

/**
 * 环绕通知：直接执行被拦截的方法
 */
public class ControllerAspect {
	private static final ControllerAspect INSTANCE = new ControllerAspect();

	public static ControllerAspect aspectOf() {
		return INSTANCE;
	}

	public static ControllerAspect getInstance() {
		return INSTANCE;
	}

	public Object aroundControllerMethod(ProceedingJoinPoint joinPoint) throws Throwable {
		return joinPoint.proceed();
	}
}
