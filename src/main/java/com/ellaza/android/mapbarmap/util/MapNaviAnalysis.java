/*
 * Routes analytics calls to two backends, Umeng's MobclickAgent and MapbarExternal, and filters
 * each event through two static sets that are filled once in static initializers. Names in
 * listHideEventName are kept from Umeng, and ids in listHideMapbarEventId are kept from
 * MapbarExternal, so an event can reach both backends, one of them or neither.
 * onPause/onResume(Context) notify both backends, while the overloads that take a page name and
 * the online-config update reach MapbarExternal only. init fetches online config, turns off Umeng
 * auto-location and stores the channel on NaviApplication; the inited flag makes later calls
 * no-ops.
 */
package com.ellaza.android.mapbarmap.util;

import android.content.Context;
import android.text.TextUtils;

import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.mapbarmap.NaviApplication;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.statistics.MapbarExternal;
import com.ellaza.android.statistics.data.CollHardInfo;
import com.umeng.analytics.MobclickAgent;

import java.util.HashSet;
import java.util.Iterator;

/**
 * 统计分析工具类（友盟及MapbarExternal）
 * 
 */
public class MapNaviAnalysis {
	/**
	 * 是否已经初始化
	 */
	private static boolean inited = false;
	/**
	 * 隐藏的事件,这些事件会送到MapbarExternal后台，但是不会送到友盟后台
	 */
	private static HashSet<String> listHideEventName = new HashSet<String>();
	/**
	 * 隐藏的event_id,这些事件会在友盟中统计，但是不会送到MapbarExternal后台
	 */
	private static HashSet<String> listHideMapbarEventId = new HashSet<String>();

