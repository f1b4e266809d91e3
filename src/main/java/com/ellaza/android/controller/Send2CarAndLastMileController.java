/*
 * Sends a chosen destination (Poi) from this app to a paired phone or car unit through
 * CarDeviceManager, and keeps the device binding, red-dot flag and push log that go with it. The
 * push entry points check the login session first. When logged out, they add a one-shot
 * interceptor to the current page and open a login page for request code 10, and a successful
 * login resumes the send with a null page. Code 1004 reopens login only when a page was passed, so
 * the null-page variants cannot loop. Route events from NaviDataManager2 reset
 * hasAutoSendMessageToPhone, which limits the automatic near-destination push to once per route
 * result.
 */
package com.ellaza.android.controller;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.ellaza.android.bean.user.ResponseBean.EnumResponseCode;
import com.ellaza.android.manager.NaviConfigEventInfo;
import com.ellaza.android.manager.NaviDataManager2;
import com.ellaza.android.manager.NaviRouteManager;
import com.ellaza.android.manager.datastore.NotificationHelper;
import com.ellaza.android.manager.send2car.CarDeviceManager;
import com.ellaza.android.manager.user.UserSessionManager;
import com.ellaza.android.intermediate.aspect.AspectAnnotation;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.mapbarmap.core.page.BasePage;
import com.ellaza.android.mapbarmap.core.page.CommonPageInterceptor;
import com.ellaza.android.mapbarmap.core.page.PageData;
import com.ellaza.android.mapbarmap.core.page.PageInterceptorChain;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.NetUtil;
import com.ellaza.android.mapbarmap.util.listener.BaseEventInfo;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.mapbarmap.util.preferences.BooleanPreferences;
import com.ellaza.android.mapbarmap.util.preferences.SharedPreferencesWrapper;
import com.ellaza.android.page.send2car.LastMileMessagePage;
import com.ellaza.android.page.send2car.Send2CarMessagePage;
import com.ellaza.android.page.user.AbsLoginPage;
import com.ellaza.android.page.user.UserLoginPage;
import com.ellaza.android.page.user.UserQRCodeLoginPage;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.util.DeviceUtil;
import com.ellaza.android.util.ToastUtil;
import com.ellaza.android.util.ViewUtils2;
import com.ellaza.android.util.path.AppPathUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.HashMap;

/**
 * Used as a singleton through getInstance, because the constructor registers a route listener that
 * is never removed; a second instance would register another listener with its own flags.
 */
@AspectAnnotation
public class Send2CarAndLastMileController {

	/**
	 * Held only in memory and starts false, unlike the red-dot flag, which is persisted through
	 * preferences.
	 */
	private boolean hasNewNotification = false;

	/**
	 * Built when the class is first loaded, using GlobalUtil.getContext(), so that context must
	 * already be set before any member of this class is touched.
	 */
	public static final SharedPreferencesWrapper preferences = new SharedPreferencesWrapper(
			GlobalUtil.getContext(), "send2carAndLastMilePreference",
			Context.MODE_PRIVATE);

	/**
	 * Persisted under should_show_red_dot with default false, so a fresh install shows no red dot
	 * until handleReceivedMessageOnAutoOpenApp or setShouldShowRedDot sets it.
	 */
	private static final BooleanPreferences redDotPreferences = new BooleanPreferences(
			preferences, "should_show_red_dot", false);

	/**
	 * Null until setiXinTuiToken is called; getAccount falls back to the device id while this is
	 * null or empty.
	 */
	private String iXinTuiToken;

	/**
	 * Set to true just before an automatic push and cleared only by COMPLETE or RE_COMPLETE events
	 * outside walk mode; checkAutoPushCondition refuses to push while it is true.
	 */
	private boolean hasAutoSendMessageToPhone = false;

	private final ControllerEventListener eventListener = new ControllerEventListener();

	public Send2CarAndLastMileController() {
		NaviDataManager2.getInstance().addListener(eventListener);
	}

	public static Send2CarAndLastMileController getInstance() {
		return SingletonHolder.instance;
	}

