/*
 * Wraps a lazily created singleton around an Auth object, forwards license and data-permission
 * queries to it, and adds two flows built on a device id that LicenseCheck.changeImei derives.
 * Activation runs activate, then splitActivationCode, then validateActivationCode, which shows a
 * toast on any failure, and finally requestActivation, which sends a GET request and reports the
 * server's answer to the caller's Handler as a Message. License refresh runs updateLicenseAsync,
 * which posts work to the global handler; buildLicenseParams then gathers the device ids and MAC
 * address, and updateLicense points Auth at the configured authority URL before sending them. The
 * remaining helpers turn a native DateTime into a calendar, sort a license expiry into a
 * membership type, and map numeric auth codes to readable messages.
 */
package com.ellaza.android.manager;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateFormat;

import com.ellaza.android.AppConstants;
import com.ellaza.android.NaviApplication;
import com.ellaza.android.mapbarmap.datastore.DeviceInfoUtil;
import com.ellaza.android.mapbarmap.datastore.EnumDataStoreEvent;
import com.ellaza.android.mapbarmap.datastore.EnumVipType;
import com.ellaza.android.mapbarmap.datastore.LicenseCheck;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.net.HttpHandler;
import com.ellaza.android.prefs.AppSettings;
import com.ellaza.android.prefs.DataUsagePrefs;
import com.ellaza.android.util.ApiUrls;
import com.ellaza.android.util.DeviceUtil;
import com.ellaza.android.net.HttpHandlerFactory;
import com.ellaza.android.util.ThirdPartyUrlConfigs;
import com.ellaza.android.util.ToastUtil;
import com.ellaza.mapdal.Auth;
import com.ellaza.mapdal.DataInfo;
import com.ellaza.mapdal.DateTime;
import com.ellaza.mapdal.NaviCore;
import com.ellaza.mapdal.NaviDataMetadata;

import java.util.GregorianCalendar;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 授权管理者
 */
public class AuthManager {

	public static final int VERSION_CODE = 1020;

	/**
	 * Created on the first getInstance call and then reused for the life of the process.
	 */
	private static AuthManager instance = null;

	private Auth auth;

	private AuthManager() {
	}

	public static AuthManager getInstance() {
		if (instance == null) {
			instance = new AuthManager();
		}
		return instance;
	}

	public int getDataPermissionState(String dataId) {
		return auth.getDataPermissionState(dataId);
	}

	public void cleanup() {
		auth.cleanup();
	}

	public int checkLicense() {
		return auth.checkLicense();
	}

	public boolean dataIsAvailable(String dataId) {
		return auth.dataIsAvailable(dataId);
	}
	
	public DataInfo[] getAllDataInfo() {
		return auth.getAllDataInfo();
	}
	
	/**
	 * 获取指定数据的授权信息
	 */
	public int getDataInfo(String dataId, DataInfo info) throws Exception {
		return auth.getDataInfo(dataId, info);
	}

	public void setListener(Auth.Listener listener) {
		auth.setListener(listener);
	}

	public void setServerUrlBase(String serverUrlBase) {
		auth.setServerUrlBase(serverUrlBase);
	}
	
	/**
	 * 更新授权文件.<br>
	 * 
	 * @param params
	 */
	public void updateLicense(final String params) {
		// The base URL is reset on every update, so a value set earlier through setServerUrlBase
		// is replaced before the request is made.
		auth.setServerUrlBase(ThirdPartyUrlConfigs.authorityUrl);
		auth.updateLicenseWithParamString(params);
	}

	public NaviDataMetadata getDataMetadata(String dataId) {
		return NaviCore.getNaviDataMetadata(dataId);

	}

	public boolean reloadLicense(String filePath) {
		return auth.reloadLicense(filePath);
	}
	
	public void setStoredFlag(Context context, boolean state) {
		// Only the licenseOldUser setting is written; the context argument is not consulted.
		AppSettings.licenseOldUser.set(state);
	}
	
	/**
	 * 保存设备串号.<br>
	 * 
	 * @param context
	 */
	public void saveDeviceInfo(Context context) {
		// The cast requires the application context to be a NaviApplication, otherwise a
		// ClassCastException is thrown.
		String diskPath = ((NaviApplication) context.getApplicationContext()).getStoragePath();
		// The stored id comes from the storage path, not from the phone's IMEI; buildLicenseParams
		// derives its id the same way but passes the two flags in the opposite order.
		DeviceInfoUtil.saveDeviceInfo(context, LicenseCheck.changeImei(diskPath), false, true);
	}
	
