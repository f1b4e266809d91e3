/*
 * Proxy used when a view switcher names none of its own; it adds nothing to ActivityProxyAbs.
 */
package com.ellaza.android.framework.core.view;

import com.ellaza.android.framework.struct.ModType;

/**
 * 视图切换器未另指定代理时使用的 Activity 代理，行为同基类。
 */
public class DefaultActivityProxy extends ActivityProxyAbs {

	public DefaultActivityProxy(ModType tagKey, ViewHandleAbs viewswitch) {
		super(tagKey, viewswitch);
	}
}
