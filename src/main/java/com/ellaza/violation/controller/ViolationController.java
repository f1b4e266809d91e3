/*
 * Coordinates a user's cars and their traffic-violation lookups: it asks AuthorityManager for
 * violation data, stores or updates cars through ViolationManager, and reports outcomes as global
 * events through EventManager, with toasts for error messages. Each operation is split into an
 * entry method and a static method ending in Body. The entry method packs its arguments and a
 * JoinPoint and hands them to AspectDispatcher. The Body method holds the operation's logic,
 * taking the same arguments in the same order. Shared state is the one controller built by
 * SingletonHolder, its deleteCarStatus flag, and the two manager singletons, which CarStore reads
 * live.
 */
package com.ellaza.violation.controller;

import android.widget.Toast;

import com.ellaza.android.intermediate.aspect.AspectAnnotation;
import com.ellaza.android.intermediate.aspect.AspectDispatcher;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.violation.R;
import com.ellaza.violation.bean.CarInfoBean;
import com.ellaza.violation.bean.ViolationSummaryBean;
import com.ellaza.violation.manager.AuthorityManager;
import com.ellaza.violation.manager.ViolationManager;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

import java.util.ArrayList;
import java.util.List;

@AspectAnnotation
public class ViolationController {

	/**
	 * Static join-point descriptors, one per dispatched method. initJoinPoints fills them once,
	 * and every call reuses them to build its own JoinPoint.
	 */
	private static JoinPoint.StaticPart joinPointInitWithListener;
	private static JoinPoint.StaticPart joinPointInitViolationInfo;
	private static JoinPoint.StaticPart joinPointAddCar;
	private static JoinPoint.StaticPart joinPointDeleteCars;
	private static JoinPoint.StaticPart joinPointDeleteCar;
	private static JoinPoint.StaticPart joinPointSendEvent;
	private static JoinPoint.StaticPart joinPointSubmitEvent;
	private static JoinPoint.StaticPart joinPointToastMessage;
	private static JoinPoint.StaticPart joinPointSetDeleteCarStatus;

