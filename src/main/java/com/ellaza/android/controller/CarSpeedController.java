/*
 * Tracks the rounded vehicle speed and whether the speed display should be shown, and notifies the
 * UI cycle through event_car_speed_update. The singleton constructor registers three listeners.
 * Events from ListenerManager and CameraWarningManager re-evaluate visibility, while location
 * updates from NaviSessionManager store the rounded speed and re-evaluate only when it changes.
 * Each public method, and updateShow, passes through ControllerAspect with a closure whose run
 * calls the matching static doX method. Readers call isVisible and getSpeed after the event.
 */
package com.ellaza.android.controller;

import com.ellaza.android.intermediate.aspect.AspectAnnotation;
import com.ellaza.android.intermediate.aspect.ControllerAspect;
import com.ellaza.android.listener.LocationInfo;
import com.ellaza.android.manager.ListenerManager;
import com.ellaza.android.manager.NaviSessionManager;
import com.ellaza.android.manager.camera.CameraWarningManager;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.util.listener.Listener;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

@AspectAnnotation
public class CarSpeedController {
	private static JoinPoint.StaticPart naviGatingChangeStaticPart = null;
	private static JoinPoint.StaticPart updateShowStaticPart = null;
	private static JoinPoint.StaticPart clearSpeedStaticPart = null;
	private final ListenerManager stateManager = ListenerManager.getInstance();
	/**
	 * Recomputed on every doUpdateShow. It is true only when the eye icon is shown, navigation is
	 * running, speed is not negative and walking navigation is inactive.
	 */
	private boolean speedVisible = false;//隐藏显示并存是否显示
	private NaviSessionManager naviSessionManager = NaviSessionManager.getInstance();
	/**
	 * Rounded speed. It is 0 at first and after clearSpeed.
	 */
	private int speed = 0;

	static {
		initStaticParts();
	}

	private static void initStaticParts() {
		Factory factory = new Factory("CarSpeedController.java", CarSpeedController.class);
		naviGatingChangeStaticPart = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "naviGatingChange", "com.ellaza.android.controller.CarSpeedController", "", "", "", "void"),
				67);
		updateShowStaticPart = factory.makeSJP("method-execution",
				factory.makeMethodSig("2", "updateShow", "com.ellaza.android.controller.CarSpeedController", "", "", "", "void"), 71);
		clearSpeedStaticPart = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "clearSpeed", "com.ellaza.android.controller.CarSpeedController", "", "", "", "void"), 88);
	}

	public static final class InstanceHolder {
		public static final CarSpeedController INSTANCE = new CarSpeedController();
	}
	private CarSpeedController() {
		// The listener fields are declared below, but field initializers run before this body, so
		// non-null listeners are registered.
		stateManager.addListener(updateShowListener);
		CameraWarningManager.getInstance().addListener(gatingListener);
		naviSessionManager.addNavigationListener(speedListener);
	}

	public static CarSpeedController getInstance() {
		return InstanceHolder.INSTANCE;
	}
	
	private Listener.SuccinctListener updateShowListener = new Listener.SuccinctListener() {
		
		@Override
		public void onEvent() {
			updateShow();
		}
	};
	
	/**
	 * 导航过滤器Listener,当导航过滤器类型改变时，重新适配车速
	 */
	private Listener.SuccinctListener gatingListener = new Listener.SuccinctListener() {

		@Override
		public void onEvent() {
			updateShow();
		}

	};

	/**
	 * 位置信息Listener
	 */
	private Listener.GenericListener<LocationInfo> speedListener = new Listener.GenericListener<LocationInfo>() {

		/**
		 * 速度改变时更新速度
		 */
		private void updateSpeed(LocationInfo locationInfo) {
			if (locationInfo != null) {
				// Example: 59.6 rounds to 60. A later 60.4 also rounds to 60, so no update and no
				// event follow.
				int s = Math.round(locationInfo.getSpeed());
				if (speed != s) {
					speed = s;
					updateShow();
				}
			}
		}

		@Override
		public void onEvent(LocationInfo eventInfo) {
			updateSpeed(eventInfo);
		}
	};
	
	/**
	 * 导航过滤器类型改变之后，更新车速UI
	 */
	public void naviGatingChange() {
		try {
			JoinPoint joinPoint = Factory.makeJP(naviGatingChangeStaticPart, this, this);
			ControllerAspect aspect = ControllerAspect.aspectOf();
			// The order must match the closure's run: the controller, then the join point.
			Object[] state = {this, joinPoint};
			aspect.aroundControllerMethod(new CarSpeedNaviGatingCall(state).linkClosureAndJoinPoint(69648));
		} catch (Throwable throwable) {
			throw rethrow(throwable);
		}
	}

	static final void doNaviGatingChange(CarSpeedController controller, JoinPoint joinPoint) {
		controller.updateShow();
	}

	private void updateShow() {
		try {
			JoinPoint joinPoint = Factory.makeJP(updateShowStaticPart, this, this);
			ControllerAspect aspect = ControllerAspect.aspectOf();
			Object[] state = {this, joinPoint};
			aspect.aroundControllerMethod(new CarSpeedUpdateShowCall(state).linkClosureAndJoinPoint(69648));
		} catch (Throwable throwable) {
			throw rethrow(throwable);
		}
	}

	static final void doUpdateShow(CarSpeedController controller, JoinPoint joinPoint) {
		// All four conditions must hold. A negative rounded speed hides the display even while
		// navigating.
		if (ElectronEyeController.InstanceHolder.instance.isEyeIconShow()
				&& NaviStatusController.InstanceHolder.INSTANCE.isNaviRunning()
				&& controller.speed >= 0 
				&& NaviStatus.NAVI_WALK.isActive() == false) {
			controller.speedVisible = true;
		} else {
			controller.speedVisible = false;
		}
		// Sent whether or not visibility changed, so listeners re-read both speed and visibility
		// each time.
		EventManager.getInstance().sendToCycle(R.id.event_car_speed_update);
	}

	public boolean isVisible() {
		return speedVisible;
	}

	public int getSpeed() {
		return speed;
	}
	
	public void clearSpeed() {
		try {
			JoinPoint joinPoint = Factory.makeJP(clearSpeedStaticPart, this, this);
			ControllerAspect aspect = ControllerAspect.aspectOf();
			Object[] state = {this, joinPoint};
			aspect.aroundControllerMethod(new CarSpeedClearCall(state).linkClosureAndJoinPoint(69648));
		} catch (Throwable throwable) {
			throw rethrow(throwable);
		}
	}
	
	static final void doClearSpeed(CarSpeedController controller, JoinPoint joinPoint) {
		// No updateShow or event follows, so the UI keeps its old value until the next speed
		// change or listener event.
		controller.speed = 0;
	}

	/**
	 * An unchecked generic cast lets checked Throwables from the advice propagate unwrapped.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
