/*
 * Base for the page settings applied when navigation starts or ends. It holds whether to use these
 * settings, the page to open, and an optional operation that may handle the event by itself.
 * Subclasses fix useMine and targetPage through the protected constructor.
 */
package com.ellaza.android.bean;

import com.ellaza.android.mapbarmap.core.page.BasePage;

/**
 * 导航开始、结束时的页面配置：使用自己的配置时打开 targetPage，并先执行 operation
 */
public abstract class AConfig {

	/**
	 * 自定义操作
	 */
	public interface Operation {
		/**
		 * @return true 表示已处理，不再打开目标页面
		 */
		boolean handleOperation();
	}

	private final boolean useMine;
	private final BasePage targetPage;
	/**
	 * Unlike the other two fields this one is not final, so it can be set or cleared after
	 * construction; it may be null.
	 */
	private Operation operation;

	protected AConfig(boolean useMine, BasePage targetPage, Operation operation) {
		this.useMine = useMine;
		this.targetPage = targetPage;
		this.operation = operation;
	}

	/**
	 * 是否使用本配置（否则按默认情况处理）
	 */
	public boolean useMineConfig() {
		return useMine;
	}

	public BasePage getTargetPage() {
		return targetPage;
	}

	public Operation getOperation() {
		return operation;
	}

	public void setOperation(Operation operation) {
		this.operation = operation;
	}
}
