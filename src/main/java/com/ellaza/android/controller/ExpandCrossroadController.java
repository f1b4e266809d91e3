/*
 * Keeps one flag that says whether the enlarged junction view should show during navigation, and
 * sends event_navi_expandview_update only when that flag really changes. The single instance
 * registers UpdateListener with the shared ListenerManager, and that listener's onEvent calls
 * update. update, setShow and setExpandViewMode each pack their arguments and a JoinPoint into a
 * state array and pass an invoker closure to AspectDispatcher.around. The matching static method
 * (syncShowWithNavi, applyShow or applyExpandViewMode) runs only when the dispatcher runs that
 * closure.
 */
package com.ellaza.android.controller;

import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.manager.ListenerManager;
import com.ellaza.android.prefs.ManagerPrefs;
import com.ellaza.android.intermediate.aspect.AspectAnnotation;
import com.ellaza.android.intermediate.aspect.AspectDispatcher;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

/**
 * <p>
 * 管理导航时路口放大图是否显示的状态，状态变化时发送事件通知界面更新。
 * </p>
 */
@AspectAnnotation
public class ExpandCrossroadController {
	/**
	 * 是否显示路口放大图
	 */
	private boolean show = false;
	/**
	 * 收到通知时刷新显示状态
	 */
	private final UpdateListener listener = new UpdateListener();
	/**
	 * The shared notifier: its isAvailable result is one of the show conditions, and
	 * UpdateListener is registered with it.
	 */
	private final ListenerManager manager = ListenerManager.getInstance();

	public boolean isShow() {
		return this.show;
	}

	/**
	 * Private so that the only instance is the one Holder creates. Field initializers run before
	 * this body, so manager and listener are already assigned when addListener is called.
	 */
	private ExpandCrossroadController() {
		if (Log.isLoggable(LogTag.EXPANDVIEW, Log.DEBUG)) {
			Log.d(LogTag.EXPANDVIEW, " -->> 路口放大图 添加了监听");
		}
		this.manager.addListener(this.listener);
	}

	/**
	 * 收到通知时重新计算是否显示路口放大图
	 */
	private class UpdateListener implements Listener.SuccinctListener {

		@Override
		public void onEvent() {
			update();
		}
	}

	/**
	 * 重新计算是否显示路口放大图，经切面调度后执行 {@link #syncShowWithNavi}
	 */
	public void update() {
		try {
			// The state order {this, joinPoint} must match the slots that
			// ExpandShowRefreshInvoker.run reads.
			JoinPoint joinPoint = Factory.makeJP(updateJoinPoint, this, this);
			AspectDispatcher dispatcher = AspectDispatcher.aspectOf();
			Object[] state = {this, joinPoint};
			dispatcher.around(new ExpandShowRefreshInvoker(state).linkClosureAndJoinPoint(69648));
		} catch (Throwable throwable) {
			// rethrow passes on whatever the around call throws, checked or not, without wrapping
			// it.
			throw rethrow(throwable);
		}
	}

	/**
	 * 仅在轨迹导航（非步行导航）且开启路口放大图时显示
	 */
	static final void syncShowWithNavi(ExpandCrossroadController controller, JoinPoint joinPoint) {
		// All four conditions must hold. For example, if track navigation is active and walking
		// navigation is also active, the result is false. The value goes through setShow, so only
		// a real change sends the event.
		controller.setShow(controller.manager.isAvailable() &&
				NaviStatus.TRACK_NAVI.isActive() &&
				!NaviStatus.NAVI_WALK.isActive() &&
				controller.isExpandViewMode());
	}

	/**
	 * 设置是否显示，经切面调度后执行 {@link #applyShow}
	 */
	public void setShow(boolean show) {
		try {
			JoinPoint joinPoint = Factory.makeJP(setShowJoinPoint, this, this, Conversions.booleanObject(show));
			AspectDispatcher dispatcher = AspectDispatcher.aspectOf();
			// show is boxed here, and ExpandShowSetInvoker unboxes slot 1 back to a boolean.
			Object[] state = {this, Conversions.booleanObject(show), joinPoint};
			dispatcher.around(new ExpandShowSetInvoker(state).linkClosureAndJoinPoint(69648));
		} catch (Throwable throwable) {
			throw rethrow(throwable);
		}
	}