	/**
	 * 转换日期.<br>
	 * @param time
	 */
	public GregorianCalendar toCalendar(DateTime time) {
		// The log line is built only when verbose logging is on for the data tag.
		if (Log.isLoggable(LogTag.DATA, Log.VERBOSE)) {
			Log.d(LogTag.DATA, "年" + time.year + "月" + time.month + "日" + time.day + "小时"
					+ time.hours + "分钟" + time.minutes + "秒" + time.seconds);
		}
		GregorianCalendar calendar = null;
		int year = time.year;
		int month = time.month;
		int day = time.day;
		int hours = time.hours;
		int minutes = time.minutes;
		int seconds = time.seconds;
		calendar = new GregorianCalendar();
		// DateTime months are 1-based while GregorianCalendar months are 0-based, so month 3
		// becomes index 2 (March); the calendar starts as the current time, so its milliseconds
		// field keeps today's value.
		calendar.set(year, month - 1, day, hours, minutes, seconds);
		return calendar;
	}

	/**
	 * 获取会员类型.<br>
	 * 
	 * @param calendar
	 * @return 会员类型
	 */
	public EnumVipType getVipType(GregorianCalendar calendar) {
		// Both the expiry and the current time are formatted with the same pattern and compared as
		// strings. A result earlier than now gives NONE. Otherwise the expiry is compared against
		// 2029-01-01 00:00:00: an expiry in 2030 begins "2030" and sorts at or above "2029…",
		// giving LONG, while anything below gives NORMAL.
		EnumVipType type = null;
		GregorianCalendar calendar2 = new GregorianCalendar();
		// android.text.format.DateFormat returns a CharSequence, which is why toString is called
		// before each comparison.
		Object vipDate = DateFormat.format("yyyyMMddhhmmss", calendar);
		Object date = DateFormat.format("yyyyMMddhhmmss", calendar2);
		if (date.toString().compareTo(vipDate.toString()) > 0) {// 授权已经过期
			type = EnumVipType.NONE;
		} else {// 授权未过期
			// 设置2029-01-01 00:00:00时间
			calendar2.set(2029, 0, 1, 0, 0, 0);

			// calendar2 has just been moved to the 2029 threshold, so this formats the threshold
			// and not the current time.
			if (vipDate.toString().compareTo(DateFormat.format("yyyyMMddhhmmss", calendar2).toString()) >= 0) {
				type = EnumVipType.LONG;// 为长期用户
			} else {
				type = EnumVipType.NORMAL;// 正常使用
			}
		}
		return type;
	}

	/**
	 * 获取授权错误信息. <br>
	 * 
	 * @param code
	 *            错误码
	 * @return 错误信息
	 */
	public String getErrorMessage(int code) {
		// Codes 0 through 11 have messages; any other code, including negatives, returns null.
		String errorMsg = null;
		switch (code) {
		case 0:
			errorMsg = "成功";
			break;
		case 1:
			errorMsg = "获取设备Id错误";
			break;
		case 2:
			errorMsg = "授权IO错误";
			break;
		case 3:
			errorMsg = "授权格式错误";
			break;
		case 4:
			errorMsg = "授权丢失";
			break;
		case 5:
			errorMsg = "授权矛盾";
			break;
		case 6:
			errorMsg = "授权和设备不匹配";
			break;
		case 7:
			errorMsg = "授权已过期";
			break;
		case 8:
			errorMsg = "无授权";
			break;
		case 9:
			errorMsg = "其他错误";
			break;
		case 10:
			errorMsg = "数据版本限制";
			break;
		case 11:
			errorMsg = "数据已过期";
			break;
		default:
			break;
		}
		return errorMsg;
	}

	/**
	 * 分割激活码
	 * 
	 * @param code
	 * @return
	 */
	public String[] splitActivationCode(String code) {
		String first = "";
		String second = "";
		String third = "";
		String fourth = "";

		// Null, empty or input shorter than 16 characters yields four empty strings, not nulls.
		int length = code == null ? 0 : code.length();
		if (code != null && !TextUtils.isEmpty(code) && length >= 16) {
			// Only the first 16 characters are used, in groups of four. "ABCD1234EFGH5678" gives
			// ABCD, 1234, EFGH, 5678. A dashed entry such as "ABCD-1234-EFGH-5678" gives "ABCD",
			// "-123", "4-EF", "GH-5", which still pass the length check; the request itself
			// re-formats the full original string.
			first = code.substring(0, 4);
			second = code.substring(4, 8);
			third = code.substring(8, 12);
			fourth = code.substring(12, 16);
		}

		return new String[] { first, second, third, fourth };
	}


	
	public boolean hasValidDeviceId() {
		String imei = LicenseCheck.changeImei(DeviceUtil.getImei());
		// The converted device id is rejected when it equals either of the two literal placeholder
		// strings.
		return !" - - ".equals(imei) && !"000000-00-000000".equals(imei);
	}
	
