package com.ellaza.android.intermediate.aspect;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 标记aspect 的目标
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface AspectTarget {
}
