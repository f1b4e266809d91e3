/*
 * 决定 Real3d 视图能否显示，并在任一输入变化时广播 event_navi_real3d_update。It combines the stored setting in
 * ManagerPrefs.real3d, a shown flag driven by Real3d event ids, and an autoEnter flag driven by
 * map lock mode changes. The public mutators build AroundClosure subclasses and hand them to
 * AspectDispatcher's around advice. The static methods below hold the actual work. A single
 * instance is created lazily through Real3dHolder.
 */
package com.ellaza.android.controller;

import com.ellaza.android.intermediate.aspect.AspectAnnotation;
import com.ellaza.android.intermediate.aspect.AspectDispatcher;
import com.ellaza.android.manager.LockMapMode;
import com.ellaza.android.manager.MapLockManager;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.prefs.ManagerPrefs;
import com.ellaza.map.Real3d;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

/** 三维视图控制器 */
@AspectAnnotation
public class Real3dController {
	
	/**
	 * Field initializers run before the constructor body, so this listener exists by the time it
	 * is registered with MapLockManager.
	 */
	private LockMapModeListener modeListener = new LockMapModeListener();
	private boolean autoEnter = false; //用来记录自动是否满足Real3d显示条件
	private int eventId = -1; //记录 Real3dEvent ID
	/**
	 * An update runs only when the id differs from the last one seen, so repeated ids are dropped.
	 * For example, the ids 1, 1, 4 give two updates.
	 */
	private final Real3d.Listener real3dListener = new Real3d.Listener() {
		@Override
		public void onReal3dEvent(int eventId) {
			if (Log.isLoggable(LogTag.REAL_3D, Log.VERBOSE)) {
				Log.d(LogTag.REAL_3D, " -->> , this = " + this + ",  onReal3dEvent= " + eventId);
			}
			if (Real3dController.this.eventId != eventId) {
				Real3dController.this.eventId = eventId;
				Real3dController.this.update();
			}
		}
	};
	private boolean real3dShown = false;
	
	private Real3dController() {
		MapLockManager.getInstance().addLockListener(modeListener);
	}
	
	public boolean isEnabled() {
		return ManagerPrefs.real3d.get();
	}
	
	public void updateEnable(boolean enable) {
		try {
			// The boolean is boxed with Conversions.booleanObject, because the closure state is an
			// Object array. Real3dSetEnabledAction unboxes it again.
			AspectDispatcher.aspectOf().around(new Real3dSetEnabledAction(new Object[] { this, Conversions.booleanObject(enable), Factory.makeJP(UPDATE_ENABLE_PART, this, this, Conversions.booleanObject(enable)) }).linkClosureAndJoinPoint(69648));
		} catch (Throwable thrown) {
			// sneakyThrow never returns; the throw keyword only satisfies the compiler.
			throw sneakyThrow(thrown);
		}
	}
	
	final static void applyEnabled(Real3dController target, boolean enable, JoinPoint joinPoint) {
		// If the flag already matches, nothing is stored and no update is sent.
		if (target.isEnabled() == enable) {
			return;
		}
		ManagerPrefs.real3d.set(enable);
		// update re-applies the current eventId and broadcasts, so listeners re-check
		// canShowReal3d against the new setting.
		target.update();
	}
	
	public Real3d.Listener getReal3dListener() {
		return real3dListener;
	}
	
	public static Real3dController getInstance() {
		return Real3dHolder.INSTANCE;
	}
	
