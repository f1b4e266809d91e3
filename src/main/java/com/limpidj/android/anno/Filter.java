/*
 * Has the same elements as EventCondition. Its empty @Target lets it appear only inside other
 * annotations, such as Bind's filters.
 */
package com.limpidj.android.anno;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * {@link Bind} 的投递条件
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({})
public @interface Filter {
	Class<?>[] pages() default {};

	Class<?>[] excludes() default {};

	PageProcess process() default PageProcess.NONE;
}
