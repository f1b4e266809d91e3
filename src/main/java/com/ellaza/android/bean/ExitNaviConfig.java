/*
 * Exit-navigation settings that always use the default page handling (useMine false, no target
 * page, no operation) and carry only whether the exit is forced.
 */
package com.ellaza.android.bean;

/**
 * 退出导航的配置：forceExit 为 true 时强制结束导航
 */
public class ExitNaviConfig extends AConfig {

	private final boolean forceExit;

	private ExitNaviConfig(boolean forceExit) {
		super(false, null, null);
		this.forceExit = forceExit;
	}

	/**
	 * 按默认页面处理的退出配置
	 */
	public static ExitNaviConfig getForceExitConfigInstance(boolean forceExit) {
		// Builds the same object as getExitWithDefaultConfig; the two factories differ only in
		// name.
		return new ExitNaviConfig(forceExit);
	}

	/**
	 * 按默认页面处理的退出配置
	 */
	public static ExitNaviConfig getExitWithDefaultConfig(boolean forceExit) {
		return new ExitNaviConfig(forceExit);
	}

	public boolean isForceExit() {
		return forceExit;
	}
}
