/*
 * Saves the map camera (center, zoom, heading), the map lock mode and the annotation bubble when
 * its viewer is left by going forward, and puts them back when the user returns. On a forward
 * move, onDisappear calls saveMapState, which sets restorePending. On the way back, preSubUse
 * hands the saved bubble to the annotation panel, and appear calls restoreMapState, which clears
 * the flag so each save is restored at most once. Saving and restoring are both skipped while the
 * navigation status controller reports the electronic-eye or navi2 view in front.
 */
package com.ellaza.android.interceptor;

import android.view.ViewGroup;

import com.ellaza.android.MainActivity;
import com.ellaza.android.bean.BubbleInfo;
import com.ellaza.android.controller.AnnotationPanelController;
import com.ellaza.android.controller.MapController;
import com.ellaza.android.controller.MapStyleController;
import com.ellaza.android.controller.NaviController;
import com.ellaza.android.controller.NaviStatusController;
import com.ellaza.android.intermediate.map.MapCenterManager;
import com.ellaza.android.intermediate.map.MapManager;
import com.ellaza.android.manager.LockMapMode;
import com.ellaza.android.manager.MapLockManager;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.mapbarmap.core.page.CommonViewerInterceptor;
import com.ellaza.android.mapbarmap.core.page.MapPageViewer;
import com.ellaza.android.mapbarmap.core.page.ViewerInterceptorChain;
import com.ellaza.android.mapbarmap.core.util.ViewAlignmentShifter;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.view.MyFrameLayout;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.util.FormatUtil;
import com.ellaza.android.viewer.MapViewer;
import com.ellaza.mapdal.NdsPoint;

/**
 * 控制器恢复的拦截器,主要实现
 * <p>
 * 地图页面跳到其它页面时要保存当前状态
 * <p>
 * 导航时，跳到别的页面时不要保存当前状态
 * <p>
 * 当跳回到地图页面时要恢复状态
 */
public class MapStateRestoreInterceptor extends CommonViewerInterceptor {

	/**
	 * Shared map center singleton; saveMapState reads the camera from it and restoreMapState
	 * writes it back.
	 */
	private final MapCenterManager mapViewState = MapCenterManager
			.getInstance();

	/** 是否需要恢复面板 */
	private boolean panelRestorable = true;
	/** 是否需要恢复地图 */
	private boolean mapRestorable = false;

	private LockMapMode lockMapMode = LockMapMode.UNLOCK;
	private NdsPoint mapCenter;
	/**
	 * Starts at -1, the same value clearState resets it to.
	 */
	private float zoomLevel = -1;
	private float heading;

	private BubbleInfo bubbleInfo = new BubbleInfo();

	/**
	 * Set by saveMapState and cleared by restoreMapState or clearState; while it is false, neither
	 * preSubUse nor appear restores saved data.
	 */
	private boolean restorePending = false;

	private boolean isPanelRestorable2() {
		return panelRestorable;
	}

	/**
	 * 设置面板是否需要恢复
	 */
	public void setPanelRestorable(boolean panelRestorable) {
		this.panelRestorable = panelRestorable;
	}

	private boolean isMapRestorable2() {
		return mapRestorable;
	}

	/**
	 * 设置地图是否需要恢复
	 */
	public void setMapRestorable(boolean mapRestorable) {
		this.mapRestorable = mapRestorable;
	}
	
