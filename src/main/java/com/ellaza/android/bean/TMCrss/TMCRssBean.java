/*
 * Holds one traffic subscription: its id, push time period, push flag and start and end POIs,
 * which are the @Expose fields, together with unexposed route-planning state (itemStatus,
 * mRouteInfo and the listeners). A caller obtains mEventInfoListener through getEventInfoListener
 * and hands it to the route planner; on failure or completion it sets itemStatus and mRouteInfo,
 * then reports the subscription id through OnRoutePlanedListener, after which isPlanFinished
 * returns true. compareTo puts home-to-company first, company-to-home second and all others after.
 * equals matches on id when both beans have one and otherwise on start and end.
 */
package com.ellaza.android.bean.TMCrss;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.ellaza.android.manager.RouteEventType;
import com.ellaza.android.manager.RouteEventInfo;
import com.ellaza.android.manager.bean.RouteInfo2;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.query.bean.POIType;
import com.ellaza.android.query.bean.Poi;

import java.io.Serializable;

/**
 * TMC订阅 数据bean
 */
public class TMCRssBean implements Serializable, Comparable<TMCRssBean> {
	/**
	 * 推送状态of关 value
	 */
	public static final String PUSH_OFF = "1";
	/**
	 * 推送状态on开 value
	 */
	public static final String PUSH_ON = "0";
	/**
	 * 初始状态
	 */
	public static final int INITIAL = 0;
	/**
	 * 算路失败状态
	 */
	public static final int FAILED = 1;
	/**
	 * 算路成功状态
	 */
	public static final int SUCCESS = 2;
	/**
	 * json中id字段,订阅的id
	 */
	@Expose
	private String id;
	/**
	 * json中推送时间段
	 */
	@Expose
	private HourMinutePeriodBean time;
	/**
	 * json中推送状态
	 */
	@Expose
	private String pushable = PUSH_ON;
	/**
	 * json中"pois"对象的"start",设置起点
	 */
	@Expose
	private PoiBean start;
	/**
	 * json中"pois"对象的"end",设置终点
	 */
	@Expose
	private PoiBean end;
	/**
	 * 算路状态请参考 {@link #INITIAL} {@link #FAILED} {@link #SUCCESS}
	 */
	private int itemStatus = INITIAL;
	/**
	 * 路线详情
	 */
	private RouteInfo2 mRouteInfo;

	/**
	 * Set through setRoutePlanedListener and may stay null; each callback below checks for null
	 * before calling it.
	 */
	private OnRoutePlanedListener mRoutePlanedListener;

	/**
	 * 算路信息更新的listener,通知给外部,成功/失败
	 */
	private Listener.GenericListener<RouteEventInfo> mEventInfoListener = new Listener.GenericListener<RouteEventInfo>() {
		@Override
		public void onEvent(RouteEventInfo routeEventInfo) {
			// STARTED and CANCELLED only log and leave itemStatus unchanged; only FAILED and
			// COMPLETE move the bean out of INITIAL.
			RouteEventType event = routeEventInfo.getEvent();
			switch (event) {
			case STARTED:
				if (Log.isLoggable(LogTag.TMCRSS, Log.DEBUG)) {
					Log.i(LogTag.TMCRSS, "mEventInfoListener STARTED");
				}
				break;
			case CANCELLED:
				if (Log.isLoggable(LogTag.TMCRSS, Log.DEBUG)) {
					Log.i(LogTag.TMCRSS, "mEventInfoListener CANCELLED");
				}
				break;
			case FAILED:
				// A failure leaves mRouteInfo untouched, so a route stored by an earlier success
				// can still be read through getRouteInfo while the status says FAILED.
				itemStatus = FAILED;
				if (mRoutePlanedListener != null) {
					mRoutePlanedListener.onRoutePlaned(id);
				}
				if (Log.isLoggable(LogTag.TMCRSS, Log.DEBUG)) {
					Log.i(LogTag.TMCRSS, "mEventInfoListener 算路失败 itemStatus>>" + itemStatus);
				}

				
				break;
			case COMPLETE:
				// Only the first returned route is kept; a null first entry counts as a failed
				// plan.
				mRouteInfo = routeEventInfo.getRoutes()[0];
				if (mRouteInfo == null) {
					itemStatus = FAILED;// 算路失败更新状态
				} else {
					itemStatus = SUCCESS;// 算路成功更新状态
				}
				// The listener runs after itemStatus is written, so isPlanFinished already returns
				// true inside onRoutePlaned.
				if (mRoutePlanedListener != null) {
					mRoutePlanedListener.onRoutePlaned(id);
				}
				if (Log.isLoggable(LogTag.TMCRSS, Log.DEBUG)) {
					Log.i(LogTag.TMCRSS, "mEventInfoListener 算路完成 itemStatus>>" + itemStatus);
				}

				break;

			default:
				break;
			}
		}
	};

