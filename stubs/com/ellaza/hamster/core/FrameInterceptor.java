// Stand-in for the ADAS detector's FrameInterceptor: receives (and may replace) a detector's result.
package com.ellaza.hamster.core;

public interface FrameInterceptor<T> {
	T intercept(T result);
}