	/**
	 * The instance is created on the first getInstance call, when the JVM initializes this holder
	 * class.
	 */
	public static class SingletonHolder {
		private static Send2CarAndLastMileController instance = new Send2CarAndLastMileController();
	}

	public void loadCarBrandList(final Listener.GenericListener genericListener) {
		CarDeviceManager.getInstance().loadCarBrandList("/autoBrand/brandList",
				genericListener);
	}

	/**
	 * deviceType is "3" in car mode and "1" otherwise; deviceId comes from getAccount, so it is
	 * the token when one is set and the device id otherwise.
	 */
	public void bindAccountWithDevice() {
		String deviceType = "";
		if (ViewUtils2.isCarMode()) {
			deviceType = "3";
		} else {
			deviceType = "1";
		}
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("deviceType", deviceType);
		params.put("deviceId", getAccount());
		params.put("appliCode", String.valueOf(getAppliCode()));
		// The response code is read, but no code value leads to any action.
		Listener.SimpleListener listener = new Listener.SimpleListener() {
			@Override
			public void onEvent(Enum event) {
				EnumResponseCode code = (EnumResponseCode) event;
				switch (code.getCode()) {
				default:
					break;
				}
			}
		};

		CarDeviceManager.getInstance().bindDevice(params, listener);
	}

	/**
	 * Sends the same three keys as bindAccountWithDevice, so the unbind matches only if getAccount
	 * returns the same value it returned at bind time.
	 */
	public void unBindAccountWithDevice() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("deviceId", getAccount());
		params.put("appliCode", String.valueOf(getAppliCode()));
		String deviceType = "";
		if (ViewUtils2.isCarMode()) {
			deviceType = "3";
		} else {
			deviceType = "1";
		}
		params.put("deviceType", deviceType);
		Listener.SimpleListener listener = new Listener.SimpleListener() {

			@Override
			public void onEvent(Enum value) {
				EnumResponseCode code = (EnumResponseCode) value;
				switch (code) {
				default:
					break;
				}
			}
		};