	/**
	 * Leaves pushable at PUSH_ON and itemStatus at INITIAL; copy starts from this constructor.
	 */
	public TMCRssBean() {
	}

	public TMCRssBean(HourMinutePeriodBean time, PoiBean start, PoiBean end) {
		// Subscriptions built without an explicit push flag start with push on.
		this(time, PUSH_ON, start, end);
	}

	public TMCRssBean(HourMinutePeriodBean time, String pushable, PoiBean start, PoiBean end) {
		this();
		this.time = time;
		this.pushable = pushable;
		this.start = start;
		this.end = end;
	}

	/**
	 * 默认的 8点 回公司 POI,时间段
	 * 
	 * @param home 家
	 * @param inc 公司
	 */
	public static TMCRssBean getHome2IncBean(@NonNull Poi home, @NonNull Poi inc) {
		// Hour "8", minute "00" and days 1 to 5 are passed as they are to HourMinutePeriodBean.
		HourMinutePeriodBean hourMinutePeriodBean = new HourMinutePeriodBean("8", "00", new int[] {
				1
				, 2
				, 3
				, 4
				, 5});
		PoiBean startPoi = new PoiBean(home);
		// The HOME start tag and COMPANY end tag are what make isHome2Inc true for this bean,
		// which puts it first in compareTo.
		startPoi.setTagType(POIType.HOME);
		PoiBean endPoi = new PoiBean(inc);
		endPoi.setTagType(POIType.COMPANY);
		return new TMCRssBean(hourMinutePeriodBean, PUSH_ON, startPoi, endPoi);
	}

	/**
	 * 默认的 17点 回家 POI,时间段
	 * 
	 * @param home 家
	 * @param inc 公司
	 */
	public static TMCRssBean getInc2HomeBean(@NonNull Poi home, @NonNull Poi inc) {
		HourMinutePeriodBean hourMinutePeriodBean = new HourMinutePeriodBean("17", "00", new int[] {
				1
				, 2
				, 3
				, 4
				, 5});
		// Mirrors getHome2IncBean with start and end swapped and hour "17", so isInc2Home is true
		// for the result.
		PoiBean startPoi = new PoiBean(inc);
		startPoi.setTagType(POIType.COMPANY);
		PoiBean endPoi = new PoiBean(home);
		endPoi.setTagType(POIType.HOME);
		return new TMCRssBean(hourMinutePeriodBean, PUSH_ON, startPoi, endPoi);
	}

	/**
	 * 拷贝一份
	 * 内存地址不同
	 */
	public static TMCRssBean copy(TMCRssBean orig) {
		// Start and end are the same PoiBean objects as in orig, while time goes through
		// getTimeCopy; itemStatus, route info and listeners are not carried over, so the copy
		// starts INITIAL with no route.
		TMCRssBean tmcRssBean = new TMCRssBean();
		tmcRssBean.setStart(orig.start);
		tmcRssBean.setEnd(orig.end);
		tmcRssBean.setId(orig.id);
		tmcRssBean.setTime(orig.getTimeCopy());
		tmcRssBean.setPushable(orig.pushable);

		return tmcRssBean;
	}

	// ================ 自用方法 =============

	/**
	 * 是否为POI 起点是家，终点是公司
	 */
	public boolean isHome2Inc() {
		// Both ends are null-checked before their tags are compared, so a bean missing either POI
		// is never home-to-company.
		return (start != null && end != null && start.getTagType() == POIType.HOME && end.getTagType() == POIType.COMPANY);
	}

	/**
	 * 是否为POI 起点是公司，终点是家
	 */
	public boolean isInc2Home() {
		return (start != null && end != null && end.getTagType() == POIType.HOME && start.getTagType() == POIType.COMPANY);
	}

	/**
	 * 是否为普通类型
	 */
	public boolean isNormalType() {
		// Also true when start or end is null, since both tag checks then return false.
		return (!isInc2Home() && !isHome2Inc());
	}

