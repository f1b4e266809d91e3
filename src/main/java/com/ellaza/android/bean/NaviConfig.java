/*
 * Settings applied when navigation starts, always using their own target page. The constructor is
 * private, so the two factories are the only way to create one: one with no operation, one with
 * the operation given.
 */
package com.ellaza.android.bean;

import com.ellaza.android.mapbarmap.core.page.BasePage;

/**
 * 算路成功后的配置：打开指定的页面（如路线浏览页），可先执行自定义操作
 */
public class NaviConfig extends AConfig {

	private NaviConfig(BasePage targetPage, Operation operation) {
		super(true, targetPage, operation);
	}

	public static NaviConfig getConfigInstance(BasePage targetPage) {
		return new NaviConfig(targetPage, null);
	}

	public static NaviConfig getConfigWithOperation(BasePage targetPage, Operation operation) {
		return new NaviConfig(targetPage, operation);
	}
}