		CarDeviceManager.getInstance().unbindDevice(params, listener);
	}

	/**
	 * 以追加方式把一行带时间戳的消息写入推送日志文件。
	 * 
	 * @param msg
	 *            日志内容
	 */
	public static void writePushLog(String msg) {
		// A new formatter is made on each call, so no SimpleDateFormat is shared between threads.
		SimpleDateFormat format = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
		// The result of mkdirs is ignored; if the directory cannot be made, the failure shows up
		// when the stream is opened below, and that exception is swallowed.
		String dirPath = AppPathUtil.getRootPath() + "push";
		File dir = new File(dirPath);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		File logFile = new File(dirPath, "push.log");
		if (!logFile.exists()) {
			try {
				logFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		FileOutputStream out = null;
		try {
			// Opened in append mode, so each call adds one line to the end of push.log instead of
			// replacing it.
			out = new FileOutputStream(logFile, true);
			// Each line is the timestamp, four spaces, the message and a newline; getBytes uses
			// the platform default charset.
			String line = format.format(Long.valueOf(System.currentTimeMillis()))
					+ "    " + msg + "\n";
			out.write(line.getBytes(), 0, line.getBytes().length);
		} catch (Exception e) {
			// Any write failure is caught here and the stream is closed in finally, so callers
			// never see an I/O error from this method.
			if (out != null) {
				try {
					out.flush();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Logged-in users push at once; others go through login first, and the push resumes only if
	 * login returns RESULT_OK.
	 */
	public void pushMessageToMapBarAppManually(BasePage curPage, Poi poi) {
		if (UserSessionManager.getInstance().isLoggedIn()) {
			doPush2MapBarApp(curPage, poi);
		} else {
			loginThenAutoPushMapBarApp(curPage, poi);
		}
	}

	/**
	 * Car mode opens the QR-code login page and phone mode the account login page; either result
	 * is routed through the interceptor added below.
	 */
	void loginThenAutoPushMapBarApp(final BasePage curPage,
			final Poi poi) {
		AbsLoginPage page = null;
		if (ViewUtils2.isCarMode()) {
			page = new UserQRCodeLoginPage();
		} else {
			page = new UserLoginPage();
		}
		// The interceptor must be added before goForResult so that the login result for code 10
		// passes through it; super runs first so the base interceptor still sees every result.
		curPage.addInterceptor(new CommonPageInterceptor() {
			@Override
			public void onPageResult(PageInterceptorChain chain,
					int requestedCode, int resultCode, PageData result) {
				super.onPageResult(chain, requestedCode, resultCode, result);
				// 10 must match the request code passed to goForResult below. Any result for it
				// removes the interceptor; only a successful login pushes, and every other result
				// is forwarded down the chain.
				if (requestedCode == 10) {
					curPage.removeInterceptor(this);
				}
				if (requestedCode == 10 && resultCode == Activity.RESULT_OK) {
					doPushMapBarAppWithoutHandleTokenInvalidate(poi);
				} else {
					chain.onPageResult(requestedCode, resultCode, result);
				}
			}
		});
		PageManager.goForResult(page, 10);
	}

	public void loginThenAutoSendToBrandCar(final BasePage curPage,
			final Poi poi, final String brandId) {
		// Always uses the account login page, even in car mode, unlike loginThenAutoPushMapBarApp.
		AbsLoginPage page = new UserLoginPage();
		curPage.addInterceptor(new CommonPageInterceptor() {
			@Override
			public void onPageResult(PageInterceptorChain chain,
					int requestedCode, int resultCode, PageData result) {
				super.onPageResult(chain, requestedCode, resultCode, result);
				if (requestedCode == 10) {
					curPage.removeInterceptor(this);
				}
				if (requestedCode == 10 && resultCode == Activity.RESULT_OK) {
					// Resumes with a null page, so a second token-invalid reply after this login
					// does not open login again.
					doSend2BrandCarWithoutHandleTokenInvalidate(poi, brandId);
				} else {
					chain.onPageResult(requestedCode, resultCode, result);
				}
			}
		});
		PageManager.goForResult(page, 10);
	}

	/**
	 * poi must be non-null; with a null curPage, a 1004 reply shows no toast and does not retry.
	 */
	void doPush2MapBarApp(final BasePage curPage, final Poi poi) {
		// With no network, only a toast is shown and no request is sent.
		if (!NetUtil.isNetLinked(GlobalUtil.getContext())) {
			ToastUtil.postShowLong("网络不畅,请检查后重试");
			return;
		}
		if (Log.isFileLoggable(LogTag.SEND2CAR, Log.DEBUG)) {
			String msg = "目的地----->" + poi.getName() + " " + poi.getAddress();
			Log.filePrint(Log.DEBUG, LogTag.SEND2CAR, msg, null);
		}
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("name", poi.getName());
		params.put("address", poi.getAddress());
		params.put("longitude", String.valueOf(poi.getLon()));
		params.put("latitude", String.valueOf(poi.getLat()));
		params.put("phoneNumber", poi.getPhone());
		params.put("appliCode", String.valueOf(getAppliCode()));
		// getFlag returns an empty string for an unknown package, and that empty value is still
		// sent.
		params.put("flag", getFlag());
		if (ViewUtils2.isCarMode()) {// 车机端
			params.put("sendType", "2");
		} else {// 手机端
			params.put("sendType", "1");
		}

		Listener.SimpleListener listener = new Listener.SimpleListener() {
			@Override
			public void onEvent(Enum value) {
				EnumResponseCode code = (EnumResponseCode) value;
				if (Log.isFileLoggable(LogTag.SEND2CAR, Log.DEBUG)) {
					String msg = "发送结果------>" + code.getCode() + " "
							+ code.getMsg();
					Log.filePrint(Log.DEBUG, LogTag.SEND2CAR, msg, null);
				}
				// Maps the reply to a toast: OK, push error and any unknown code each show one
				// message; 1004 reopens login only when curPage is set.
				if (code.getCode() == EnumResponseCode.RESPONSE_OK.getCode()) {
					ToastUtil.postShowLong("发送成功");
				} else if (code.getCode() == 1004) {// IXinTuiToken无效
					if (curPage != null)
						loginThenAutoPushMapBarApp(curPage, poi);// 弹出登录界面
				} else if (code.getCode() == EnumResponseCode.RESULT_PUSH_ERROR
						.getCode()) {
					ToastUtil.postShowLong("发送失败,请重试");
				} else if (code.getCode() == EnumResponseCode.RESULT_USER_OFFLINE
						.getCode()) {
					// The offline message names the other side: a car unit reports that the phone
					// is not logged in, and a phone reports the car unit.
					if (ViewUtils2.isCarMode()) {
						ToastUtil.postShowLong("手机端未登录,请登录");
					} else {
						ToastUtil.postShowLong("车机端未登录,请登录");
					}
				} else {
					ToastUtil.postShowLong("发送失败,请重试");
				}
			}
		};

		CarDeviceManager.getInstance().lastMilePush(params, listener);
	}

	/**
	 * Passing a null page turns off the re-login branch for 1004, which stops login and push from
	 * repeating in a loop.
	 */
	void doPushMapBarAppWithoutHandleTokenInvalidate(Poi poi) {
		doPush2MapBarApp(null, poi);
	}

	/**
	 * 判断符合自动推送条件时，自动发送消息到手机
	 * 
	 * @param distanceToEndPoint
	 *            剩余距离
	 */
	public void autoPushMessage2Phone(int distanceToEndPoint) {
		// Example: in car mode, not walking, with 800 remaining and no push yet, the check passes;
		// with 0 or 1500 remaining it fails and nothing happens.
		if (checkAutoPushCondition(distanceToEndPoint)) {
			boolean isLogin = UserSessionManager.getInstance().isLoggedIn();
			if (Log.isFileLoggable(LogTag.SEND2CAR, Log.DEBUG)) {
				String msg = "isLogin------>" + isLogin;
				Log.filePrint(Log.DEBUG, LogTag.SEND2CAR, msg, null);
			}
			// When logged out nothing is sent and the flag stays false, so a later call can still
			// push once the user has logged in.
			if (isLogin) {
				// Set before the push result is known, so a failed push is not retried until a
				// COMPLETE or RE_COMPLETE event clears the flag.
				hasAutoSendMessageToPhone = true;
				doPushMapBarAppWithoutHandleTokenInvalidate(NaviDataManager2
						.getInstance().getCurrentRoute().getEndPoi());
			}
		}
	}

	public boolean checkAutoPushCondition(int distanceToEndPoint) {
		boolean walkMode = NaviStatus.NAVI_WALK.isActive();
		boolean isCar = ViewUtils2.isCarMode();
		// Accepts the range 1 to 1000 inclusive: 1000 passes, while 0 and 1001 fail.
		boolean suitableDistance = (distanceToEndPoint > 0 && distanceToEndPoint <= 1000);
		boolean result = (isCar && !hasAutoSendMessageToPhone && suitableDistance && !walkMode);
		if (Log.isFileLoggable(LogTag.SEND2CAR, Log.DEBUG)) {
			String msg = "发送条件------>walkMode：：" + walkMode + " isCar::"
					+ isCar + " suitableDistance::" + suitableDistance
					+ " hasAutoSendMessageToPhone::" + hasAutoSendMessageToPhone
					+ " result:::" + result;
			Log.filePrint(Log.DEBUG, LogTag.SEND2CAR, msg, null);
		}
		return result;
	}

	/**
	 * 发送消息到导航功能车
	 * 
	 * @param poi
	 */
	public void sendMsg2BrandCar(BasePage curPage, Poi poi, String brandId) {
		// Same login gate as pushMessageToMapBarAppManually, but the send goes to the brand car
		// identified by brandId.
		if (UserSessionManager.getInstance().isLoggedIn()) {
			doSend2BrandCar(curPage, poi, brandId);
		} else {
			loginThenAutoSendToBrandCar(curPage, poi, brandId);
		}
	}

	void doSend2BrandCarWithoutHandleTokenInvalidate(Poi poi,
			String brandId) {
		doSend2BrandCar(null, poi, brandId);
	}

	/**
	 * 检查网络后，把目的地发送到品牌车机。
	 * 
	 * @param poi
	 */
	void doSend2BrandCar(final BasePage curPage, final Poi poi,
			final String brandId) {
		if (!NetUtil.isNetLinked(GlobalUtil.getContext())) {
			ToastUtil.postShowLong("网络不畅,请检查后重试");
			return;
		}
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("name", poi.getName());
		params.put("address", poi.getAddress());
		params.put("longitude", String.valueOf(poi.getLon()));
		params.put("latitude", String.valueOf(poi.getLat()));
		params.put("phoneNumber", poi.getPhone());
		// Unlike doPush2MapBarApp, no appliCode, flag or sendType is sent; brandId takes their
		// place.
		params.put("brandId", brandId);

		Listener.SimpleListener listener = new Listener.SimpleListener() {
			@Override
			public void onEvent(Enum value) {
				EnumResponseCode code = (EnumResponseCode) value;
				// There is no user-offline branch here, so push errors and all other non-OK codes
				// show the same failure toast.
				if (code.getCode() == EnumResponseCode.RESPONSE_OK.getCode()) {
					ToastUtil.postShowLong("发送成功");
				} else if (code.getCode() == 1004) {// IXinTuiToken无效
					if (curPage != null)
						loginThenAutoSendToBrandCar(curPage, poi, brandId);// 弹出登录界面
				} else if (code.getCode() == EnumResponseCode.RESULT_PUSH_ERROR
						.getCode()) {
					ToastUtil.postShowLong("发送失败,请重试");
				} else {
					ToastUtil.postShowLong("发送失败,请重试");
				}
			}
		};

		CarDeviceManager.getInstance().sendToCarAdd(params, listener);
	}

	/**
	 * 是否应该显示红色小圆点。
	 * 
	 * @return
	 */
	public boolean isShouldShowRedDot() {
		return redDotPreferences.get();
	}

	public void setShouldShowRedDot(boolean shouldShowRedDot) {
		redDotPreferences.set(shouldShowRedDot);
	}

	public boolean isHasNewNotification() {
		return hasNewNotification;
	}

	public void setHasNewNotification(boolean hasNewNotification) {
		this.hasNewNotification = hasNewNotification;
	}

	/**
	 * 返回一个账号。优先使用iXinTuiToken，如果iXinTuiToken为空，则使用设备标识作为账号。
	 * 
	 * @return
	 */
	public String getAccount() {
		// TextUtils.isEmpty treats both null and "" as missing, so either one yields the device
		// id.
		if (TextUtils.isEmpty(iXinTuiToken)) {
			return String.valueOf(DeviceUtil.getDeviceId());
		}
		return iXinTuiToken;
	}

	public void setiXinTuiToken(String iXinTuiToken) {
		this.iXinTuiToken = iXinTuiToken;
	}

	/**
	 * 获取当前账号(iXinTuiToken)
	 * 
	 * @return 引用可能为null，需判空
	 */
	public String getIXinTuiToken() {
		return iXinTuiToken;
	}

	/**
	 * 导航到该“目的地”
	 * 
	 * @param poi
	 */
	public void goToTargetPoint(Poi poi) {
		// Phone mode switches navigation to walk mode before routing; car mode keeps the current
		// mode.
		if (!ViewUtils2.isCarMode()) {
			NaviStatusController.InstanceHolder.instance.setWalkMode(true);
		}
		NaviRouteManager.getInstance().navigateToEnd(poi);
	}

	/**
	 * Clears the red dot and starts routing to the received destination before removing the
	 * send-to-car notification.
	 */
	public void handleReceivedMessageOnClickNotification(Poi poi) {
		setShouldShowRedDot(false);
		goToTargetPoint(poi);
		NotificationHelper.getInstance().cancelSendToCarNotification();
	}

	public void handleReceivedMessageOnAutoOpenApp() {
		// The red dot is shown unless the mode's message page is on screen: in car mode, a current
		// Send2CarMessagePage gives false.
		BasePage curPage = BackStackManager.getInstance().getCurrent()
				.getPage();
		if (ViewUtils2.isCarMode()) {
			setShouldShowRedDot(!(curPage instanceof Send2CarMessagePage));
		} else {
			setShouldShowRedDot(!(curPage instanceof LastMileMessagePage));
		}
	}

	public void reLogin() {
		if (ViewUtils2.isCarMode()) {
			UserController.getInstance().loginByQRCode();
		} else {
			PageManager.go(new UserLoginPage());
		}
	}

	public void refreshUIOnNewMessageIfNeeded() {
		// Sends the refresh event only when the current back-stack entry is the message page for
		// the current mode; otherwise the new message waits for the next visit.
		BasePage curPage = BackStackManager.getInstance().getCurrent();
		if (ViewUtils2.isCarMode()) {
			if (curPage instanceof Send2CarMessagePage) {
				EventManager.getInstance().sendToCycle(
						R.id.event_refresh_on_new_message);
			}
		} else {
			if (curPage instanceof LastMileMessagePage) {
				EventManager.getInstance().sendToCycle(
						R.id.event_refresh_on_new_message);
			}
		}

	}

	/**
	 * Returns 1, 2 or 3 for three known package names and -1 for any other package; callers send
	 * the result as a string, such as "-1".
	 */
	public int getAppliCode() {
		int polyMallCode = -1;

		String pkgName = DeviceUtil.getPackageName2(GlobalUtil.getContext());

		if ("cn.com.tiros.android.navidog".equals(pkgName))
			polyMallCode = 1;
		else if ("cn.com.tiros.android.navidog4x".equals(pkgName))
			polyMallCode = 2;
		else if ("com.ellaza.android.mapbarmap".equals(pkgName))
			polyMallCode = 3;
		return polyMallCode;
	}

	/**
	 * Combines the package with car or phone mode, giving one of six values; any other package
	 * gives an empty string.
	 */
	public String getFlag() {
		String flag = "";
		String pkgName = DeviceUtil.getPackageName2(GlobalUtil.getContext());
		if ("cn.com.tiros.android.navidog".equals(pkgName)) {
			flag = ViewUtils2.isCarMode() ? "blue_dog_car" : "blue_dog_phone";
		} else if ("cn.com.tiros.android.navidog4x".equals(pkgName)) {
			flag = ViewUtils2.isCarMode() ? "yellow_dog_car" : "yellow_dog_phone";
		} else if ("com.ellaza.android.mapbarmap".equals(pkgName)) {
			flag = ViewUtils2.isCarMode() ? "mapbar_car" : "mapbar_phone";
		}
		return flag;
	}

	/**
	 * Every event is cast to NaviConfigEventInfo, so any other event type sent to this listener
	 * would throw ClassCastException.
	 */
	private class ControllerEventListener implements Listener.GenericListener {

		@Override
		public void onEvent(BaseEventInfo eventInfo) {
			handleEventInfo((NaviConfigEventInfo) eventInfo);
		}

		public void handleEventInfo(NaviConfigEventInfo eventInfo) {
			switch (eventInfo.getEvent()) {
			case COMPLETE:
				if (Log.isFileLoggable(LogTag.SEND2CAR, Log.DEBUG)) {
					Log.filePrint(Log.DEBUG, LogTag.SEND2CAR,
							"COMPLETE--------->", null);
				}
				// A route completed in walk mode leaves the flag set, so finishing a walking leg
				// does not re-arm the automatic push.
				if (!NaviStatus.NAVI_WALK.isActive()) {
					hasAutoSendMessageToPhone = false;
				}
				break;
			case RE_COMPLETE:
				if (Log.isFileLoggable(LogTag.SEND2CAR, Log.DEBUG)) {
					Log.filePrint(Log.DEBUG, LogTag.SEND2CAR,
							"RE_COMPLETE--------->", null);
				}
				if (!NaviStatus.NAVI_WALK.isActive()) {
					hasAutoSendMessageToPhone = false;
				}
				break;
			// A failed route calculation only logs and leaves hasAutoSendMessageToPhone unchanged.
			case FAIL:
				if (Log.isFileLoggable(LogTag.SEND2CAR, Log.DEBUG)) {
					Log.filePrint(Log.DEBUG, LogTag.SEND2CAR,
							"FAIL--------->", null);
				}
				break;
			default:
				break;
			}
		}
	}
}