	/**
	 * Returns nothing; the outcome arrives later on the handler. When validation fails, only the
	 * toast is shown and the handler receives no message.
	 */
	public void activate(Context context, String activeCode, final Handler handler) {
		String[] code = splitActivationCode(activeCode);
		// 检查激活码是否输入正确，包括输入是否正确和激活码是否为空
		boolean validateResult = validateActivationCode(code[0], code[1], code[2], code[3]);
		if (validateResult) {
			// 开始请求激活码信息
			requestActivation(context, activeCode, handler);
		}
	}

	/**
	 * 检测激活码是否输入正确.<br>
	 * 
	 * @param s1
	 * @param s2
	 * @param s3
	 * @param s4
	 * @return
	 */
	private boolean validateActivationCode(String s1, String s2, String s3, String s4) {
		// The checks run in a fixed order: device id, then network, then content. Only the first
		// failing check shows a toast. The result is true only when all four groups, after
		// trimming, are exactly four characters long.
		boolean flag = false;
		// 获取设备串号失败，无法激活
		if(!hasValidDeviceId()) {
			ToastUtil.showLong("设备串号获取失败，无法激活");
		}
		else if (!NetStatusManager.getInstance().isConnected()) {
			ToastUtil.showLong("网络暂时无法连接，请稍后再试");
		} else {
			if (s1 == null && s2 == null && s3 == null && s4 == null) {
				ToastUtil.showLong("激活码不能为空，请输入激活码再进行注册");
			} else {
				if (s1 != null && s2 != null && s3 != null && s4 != null
						&& s1.trim().length() == 4 && s2.trim().length() == 4 && s3.trim().length() == 4 && s4.trim().length() == 4) {
					flag = true;
				} else {
					ToastUtil.showLong("激活码格式输入不全，请重新输入激活码再进行注册");
				}
			}
		}
		return flag;
	}
	
	/**
	 * 请求激活码信息.<br>
	 * 
	 * @param activeCode
	 */
	private void requestActivation(Context context, String activeCode, final Handler handler) {
		// The request URL is activeCodeUrl, then the dash-formatted code, then the converted
		// device id and the MAC source as query parameters.
		StringBuilder url = new StringBuilder();
		url.append(ApiUrls.activeCodeUrl);
		url.append(formatActivationCode(activeCode));
		url.append("&_imei=").append(LicenseCheck.changeImei(DeviceUtil.getImei()));
		url.append("&_mac=").append(DeviceUtil.getMacSource());
		if (Log.isLoggable(LogTag.DATA, Log.VERBOSE)) {
			Log.d(LogTag.DATA, " -->> 激活码接口为 " + url.toString());
		}
		HttpHandler httpHandler = HttpHandlerFactory.getInstance().createHandler();
		httpHandler.setRequest(url.toString(), HttpHandler.HttpRequestType.GET);
		httpHandler.setCacheType(HttpHandler.CacheType.NOCACHE);
		httpHandler.setGzipEnabled(false);
		httpHandler.setResponseListener(new HttpHandler.ResponseListener() {

			@Override
			public void onResponse(int statusCode, String message, byte[] data) {
				Message mess = new Message();
				// Stays -100 when _code is missing, not in the table below, or when reading the
				// body throws.
				int result = -100;
				if (statusCode != 200) {
					mess.what = 1;
				} else {
					try {
						// A null body throws here and is caught below, ending in what = 2.
						String dataString = new String(data, "UTF-8");
						if (Log.isLoggable(LogTag.DATA, Log.VERBOSE)) {
							Log.d(LogTag.DATA, " -->> 激活码接口返回的数据为" + dataString);
						}
						JSONObject jsonObject = new JSONObject(dataString);
						String resultCode = "";
						if (jsonObject.has("_code")) {
							resultCode = jsonObject.getString("_code");
						}
						String _name = "";
						if (jsonObject.has("_name")) {
							_name = jsonObject.getString("_name");
						}

						// Server _code strings are mapped to local result codes. For example,
						// "200" becomes 1001, "1090" becomes 2001 and "006" becomes 1008.
						if ("200".equals(resultCode)) {
							result = 1001;
						} else if ("1090".equals(resultCode)) {
							result = 2001;
						} else if ("001".equals(resultCode)) {
							result = 2002;
						} else if ("002".equals(resultCode)) {
							result = 1002;
						} else if ("003".equals(resultCode)) {
							result = 2003;
						} else if ("006".equals(resultCode)) {
							result = 1008;
						}

						// The bundle always carries "name", set to the server's _name or "" when
						// it is absent.
						Bundle bundle = new Bundle();
						bundle.putString("name", _name);
						// A what value of 0 means the body was parsed; 2 means decoding or JSON
						// parsing failed. Both are sent below with arg1 set to the result code and
						// obj set to the activation event.
						mess.what = 0;
						mess.setData(bundle);
					} catch (Exception e) {
						e.printStackTrace();
						mess.what = 2;
					}

					mess.arg1 = result;
					mess.obj = EnumDataStoreEvent.authActiveResponse;
					handler.sendMessage(mess);
				}
			}

		});
		httpHandler.startGroupRequest();
	}
	