	@Override
	public void preSubUse(ViewerInterceptorChain chain) {
		super.preSubUse(chain);
		BaseViewer target = chain.getTarget();
		// On a return to a saved page, this hands the bubble saved at leave time to the panel
		// before the viewer is used. bubbleInfo is only reset later in appear, after
		// restoreMapState has read isShowing from it.
		if (target.isBacking() && restorePending && panelRestorable) {
			AnnotationPanelController.AnnotationPanelHolder.INSTANCE.restoreBubbleInfo(bubbleInfo);
			if (Log.isLoggable(LogTag.BUBBLE, Log.DEBUG)) {
				Log.i(LogTag.BUBBLE, "restore interceptor >> when preSubUse we should save bubble info:%s", bubbleInfo.getPrintInfo());
				Log.i(LogTag.BUBBLE, "restore interceptor >> preSubUse target viewer is:%s, and it's page is: %s", FormatUtil.toLogString(chain.getTarget()), FormatUtil.toLogString(chain.getTarget().getPage()));
			}
		} else if (target.isGoing()) {
			// On a forward move, both the local copy and the panel are cleared, so no earlier
			// bubble shows on the new page.
			bubbleInfo.reset();
			AnnotationPanelController.AnnotationPanelHolder.INSTANCE.restoreBubbleInfo(bubbleInfo);
		}
	}

	@Override
	public void appear(ViewerInterceptorChain chain) {
		BaseViewer target = chain.getTarget();
		ViewGroup contentView = (ViewGroup) target.getContentView();
		// Lets child views draw outside the content view's bounds; the content view must be a
		// ViewGroup, or the cast throws.
		contentView.setClipChildren(false);
		MapViewer.installInterlayViewer();
		// Work above this line runs before the rest of the chain appears; restoring the map state
		// and resetting bubbleInfo run after it.
		chain.appear();
		restoreMapState(target);
		bubbleInfo.reset();
		ViewAlignmentShifter.getInstance().checkAndInit(
				(MyFrameLayout) ((MainActivity) GlobalUtil.getMainActivity())
						.getRootLayout());
		MapStyleController.MapStyleInstanceHolder.INSTANCE.updateActionStyle();
	}

	@Override
	public void onDisappear(ViewerInterceptorChain chain) {
		BaseViewer target = chain.getTarget();
		if (target.isGoing()) {
			// Order matters: saveMapState copies the bubble from the panel, so the panel's bubble
			// info is reset only after that copy is taken.
			resetMapOnLeave();
			saveMapState();
			AnnotationPanelController.AnnotationPanelHolder.INSTANCE.resetBubbleInfo();
			if (Log.isLoggable(LogTag.BUBBLE, Log.DEBUG)) {
				Log.i(LogTag.BUBBLE, "restore interceptor >> onDisappear target viewer is:%s, and it's page is: %s", chain.getTarget(), chain.getTarget().getPage());
			}
		} else if (target.isBacking()) {
			AnnotationPanelController.AnnotationPanelHolder.INSTANCE.resetBubbleInfo();
		}
		chain.onDisappear();
		// Runs after the rest of the chain has disappeared, for both forward and backward
		// navigation.
		if (target.isGoing() || target.isBacking()) {//切换地图就取消锁定地图状态 
			MapController.SingletonHolder.instance
					.lockMapMode(LockMapMode.UNLOCK);
		}
	}

