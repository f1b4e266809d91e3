/*
 * Singleton that starts a silent data download once thirty seconds have passed since beginTimer
 * and the device has a location. beginTimer and beginDownLoadIfNeed do not run their bodies
 * directly; each builds a join point and hands an around-closure to AspectDispatcher, whose
 * proceed reaches startTimer or checkAndDownload. Whichever of the timer task and the
 * first-location listener fires second triggers the check, which, with the setting switch on,
 * downloads at once on Wifi or waits for a Wifi change event.
 */
package com.ellaza.android.manager.datastore;

import com.ellaza.android.controller.DatastoreController;
import com.ellaza.android.intermediate.aspect.AspectAnnotation;
import com.ellaza.android.intermediate.aspect.AspectDispatcher;
import com.ellaza.android.manager.LocationManager2;
import com.ellaza.android.manager.NetStatusManager;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.listener.BaseEventInfo;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.prefs.AppSettings;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import java.util.Timer;
import java.util.TimerTask;

@AspectAnnotation
public class SilentDownLoadHelper {
	private static JoinPoint.StaticPart beginDownLoadStaticPart;
	private static JoinPoint.StaticPart beginTimerStaticPart;
	private LocationManager2 locationManager;
	/**
	 * Written on the Timer's thread and read by the location listener, so volatile makes the flag
	 * visible across threads.
	 */
	volatile boolean delayElapsed;
	private Timer timer;
	private TimerTask timerTask;

	static {
		// The static parts must exist before any instance method builds a join point from them.
		initJoinPointStaticParts();
	}

	/**
	 * 为经切面调度的方法创建连接点静态信息.
	 */
	private static void initJoinPointStaticParts() {
		Factory factory = new Factory("SilentDownLoadHelper.java", SilentDownLoadHelper.class);
		beginDownLoadStaticPart = factory.makeSJP("method-execution",
				factory.makeMethodSig("2", "beginDownLoadIfNeed", "com.ellaza.android.manager.data.SilentDownLoadHelper", "", "", "",
				"void"), 70);
		beginTimerStaticPart = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "beginTimer", "com.ellaza.android.manager.data.SilentDownLoadHelper", "", "", "", "void"), 84);
	}

	private static final class InstanceHolder {
		private static final SilentDownLoadHelper instance =
				new SilentDownLoadHelper();
	}

	private SilentDownLoadHelper() {
		locationManager = LocationManager2.getInstance();
		locationManager.addPoiListener(firstLocationListener);
	}

	public static SilentDownLoadHelper getInstance() {
		return InstanceHolder.instance;
	}

	/**
	 * Instance field initializers run before the constructor body, so this listener is already set
	 * when the constructor registers it.
	 */
	private Listener.SuccinctListener firstLocationListener =
			new Listener.SuccinctListener() {
		@Override
		public void onEvent() {
			if (Log.isLoggable(LogTag.DATA, Log.VERBOSE)) {
				Log.d(LogTag.DATA, " firstLocation -->> ");
			}
			if(delayElapsed){ //延时已到且已定位，触发下载
				beginDownLoadIfNeed();
			}
		}
	};

	/**
	 * 触发下载或者等待网络通后在下载.
	 */
	final void beginDownLoadIfNeed() {
		try {
			JoinPoint joinPoint = Factory.makeJP(beginDownLoadStaticPart, this, this);
			AspectDispatcher dispatcher = AspectDispatcher.aspectOf();
			Object[] args = {this, joinPoint};
			dispatcher.aroundExecution(new SlSwitchInvoker(args).linkClosureAndJoinPoint(69648));
		} catch (Throwable throwable) {
			// rethrow$ lets a checked Throwable from the dispatcher escape unchanged without being
			// declared or wrapped.
			throw rethrow$(throwable);
		}
	}

	/**
	 * 触发下载或者等待网络通后在下载.
	 */
	final static void checkAndDownload(SilentDownLoadHelper target,
			JoinPoint place) {
		if (Log.isLoggable(LogTag.DATA, Log.VERBOSE)) {
			Log.d(LogTag.DATA, " SlSwitch-->> " + AppSettings.isSlSwitch());
		}
		if (AppSettings.isSlSwitch()) {
			// Without Wifi, only the net listener is registered and nothing downloads now; when
			// the switch is off, nothing happens at all.
			if (!NetStatusManager.getInstance().isWifi()) {
				// Wifi不通时，就不下载了。等网络通后再下载
				NetStatusManager.getInstance().addListener(
						target.netStatusListener);
			} else {
				DatastoreController.getInstance()
						.downloadAndUpdateBasicDataInWifi();
			}
		}
	}

	/**
	 * 当Wifi网络通了后，触发下载.
	 */
	Listener.GenericListener<NetStatusManager.NetChangeEvent>
	netStatusListener = new Listener.GenericListener() {
		@Override
		public void onEvent(BaseEventInfo eventInfo) {
			NetStatusManager.NetChangeEvent event = (NetStatusManager.NetChangeEvent) eventInfo;
			handleNetChange(event);
		}

		public void handleNetChange(NetStatusManager.NetChangeEvent event) {
			// Reacts to the current network type read from NetStatusManager, not to the contents
			// of the event.
			switch (NetStatusManager.getInstance().getNetType()) {
			case WIFI:
				beginDownLoadIfNeed();
				netStatusListener = null;
				break;

			default:
				break;
			}
		}
	};

	public void beginTimer() {
		try {
			JoinPoint joinPoint = Factory.makeJP(beginTimerStaticPart, this, this);
			AspectDispatcher dispatcher = AspectDispatcher.aspectOf();
			Object[] args = {this, joinPoint};
			dispatcher.aroundExecution(new BeginTimerInvoker(args).linkClosureAndJoinPoint(69648));
		} catch (Throwable throwable) {
			throw rethrow$(throwable);
		}
	}

	final static void startTimer(SilentDownLoadHelper target, JoinPoint place) {
		target.timer = new Timer();
		target.timerTask = new BeginTimerTask(target);
		// Runs once, 30 000 ms after scheduling; no repeat period is given.
		target.timer.schedule(target.timerTask, 30 * 1000);
	}

	private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
