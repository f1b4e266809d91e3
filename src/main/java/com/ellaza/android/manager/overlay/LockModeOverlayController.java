/*
 * A single shared controller, built on first use through the holder idiom, that passes viewport
 * centre, level, refresh and release calls straight to the shared OverlayHolder. When it is built
 * it registers with MapLockManager, so every lock-mode change can release the viewport: this
 * happens only when the mode locks to the world centre and the current back-stack page is not an
 * ElectronEyeLookPage.
 */
package com.ellaza.android.manager.overlay;

import android.graphics.Point;

import com.ellaza.android.manager.LockMapMode;
import com.ellaza.android.manager.MapLockManager;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.page.electron.ElectronEyeLookPage;

public class LockModeOverlayController {

	/**
	 * The instance is created when the JVM first initialises this nested class, which is the first
	 * call to getInstance, so the registration in the constructor runs once.
	 */
	public static class Holder {
		private static final LockModeOverlayController instance = new LockModeOverlayController();
	}

	/**
	 * 视口组建
	 */
	private OverlayHolder overlayHolder = null;
	/**
	 * 模式管理类
	 */
	private MapLockManager mapLockManager = null;
	/**
	 * 模式监听
	 */
	private Listener.SimpleListener<LockMapMode> lockModeListener = new Listener.SimpleListener<LockMapMode>() {
		@Override
		public void onEvent(LockMapMode obj) {
			onLockModeChanged(obj);
		}

		public void onLockModeChanged(LockMapMode mode) {
			// 在世界中心点的情况下，如果所在页面不是电子眼页面，则立即释放
			boolean lockWorldCenter = mapLockManager.getLockMode().isLockWorldCenter();
			if (!lockWorldCenter) {
				return;
			}
			if (BackStackManager.getInstance().getCurrent().getPage() instanceof ElectronEyeLookPage) {
				return;
			}
			release();

		}
	};

	private LockModeOverlayController() {
		overlayHolder = OverlayHolder.getInstance();
		mapLockManager = MapLockManager.getInstance();
		// The listener refers to mapLockManager, so the field must be assigned before the listener
		// is added.
		mapLockManager.addLockListener(lockModeListener);
	}


	public void refresh() {
		overlayHolder.refresh();
	}


	/**
	 * 获取实例对象
	 */
	public static LockModeOverlayController getInstance() {
		return Holder.instance;
	}

	/**
	 * 视口中心点设置
	 * 
	 * @param center
	 *            中心点
	 */
	public void setCenter(Point center) {
		overlayHolder.setCenter(center);
	}

	/**
	 * 视口等级设置
	 * 
	 * @param level
	 */
	public void setLevel(int level) {
		overlayHolder.setLevel(level);
	}


	/**
	 * 视口视觉释放
	 */
	public void release() {
		overlayHolder.release();
	}

}