	final static void handleEventId(Real3dController target, JoinPoint joinPoint) {
		// Only ids 1 and 4 change real3dShown. Any other id, including -1 after a reset, leaves it
		// as it was and still broadcasts below.
		switch (target.eventId) {
		case 1:
			target.real3dShown = true;
			break;
		case 4:
			target.real3dShown = false;
			break;
		default:
			break;
		}
		
		if (Log.isLoggable(LogTag.REAL_3D, Log.VERBOSE)) {
			Log.d(LogTag.REAL_3D, " -->> , this = " + target + ",  eventId= " + target.eventId);
		}
		EventManager.getInstance().sendToCycle(R.id.event_navi_real3d_update);
	}
	
	
	/**发送通知更新Real3d*/
	private void update() {
		try {
			AspectDispatcher.aspectOf().around(new Real3dEventAction(new Object[] { this, Factory.makeJP(UPDATE_PART, this, this) }).linkClosureAndJoinPoint(69648));
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}
	
	/**
	 * 是否展示三维图
	 */	
	public boolean canShowReal3d() {
		// All five conditions must hold. For example, when the setting is on and event 1 has
		// arrived but the map is in LOCK mode, autoEnter is false and the result is false.
		return isEnabled() // 设置打开
				&& real3dShown // 用户打开
				&& autoEnter // 三维或两维建立状态
				&& !NaviStatus.GROUP_NAVI.isActive() // 组队
				&& !NaviStatus.NAVI_WALK.isActive(); // 步行导航
	}
	
	
	/**重置标记位*/
	public void clearStatus() {
		try {
			AspectDispatcher.aspectOf().around(new Real3dResetAction(new Object[] { this, Factory.makeJP(CLEAR_STATUS_PART, this, this) }).linkClosureAndJoinPoint(69648));
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}
	
	final static void reset(Real3dController target, JoinPoint joinPoint) {
		// -1 sets the event id back to its initial value, so the next Real3d event with any real
		// id counts as a change and triggers update.
		target.eventId = -1;
		target.real3dShown = false;
	}
	
	
	/**重置标记位并通知更新*/
	public void temClose(){
		try {
			AspectDispatcher.aspectOf().around(new Real3dResetAndUpdateAction(new Object[] { this, Factory.makeJP(TEM_CLOSE_PART, this, this) }).linkClosureAndJoinPoint(69648));
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}
	
	final static void resetAndUpdate(Real3dController target, JoinPoint joinPoint) {
		// clearStatus first leaves eventId at -1 and real3dShown false. update then goes through
		// the default branch of handleEventId, so the view stays hidden while listeners still get
		// notified.
		target.clearStatus();
		target.update();
	}

	/** 不经声明地重新抛出受检异常 */
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// Generic erasure turns this cast into a no-op, so a checked Throwable is rethrown without
		// being declared or wrapped.
		throw (T) thrown;
	}
	
	private static final class Real3dHolder {
		private static final Real3dController INSTANCE = new Real3dController();
	}
	
	/** 地图模式监听 */
	private class LockMapModeListener implements Listener.SimpleListener {
		
		@Override
		public void onEvent(Enum data) {
			// The cast assumes every event from MapLockManager carries a LockMapMode; any other
			// enum throws ClassCastException.
			onModeChanged((LockMapMode) data);
		}
		
		public void onModeChanged(LockMapMode mode) {
			switch (mode) {
				case UNLOCK:
				case LOCK:
					autoEnter = false; //关闭 autoEnter 标识
					break;
				case HEAD_UP_2D:
				case HEAD_UP_3D:
					autoEnter = true; //打开 autoEnter 标识
					break;
				default:
					autoEnter = false;
					break;
			}
			if(Log.isLoggable(LogTag.REAL_3D, Log.VERBOSE)){
				Log.d(LogTag.REAL_3D, " -->> , LockMapMode = " + mode + ", isAutoEnter = " + autoEnter);
			}
			// Fires even when autoEnter did not change, for example when switching from HEAD_UP_2D
			// to HEAD_UP_3D.
			update(); //模式发生变化都通知 UPDATE
		}
	}
	
	static {
		// Builds one static join-point descriptor per wrapped method, giving its kind, modifiers,
		// name, declaring type, parameter and return type. Each method passes its own descriptor
		// to Factory.makeJP.
		final Factory factory = new Factory("Real3dController.java", Real3dController.class);
	
		UPDATE_ENABLE_PART = factory.makeSJP("method-execution", factory.makeMethodSig("1", "updateEnable", "com.ellaza.android.controller.Real3dController", "boolean", "enable", "", "void"), 63);
	
		UPDATE_PART = factory.makeSJP("method-execution", factory.makeMethodSig("2", "update", "com.ellaza.android.controller.Real3dController", "", "", "", "void"), 99);
	
		CLEAR_STATUS_PART = factory.makeSJP("method-execution", factory.makeMethodSig("1", "clearStatus", "com.ellaza.android.controller.Real3dController", "", "", "", "void"), 138);
	
		TEM_CLOSE_PART = factory.makeSJP("method-execution", factory.makeMethodSig("1", "temClose", "com.ellaza.android.controller.Real3dController", "", "", "", "void"), 143);
	}
	
	private static final JoinPoint.StaticPart CLEAR_STATUS_PART;
	
	private static final JoinPoint.StaticPart UPDATE_PART;
	
	private static final JoinPoint.StaticPart UPDATE_ENABLE_PART;
	
	private static final JoinPoint.StaticPart TEM_CLOSE_PART;

}
