/*
 * Wraps a callback for EventManager and holds its target weakly, so a registration does not keep a
 * viewer alive. EventManager calls ready and then invoke with the dereferenced target. Subclasses
 * supply doInvoke and may override isReady(BaseViewer) to gate delivery to viewer targets; other
 * targets are always ready.
 */
package com.ellaza.android.mapbarmap.core.listener;

import com.ellaza.android.mapbarmap.core.page.BaseViewer;

import java.lang.ref.WeakReference;

/**
 * 事件接收者：EventManager 在事件到达且 isReady 时调用 doInvoke(target)。
 * 只弱引用 target，target 回收后不再投递
 */
public abstract class ViewerEventReceiver<T> {
	private final WeakReference<Object> target;

	public ViewerEventReceiver(Object target) {
		this.target = new WeakReference<Object>(target);
	}

	public Object getTarget() {
		return target.get();
	}

	protected abstract void doInvoke(Object target);

	/** EventManager 投递时调用 */
	public final boolean ready(Object target) {
		return isReady(target);
	}

	/** EventManager 投递时调用 */
	public final void invoke(Object target) {
		doInvoke(target);
	}

	protected boolean isReady(BaseViewer viewer) {
		return true;
	}

	protected boolean isReady(Object target) {
		return target instanceof BaseViewer ? isReady((BaseViewer) target) : true;
	}
}
