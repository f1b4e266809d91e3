package com.ellaza.android.intermediate.aspect;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 标记由 aspect 处理的类或方法
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface AspectAnnotation {
}