	static {
		// Entries are matched by exact string equality, so a name that differs by one character or
		// carries an extra suffix is still sent to Umeng.
		listHideEventName.add("地图下载");
		listHideEventName.add("特色数据");
		listHideEventName.add("点击激活按钮");
		listHideEventName.add("激活成功");
		listHideEventName.add("激活失败");
		listHideEventName.add("免费积分");

		// 购买电子眼以及手机支付
		listHideEventName.add("下载全国免费数据");
		listHideEventName.add("购买专业版本数据");
		listHideEventName.add("购买特色数据电子眼");
		listHideEventName.add("手机支付购买");
		listHideEventName.add("网站支付购买");
		listHideEventName.add("充值卡支付购买");
		listHideEventName.add("银联支付购买");
		listHideEventName.add("手机话费支付");
		listHideEventName.add("免费积分换购");
		listHideEventName.add("电信话费支付");
		// 购买时候弹出的提示
		listHideEventName.add("手机支付购买成功");
		listHideEventName.add("手机支付购买失败");

		listHideEventName.add("手机支付授权失败");
		listHideEventName.add("手机支付自动重新获取授权");
		listHideEventName.add("手机支付获取授权重试操作");
		// 支付宝支付时候的提示
		listHideEventName.add("支付宝:操作成功");
		listHideEventName.add("支付宝:系统异常");
		listHideEventName.add("支付宝:数据格式不正确");
		listHideEventName.add("支付宝:该用户绑定的支付宝账户被冻结或不允许支付");
		listHideEventName.add("支付宝:该用户已接触绑定");
		listHideEventName.add("支付宝:订单支付失败");
		listHideEventName.add("支付宝:重新绑定账号");
		listHideEventName.add("支付宝:支付服务正在进行升级操作");
		listHideEventName.add("支付宝:用户中途取消支付操作");
		listHideEventName.add("支付宝:联网失败或没有网络");
		listHideEventName.add("支付宝:服务器繁忙");
		listHideEventName.add("支付宝:价格提示框选择取消");
		// 手机话费支付时候的提示
		listHideEventName.add("手机话费:支付成功");
		listHideEventName.add("手机话费:支付失败或取消");
		listHideEventName.add("手机话费:无SIM卡");
		listHideEventName.add("手机话费:非移动卡");
		listHideEventName.add("手机话费:联网失败或没有网络");
		listHideEventName.add("手机话费:取消安装插件");
		listHideEventName.add("手机话费:取消升级插件");
		listHideEventName.add("手机话费:价钱提示框选择取消");
		listHideEventName.add("手机话费:服务器繁忙");
		// 电信话费支付时候的提示
		listHideEventName.add("电信话费:无SIM卡");
		listHideEventName.add("电信话费:非电信卡");
		listHideEventName.add("电信话费:联网失败或没有网络");
		listHideEventName.add("电信话费:提示框选择确认");
		listHideEventName.add("电信话费:提示框选择取消");
		listHideEventName.add("电信话费:服务器繁忙");

		listHideEventName.add("数据页面---增强版电子眼按钮");
		listHideEventName.add("数据详情页面---立即下载按钮（增强版电子眼）");
		listHideEventName.add("增强版电子眼页面---手机支付宝购买");
		listHideEventName.add("增强版电子眼页面---移动手机话费支付");
		listHideEventName.add("增强版电子眼页面---电信手机话费支付");
		listHideEventName.add("增强版电子眼页面---银联在线支付");
		listHideEventName.add("增强版电子眼页面---手机充值卡支付");

		listHideEventName.add("edrive_event");
		listHideEventName.add("ecar_event");

		listHideEventName.add("开始下载免费普通数据");
		listHideEventName.add("新交规我不怕");
		listHideEventName.add("带着粽子去郊游");
		listHideEventName.add("免费数据");
		listHideEventName.add("增强版电子眼");

		// 包月购买页面
		listHideEventName.add("包月-全国数据-包月购买");

		// 包月全国数据的检查数据权限
		listHideEventName.add("包月-全国数据-检查数据权限");

		// 包月购买由本机号码付费
		listHideEventName.add("包月-本机号码付费");

		// 包月购买由其他号码付费
		listHideEventName.add("包月-其他号码付费");

		// 包月购买由本机号码付费时自动发送短信
		listHideEventName.add("包月-本机号码付费-自动发短信");

		// 包月本机号码付费的检查数据权限
		listHideEventName.add("包月-本机号码付费-检查数据权限");

		// 包月其它号码付费的检查数据权限
		listHideEventName.add("包月-其它号码付费-检查数据权限");

		// 包月购买订单未支付成功
		listHideEventName.add("包月-订单未支付成功");
	}

	static {
		// None of these ids is also listed in listHideEventName, so with an unlisted name each of
		// these events goes to Umeng only.
		listHideMapbarEventId.add("search_event");
		listHideMapbarEventId.add("nearby_event");
		listHideMapbarEventId.add("route_event");
		listHideMapbarEventId.add("option_event");
		listHideMapbarEventId.add("share_event");
		listHideMapbarEventId.add("navi_event");
		listHideMapbarEventId.add("other_event");
		listHideMapbarEventId.add("location_share_event");
		listHideMapbarEventId.add("act_event");
		listHideMapbarEventId.add("softwareopen");
		listHideMapbarEventId.add("onlinestart");
		listHideMapbarEventId.add("offlinestart");
	}

	/**
	 * Becomes true only at the very end of init, after the channel has been stored.
	 */
	public static boolean isInited() {
		return inited;
	}

	/**
	 * A true result keeps the id from MapbarExternal; HashSet lookup returns false for a null id,
	 * so a null id is still forwarded.
	 */
	public static boolean isHideEventId(final String eventId) {
		return listHideMapbarEventId.contains(eventId);
	}

	/**
	 * 通知MapbarExternal应用发生了错误
	 * 
	 * @param context
	 *            上下文
	 **/
	public static void onError(Context context) {
		MapbarExternal.onError(context);
	}

	/**
	 * 向友盟报告错误
	 * 
	 * @param context
	 *            上下文
	 * @param error
	 *            异常的描述信息
	 **/
	public static void reportError(Context context, String error) {
		MobclickAgent.reportError(context, error);
	}

