/*
 * Decides whether the navigation small map is shown, with the user's choice stored in
 * ManagerPrefs.smallMapState. Each of its three dispatched operations builds a JoinPoint from a
 * static part prepared at class load, packs itself, its argument and that JoinPoint into an array,
 * and hands a matching closure to AspectDispatcher; the closure's run calls the static body here.
 * A HighWayGuideManager listener re-runs the show-state check on each guide notification.
 */
package com.ellaza.android.controller;

import android.graphics.Rect;

import com.ellaza.android.intermediate.aspect.AspectDispatcher;
import com.ellaza.android.intermediate.aspect.AspectTarget;
import com.ellaza.android.intermediate.map.SmallMapManager;
import com.ellaza.android.manager.HighWayGuideManager;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.prefs.ManagerPrefs;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

@AspectTarget
public class SmallMapController {
	/**
	 * The explicit null initializers precede the static block in source order, so they run first
	 * and the block's assignments are kept.
	 */
	private static JoinPoint.StaticPart setEnableJoinPoint = null ;
	private static JoinPoint.StaticPart updateShowStateJoinPoint = null ;
	private static JoinPoint.StaticPart fitWorldAreaJoinPoint = null ;
	
	static{
		initJoinPoints() ;
	}
	
	private static void initJoinPoints(){
		// The first makeMethodSig argument is the modifier value as text, matching each method's
		// declared access; type and parameter strings must track the real signatures.
		Factory factory = new Factory("SmallMapController.java" ,SmallMapController.class) ;
		setEnableJoinPoint = factory.makeSJP("method-execution" , factory.makeMethodSig("1" , "setNaviSmallMapEnable" , "com.ellaza.android.controller.SmallMapController" , "boolean" , "enable" , "" , "void") , 43) ;
		updateShowStateJoinPoint = factory.makeSJP("method-execution" , factory.makeMethodSig("0" , "updateNaviSmallMapShowState" , "com.ellaza.android.controller.SmallMapController" , "" , "" , "" , "void") , 54) ;
		fitWorldAreaJoinPoint = factory.makeSJP("method-execution" , factory.makeMethodSig("1" , "fitWorldAreaToRect" , "com.ellaza.android.controller.SmallMapController" , "android.graphics.Rect" , "rect" , "" , "void") , 70) ;
	}

	private SmallMapManager smallMapManager = SmallMapManager.getInstance();

	/**
	 * Only InstanceHolder calls this; instance field initializers, including naviListener below,
	 * run before this body, so the listener registered is never null.
	 */
	private SmallMapController() {
		HighWayGuideManager.getInstance().addListener(naviListener);
	}
	
	/**
	 * 导航小地图监听器，收到高速引导通知时刷新小地图的展示状态。
	 */
	private Listener.SuccinctListener naviListener = new Listener.SuccinctListener() {

		@Override
		public void onEvent() {

			// Expanding or collapsing the highway guide changes the show-state result, so each
			// notification re-evaluates it.
			updateNaviSmallMapShowState();
		}
	};
	
	//是否开启小地图
	public boolean isNaviSmallMapEnabled() {
		return ManagerPrefs.smallMapState.get();
	}

	
	static final void applyNaviSmallMapEnable(SmallMapController controller,
      boolean enable, JoinPoint joinPoint) {
	    // Writes and refreshes only on a change: stored true with enable true does nothing; stored
	    // true with enable false stores false, then re-evaluates visibility.
	    if (ManagerPrefs.smallMapState.get() != enable) {
	      ManagerPrefs.smallMapState.set(enable);
	      controller.updateNaviSmallMapShowState();
	    }
	  }
	/**
	 * 设置是否开启小地图
	 * 
	 * @param enable true:开启;false:关闭（需要及时更新界面）
	 * 
	 */
	public void setNaviSmallMapEnable(boolean enable) {
	  try {
	      JoinPoint joinPoint = Factory.makeJP(setEnableJoinPoint,this,this,Conversions.booleanObject(enable));
	      AspectDispatcher dispatcher = AspectDispatcher.aspectOf();
	      // The order controller, boxed enable, JoinPoint must match the indices
	      // InvokeSmallMapEnable reads.
	      Object[] args = { this, Conversions.booleanObject(enable),joinPoint};
	      dispatcher.dispatch(new InvokeSmallMapEnable(args).linkClosureAndJoinPoint(69648));
	    } catch (Throwable throwable) {
	      throw  rethrow(throwable);
	    }
	}

	
	static final void refreshSmallMapShowState(SmallMapController controller, JoinPoint joinPoint) {
		// Shown only while TRACK_NAVI is active, the setting is on and the guide is not expanded;
		// for example, active navigation with the setting on but the guide shown in EXPAND mode
		// passes false.
		if (controller.smallMapManager.setSmallMapShown((NaviStatus.TRACK_NAVI.isActive()
                && controller.isNaviSmallMapEnabled() && !controller.isHighWayExpanded()))) {
          // The update event is sent only when setSmallMapShown returns true.
          EventManager.getInstance().sendToCycle(R.id.event_navi_small_map_update);
        }
	}
	
	/** 刷新小地图的展示状态（其中包括展示的必要条件） */
	void updateNaviSmallMapShowState() {
		try {
		      JoinPoint joinPoint = Factory.makeJP(updateShowStateJoinPoint,this,this);
		      AspectDispatcher dispatcher = AspectDispatcher.aspectOf();
		      Object[] args = { this, joinPoint};
		      dispatcher.dispatch(new InvokeSmallMapRefresh(args).linkClosureAndJoinPoint(69648));
		    } catch (Throwable throwable) {
		      throw  rethrow(throwable);
		    }
		
	}

	/** 判断高速是否展开 */
	private boolean isHighWayExpanded() {
		// True only if the guide is showing and in EXPAND mode; a hidden guide in EXPAND mode
		// counts as not expanded.
		return HighWayGuideController.InstanceHolder.INSTANCE.isShow()
                && HighWayGuideController.InstanceHolder.INSTANCE.getMode() == HighWayGuideManager.Mode.EXPAND;
	}
	
	static final void applyFitWorldAreaRect(SmallMapController controller, Rect rect, JoinPoint joinPoint) {
		controller.smallMapManager.fitWorldArea(rect);
	}
	/** 将小地图的显示区域适配到指定矩形 */
	public void fitWorldAreaToRect(Rect rect) {
		try {
		      JoinPoint joinPoint = Factory.makeJP(fitWorldAreaJoinPoint,this,this,rect);
		      AspectDispatcher dispatcher = AspectDispatcher.aspectOf();
		      Object[] args = { this, rect, joinPoint};
		      dispatcher.dispatch(new InvokeSmallMapRect(args).linkClosureAndJoinPoint(69648));
		    } catch (Throwable throwable) {
		      throw  rethrow(throwable);
		    }
	}

	/**
	 * Lazy holder: the controller and its listener registration are created on first access to
	 * instance.
	 */
	public static final class InstanceHolder {
		public static final SmallMapController instance = new SmallMapController();
	}

  /**
   * T is inferred as RuntimeException at call sites, so the original Throwable, checked or not,
   * escapes unwrapped; the return type lets callers write throw rethrow(...).
   */
  private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
    throw (T)throwable; 
  } 
	
	
}
