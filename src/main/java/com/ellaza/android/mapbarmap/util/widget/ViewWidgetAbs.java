/*
 * Gives subclasses a fixed set-up order and a helper that inflates a layout as the single content
 * child. Nothing here calls initView; a subclass calls it once, and the steps then run in the
 * order shown, so onFindView always sees the views from onCreateView.
 */
package com.ellaza.android.mapbarmap.util.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 自定义界面的基类。子类在构造时调用 {@link #initView()}，依次：
 * {@link #onCreateView()}（一般用 {@link #createViewFromId(int)} 加载布局）、
 * {@link #onFindView()}（绑定控件）、{@link #onInitStyleView()}（初始样式）、
 * {@link #onRegisterView()}（注册事件）。
 */
public abstract class ViewWidgetAbs extends FrameLayout {

	/** 加载的布局 */
	private View content;

	public ViewWidgetAbs(Context context) {
		super(context);
	}

	public ViewWidgetAbs(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 建立界面 */
	protected void initView() {
		// The order matters: views must exist before they are looked up, and looked up before they
		// are styled or get listeners.
		onCreateView();
		onFindView();
		onInitStyleView();
		onRegisterView();
	}

	/** 加载子视图 */
	protected abstract void onCreateView();

	/** 绑定控件 */
	protected abstract void onFindView();

	/** 初始样式 */
	protected void onInitStyleView() {
	}

	/** 注册事件 */
	protected void onRegisterView() {
	}

	/** 加载布局作为内容（代替之前的内容） */
	protected View createViewFromId(int layoutId) {
		if (content != null) {
			// Removes the earlier layout first, so calling this again swaps the content instead of
			// stacking the two.
			removeView(content);
		}
		// Inflates with this as parent but without attaching it, so the layout's root LayoutParams
		// are built as FrameLayout params before addView.
		content = LayoutInflater.from(getContext()).inflate(layoutId, this, false);
		addView(content);
		return content;
	}

	/** 加载的布局，还没有加载时为 null */
	public View getContent() {
		return content;
	}
}