	/**
	 * 向友盟报告错误
	 * 
	 * @param context
	 *            上下文
	 * @param error
	 *            异常
	 **/
	public static void reportError(Context context, Throwable error) {
		MobclickAgent.reportError(context, error);
	}

	/**
	 * 统计事件，发送到友盟及MapbarExternal（隐藏的事件除外）
	 **/
	public static void onEvent(Context context, String eventId) {
		// The single-argument form checks only the id against the hidden-name set, and the two
		// checks are independent; for example "edrive_event" goes only to MapbarExternal and
		// "search_event" goes only to Umeng.
		if (!listHideEventName.contains(eventId)) {

			if (Log.isLoggable(LogTag.ANALYSIS, Log.VERBOSE)) {
				Log.ds(LogTag.ANALYSIS, " -->> eventId=" + eventId);
			}

			MobclickAgent.onEvent(context, eventId);
		}

		if (!isHideEventId(eventId)) {
			// mapbar 事件统计
			MapbarExternal.onEvent(context, eventId);
		}
	}

	/**
	 * 统计带名称的事件，发送到友盟及MapbarExternal（隐藏的事件除外）
	 **/
	public static void onEvent(Context context, String eventId,
			String eventName) {
		// Umeng receives the event only if neither the id nor the name is listed, while
		// MapbarExternal filtering depends on the id alone.
		if (!isHidedEventName(eventId, eventName)) {

			if (Log.isLoggable(LogTag.ANALYSIS, Log.VERBOSE)) {
				Log.ds(LogTag.ANALYSIS, " -->> eventId=" + eventId
						+ ",eventName" + eventName);
			}
			MobclickAgent.onEvent(context, eventId, eventName);
		}
		if (!isHideEventId(eventId)) {
			// mapbar 事件统计
			MapbarExternal.onEvent(context, eventId, eventName);
		}

	}

	/**
	 * 统计带名称和数量的事件，发送到友盟及MapbarExternal（隐藏的事件除外）
	 **/
	public static void onEvent(Context context, String eventId,
			String eventName, int amount) {
		// The same two independent filters as the two-argument form apply here, and amount is
		// passed unchanged to both backends.
		if (!isHidedEventName(eventId, eventName)) {

			if (Log.isLoggable(LogTag.ANALYSIS, Log.VERBOSE)) {
				Log.ds(LogTag.ANALYSIS, " -->> eventId=" + eventId
						+ ",eventName" + eventName + ",amount=" + amount);
			}

			MobclickAgent.onEvent(context, eventId, eventName, amount);
		}
		if (!isHideEventId(eventId)) {
			// mapbar 事件统计
			MapbarExternal.onEvent(context, eventId, eventName, amount);
		}
	}

	/**
	 * 判断事件是否不应发送到友盟；datamanage_event 事件总是视为隐藏
	 * 
	 * @param eventId
	 * @param eventName
	 * @return 是否隐藏
	 */
	private static boolean isHidedEventName(String eventId, String eventName) {
		// Starting at true means any exception caught below leaves the event treated as hidden, so
		// a failure suppresses the Umeng call instead of sending it.
		boolean result = true;
		try {
			if (listHideEventName.contains(eventId)
					|| listHideEventName.contains(eventName)) {
				result = true;
			} else if ("datamanage_event".equals(eventId)) {
				Iterator<String> iterator = listHideEventName.iterator();
				while (iterator.hasNext()) {
					String name = iterator.next();
					if (eventName != null && eventName.contains(name)) {
						result = true;
						break;
					}
				}
			} else {
				// Only ids other than datamanage_event reach here, and only when neither the id
				// nor the name is listed, which makes these events visible to Umeng.
				result = false;
			}

		} catch (Exception e) {
		} catch (Throwable e) {
		}
		return result;
	}

	/**
	 * 页面暂停时调用，通知友盟及MapbarExternal
	 * 
	 * **/
	public static void onPause(Context context) {

		if (Log.isLoggable(LogTag.ANALYSIS, Log.VERBOSE)) {
			Log.d(LogTag.ANALYSIS, " -->> context=" + context);
		}
		// Each backend receives this pause, paired with the resume that onResume(Context) sends.
		MobclickAgent.onPause(context);
		MapbarExternal.onPause(context);
	}