	/**
	 * 判断start的经纬度是否与给定poi相同
	 * @param poi
	 * @return 相同 true | 不同 false
	 */
	public boolean isStartLatLonSame(@NonNull Poi poi) {
		// With no start this returns false; otherwise lat and lon must match exactly under ==.
		if (start != null) {
			Poi startPoi = start.toPoi();
			if (startPoi.getLat() == poi.getLat() && startPoi.getLon() == poi.getLon()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 判断end的经纬度是否与给定poi相同
	 * @param poi
	 * @return 相同 true | 不同 false
	 */
	public boolean isEndLatLonSame(@NonNull Poi poi) {
		if (end != null) {
			Poi endPoi = end.toPoi();
			if (endPoi.getLat() == poi.getLat() && endPoi.getLon() == poi.getLon()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 重置算路状态为初始状态
	 */
	public void resetPlanStatus() {
		itemStatus = INITIAL;
	}

	/**
	 * 是否 这两个出行安全 bean的poi不同
	 * 
	 * @param orig 原来老的值
	 * @return false poi相同 | true poi不同
	 */
	public boolean isPoisDiff(TMCRssBean orig) {
		// A null orig yields false (no change), while a null POI on either bean yields true even
		// when both sides lack it.
		if (orig != null) {
			if (start==null||end==null||orig.getStart()==null||orig.getEnd()==null) {
				return true;
			}
			// 开始点和终点，有一个无法匹对
			if (!(start.equals(orig.getStart())) || !(end.equals(orig.getEnd()))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 时间是否不同
	 * @param orig 原来老的值
	 * @return false 时间相同 | true 时间不同
	 */
	public boolean isTimeDiff(TMCRssBean orig) {
		if (orig != null) {
			if (Log.isLoggable(LogTag.TMCRSS, Log.DEBUG)) {
				Log.i(LogTag.TMCRSS, "本bean时间>>>" + (this.time == null ? "null" : this.time.toString()));
				Log.i(LogTag.TMCRSS, "欲比较的时间>>>" + (orig.time == null ? "null" : orig.time.toString()));
			}
			HourMinutePeriodBean hourMinutePeriodBean = orig.getTime();
			// Null orig gives false; both times null gives false; exactly one null gives true;
			// otherwise HourMinutePeriodBean.equals decides.
			if (time == null) {
				if (hourMinutePeriodBean == null) {
					return false;
				} else {
					return true;
				}
			} else {
				if (hourMinutePeriodBean != null) {
					return !hourMinutePeriodBean.equals(this.time);
				} else {
					return true;
				}
			}
		}
		return false;
	}

	// ================ 自用方法 end =============
	// ================ serializable方法 =============
	/**
	 * 转换成自身的json
	 * 
	 * @return json
	 */
	public String convertJsonNotNull() {
		// Builds the JSON by hand, writing only fields that are set, with pois written only when
		// both start and end exist; each field writes a trailing comma.
		StringBuilder json = new StringBuilder();
		json.append("{");
		// id
		if (!TextUtils.isEmpty(id)) {
			json.append("\"").append("id").append("\"").append(":").append("\"").append(id).append("\"").append(",");
		}
		// time
		if (time != null) {
			// The text from convertToTimePeriodJson is appended as it is, so it must supply its
			// own key as well as its value.
			json.append(time.convertToTimePeriodJson()).append(",");
		}
		// pushable
		if (!TextUtils.isEmpty(pushable)) {
			json.append("\"").append("pushable").append("\"").append(":").append("\"").append(pushable).append("\"").append(",");
		}
		// pois
		if (start != null && end != null) {
			json.append("\"").append("pois").append("\"").append(":").append("{");// pois "{"
			// start
			json.append("\"").append("start").append("\"").append(":").append(start.convertToJson()).append(",");
			// end
			json.append("\"").append("end").append("\"").append(":").append(end.convertToJson());

			json.append("}");// pois "}"
		}
		// Drops the comma only when it is the last character; with only an id set, {"id":"a",
		// becomes {"id":"a"}. For an empty bean the buffer is "{" (length 1), lastIndexOf gives
		// -1, not 0, so nothing is deleted and the result is "{}".
		int dIndex = json.lastIndexOf(",");
		if (dIndex == json.length() - 1) {
			json.deleteCharAt(dIndex);
		}
		json.append("}");
		return String.valueOf(json);
	}

	/**
	 * 删除
	 * @return { "id" : "id的值"}
	 */
	public String toDeleteJson() {
		// The id is concatenated as it is; a null id yields { "id" : "null"}.
		return "{ \"id\" : \"" + id + "\"}";
	}

	public String toUpdateJson() {
		return null;
	}

	// ================ serializable方法end =============

	public HourMinutePeriodBean getTime() {
		return time;
	}

	public void setTime(HourMinutePeriodBean time) {
		if (Log.isLoggable(LogTag.TMCRSS, Log.DEBUG)) {
			// Logs identity hash codes of the time object and this bean, which tell apart
			// instances that hold equal values.
			Log.i(LogTag.TMCRSS, "updateTime setTime>>>" + time + "time对象地址:" + Integer.toHexString(System.identityHashCode(time)) + "tmcRssBean对象地址:" + Integer.toHexString(System.identityHashCode(this)));
		}
		this.time = time;
	}

	/**
	 * 获取 时间bean的深拷贝
	 */
	public HourMinutePeriodBean getTimeCopy() {
		return HourMinutePeriodBean.copy(time);
	}

	public String getPushable() {
		return pushable;
	}

	public boolean isPushable() {
		// Only a value exactly equal to PUSH_ON counts; null or any other string reads as not
		// pushable.
		return TextUtils.equals(pushable, PUSH_ON);
	}

	public void setPushable(boolean pushable) {
		if (pushable) {
			this.pushable = PUSH_ON;
		} else {
			this.pushable = PUSH_OFF;
		}
	}

	public void setPushable(String pushable) {
		// Stores the string unchecked, unlike the boolean overload, which only ever writes PUSH_ON
		// or PUSH_OFF.
		this.pushable = pushable;
	}

	public PoiBean getStart() {
		return start;
	}

	public void setStart(PoiBean start) {
		this.start = start;
	}

	public PoiBean getEnd() {
		return end;
	}

	public void setEnd(PoiBean end) {
		this.end = end;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public Listener.GenericListener<RouteEventInfo> getEventInfoListener() {
		return mEventInfoListener;
	}

	/**
	 * 算路是否结束包含1)成功|2)失败
	 * 
	 * @return 算路是否结束 | true 结束 | false 未结束
	 */
	public boolean isPlanFinished() {
		if (Log.isLoggable(LogTag.TMCRSS, Log.DEBUG)) {
			// This switch only logs; the result below depends on itemStatus alone, and any value
			// other than FAILED or SUCCESS counts as unfinished.
			switch (itemStatus) {
			case INITIAL:
				Log.i(LogTag.TMCRSS, "isPlanFinished INITIAL");
				break;
			case FAILED:
				Log.i(LogTag.TMCRSS, "isPlanFinished FAILED");
				break;
			case SUCCESS:
				Log.i(LogTag.TMCRSS, "isPlanFinished SUCCESS");
				break;
			default:
				Log.i(LogTag.TMCRSS, "isPlanFinished default itemStatus>>>" + itemStatus);
				break;
			}
		}
		return (itemStatus == FAILED || itemStatus == SUCCESS);
	}

	public int getItemStatus() {
		return itemStatus;
	}

	public void setItemStatus(int itemStatus) {
		// Writes the status directly without notifying mRoutePlanedListener.
		this.itemStatus = itemStatus;
	}

	public RouteInfo2 getRouteInfo() {
		return mRouteInfo;
	}

	public void setRouteInfo(RouteInfo2 mRouteInfo) {
		this.mRouteInfo = mRouteInfo;
	}

	public void setRoutePlanedListener(OnRoutePlanedListener routePlanedListener) {
		this.mRoutePlanedListener = routePlanedListener;
	}

	// ================ 排序用的 =============
	/**
	 * 家回公司/公司回家放前面
	 * 两者中先放家回公司
	 */
	@Override
	public int compareTo(TMCRssBean o) {
		// Ranks home-to-company 0, company-to-home 1 and everything else 2, and returns the sign
		// of this rank minus o's; for example a company-to-home bean against a normal one returns
		// -1.
		if (isHome2Inc()) {
			if (o.isHome2Inc()) {
				return 0;
			} else {
				return -1;
			}
		} else if (isInc2Home()) {
			if (o.isHome2Inc()) {
				return 1;
			} else if (o.isInc2Home()) {
				return 0;
			} else {
				return -1;
			}
		} else {
			if (o.isHome2Inc() || o.isInc2Home()) {
				return 1;
			} else {
				return 0;
			}
		}
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		TMCRssBean that = (TMCRssBean) o;

		// The id decides only when both ids are non-empty; if just one bean has an id, equality
		// falls back to comparing start and end, where null matches null.
		if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(that.id)) {
			return TextUtils.equals(id, that.id);
		} else {
			if (start != null ? !start.equals(that.start) : that.start != null) {
				return false;
			}

            return !(end != null ? !end.equals(that.end) : that.end != null);
		}
	}

	@Override
	public int hashCode() {
		// equals can match a bean with an id to one without an id by start and end, and beans with
		// the same id regardless of start and end, so no field can decide the hash consistently.
		return 0;
	}

	// ================ 排序用的end =============

	public interface OnRoutePlanedListener {
		/**
		 * 算路成功失败
		 * @param id
		 */
		void onRoutePlaned(String id);
	}

	@Override
	public String toString() {
		// super.toString gives the class name with the identity hash, so logs can tell apart beans
		// whose fields are equal.
		return "TMCRssBean{" +
				"obj local=" + super.toString() +
				",time=" + time +
				", pushable='" + pushable + '\'' +
				", start=" + start +
				", end=" + end +
				", id='" + id + '\'' +
				'}';
	}
}