	/**
	 * <p>
	 * 显示状态改变时发送更新事件
	 * </p>
	 */
	static final void applyShow(ExpandCrossroadController controller, boolean show, JoinPoint joinPoint) {
		if (Log.isLoggable(LogTag.EXPANDVIEW, Log.DEBUG)) {
			Log.is(LogTag.EXPANDVIEW, " -->> 更新路口放大图，old show = " + controller.show + ",new show = " + show);
		}
		// Only a change is published: with show false, passing true stores it and sends one event,
		// and passing true again sends nothing.
		if (controller.show != show) {
			controller.show = show;
			EventManager.getInstance().sendToCycle(R.id.event_navi_expandview_update);
		}
	}
	 
	/**
	 * 路口放大图开关
	 */
	public boolean isExpandViewMode() {
		return ManagerPrefs.expandViewMode.get();
	}

	/**
	 * 保存路口放大图开关并重新计算显示状态，经切面调度后执行 {@link #applyExpandViewMode}
	 * 
	 * @see ManagerPrefs#expandViewMode
	 */
	public void setExpandViewMode(boolean expandViewMode) {
		try {
			JoinPoint joinPoint = Factory.makeJP(setExpandViewModeJoinPoint, this, this,
					Conversions.booleanObject(expandViewMode));
			AspectDispatcher dispatcher = AspectDispatcher.aspectOf();
			Object[] state = {this, Conversions.booleanObject(expandViewMode), joinPoint};
			dispatcher.around(new ExpandViewModeSetInvoker(state).linkClosureAndJoinPoint(69648));
		} catch (Throwable throwable) {
			throw rethrow(throwable);
		}
	}

	static final void applyExpandViewMode(ExpandCrossroadController controller, boolean expandViewMode,
			JoinPoint joinPoint) {
		// The value is saved before update so that isExpandViewMode, read inside syncShowWithNavi,
		// returns the new value.
		ManagerPrefs.expandViewMode.set(expandViewMode);
		controller.update();
	}

	/**
	 * 不声明受检异常地抛出切面回调中的异常
	 */
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The unchecked cast to T lets a checked Throwable leave a method that declares none. This
		// method never returns, so the return type only lets callers write throw rethrow(...).
		throw (T) thrown;
	}

	/**
	 * The single controller is built when INSTANCE is first accessed, and its listener is
	 * registered at that point.
	 */
	public static final class Holder {
		public static final ExpandCrossroadController INSTANCE = new ExpandCrossroadController();
	}
	public static final class InstanceHolder { public static final ExpandCrossroadController INSTANCE = Holder.INSTANCE; }

	/**
	 * The static block fills these signatures during class initialization, before Holder can
	 * construct the instance that uses them.
	 */
	private static final /* synthetic */ JoinPoint.StaticPart updateJoinPoint;
	private static final /* synthetic */ JoinPoint.StaticPart setShowJoinPoint;
	private static final /* synthetic */ JoinPoint.StaticPart setExpandViewModeJoinPoint;

	static {
		Factory factory = new Factory("ExpandCrossroadController.java", ExpandCrossroadController.class);
		updateJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "update",
				"com.ellaza.android.controller.ExpandCrossroadController",
				"", "", "", "void"), 46);
		setShowJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "setShow",
				"com.ellaza.android.controller.ExpandCrossroadController",
				"boolean", "show", "", "void"), 50);
		setExpandViewModeJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1",
				"setExpandViewMode",
				"com.ellaza.android.controller.ExpandCrossroadController",
				"boolean", "expandViewMode", "", "void"), 89);
	}

}