	private static void initJoinPoints() {
		// Each descriptor records the method name, declaring class, parameter types and names, and
		// return type as literal strings, so renaming a method or changing its parameters leaves
		// its descriptor describing the old signature.
		Factory factory = new Factory("ViolationController.java", ViolationController.class);
		// The two initViolationInfo overloads share a name and are told apart only by the
		// parameter lists recorded here.
		joinPointInitWithListener = factory.makeSJP("method-execution",
				factory.makeMethodSig("2", "initViolationInfo", "com.ellaza.violation.controller.ViolationController",
						"com.ellaza.violation.bean.CarInfoBean:com.ellaza.android.mapbarmap.util.listener.Listener$GenericListener:boolean",
						"carInfo:listener:isRefresh", "", "void"), 65);
		joinPointInitViolationInfo = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "initViolationInfo", "com.ellaza.violation.controller.ViolationController",
						"com.ellaza.violation.bean.CarInfoBean:boolean:boolean", "carInfo:isRefresh:isNeedSaveCar", "", "void"),
				74);
		joinPointAddCar = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "addCar", "com.ellaza.violation.controller.ViolationController", "com.ellaza.violation.bean.CarInfoBean",
						"carInfo", "", "void"), 113);
		joinPointDeleteCars = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "deleteCars", "com.ellaza.violation.controller.ViolationController", "java.util.List", "cars",
						"", "void"), 143);
		joinPointDeleteCar = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "deleteCar", "com.ellaza.violation.controller.ViolationController",
						"com.ellaza.violation.bean.CarInfoBean", "carInfo", "", "void"), 150);
		joinPointSendEvent = factory.makeSJP("method-execution",
				factory.makeMethodSig("2", "sendEvent", "com.ellaza.violation.controller.ViolationController", "int", "id", "", "void"),
				187);
		joinPointSubmitEvent = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "submitEvent", "com.ellaza.violation.controller.ViolationController", "int", "id", "", "void"),
				199);
		joinPointToastMessage = factory.makeSJP("method-execution",
				factory.makeMethodSig("2", "toastMessage", "com.ellaza.violation.controller.ViolationController", "java.lang.String",
						"message", "", "void"), 208);
		joinPointSetDeleteCarStatus = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "setDeleteCarStatus", "com.ellaza.violation.controller.ViolationController", "boolean",
						"Status", "", "void"), 222);
	}

	static {
		// Runs during class initialization, before SingletonHolder can create an instance, so the
		// descriptor fields are set before any entry method passes them to Factory.makeJP.
		initJoinPoints();
	}

	/**
	 * Read-only view of the cars. It is an inner class, so each call reads the outer controller's
	 * current managers rather than keeping its own copies.
	 */
	public class CarStore {
		public List<CarInfoBean> getCars() {
			// Copies the map's values into a fresh list, so callers can sort or modify the result
			// without touching the manager's map. The order follows the map's iteration order.
			return new ArrayList<CarInfoBean>(violationManager.getCarMap().values());
		}

		public boolean isEmpty() {
			// Builds a full copy just to test for emptiness, and getCount does the same.
			return getCars().isEmpty();
		}

		public ViolationSummaryBean getAuthorityInfo(CarInfoBean carInfo) {
			return authorityManager.getAuthorityInfo(carInfo);
		}

		public int getCount() {
			return getCars().size();
		}
	}

	private CarStore carStore = new CarStore();

	private AuthorityManager authorityManager = AuthorityManager.getInstance();

	/**
	 * Holder idiom: the controller is created when this class is first used. instance and INSTANCE
	 * name the same object, and InstanceHolder exposes it a third way.
	 */
	public static final class SingletonHolder {
		public static final ViolationController instance = new ViolationController();
		public static final ViolationController INSTANCE = instance;
	}

	public static final class InstanceHolder {
		public static final ViolationController INSTANCE = SingletonHolder.instance;
	}

	/**
	 * Set to true at the start of deleteCar and cleared only when that delete reports something
	 * other than DELETE_OK. After a successful delete it stays true until
	 * setDeleteCarStatus(false) is called.
	 */
	private boolean deleteCarStatus;
	/**
	 * Filled lazily by getController with the shared singleton.
	 */
	private ViolationController instance;
	/**
	 * 违章数据管理对象
	 */
	ViolationManager violationManager = ViolationManager.getInstance();

	static final void initViolationInfoWithListenerBody(ViolationController controller, CarInfoBean carInfo,
			Listener.GenericListener<AuthorityManager.AuthorityEventInfo> listener, boolean isRefresh, JoinPoint joinPoint) {
		// The result reaches the caller only through the listener. isRefresh is passed through
		// unchanged.
		controller.authorityManager.requestViolationInfo(carInfo, listener, isRefresh);
	}

	/**
	 * 初始化车辆违章状况的信息(从网络获取)
	 * 
	 * @param carInfo 请求的是哪辆车的违章信息
	 * @param listener
	 *            回调监听,为外部提供了查询结果
	 * @param isRefresh
	 *            是否是刷新操作 刷新: true , 查询: false
	 */
	private void initViolationInfo(CarInfoBean carInfo, Listener.GenericListener<AuthorityManager.AuthorityEventInfo> listener, boolean isRefresh) {
		try {
			ViolationController controller = this;
			CarInfoBean localCarInfo = carInfo;
			Listener.GenericListener<AuthorityManager.AuthorityEventInfo> localListener = listener;

			// The JoinPoint carries this controller as both this and target, plus the boxed
			// arguments, so the dispatched aspect can inspect the call.
			JoinPoint joinPoint = Factory.makeJP(joinPointInitWithListener, this, this,
					new Object[] { localCarInfo, localListener, Conversions.booleanObject(isRefresh) });

			AspectDispatcher dispatcher = AspectDispatcher.aspectOf();

			// The order must match initViolationInfoWithListenerBody's parameters: controller,
			// car, listener, refresh flag, join point.
			Object[] args = new Object[] { controller, localCarInfo, localListener, Conversions.booleanObject(isRefresh), joinPoint };
			dispatcher.dispatch(new ListenerInitCall(args).linkClosureAndJoinPoint(69648));
		} catch (Throwable throwable) {
			// Rethrows whatever the dispatch threw, checked exceptions included, without wrapping.
			// The throw keyword only satisfies the compiler, because sneakyThrow never returns.
			throw sneakyThrow(throwable);
		}
	}

	static final void initViolationInfoBody(final ViolationController controller, final CarInfoBean carInfo, boolean isRefresh,
			final boolean isNeedSaveCar, JoinPoint joinPoint) {
		// A null car skips the network request but still emits event_carviolation_get_over, so
		// anything waiting for a lookup to finish hears about it either way.
		if (carInfo == null) {
			if (Log.isLoggable(LogTag.PUSH, Log.VERBOSE)) {
				Log.d(LogTag.PUSH,
						" -->> \u8bf7\u6c42\u8f66\u8f86\u8fdd\u7ae0\u4fe1\u606f\u65f6\u62ff\u5230\u4e86\u7a7a\u503c");
			}
			EventManager.getInstance().sendToCycle(R.id.event_carviolation_get_over);
		} else {
			controller.initViolationInfo(carInfo, new Listener.GenericListener<AuthorityManager.AuthorityEventInfo>() {
				@Override
				public void onEvent(AuthorityManager.AuthorityEventInfo info) {
					// Sent first for every outcome, before the status is examined.
					controller.sendEvent(R.id.event_carviolation_get_over);
					switch (info.getEvent()) {
						// Success returns early. The car is saved only when isNeedSaveCar is set,
						// and updateCar and event_modify_car_ok are skipped.
						case RESULT_OK:
							if (isNeedSaveCar) {
								controller.violationManager.saveCar(carInfo);
							}
							return;
						case RESULT_NET_ERROR:
							controller.sendEvent(R.id.event_net_error);
							break;
						default:
							controller.sendEvent(R.id.event_add_car_error);
							controller.toastMessage(info.getMessage());
							break;
					}
					// Reached only on failure. For example, RESULT_NET_ERROR sends get_over and
					// then net_error; the car is still updated and event_modify_car_ok is sent.
					controller.violationManager.updateCar(carInfo);
					controller.sendEvent(R.id.event_modify_car_ok);
				}
			}, isRefresh);
		}
	}

	/**
	 * 请求车辆违章信息,结束时发送event_carviolation_get_over事件
	 * 
	 * @param carInfo
	 *            车辆信息
	 * @param isRefresh
	 *            是否刷新
	 * @param isNeedSaveCar
	 *            是否需要缓存该车
	 */
	public void initViolationInfo(CarInfoBean carInfo, boolean isRefresh, boolean isNeedSaveCar) {
		try {
			ViolationController controller = this;
			CarInfoBean localCarInfo = carInfo;

			JoinPoint joinPoint = Factory.makeJP(joinPointInitViolationInfo, this, this,
					new Object[] { carInfo, Conversions.booleanObject(isRefresh), Conversions.booleanObject(isNeedSaveCar) });

			AspectDispatcher dispatcher = AspectDispatcher.aspectOf();

			// The booleans are boxed because the array is Object[]. The order matches
			// initViolationInfoBody.
			Object[] args = new Object[] { controller, localCarInfo, Conversions.booleanObject(isRefresh), Conversions.booleanObject(isNeedSaveCar),
					joinPoint };
			dispatcher.dispatch(new InitViolationInfoCall(args).linkClosureAndJoinPoint(69648));
		} catch (Throwable throwable) {
			throw sneakyThrow(throwable);
		}
	}

	static final void addCarBody(final ViolationController controller, final CarInfoBean carInfo, JoinPoint joinPoint) {
		// Adding a car is a lookup forced to refresh, shown by the trailing true. Unlike
		// initViolationInfoBody, there is no null check and no event_carviolation_get_over.
		controller.initViolationInfo(carInfo, new Listener.GenericListener<AuthorityManager.AuthorityEventInfo>() {
			@Override
			public void onEvent(AuthorityManager.AuthorityEventInfo info) {
				AuthorityManager.AuthorityStatus event = info.getEvent();
				if (Log.isLoggable(LogTag.VIOLATION, Log.VERBOSE)) {
					Log.d(LogTag.VIOLATION, " -->> \u6dfb\u52a0\u8f66\u8f86\u8fd4\u56de\u7684\u7ed3\u679c\uff1a" + event);
				}
				switch (event) {
					case RESULT_OK:
						// The car is saved only after the authority returns RESULT_OK, so a failed
						// add leaves the stored cars unchanged.
						controller.violationManager.saveCar(carInfo);
						controller.sendEvent(R.id.event_add_car_ok);
						break;
					case RESULT_NET_ERROR:
						controller.sendEvent(R.id.event_net_error);
						break;
					default:
						// Any status other than OK or network error gives event_add_car_error,
						// plus a toast of the returned message if it is not empty.
						controller.sendEvent(R.id.event_add_car_error);
						controller.toastMessage(info.getMessage());
						break;
				}
			}
		}, true);
	}

	/**
	 * 为添加车辆提供了方法,实际上添加车辆与其他查询车辆时的流程是一样的
	 * 
	 * @param carInfo
	 */
	public void addCar(CarInfoBean carInfo) {
		try {
			ViolationController controller = this;
			CarInfoBean localCarInfo = carInfo;

			JoinPoint joinPoint = Factory.makeJP(joinPointAddCar, this, this, carInfo);

			AspectDispatcher dispatcher = AspectDispatcher.aspectOf();

			Object[] args = new Object[] { controller, localCarInfo, joinPoint };
			dispatcher.dispatch(new AddCarCall(args).linkClosureAndJoinPoint(69648));
		} catch (Throwable throwable) {
			throw sneakyThrow(throwable);
		}
	}

	static final void deleteCarsBody(ViolationController controller, List<CarInfoBean> cars, JoinPoint joinPoint) {
		// A bulk delete goes straight to ViolationManager. It sends no events and leaves
		// deleteCarStatus alone, unlike deleteCarBody.
		controller.violationManager.deleteCars(cars);
	}

	/**
	 * 删除车辆
	 * 
	 * @param cars
	 */
	public void deleteCars(List<CarInfoBean> cars) {
		try {
			ViolationController controller = this;
			List<CarInfoBean> localCars = cars;

			JoinPoint joinPoint = Factory.makeJP(joinPointDeleteCars, this, this, cars);

			AspectDispatcher dispatcher = AspectDispatcher.aspectOf();

			Object[] args = new Object[] { controller, localCars, joinPoint };
			dispatcher.dispatch(new DeleteCarsCall(args).linkClosureAndJoinPoint(69648));
		} catch (Throwable throwable) {
			throw sneakyThrow(throwable);
		}
	}

	static final void deleteCarBody(ViolationController controller, CarInfoBean carInfo, JoinPoint joinPoint) {
		// Raised before the delete, so the flag is already true while ViolationManager deletes and
		// when event_delete_car_ok is sent.
		controller.setDeleteCarStatus(true);
		ViolationManager.DeleteCarStatus status = controller.violationManager.deleteCar(carInfo);
		switch (status) {
			case DELETE_OK:
				EventManager.getInstance().sendToCycle(R.id.event_delete_car_ok);
				break;
			// Every status other than DELETE_OK counts as failure and clears the flag before the
			// error event is sent.
			default:
				controller.setDeleteCarStatus(false);
				EventManager.getInstance().sendToCycle(R.id.event_delete_car_error);
				break;
		}
		if (Log.isLoggable(LogTag.PUSH, Log.VERBOSE)) {
			Log.d(LogTag.PUSH, " -->> \u53d1\u9001\u4e86\u5168\u5c40\u6d88\u606f");
		}
	}

	/**
	 * 删除指定的车辆
	 * 
	 * @param carInfo
	 */
	public void deleteCar(CarInfoBean carInfo) {
		try {
			ViolationController controller = this;
			CarInfoBean localCarInfo = carInfo;

			JoinPoint joinPoint = Factory.makeJP(joinPointDeleteCar, this, this, carInfo);

			AspectDispatcher dispatcher = AspectDispatcher.aspectOf();

			Object[] args = new Object[] { controller, localCarInfo, joinPoint };
			dispatcher.dispatch(new DeleteCarCall(args).linkClosureAndJoinPoint(69648));
		} catch (Throwable throwable) {
			throw sneakyThrow(throwable);
		}
	}

	/**
	 * Returns the same CarStore each time. Its data is read fresh on every call.
	 */
	public CarStore getCarStore() {
		return carStore;
	}

	/**
	 * @return the instance
	 */
	private ViolationController getController() {
		// Caches the shared singleton in this field. Because the constructor is private and
		// SingletonHolder creates the only instance, this resolves to that object.
		if (instance == null) {
			instance = SingletonHolder.instance;
		}
		if (Log.isLoggable(LogTag.PUSH, Log.VERBOSE)) {
			Log.d(LogTag.PUSH, " -->> violationController = " + instance);
		}
		return instance;
	}

	/**
	 * Private, so instances come only from SingletonHolder.
	 */
	private ViolationController() {
	}

	static final void sendEventBody(ViolationController controller, int event, JoinPoint joinPoint) {
		// Events are routed through the singleton's submitEvent rather than this object's, so they
		// go through that instance's dispatch.
		ViolationController violationController = controller.getController();
		if (violationController == null) {
			violationController = controller.getController();
			if (Log.isLoggable(LogTag.PUSH, Log.VERBOSE)) {
				Log.d(LogTag.PUSH, " -->> violationController2 is null" + violationController);
			}
		}
		violationController.submitEvent(event);
	}

	/**
	 * Private helper used by the result listeners above. It reaches EventManager only through
	 * submitEvent.
	 */
	private void sendEvent(int event) {
		try {
			ViolationController controller = this;

			JoinPoint joinPoint = Factory.makeJP(joinPointSendEvent, this, this, Conversions.intObject(event));

			AspectDispatcher dispatcher = AspectDispatcher.aspectOf();

			Object[] args = new Object[] { controller, Conversions.intObject(event), joinPoint };
			dispatcher.dispatch(new SendEventCall(args).linkClosureAndJoinPoint(69648));
		} catch (Throwable throwable) {
			throw sneakyThrow(throwable);
		}
	}

	static final void submitEventBody(ViolationController controller, int event, JoinPoint joinPoint) {
		// Posts the id to EventManager's global cycle. The ids used in this class are the R.id
		// event constants.
		EventManager.getInstance().sendToCycle(event);
	}

	/**
	 * 发送全局消息
	 * 
	 * @param event
	 */
	public void submitEvent(int event) {
		try {
			ViolationController controller = this;

			JoinPoint joinPoint = Factory.makeJP(joinPointSubmitEvent, this, this, Conversions.intObject(event));

			AspectDispatcher dispatcher = AspectDispatcher.aspectOf();

			Object[] args = new Object[] { controller, Conversions.intObject(event), joinPoint };
			dispatcher.dispatch(new SubmitEventCall(args).linkClosureAndJoinPoint(69648));
		} catch (Throwable throwable) {
			throw sneakyThrow(throwable);
		}
	}

	static final void toastMessageBody(ViolationController controller, final String message, JoinPoint joinPoint) {
		// Messages that StringUtil.isNull rejects show nothing, so the listeners pass the returned
		// message without checking it.
		if (!StringUtil.isNull(message)) {
			// Toast.makeText needs a thread with a Looper. Posting to GlobalUtil's handler runs it
			// on that handler's thread instead of whatever thread delivered the result.
			GlobalUtil.getHandler().post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(GlobalUtil.getContext(), message, Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	/**
	 * 在主线程中进行UI的操作,弹Toast出错信息
	 * 
	 * @param message
	 */
	private void toastMessage(String message) {
		try {
			ViolationController controller = this;
			String localMessage = message;

			// message is passed as the single join-point argument, and localMessage fills the slot
			// matching toastMessageBody's parameter.
			JoinPoint joinPoint = Factory.makeJP(joinPointToastMessage, this, this, message);

			AspectDispatcher dispatcher = AspectDispatcher.aspectOf();

			Object[] args = new Object[] { controller, localMessage, joinPoint };
			dispatcher.dispatch(new ToastMessageCall(args).linkClosureAndJoinPoint(69648));
		} catch (Throwable throwable) {
			throw sneakyThrow(throwable);
		}
	}

	/**
	 * A plain field read, not dispatched through AspectDispatcher, unlike the setter.
	 */
	public boolean isDeleteCarStatus() {
		return deleteCarStatus;
	}

	static final void setDeleteCarStatusBody(ViolationController controller, boolean status, JoinPoint joinPoint) {
		// The only write to the flag. deleteCarBody and outside callers both reach it through
		// setDeleteCarStatus.
		controller.deleteCarStatus = status;
	}

	/**
	 * 当删除车辆时的状态
	 * 
	 * @param status
	 *            true 删除操作成功, flase 删除时失败
	 */
	public void setDeleteCarStatus(boolean status) {
		try {
			ViolationController controller = this;

			// The boolean is boxed once for the JoinPoint and again for the argument array; both
			// stand for the same value.
			JoinPoint joinPoint = Factory.makeJP(joinPointSetDeleteCarStatus, this, this, Conversions.booleanObject(status));

			AspectDispatcher dispatcher = AspectDispatcher.aspectOf();

			Object[] args = new Object[] { controller, Conversions.booleanObject(status), joinPoint };
			dispatcher.dispatch(new SetDeleteCarStatusCall(args).linkClosureAndJoinPoint(69648));
		} catch (Throwable throwable) {
			throw sneakyThrow(throwable);
		}
	}

	/**
	 * 不经声明地重新抛出任意异常
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to T is unchecked and erased, so nothing is checked at run time and the
		// original Throwable propagates unchanged. The declared RuntimeException return type lets
		// callers write throw sneakyThrow(...), which shows the compiler that the path ends there.
		throw (T) thrown;
	}
}
