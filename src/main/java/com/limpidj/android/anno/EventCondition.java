/*
 * The empty @Target allows this only as a member of other annotations, such as ClickAnno's
 * conditions. The defaults mean no page limits and PageProcess.NONE.
 */
package com.limpidj.android.anno;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 事件投递条件：当前页面属于 pages（为空则不限）、不属于 excludes，且处于 process 状态
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({})
public @interface EventCondition {
	Class<?>[] pages() default {};

	Class<?>[] excludes() default {};

	PageProcess process() default PageProcess.NONE;
}