	/**
	 * 格式化前台输入的激活码
	 * 
	 * @param code
	 * @return
	 */
	private String formatActivationCode(String code) {
		// Removes dashes, upper-cases the text, cuts or right-pads it with '0' to 16 characters,
		// and re-inserts a dash after every four. For example, "abcd-1234-ef" becomes "ABCD1234EF"
		// (10 characters), is padded to "ABCD1234EF000000", and returns "ABCD-1234-EF00-0000". If
		// any step throws, the input is returned unchanged.
		String formatStr = code;
		try {
			formatStr = formatStr.replaceAll("-", "");
			formatStr = formatStr.toUpperCase();// 将输入的激活码转成大写字母形式。
			int length = formatStr.length();

			if (length > 16) {// 大于16，则只截取前16个字符。
				formatStr = formatStr.substring(0, 16);
			} else if (length < 16) {// 小于16，则在后面补0
				StringBuffer sb = new StringBuffer(formatStr);
				for (int i = 0; i < (16 - length); i++) {
					sb.append("0");
				}
				formatStr = sb.toString();
			}

			formatStr = formatStr.substring(0, 4) + "-"
					+ formatStr.substring(4, 8) + "-" + formatStr.substring(8, 12)
					+ "-" + formatStr.substring(12);
		} catch (Exception e) {
			formatStr = code;
		}
		return formatStr;
	}
	
	/**
	 * 通过全局Handler更新授权文件.<br>
	 * 
	 * @param context
	 */
	public void updateLicenseAsync(final Context context) {
		// Both building the parameters and sending the update run on the global handler's thread,
		// not the caller's, and the context is captured for that later run.
		GlobalUtil.getHandler().post(new Runnable() {
			@Override
			public void run() {
				String params = buildLicenseParams(context);
				updateLicense(params);
			}

		});

	}
	
	/**
	 * 生成更新授权文件所需的参数.<br>
	 * 
	 * @return
	 */
	private String buildLicenseParams(Context context) {
		String land = ((NaviApplication) context.getApplicationContext()).getStoragePath();
		String mac = DeviceUtil.getMacSource();
		StringBuilder info = new StringBuilder();

		DeviceInfoUtil.DeviceInfo deviceInfo = DeviceInfoUtil.saveDeviceInfo(context,
				LicenseCheck.changeImei(land), true, false);
		// Produces "_use_product=<id>&_imei=<id>&_update_time=&_mac=<mac>"; _update_time is always
		// sent with an empty value.
		info.append("_use_product=").append(AppConstants.MAPBAR_TRINITY_ID)
				.append("&_imei=")
				.append(LicenseCheck.changeImei(land))
				.append("&_update_time=").append("&_mac=").append(mac);
		String imeis = deviceInfo.getImei();
		// The imeis parameter is added only when the saved device info holds more than one
		// comma-separated id.
		if (imeis.contains(",")) {
			info.append("&imeis=").append(removeImei(imeis, LicenseCheck.changeImei(mac)));
		}
		return info.toString();
	}
	
	/**
	 * With three or more ids, removes the entry equal to changeImei applied to the MAC address.
	 * "a,b,c" with c gives "a,b", and with b gives "a,c". Lists of one or two entries are returned
	 * unchanged.
	 */
	private String removeImei(String imeis, String changeImei) {
		String[] array = imeis.split(",");
		if (array.length > 2) {
			if (imeis.endsWith(changeImei)) {
				imeis = imeis.replace("," + changeImei, "");
			} else {
				imeis = imeis.replace(changeImei + ",", "");
			}
		}

		return imeis;
	}

	private HashMap<String, String> getConfigMap() {
		HashMap<String, String> map = null;

		String configString = DataUsagePrefs.getDatapayState();
		if (!TextUtils.isEmpty(configString)) {
			String[] array = configString.split("@");
			if (array != null && array.length > 0) {
				map = new HashMap<String, String>();
				for (String info : array) {
					String[] array2 = info.split("!");
					map.put(array2[0], array2[1]);
				}
			}
		}

		return map;
	}
	

}