	private void restoreMapState(BaseViewer viewer) {
		// 说明正在电子眼播报中
		if (NaviStatusController.InstanceHolder.instance.isFrontElectronEye() ||
				NaviStatusController.InstanceHolder.instance.isFrontNavi2()	) {
			return;
		}
		// 没有保存过状态或不是返回到本页面时不需要进行恢复操作
		if (!restorePending || !viewer.isBacking()) {
			return;
		}
		// Cleared before restoring so one saved state is applied at most once.
		restorePending = false;
		if (Log.isLoggable(LogTag.MAP_RESTORE, Log.VERBOSE)) {
			Log.d(LogTag.MAP_RESTORE, " -->> "
					+ ", this = " + this
					+ ", lockMapMode = " + lockMapMode
					+ ", is bubble panel showing  = " + bubbleInfo.isShowing()
					+ ", bubble info = " + bubbleInfo
					+ ", zoomLevel = " + zoomLevel
					+ ", mapCenter = " + mapCenter + ", heading = " + heading
					+ ", isPanelRestorable() = " + isPanelRestorable2()
					+ ", isMapRestorable() = " + isMapRestorable2());
		}
		boolean bubblePanelShowing = bubbleInfo.isShowing();
		// Only one branch applies, in this order. A locked world center relocks the map.
		// Otherwise, with panel restoring on, a showing bubble recenters on its POI. Otherwise,
		// with map restoring on, the saved center is used. With the defaults (panel true, map
		// false), a page left without a bubble gets no camera restore.
		if (lockMapMode.isLockWorldCenter()) {
			MapController.SingletonHolder.instance.lockMapMode(
					LockMapMode.LOCK, bubblePanelShowing);
		} else if (isPanelRestorable2() && bubblePanelShowing) {
			Poi poiInfo = bubbleInfo.getPoiInfo();
			// Without a POI, only zoom and heading are restored and the center stays where it is.
			if(poiInfo != null) {
				mapViewState.setCenterPoint(poiInfo.getPoint());
			}
			mapViewState.setZoomLevel(zoomLevel);
			mapViewState.setHeading(heading);
		} else if (isMapRestorable2()) {
			mapViewState.setMapCenter(mapCenter);
			mapViewState.setZoomLevel(zoomLevel);
			mapViewState.setHeading(heading);
		}
	}

	/**
	 * 保存地图状态
	 */
	public void saveMapState() {
		// Nothing is saved in this case, so restorePending keeps its previous value.
		if (NaviStatusController.InstanceHolder.instance.isFrontElectronEye() ||
				NaviStatusController.InstanceHolder.instance.isFrontNavi2()	) {
			return ;
		}
		lockMapMode = MapLockManager.getInstance().getLockMode();
		if (isPanelRestorable2()) {
			// Takes a copy from the panel, so later panel changes don't alter the saved bubble.
			bubbleInfo = AnnotationPanelController.AnnotationPanelHolder.INSTANCE.getBubbleInfoCopy();
			if (Log.isLoggable(LogTag.BUBBLE, Log.DEBUG)) {
				Log.i(LogTag.BUBBLE, "restore interceptor >> when disappear, we should save bubble info:%s", bubbleInfo.getPrintInfo());
			}
		} else {
			bubbleInfo.reset();
		}
		mapCenter = mapViewState.getMapCenter();
		zoomLevel = mapViewState.getZoomLevel();
		heading = mapViewState.getHeading();

		restorePending = true;
		if (Log.isLoggable(LogTag.MAP_RESTORE, Log.VERBOSE)) {
			Log.d(LogTag.MAP_RESTORE, " -->> " + ", this = " + this
					+ ", lockMapMode = " + lockMapMode
					+ ", mBubbleInfoInRestore = " + bubbleInfo
					+ ", zoomLevel = " + zoomLevel + ", mapCenter = "
					+ mapCenter + ", heading = " + heading);
		}
	}

	/**
	 * Reloads the map through MapManager when the page being moved to is a map page but the
	 * current page is not one yet.
	 */
	private void resetMapOnLeave() {
		// 准备要进入地图
		boolean isPreparedMap = BackStackManager.getInstance().getPrepareCurrent().getViewer() instanceof MapPageViewer;
		// 当前是否已在地图
		boolean isMapSettled = BackStackManager.getInstance().getCurrent().getViewer() instanceof MapPageViewer;
		if (isPreparedMap && !isMapSettled) {
			// 重载地图
			MapManager.getInstance().reloadIfNeeded();
		}
	}

	@Override
	public int getPriorityLevel() {
		return 12999;
	}

	/**
	 * Drops the saved camera and bubble and clears restorePending, so the next return does no
	 * restore; lockMapMode keeps its last saved value.
	 */
	public void clearState() {
		mapCenter = null;
		zoomLevel = -1;
		heading = 0;
		restorePending = false;
		bubbleInfo.reset();
	}
}
