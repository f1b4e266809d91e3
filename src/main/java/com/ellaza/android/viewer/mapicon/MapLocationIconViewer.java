package com.ellaza.android.viewer.mapicon;

import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.limpidj.android.anno.AnnotationProvider;
import com.limpidj.android.anno.ClickAnno;
import com.limpidj.android.anno.EventCondition;
import com.limpidj.android.anno.PageProcess;
import com.ellaza.android.controller.AnnotationPanelController;
import com.ellaza.android.controller.LocationController;
import com.ellaza.android.controller.MapController;
import com.ellaza.android.manager.LockMapMode;
import com.ellaza.android.manager.MapLockManager;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.umeng.social.UMengAnalysis;

import java.lang.annotation.Annotation;

public class MapLocationIconViewer extends BaseMapIconViewer{
	private final MapLockManager lockManager;
	private AnnotationProvider locationAnnotationProvider;

	/**
	 * Uses its own provider from MapLocationIconViewerAspect in place of the base class provider.
	 */
	@Override
	public Annotation getAnnotation(Class clazz) {
		if (locationAnnotationProvider == null){
			MapLocationIconViewerAspect viewer = MapLocationIconViewerAspect.getInstance();
			locationAnnotationProvider = viewer.createAnnotationProxy(this);
		}
		return locationAnnotationProvider.getAnnotation(clazz);
	}

	/**
	 * lockManager is final and set inside the try block. The finally block still reports
	 * construction if that lookup throws.
	 */
	public MapLocationIconViewer() {
		org.aspectj.lang.c joinPoint = org.aspectj.b.b.e.a(initJoinPoint2, this, this);
		try {
			lockManager = MapLockManager.getInstance();
		} finally {
			MapLocationIconViewerAspect.getInstance().onConstruction(joinPoint);
		}
	}

	
	private static org.aspectj.lang.c.b initJoinPoint2;

	private static void initJoinPoints2() {
		org.aspectj.b.b.e factory = new org.aspectj.b.b.e("MapLocationIconViewer.java",
				MapLocationIconViewer.class);

		initJoinPoint2 = factory.a("initialization",
		factory.a("1","com.ellaza.android.viewer.mapicon.MapLocationIconViewer",
		"","","") , 31);
	}
	static {
		initJoinPoints2();
	}


	/**
	 * {@inheritDoc}
	 * <br>描述: 根据地图上定位模式，定制图标。
	 * <br>使用: 内部使用，一般无需调用。
	 */
	@Override
	protected Drawable getIconDrawable() {
		// This default is kept if the lock mode matches none of the cases below.
		int res = R.drawable.icon_map_location_lock_land;
		switch (lockManager.getLockMode()) {
		case LOCK: {
			res = isNotPortrait()? R.drawable.icon_map_location_lock_land :
				R.drawable.icon_map_location_load;
			break;
		}
		case UNLOCK: {
			res = isNotPortrait()? R.drawable.icon_map_location_unlock_land :
				R.drawable.icon_map_location_unlock;
			break;
		}
		case HEAD_UP_3D:
			res = isNotPortrait()? R.drawable.icon_map_location_head_up_3d_land :
				R.drawable.icon_map_location_head_up_3d;
			break;
		}
		return ContextCompat.getDrawable(getContext(), res);
	}

	@Override
	public void appear() {
		super.appear();
	}
	
	@ClickAnno( value = {2131558515, 2131558519, 2131558535, 2131558470}, 
			conditions = @EventCondition(process = PageProcess.START))
	public  void refreshLocationIcon() {
		// 地图锁定模式变化时重绘图标
		if (EventManager.getInstance().isContains(R.id.event_map_lockcar_change)){
			getContentView().getBackground().invalidateSelf();
		}
	}

	@Override
	public int getIconId() {
		return R.id.id_map_icon_location;
	}

	/**
	 * {@inheritDoc}
	 * <br>描述: 使用布局助手更新布局。
	 * <br>使用: 内部使用，一般无需调用。
	 */
	@Override
	protected void updateLayout() {
		// 更新位置

		if(isTargetLayout("layout_landscape")){
			constraintHelper.layoutAtLeft();
		}else if(isTargetLayout("layout_portrait")){
			constraintHelper.updateLayout();
		}else if(isTargetLayout("layout_square")){
			constraintHelper.layoutAtBottom();
		}
	}

	/**
	 * {@inheritDoc}
	 * <br>描述: 图标的点击操作。
	 * <br>使用: 内部使用，一般无需调用。
	 */
	@Override
	public void onClick(View view) {
		// Cycles the lock mode: LOCK goes to HEAD_UP_3D, and both UNLOCK and HEAD_UP_3D go to
		// LOCK. Each change queues an analytics event.
		if(LocationController.LocationControllerHolder.instance.isLocating()) {
			// 已经定位,恢复地图位置
			AnnotationPanelController.AnnotationPanelHolder.instance.setFirstLocationLock(true);

			switch (lockManager.getLockMode()) {
				case LOCK:
					UMengAnalysis.runDelayed("定位",new SendEventTask("map",
							"定位：跟踪且3D"));
					MapController.SingletonHolder.instance.lockMapMode(LockMapMode.HEAD_UP_3D);
					break;
				case UNLOCK:
					UMengAnalysis.runDelayed("定位",new SendEventTask("map",
							"定位：跟踪"));
					MapController.SingletonHolder.instance.lockMapMode(LockMapMode.LOCK);
					break;
				case HEAD_UP_3D:
					UMengAnalysis.runDelayed("定位",new SendEventTask("map",
							"定位：跟踪"));
					MapController.SingletonHolder.instance.lockMapMode(LockMapMode.LOCK);
					break;
			}
		}else{
			// 未定位，则在完成定位后再恢复地图位置
			MapController.SingletonHolder.instance.setAutoLockAtFirstLocation(true);
		}
		// Runs after the mode change on both paths, so an external listener sees the new state.
		super.onClick(view);
	}
	
	/**
	 * Defers sending an analytics event until UMengAnalysis.runDelayed runs it.
	 */
	private static class SendEventTask implements Runnable {
		private String category;
		private String label;
		private SendEventTask(String category, String label) {
			super();
			this.category = category;
			this.label = label;
		}

		@Override
		public void run() {
			UMengAnalysis.sendEvent(category, label);
		}
	}
}