	/**
	 * 页面恢复时调用，通知友盟及MapbarExternal
	 * 
	 * **/
	public static void onResume(Context context) {

		if (Log.isLoggable(LogTag.ANALYSIS, Log.VERBOSE)) {
			Log.d(LogTag.ANALYSIS, " -->> context=" + context);
		}
		MobclickAgent.onResume(context);
		MapbarExternal.onResume(context);
	}

	/**
	 * 更新在线配置 <br/>
	 * 
	 * **/
	public static void updateOnlineConfig(Context ctx) {
		MapbarExternal.updateOnlineConfig(ctx);
	}

	/**
	 * 按页面名称通知MapbarExternal页面暂停
	 * 
	 * @param activityName
	 * 
	 * @see #onPause(Context)
	 */

	public static void onPause(Context ctx, String activityName) {
		MapbarExternal.onPause(ctx, activityName);
	}

	/**
	 * 按页面名称通知MapbarExternal页面恢复
	 * 
	 * @param activityName
	 * 
	 * @see #onResume(Context)
	 */

	public static void onResume(Context ctx, String activityName) {
		MapbarExternal.onResume(ctx, activityName);
	}

	/**
	 * 设置友盟是否自动获取位置
	 * 
	 * @param enable .
	 */
	public static void setAutoLocation(boolean enable) {
		MobclickAgent.setAutoLocation(enable);
	}

	/**
	 * 初始化统计并设置渠道号
	 * 
	 * @param ctx
	 */
	public static void init(Context ctx) {
		// inited is set only after the channel is stored, so an exception thrown earlier leaves it
		// false and a later call runs the whole setup again.
		if (!inited) {

			updateOnlineConfig(ctx);
			// 不使用自动定位
			setAutoLocation(false);

			// The channel is the second space-separated token: "a b" stores "b" and "a b c" also
			// stores "b", while "a", an empty value or null stores "unknown".
			String channelID = CollHardInfo.getChannel(ctx);
			android.util.Log.e("main", "channel:" + channelID);
			if (!TextUtils.isEmpty(channelID)
					&& channelID.split(" ").length >= 2) {
				NaviApplication.getInstance().setChannel(
						channelID.split(" ")[1]);
			} else {
				NaviApplication.getInstance().setChannel("unknown");
			}

			inited = true;
		}
	}

	/**
	 * Parameter keys passed to getConfigParams; the lookup uses the string values, not the field
	 * names.
	 */
	public static class MobConfig {
		public static final String PUSH_CITIES_INFOS = "push_cities_infos";
		public static final String LICENSEPLATENUMBERLIMIT = "licensePlateNumberLimit";
		public static final String WECHATREDENVELOPEACTIVITY = "weChatRedEnvelopeActivity";
		public static final String MALEAGE_ACTIVITY_CONFIG = "mileageActivityConfig";
		public static final String INDEXPAGEOBDURL = "indexPageOBDUrl";
		public static final String INDEXPAGEVIOLATIONOFTHEQUERY = "indexPageViolationOfTheQuery";
		public static final String BOOKINGHOTE_URL = "bookingHotelUrl";
		public static final String DRIVEACTIVITY = "driveActivity";
		public static final String BOOKINGHOTELURLFORPOIDETAIL = "bookingHotelUrlForPOIDetail";

		/**
		 * Looks up an Umeng online parameter and falls back to defalutValue when StringUtil.isNull
		 * reports the fetched value as null, so callers always get either the online value or
		 * their own default.
		 */
		public static String getConfigParams(Context context,
				String configParams, String defalutValue) {
			String valueString = MobclickAgent.getConfigParams(context,
					configParams);
			if (StringUtil.isNull(valueString)) {
				valueString = defalutValue;
			}
			return valueString;
		}
	}
}
