/*
 * Turns the data URI of an incoming Intent into points of interest or plain strings, and hands
 * them to a subclass through onResponseDataFromExternal along with a scheme code and a method
 * flag. The constructor calls init, which dispatches on the URI scheme. Each branch either reports
 * a parsed POIObject at once or, when coordinates are missing or not positive, starts a keyword
 * search. Searches run through the shared NormalQueryRequest if a usable location is known;
 * otherwise they wait for the first acceptable onLocationChanged. Query results come back through
 * onResult as messages to mHandler, which pairs start and end lists for two-point navigation
 * before reporting. Coordinates are kept as degrees times 100000.
 */
package com.ellaza.android.ExternalInvoke;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationListener;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.map.TempCellLocationHelper;
import com.ellaza.android.mapbarmap.pojo.POIObject;
import com.ellaza.android.mapbarmap.search.module.SearchUtil;
import com.ellaza.android.mapbarmap.util.AndroidUtil;
import com.ellaza.android.mapbarmap.util.InitPreferenceUtil;
import com.ellaza.android.search.net.MapHttpHandler;
import com.ellaza.android.net.HttpHandler;
import com.ellaza.android.query.QueryListener;
import com.ellaza.android.query.bean.PoiObj;
import com.ellaza.android.query.bean.request.NormalQueryRequest;
import com.ellaza.android.query.bean.response.NormalQueryResponse;
import com.ellaza.android.query.bean.response.BaseQueryResponse;
import com.ellaza.android.mapbarmap.util.Utils;
import com.ellaza.android.mapbarmap.util.PoiTransferUtil;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseExternalInvoke implements QueryListener, LocationListener {

	/**
	 * Set only when the constructor gets a non-null context and intent. It is used for toasts, the
	 * content resolver, the query request and stored preferences.
	 */
	private Context mContext = null;

	/**
	 * Last known device fix. searchKeyword queries at once only when both its latitude and
	 * longitude are positive; otherwise it waits for location updates.
	 */
	private Location mLocation = null;

	/**
	 * Counts accepted location fixes. onLocationChanged acts only while this is 0, so one fix
	 * triggers at most one deferred query until handleMessage resets it for a second search.
	 */
	private int mLocationIndex = 0;

	/**
	 * City sent with each query. It can come from the URI, a contact row or the fix's extras;
	 * searchPoiByKeyword falls back to a stored preference.
	 */
	private String mCity = null;

	/**
	 * Device latitude in degrees times 100000, truncated by getMyPosition and passed to
	 * SearchUtil.getSearchPoint. mLon below holds the longitude in the same form.
	 */
	private int mLat = 0;

	private int mLon = 0;

	/**
	 * Keyword kept for a search that must wait for a location fix; onLocationChanged reads it.
	 * ParseMapbarGeoTag and parseContact also fill it before their searches.
	 */
	private String mKeyword = null;

	/**
	 * Single request reused by every search. Its listener is this object, so each execute ends in
	 * onResult.
	 */
	private NormalQueryRequest nqRequest;

	/**
	 * Scheme codes, one per recognised URI scheme, with SCHEME_NULL for anything else. The code is
	 * the first argument of every onResponseDataFromExternal call.
	 */
	public static final int SCHEME_NULL = 1000;

	public static final int SCHEME_HTTP = 1001;

	public static final int SCHEME_GEO = 1002;

	public static final int SCHEME_ABGEO = 1003;

	public static final int SCHEME_ABDEST = 1004;

	public static final int SCHEME_ABFAVOR = 1005;

	public static final int SCHEME_MAPBARGEO = 1006;

	public static final int SCHEME_ABCALL = 1007;

	public static final int SCHEME_ABSMS = 1008;

	public static final int SCHEME_CONTENT = 1009;

	public static final int SCHEME_NAV = 1010;

	public static final int SCHEME_MAPBAR_NAVIGATION = 1011;

	public static final int SCHEME_GOOGLE_NAVIGATION = 1012;

	/**
	 * Stays 0 until a parseExternalData branch sets it; destroy sets it back to 0.
	 */
	private int mScheme = 0;

	/**
	 * Reported through onRequestStateChanged: waiting for a location fix starts or ends, and a
	 * query starts or ends.
	 */
	public static final int STATE_LOCATION_START = 3000;

	public static final int STATE_LOCATION_END = 3001;

	public static final int STATE_REQUEST_DATA_START = 3002;

	public static final int STATE_REQUEST_DATA_END = 3003;

	// 取数据成功
	public static final int GET_DATA_SUCCEED = 102;

	// 取数据失败
	public static final int GET_DATA_ERROR = 101;

	// 连接失败
	public static final int CONNECTION_FAILED = 100;

	/**
	 * Method flags that tell the subclass what to do with the reported points. parseHttpTag
	 * replaces FLAG_DEFAULT with a route flag chosen from the URI.
	 */
	public static final int FLAG_DEFAULT = 2000;

	public static final int FLAG_FAVOR = 2001;

	public static final int FLAG_ROUTE = 2002;

	public static final int FLAG_CALL = 2003;

	public static final int FLAG_SMS = 2004;

	public static final int FLAG_NAV = 2005;

	public static final int FLAG_ROUTE_DRIVER = 2006;

	public static final int FLAG_ROUTE_BUSLINE = 2007;

	public static final int FLAG_ROUTE_BUSDETAIL = 2008;

	public static final int FLAG_ROUTE_FOOT = 2009;

	/**
	 * Stays 0 until parseExternalData sets it; it is passed with every report.
	 */
	private int mMethod = 0;

	public static final String TAG = "BaseExternalInvoke";

	/**
	 * Set when neither end of a two-point navigation URI has usable coordinates. The next
	 * successful result is then taken as the start list.
	 */
	private boolean isStartPois = false;
	/**
	 * Set together with isStartPois. Once the start results arrive, handleMessage runs a second
	 * search for end_name.
	 */
	private boolean isEndPois = false;
	/**
	 * Set when only the end had coordinates. The next result becomes the start list and completes
	 * the pair.
	 */
	private boolean isStartExsit = false;
	/**
	 * Start and end candidate lists handed to the subclass. Parsers may add a known point first,
	 * and handleMessage replaces the other side with query results.
	 */
	private List<Object> sObj = new ArrayList<Object>();
	private List<Object> eObj = new ArrayList<Object>();
	/**
	 * End name kept so that handleMessage can search for it after the start results arrive.
	 */
	private String end_name;

	// 外部数据应答
	public abstract void onResponseDataFromExternal(int scheme, List<Object> startObjList, List<Object> endObjList,
			int method);

	// 请求状态改变
	public abstract void onRequestStateChanged(int state);

	/**
	 * A Handler built with no Looper argument binds to the Looper of the thread that creates this
	 * object. Query results and invitation replies therefore reach handleMessage on that thread.
	 * GET_DATA_SUCCEED carries a List in msg.obj; codes 0 and 1 only show invitation toasts.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Three cases. When both ends lacked coordinates, the first result fills sObj and
			// starts the end search, and the second falls to the last branch and reports. When
			// only the end was known, the result fills sObj and reports. Single-point searches,
			// and two-point URIs with only the start known, land in the last branch, where the
			// result becomes eObj.
			case GET_DATA_SUCCEED:
				if (isStartPois) {
					sObj = (List<Object>) msg.obj;
					isStartPois = false;
					if (isEndPois) {
						// Reset so that a second search still waiting for a location fix is
						// accepted again by onLocationChanged.
						mLocationIndex = 0;
						searchKeyword(end_name);
						isEndPois = false;
					}
				} else if (isStartExsit) {
					isStartExsit = false;
					onRequestStateChanged(STATE_REQUEST_DATA_END);
					sObj = (List<Object>) msg.obj;
					onResponseDataFromExternal(mScheme, sObj, eObj, mMethod);
				} else {
					onRequestStateChanged(STATE_REQUEST_DATA_END);
					eObj = (List<Object>) msg.obj;
					onResponseDataFromExternal(mScheme, sObj, eObj, mMethod);
				}
				break;
			case 0:
				Toast.makeText(mContext, "验证失败，请重新点击“完成安装”", Toast.LENGTH_LONG).show();
				break;
			case 1:
				// message is the text filled in from the invitation response before code 1 is
				// posted.
				Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
				break;
			case GET_DATA_ERROR:
				onRequestStateChanged(STATE_REQUEST_DATA_END);
				Toast.makeText(mContext, "服务器连接失败！", Toast.LENGTH_LONG).show();
				break;
			case CONNECTION_FAILED:
				onRequestStateChanged(STATE_REQUEST_DATA_END);
				Toast.makeText(mContext, "网络连接失败！", Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Parsing, and possibly subclass callbacks, run inside this constructor. Overrides of the
	 * abstract methods therefore execute before a subclass's own field initialisers and
	 * constructor body. With a null context or intent only a log line is written, and nqRequest
	 * stays null.
	 */
	public BaseExternalInvoke(Context context, Intent intent, Location location) {
		if (context == null || intent == null) {
			Log.d(TAG, "context or intent is null");
		} else {
			mContext = context;
			mLocation = location;
			init(intent);
		}
	}

	/**
	 * The request must exist and have its listener before parsing, because several branches start
	 * searches while parsing.
	 */
	private void init(Intent intent) {
		nqRequest = new NormalQueryRequest(mContext);
		nqRequest.setQueryListener(this);
		parseExternalData(intent);
	}

	/**
	 * 解析外部调用传过来的数据
	 * 
	 * @param intent
	 */
	private void parseExternalData(Intent intent) {
		// With no data URI nothing is reported and mScheme stays 0.
		String str = null;
		Uri uri = intent.getData();
		if (uri == null) {
			return;
		}
		String scheme = uri.getScheme();
		// This branch sets the navigation scheme and flag but never calls
		// onResponseDataFromExternal. It posts an invitation only for one host, path and
		// URL-decoded activityKey value.
		if ("mapbar".equals(scheme)) {
			mScheme = SCHEME_MAPBAR_NAVIGATION;
			mMethod = FLAG_NAV;
			String host = uri.getHost();
			if (Log.isLoggable(LogTag.LAUNCH, Log.VERBOSE)) {
				Log.d(LogTag.LAUNCH, "host -->> " + host);
			}
			if ("android.3in1".equals(host)) {
				String path = uri.getPath();
				if (Log.isLoggable(LogTag.LAUNCH, Log.VERBOSE)) {
					Log.d(LogTag.LAUNCH, "path -->> " + path);
				}
				if ("/activity".equals(path)) {
					String activityKey = uri.getQueryParameter("activityKey");
					String decodeActivityKey = null;
					try {
						// A missing activityKey stays null, so the comparison below fails instead
						// of decoding.
						decodeActivityKey = activityKey == null ? null : URLDecoder.decode(activityKey, "utf-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					if (Log.isLoggable(LogTag.LAUNCH, Log.VERBOSE)) {
						Log.d(LogTag.LAUNCH, "activityKey -->> " + decodeActivityKey);
					}
					if ("weChatRedEnvelope@2014-04-12 00:00:00".equals(decodeActivityKey)) { // 邀请好友方式
						String inviterId = uri.getQueryParameter("inviterId");
						String decodeInviterId = null;
						try {
							decodeInviterId = URLDecoder.decode(inviterId, "utf-8");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						if (Log.isLoggable(LogTag.LAUNCH, Log.VERBOSE)) {
							Log.d(LogTag.LAUNCH, "inviterId -->> " + decodeInviterId);
						}
						requestSaveInviteSuccess(decodeInviterId);
					}
				}
			}
		} else if ("http".equals(scheme)) {
			// A POIObject from parseHttpTag is reported as a single end point and a String starts
			// a keyword search. null reports nothing here, because route URIs are already reported
			// inside parseHttpTag.
			mScheme = SCHEME_HTTP;
			mMethod = FLAG_DEFAULT;
			str = uri.getSchemeSpecificPart();
			Object obj = parseHttpTag(str);
			if (obj != null) {
				if (obj instanceof POIObject) {
					List<Object> OuterObjList = new ArrayList<Object>();
					OuterObjList.add((POIObject) obj);
					onResponseDataFromExternal(mScheme, null, OuterObjList, mMethod);
				} else if (obj instanceof String) {
					String keyword = (String) obj;
					searchKeyword(keyword);
				}
			}
		} else if ("geo".equals(scheme)) {
			// Same handling as the http branch, with parseGeoTag as the parser.
			str = uri.getSchemeSpecificPart();
			Object obj = parseGeoTag(str);
			mScheme = SCHEME_GEO;
			mMethod = FLAG_DEFAULT;
			if (obj != null) {
				if (obj instanceof POIObject) {
					List<Object> OuterObjList = new ArrayList<Object>();
					OuterObjList.add((POIObject) obj);
					onResponseDataFromExternal(mScheme, null, OuterObjList, mMethod);
				} else if (obj instanceof String) {
					String keyword = (String) obj;
					searchKeyword(keyword);
				}
			}
		} else if ("abgeo".equals(scheme)) {
			// abgeo, abdest and abfavor share parseAbgeoTag and differ only in their flags:
			// default, route and favourite.
			mMethod = FLAG_DEFAULT;
			mScheme = SCHEME_ABGEO;
			str = uri.getSchemeSpecificPart();
			POIObject poi = parseAbgeoTag(str);
			if (poi != null) {
				List<Object> OuterObjList = new ArrayList<Object>();
				OuterObjList.add(poi);
				onResponseDataFromExternal(mScheme, null, OuterObjList, mMethod);
			}
		} else if ("abdest".equals(scheme)) {
			mScheme = SCHEME_ABDEST;
			mMethod = FLAG_ROUTE;
			str = uri.getSchemeSpecificPart();
			POIObject poi = parseAbgeoTag(str);
			if (poi != null) {
				List<Object> OuterObjList = new ArrayList<Object>();
				OuterObjList.add(poi);
				onResponseDataFromExternal(mScheme, null, OuterObjList, mMethod);

			}
		} else if ("abfavor".equals(scheme)) {
			mMethod = FLAG_FAVOR;
			mScheme = SCHEME_ABFAVOR;
			str = uri.getSchemeSpecificPart();
			POIObject poi = parseAbgeoTag(str);
			if (poi != null) {
				List<Object> OuterObjList = new ArrayList<Object>();
				OuterObjList.add(poi);
				onResponseDataFromExternal(mScheme, null, OuterObjList, mMethod);

			}
		} else if ("mapbargeo".equals(scheme)) {
			// ParseMapbarGeoTag fills mCity and mKeyword from "city,keyword". With fewer than two
			// fields mKeyword keeps its earlier value, which is null after construction.
			mScheme = SCHEME_MAPBARGEO;
			mMethod = FLAG_DEFAULT;
			str = uri.getSchemeSpecificPart();
			ParseMapbarGeoTag(str);
			searchKeyword(mKeyword);
		} else if ("abcall".equals(scheme)) {
			// The scheme-specific part is passed on unparsed as the phone number string.
			mScheme = SCHEME_ABCALL;
			mMethod = FLAG_CALL;
			try {
				String phonenumber = null;
				str = uri.getSchemeSpecificPart();
				phonenumber = str;
				List<Object> OuterObjList = new ArrayList<Object>();
				OuterObjList.add(phonenumber);
				onResponseDataFromExternal(mScheme, null, OuterObjList, mMethod);
			} catch (Exception ex) {
			}
		} else if ("absms".equals(scheme)) {
			mScheme = SCHEME_ABSMS;
			mMethod = FLAG_SMS;
			try {
				String content = null;
				str = uri.getSchemeSpecificPart();
				content = str;
				if (content != null && content.length() > 0) {
					List<Object> OuterObjList = new ArrayList<Object>();
					OuterObjList.add(content);
					onResponseDataFromExternal(mScheme, null, OuterObjList, mMethod);
				}
			} catch (Exception ex) {
			}
		} else if ("content".equals(scheme)) {
			// Runs only for the contacts authority with "data/" after the start of the path. The
			// search uses the contact's city instead of the device location.
			mScheme = SCHEME_CONTENT;
			mMethod = FLAG_DEFAULT;
			String authority = uri.getHost();
			String path = uri.getPath();
			int pos = path.indexOf("data/");
			if (("com.android.contacts".equals(authority)) && (pos > 0)) {
				parseContact(uri);
				searchPoiByKeyword(mKeyword);
			}
		} else if ("nav".equals(scheme)) {
			mScheme = SCHEME_NAV;
			mMethod = FLAG_NAV;
			str = uri.getSchemeSpecificPart();
			POIObject poi = parseNav(str);
			if (poi != null) {
				List<Object> OuterObjList = new ArrayList<Object>();
				OuterObjList.add(poi);
				onResponseDataFromExternal(mScheme, null, OuterObjList, mMethod);
			}
		} else if ("mapbarnavi".equals(scheme)) {
			// Reports here only when both ends have valid coordinates. In every other combination
			// parseMapbarNavigation_start returns an empty map and starts searches, and
			// handleMessage reports later.
			mScheme = SCHEME_MAPBAR_NAVIGATION;
			mMethod = FLAG_NAV;
			str = uri.getSchemeSpecificPart();
			HashMap<String, POIObject> poi = parseMapbarNavigation_start(str);
			if (poi != null) {
				POIObject start_poi = poi.get("start_poi");
				POIObject end_poi = poi.get("end_poi");
				if (start_poi != null && end_poi != null) {
					List<Object> startObjList = new ArrayList<Object>();
					startObjList.add(start_poi);
					List<Object> endObjList = new ArrayList<Object>();
					endObjList.add(end_poi);
					onResponseDataFromExternal(mScheme, startObjList, endObjList, mMethod);
				}
			}
		} else if ("mapbar.navigation".equals(scheme)) {
			mScheme = SCHEME_MAPBAR_NAVIGATION;
			mMethod = FLAG_NAV;
			str = uri.getSchemeSpecificPart();
			POIObject poi = parseMapbarNavigation(str);
			if (poi != null) {
				List<Object> OuterObjList = new ArrayList<Object>();
				OuterObjList.add(poi);
				onResponseDataFromExternal(mScheme, null, OuterObjList, mMethod);
			}
		} else if ("google.navigation".equals(scheme)) {
			mScheme = SCHEME_GOOGLE_NAVIGATION;
			mMethod = FLAG_NAV;
			str = uri.getSchemeSpecificPart();
			POIObject poi = parseGoogleNavigation(str);
			if (poi != null) {
				List<Object> OuterObjList = new ArrayList<Object>();
				OuterObjList.add(poi);
				onResponseDataFromExternal(mScheme, null, OuterObjList, mMethod);
			}
		} else {
			// Unknown schemes are still reported, with both lists null, so the subclass can react.
			mScheme = SCHEME_NULL;
			mMethod = FLAG_DEFAULT;
			onResponseDataFromExternal(mScheme, null, null, mMethod);
		}
	}

	/**
	 * Unregisters the location listener and clears the parse state. After this sObj and eObj are
	 * null and nqRequest is gone.
	 */
	public void destroy() {
		TempCellLocationHelper.getInstance().removeListener(this);
		mLocation = null;
		mLat = 0;
		mLon = 0;
		mCity = null;
		mKeyword = null;
		mScheme = 0;
		nqRequest = null;
		mLocationIndex = 0;
		sObj = null;
		eObj = null;
	}

	/**************************************************************************
	 * google.navigation:q=38.174298,124.565556&z=16
	 * 
	 */
	private POIObject parseGoogleNavigation(String str) {
		// Takes the q value up to the first '&'. One field becomes a keyword search and returns
		// null. Two fields become a point with no validity check: "q=39.9,116.4" gives lat 3990000
		// and lon 11640000. Three or more fields report nothing.
		String qSplit = "q=";
		int pq = str.indexOf(qSplit);

		try {

			if (pq != -1) {
				String tq = str.substring(qSplit.length() + pq);
				int pa = tq.indexOf("&");
				if (pa >= 0) {
					tq = tq.substring(0, pa);
				}
				String[] ds = tq.split(",");
				int length = ds.length;
				if (length == 1) {
					searchKeyword(tq);

				} else if (length == 2) {
					POIObject poiObj = new POIObject();
					float latitude = Float.parseFloat(ds[0]);
					float longitude = Float.parseFloat(ds[1]);
					int lat = (int) Math.round(latitude * 100000.0);
					int lon = (int) Math.round(longitude * 100000.0);
					poiObj.setLat(lat);
					poiObj.setLon(lon);
					return poiObj;
				}
			}

		} catch (Exception ex) {

		}

		return null;
	}

	/**************************************************************************
	 * mapbar.navigation:纬度,经度,名称[,地址[,城市]]
	 **************************************************************************/
	private POIObject parseMapbarNavigation(String str) {
		// Expects "lat,lon,name[,address[,city]]"; fewer than three fields returns null. A city
		// field is also stored in mCity so that a fallback search uses it. If either coordinate is
		// not positive, name is searched and null is returned.
		POIObject poiObj = null;
		try {
			String[] sb = str.split(",");
			int length = sb.length;
			if (length >= 3) {
				poiObj = new POIObject();
				float lan = Float.parseFloat(sb[0]);
				float lon = Float.parseFloat(sb[1]);
				String name = sb[2];

				if (length > 3) {
					String address = sb[3];
					poiObj.setAddress(address);
				}
				if (length > 4) {
					String city = sb[4];
					mCity = city;
					poiObj.setCity(mCity);
				}

				if (!isValidPoint(lan, lon)) {
					searchKeyword(name);
					poiObj = null;
					return poiObj;
				}

				// Degrees are stored as int × 100000, rounded to the nearest unit; for example 39.5
				// becomes 3950000.
				int lat = (int) Math.round(lan * 100000.0);
				int lon1 = (int) Math.round(lon * 100000.0);

				poiObj.setLat(lat);
				poiObj.setLon(lon1);
				poiObj.setName(name);
			}
		} catch (Exception ex) {
		}
		return poiObj;
	}

	/**************************************************************************
	 * mapbarnavi:起点纬度,起点经度,终点纬度,终点经度,起点名称,终点名称
	 **************************************************************************/
	private HashMap<String, POIObject> parseMapbarNavigation_start(String str) {
		// Expects "startLat,startLon,endLat,endLon,startName,endName". Only the case where both
		// ends are valid fills the map. The other three cases start searches, set the pairing
		// flags and leave the map empty. Example: "0,0,39.9,116.4,A,B" puts end B at
		// 3990000,11640000 into eObj, then searches "A" with isStartExsit set.
		POIObject poi_start = null;
		POIObject poi_end = null;
		HashMap<String, POIObject> poi = null;

		try {
			String[] sb = str.split(",");
			int length = sb.length;
			poi = new HashMap<String, POIObject>();
			if (length >= 6) {
				poi_start = new POIObject();
				float start_lat = Float.parseFloat(sb[0]);
				float start_lon = Float.parseFloat(sb[1]);
				String start_name = sb[4];
				poi_end = new POIObject();
				float end_lat = Float.parseFloat(sb[2]);
				float end_lon = Float.parseFloat(sb[3]);
				end_name = sb[5];
				if (!isValidPoint(end_lat, end_lon) && !isValidPoint(start_lat, start_lon)) {
					searchKeyword(start_name);
					isStartPois = true;
					isEndPois = true;
				}
				if (!isValidPoint(end_lat, end_lon) && isValidPoint(start_lat, start_lon)) {
					int start_lon_re = (int) Math.round(start_lon * 100000.0);
					int start_lat_re = (int) Math.round(start_lat * 100000.0);
					poi_start.setLat(start_lat_re);
					poi_start.setLon(start_lon_re);
					poi_start.setName(start_name);
					sObj.add(poi_start);
					searchKeyword(end_name);
				}
				if (isValidPoint(end_lat, end_lon) && isValidPoint(start_lat, start_lon)) {
					int start_lon_re = (int) Math.round(start_lon * 100000.0);
					int start_lat_re = (int) Math.round(start_lat * 100000.0);
					poi_start.setLat(start_lat_re);
					poi_start.setLon(start_lon_re);
					poi_start.setName(start_name);
					int end_lon_re = (int) Math.round(end_lon * 100000.0);
					int end_lat_re = (int) Math.round(end_lat * 100000.0);
					poi_end.setLat(end_lat_re);
					poi_end.setLon(end_lon_re);
					poi_end.setName(end_name);
					poi.put("start_poi", poi_start);
					poi.put("end_poi", poi_end);
				}
				if (isValidPoint(end_lat, end_lon) && !isValidPoint(start_lat, start_lon)) {
					int end_lon_re = (int) Math.round(end_lon * 100000.0);
					int end_lat_re = (int) Math.round(end_lat * 100000.0);
					poi_end.setLat(end_lat_re);
					poi_end.setLon(end_lon_re);
					poi_end.setName(end_name);
					eObj.add(poi_end);
					searchKeyword(start_name);
					isStartExsit = true;
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			// Any parse failure returns null, so parseExternalData reports nothing.
			poi = null;
		}
		return poi;
	}

	/**
	 * Field order is name, longitude, latitude. "X,116.4,39.9" gives lat 3990000 and lon 11640000,
	 * and non-positive coordinates search X instead.
	 */
	private POIObject parseNav(String str) {
		try {
			POIObject poiObj = null;
			String[] sb = str.split(",");
			if (sb.length >= 3) {
				poiObj = new POIObject();
				String name = sb[0];
				float lon = Float.parseFloat(sb[1]);
				float lan = Float.parseFloat(sb[2]);
				if (!isValidPoint(lan, lon)) {
					searchKeyword(name);
					poiObj = null;
					return poiObj;
				}
				int lat = (int) Math.round(lan * 100000.0);
				int lon1 = (int) Math.round(lon * 100000.0);
				poiObj.setLat(lat);
				poiObj.setLon(lon1);
				poiObj.setName(name);
			}
			return poiObj;
		} catch (Exception ex) {
		}

		return null;
	}

	/**
	 * Reads the zoom after "z=" through Utils.str2Int and returns 0 when the key is absent. The
	 * value is cut at '&' only when '&' is not its first character.
	 */
	private int parseZ(String str) {
		String zSplit = "z=";
		int pz = str.indexOf(zSplit);
		if (pz != -1) {
			try {
				String tz = str.substring(zSplit.length() + pz);
				int p = tz.indexOf("&");
				if (p > 0) {
					tz = tz.substring(0, p);
				}
				return Utils.str2Int(tz);
			} catch (Exception ex) {
			}
		}
		return 0;
	}

	/**
	 * Returns {x, y, label} as strings. "39.9,116.4(Park)" gives {"39.9","116.4","Park"}, and
	 * "coffee" gives {"0.0","0.0","coffee"}. When the coordinates are not valid, the whole q text
	 * becomes the label, so callers treat it as a search keyword.
	 */
	private String[] parseQ(String str) {
		String qSplit = "q=";
		int pq = str.indexOf(qSplit);
		try {
			if (pq != -1) {
				String tq = str.substring(qSplit.length() + pq);
				int p = tq.indexOf("&");
				if (p > 0) {
					tq = tq.substring(0, p);
				}
				String[] ds;
				double x = 0;
				double y = 0;
				String keyword = "";
				int p2 = tq.indexOf("(");
				if (p2 != -1) {
					String prefix = tq.substring(0, p2);
					ds = prefix.split(",");
					if (ds.length >= 2) {
						x = MapUtils.str2Double(ds[0].trim());
						y = MapUtils.str2Double(ds[1].trim());
					}
					if (isValidPoint(x, y)) {
						int p3 = tq.indexOf(")");
						if (p3 == -1) {
							keyword = tq.substring(p2 + 1).trim();
						} else {
							keyword = tq.substring(p2 + 1, p3).trim();
						}
					} else {
						keyword = tq.trim();
					}
				} else {
					ds = tq.split(",");
					if (ds.length > 1) {
						x = MapUtils.str2Double(ds[0]);
						y = MapUtils.str2Double(ds[1]);
						if (isValidPoint(x, y)) {
							if (ds.length > 2) {
								keyword = ds[2];
							}
						} else {
							keyword = tq.trim();
						}
					} else {
						keyword = tq.trim();
					}
				}
				String[] sD = new String[] { String.valueOf(x), String.valueOf(y), keyword };
				return sD;
			}
		} catch (Exception ex) {
		}
		return null;
	}

	/**
	 * Returns the first two trimmed fields of the ll value, or null when the key or a second field
	 * is missing.
	 */
	private String[] parseLL(String str) {
		String llSplit = "ll=";
		int pLl = str.indexOf(llSplit);
		if (pLl != -1) {
			try {

				String tq = str.substring(llSplit.length() + pLl);
				int p = tq.indexOf("&");
				if (p > 0) {
					tq = tq.substring(0, p);
				}
				String[] ds = tq.split(",");
				if (ds.length > 1) {
					return new String[] { ds[0].trim(), ds[1].trim() };
				}
			} catch (Exception ex) {
			}
		}
		return null;
	}

	/**
	 * The single-value readers below find their key by plain substring search and return the text
	 * up to the next '&'. When the key is absent or the value is empty, each returns "", except
	 * parseCT, which returns null.
	 */
	private String parseF(String str) {
		String fSplit = "f=";
		int pq = str.indexOf(fSplit);
		if (pq != -1) {
			try {
				String tq = str.substring(fSplit.length() + pq);
				int p = tq.indexOf("&");
				if (p >= 0) {
					tq = tq.substring(0, p);
				}
				if (tq.length() > 0)
					return tq;
			} catch (Exception ex) {
			}
		}
		return "";
	}

	private String parseCT(String str) {
		String ctSplit = "ct=";
		int pq = str.indexOf(ctSplit);
		if (pq != -1) {
			try {
				String tq = str.substring(ctSplit.length() + pq);
				int p = tq.indexOf("&");
				if (p >= 0) {
					tq = tq.substring(0, p);
				}
				if (tq.length() > 0)
					return tq;
			} catch (Exception ex) {
			}
		}
		return null;
	}

	/**
	 * parseOA and parseDA return the first two trimmed fields of their value as a coordinate pair,
	 * or null.
	 */
	private String[] parseOA(String str) {
		String oaSplit = "oa=";
		int pq = str.indexOf(oaSplit);
		if (pq != -1) {
			try {
				String tq = str.substring(oaSplit.length() + pq);
				int p = tq.indexOf("&");
				if (p >= 0) {
					tq = tq.substring(0, p);
				}
				String[] ds = tq.split(",");
				if (ds.length > 1) {
					return new String[] { ds[0].trim(), ds[1].trim() };
				}
			} catch (Exception ex) {
			}
		}
		return null;
	}

	private String parseON(String str) {
		String onSplit = "on=";
		int pq = str.indexOf(onSplit);
		if (pq != -1) {
			try {
				String tq = str.substring(onSplit.length() + pq);
				int p = tq.indexOf("&");
				if (p >= 0) {
					tq = tq.substring(0, p);
				}
				if (tq.length() > 0)
					return tq;
			} catch (Exception ex) {
			}
		}
		return "";
	}

	private String[] parseDA(String str) {
		String daSplit = "da=";
		int pq = str.indexOf(daSplit);
		if (pq != -1) {
			try {
				String tq = str.substring(daSplit.length() + pq);
				int p = tq.indexOf("&");
				if (p >= 0) {
					tq = tq.substring(0, p);
				}
				String[] ds = tq.split(",");
				if (ds.length > 1) {
					return new String[] { ds[0].trim(), ds[1].trim() };
				}
			} catch (Exception ex) {
			}
		}
		return null;
	}

	private String parseDN(String str) {
		String dnSplit = "dn=";
		int pq = str.indexOf(dnSplit);
		if (pq != -1) {
			try {
				String tq = str.substring(dnSplit.length() + pq);
				int p = tq.indexOf("&");
				if (p >= 0) {
					tq = tq.substring(0, p);
				}
				if (tq.length() > 0)
					return tq;
			} catch (Exception ex) {
			}
		}

		return "";
	}

	private String parseST(String str) {
		String stSplit = "st=";
		int pq = str.indexOf(stSplit);
		if (pq != -1) {
			try {
				String tq = str.substring(stSplit.length() + pq);
				int p = tq.indexOf("&");
				if (p >= 0) {
					tq = tq.substring(0, p);
				}
				if (tq.length() > 0)
					return tq;
			} catch (Exception ex) {
			}

		}
		return "";
	}

	private String parseQ1(String str) {
		String qSplit = "q=";
		int pq = str.indexOf(qSplit);
		if (pq != -1) {
			try {
				String tq = str.substring(qSplit.length() + pq);
				int p = tq.indexOf("&");
				if (p > 0) {
					tq = tq.substring(0, p);
				}
				if (tq.length() > 0)
					return tq;
			} catch (Exception ex) {

			}
		}
		return "";
	}

	/**
	 * Array layout read by parseHttpTag: {f, start lat, start lon, start name, end lat, end lon,
	 * end name, route type}.
	 */
	private String[] parseDriver(String str) {
		String f = parseF(str);
		String[] oa = parseOA(str);
		String on = parseON(str);
		String[] da = parseDA(str);
		String dn = parseDN(str);
		String st = parseST(str);
		String[] poiArray = { f, oa[0], oa[1], on, da[0], da[1], dn, st };
		return poiArray;
	}

	/**
	 * Same layout as parseDriver with the ct city inserted at index 1, so the coordinates move to
	 * indices 2, 3, 5 and 6.
	 */
	private String[] parseBusChange(String str) {
		String f = parseF(str);
		String ct = parseCT(str);
		String[] oa = parseOA(str);
		String on = parseON(str);
		String[] da = parseDA(str);
		String dn = parseDN(str);
		String st = parseST(str);
		String[] poiArray = { f, ct, oa[0], oa[1], on, da[0], da[1], dn, st };
		return poiArray;
	}

	/**
	 * parseBusChange's layout with st replaced by q at index 8 and itl added at index 9.
	 */
	private String[] parseBusDetail(String str) {
		String f = parseF(str);
		String ct = parseCT(str);
		String[] oa = parseOA(str);
		String on = parseON(str);
		String[] da = parseDA(str);
		String dn = parseDN(str);
		String q = parseQ1(str);
		String itl = parseITL(str);
		String[] poiArray = { f, ct, oa[0], oa[1], on, da[0], da[1], dn, q, itl };
		return poiArray;
	}

	private String parseITL(String str) {
		String itlSplit = "itl=";
		int pq = str.indexOf(itlSplit);
		if (pq != -1) {
			try {
				String tq = str.substring(itlSplit.length() + pq);
				int p = tq.indexOf("&");
				if (p >= 0) {
					tq = tq.substring(0, p);
				}
				if (tq.length() > 0)
					return tq;
			} catch (Exception ex) {

			}
		}
		return "";
	}

	/**
	 * Takes the text after the first '?', or the whole string when there is none. Without a
	 * leading "f=" it tries q, then ll, truncating coordinates so that 39.999999 becomes 3999999.
	 * With "f=" it builds route points, reports them itself and returns null. Route flags: "n" is
	 * driving, or foot when st is 3; "b" is bus line; "bd" is bus detail.
	 */
	private Object parseHttpTag(String str) {
		try {
			String split1 = "?";
			int p = str.indexOf(split1);
			String query = str.substring(split1.length() + p);
			if (!query.startsWith("f=")) {
				POIObject poiObj = null;
				String[] point = parseQ(query);
				if (point != null) {
					double lan = MapUtils.str2Double(point[0]);
					double lon = MapUtils.str2Double(point[1]);

					// Invalid coordinates return the q label, which the caller searches as a
					// keyword.
					if (!isValidPoint(lan, lon)) {
						String name = point[2];
						return name;
					}

					int lat = (int) (100000 * lan);
					int lon1 = (int) (100000 * lon);
					poiObj = new POIObject();
					poiObj.setLat(lat);
					poiObj.setLon(lon1);
					int zoom = parseZ(query);
					poiObj.setZoom(zoom);
					poiObj.setName(point[2]);
					return poiObj;
				}
				point = parseLL(query);
				if (point != null) {
					poiObj = new POIObject();
					double lan = MapUtils.str2Double(point[0]);
					double lon = MapUtils.str2Double(point[1]);
					int lat = (int) (100000 * lan);
					int lon1 = (int) (100000 * lon);
					poiObj.setLat(lat);
					poiObj.setLon(lon1);
					int zoom = parseZ(query);
					poiObj.setZoom(zoom);
					return poiObj;
				}
			} else {
				String flag = parseF(query);
				List<Object> OuterObjList = new ArrayList<Object>();
				if ("n".equals(flag)) {
					String[] strArray = parseDriver(query);
					if (strArray != null) {
						double startLan = MapUtils.str2Double(strArray[1]);
						double startLon = MapUtils.str2Double(strArray[2]);
						double endLan = MapUtils.str2Double(strArray[4]);
						double endLon = MapUtils.str2Double(strArray[5]);
						int type = Integer.parseInt(strArray[7]);
						POIObject startPoiObj = new POIObject();
						POIObject endPoiObj = new POIObject();
						startPoiObj.setName(strArray[3]);
						startPoiObj.setLat((int) (100000 * startLan));
						startPoiObj.setLon((int) (100000 * startLon));
						endPoiObj.setName(strArray[6]);
						endPoiObj.setLat((int) (100000 * endLan));
						endPoiObj.setLon((int) (100000 * endLon));
						OuterObjList.add(startPoiObj);
						OuterObjList.add(endPoiObj);
						if (type == 3)
							mMethod = FLAG_ROUTE_FOOT;
						else
							mMethod = FLAG_ROUTE_DRIVER;
						onResponseDataFromExternal(mScheme, null, OuterObjList, mMethod);
						return null;
					}

				} else if ("b".equals(flag)) {

					String[] strArray = parseBusChange(query);
					if (strArray != null) {
						POIObject startPoiObj = new POIObject();
						POIObject endPoiObj = new POIObject();
						double startLan = MapUtils.str2Double(strArray[2]);
						double startLon = MapUtils.str2Double(strArray[3]);
						double endLan = MapUtils.str2Double(strArray[5]);
						double endLon = MapUtils.str2Double(strArray[6]);
						startPoiObj.setCity(strArray[1]);
						startPoiObj.setName(strArray[4]);
						startPoiObj.setLat((int) (100000 * startLan));
						startPoiObj.setLon((int) (100000 * startLon));
						endPoiObj.setCity(strArray[1]);
						endPoiObj.setName(strArray[7]);
						endPoiObj.setLat((int) (100000 * endLan));
						endPoiObj.setLon((int) (100000 * endLon));
						OuterObjList.add(startPoiObj);
						OuterObjList.add(endPoiObj);
						mMethod = FLAG_ROUTE_BUSLINE;
						onResponseDataFromExternal(mScheme, null, OuterObjList, mMethod);
						return null;
					}

				} else if ("bd".equals(flag)) {
					String[] strArray = parseBusDetail(query);

					if (strArray != null) {
						POIObject poiObject = new POIObject();
						double startLan = MapUtils.str2Double(strArray[2]);
						double startLon = MapUtils.str2Double(strArray[3]);
						double endLan = MapUtils.str2Double(strArray[5]);
						double endLon = MapUtils.str2Double(strArray[6]);
						poiObject.setCity(strArray[1]);
						poiObject.setName(strArray[4]);
						// The q value is stored with a "&q=" prefix on the start point only.
						poiObject.setLink("&q=" + strArray[8]);
						poiObject.setLat((int) (100000 * startLan));
						poiObject.setLon((int) (100000 * startLon));
						OuterObjList.add(poiObject);
						poiObject = new POIObject();
						poiObject.setCity(strArray[1]);
						poiObject.setName(strArray[7]);
						poiObject.setLat((int) (100000 * endLan));
						poiObject.setLon((int) (100000 * endLon));
						OuterObjList.add(poiObject);
						mMethod = FLAG_ROUTE_BUSDETAIL;
						onResponseDataFromExternal(mScheme, null, OuterObjList, mMethod);
						return null;
					}
				} else if ("q".equals(flag)) {
					String tq = parseQ1(query);
					if (tq != null && tq.length() > 0) {
						POIObject poiObj = null;
						// Drops the first and last character, so "(39.9,116.4)" becomes
						// "39.9,116.4". Invalid points return "", which the caller searches as an
						// empty keyword.
						tq = tq.substring(1, tq.length() - 1);
						String[] tq_1 = tq.split(",");
						double lan = MapUtils.str2Double(tq_1[0]);
						double lon = MapUtils.str2Double(tq_1[1]);
						if (!isValidPoint(lan, lon)) {
							return "";
						}
						int lat = (int) (100000 * lan);
						int lon1 = (int) (100000 * lon);
						poiObj = new POIObject();
						poiObj.setLat(lat);
						poiObj.setLon(lon1);
						return poiObj;
					}
				}
			}
		} catch (Exception ex) {

		}
		return null;
	}

	/**
	 * Without '?' it accepts "lat,lon[,name[,phone]]" with no validity check. With '?' and valid
	 * coordinates before it, a q label overrides the name and z sets the zoom: "39.9,116.4?z=12"
	 * gives a point with zoom 12. Otherwise q decides, and "0,0?q=coffee" returns the keyword
	 * "coffee".
	 */
	private Object parseGeoTag(String str) {
		try {
			String split1 = "?";
			int p = str.indexOf(split1);
			if (p == -1) {
				POIObject poiObj = null;
				String[] dStrings = str.split(",");
				if (dStrings.length >= 3) {
					double x = MapUtils.str2Double(dStrings[0].trim());
					double y = MapUtils.str2Double(dStrings[1].trim());
					String keyword = dStrings[2].trim();
					poiObj = new POIObject();
					poiObj.setLat((int) (100000 * x));
					poiObj.setLon((int) (100000 * y));
					poiObj.setName(keyword);
					if (dStrings.length > 3) {
						String phone = dStrings[3].trim();
						poiObj.setPhone(phone);
					}
					return poiObj;
				} else if (dStrings.length == 2) {
					double x = MapUtils.str2Double(dStrings[0].trim());
					double y = MapUtils.str2Double(dStrings[1].trim());
					poiObj = new POIObject();
					poiObj.setLat((int) (100000 * x));
					poiObj.setLon((int) (100000 * y));
					return poiObj;
				}
			} else {
				String coords = str.substring(0, p);
				String[] ss = coords.split(",");
				double x = MapUtils.str2Double(ss[0].trim());
				double y = MapUtils.str2Double(ss[1].trim());
				String query = str.substring(split1.length() + p);

				if (isValidPoint(x, y)) {
					String address = null;
					String name = null;
					if (ss.length > 2) {
						name = ss[2];
					}
					if (ss.length > 3) {
						address = ss[3];
					}
					String[] qPoint = parseQ(query);
					if (qPoint != null) {
						name = qPoint[2];
					}
					POIObject poiObj = null;
					poiObj = new POIObject();
					poiObj.setLat((int) (100000 * x));
					poiObj.setLon((int) (100000 * y));
					int zoom = parseZ(query);
					poiObj.setZoom(zoom);
					poiObj.setName(name);
					poiObj.setAddress(address);
					return poiObj;
				}

				String[] qPoint = parseQ(query);
				if (qPoint != null) {
					x = MapUtils.str2Double(qPoint[0]);
					y = MapUtils.str2Double(qPoint[1]);
					if (!isValidPoint(x, y)) {
						String keyword = qPoint[2];
						return keyword;
					}

					POIObject poiObj = null;
					poiObj = new POIObject();
					poiObj.setLat((int) (100000 * x));
					poiObj.setLon((int) (100000 * y));
					int zoom = parseZ(query);
					poiObj.setZoom(zoom);
					poiObj.setName(qPoint[2]);
					return poiObj;
				}

			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}

	/**
	 * Same field layout as parseMapbarNavigation, but coordinates are not validated and the city
	 * is not copied into mCity. Two fields give a bare point, and one field gives null.
	 */
	private POIObject parseAbgeoTag(String str) {
		try {
			POIObject poiObj = null;
			String[] strArray = str.split(",");
			if (strArray.length >= 3) {
				poiObj = new POIObject();
				float Lan = Float.parseFloat(strArray[0]);
				float Lon = Float.parseFloat(strArray[1]);
				String name = strArray[2];
				poiObj.setLat((int) Math.round(Lan * 100000.0));
				poiObj.setLon((int) Math.round(Lon * 100000.0));
				poiObj.setName(name);
				if (strArray.length > 3) {
					String address = strArray[3];
					poiObj.setAddress(address);
				}
				if (strArray.length > 4) {
					String city = strArray[4];
					poiObj.setCity(city);
				}
			} else if (strArray.length == 2) {
				poiObj = new POIObject();
				float Lan = Float.parseFloat(strArray[0]);
				float Lon = Float.parseFloat(strArray[1]);
				poiObj.setLat((int) Math.round(Lan * 100000.0));
				poiObj.setLon((int) Math.round(Lon * 100000.0));
			}
			return poiObj;
		} catch (Exception ex) {
		}
		return null;
	}

	/**
	 * Reads "city,keyword" into mCity and mKeyword.
	 */
	public void ParseMapbarGeoTag(String str) {
		try {
			String[] strArray = str.split(",");
			if (strArray.length >= 2) {
				String city = strArray[0];
				String keyword = strArray[1];
				mCity = city;
				mKeyword = keyword;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Walks every row of the contact data URI. The last row with a non-empty "data8" or "data7"
	 * column decides mKeyword and mCity.
	 */
	private void parseContact(Uri uri) {
		try {
			ContentResolver cr = mContext.getContentResolver();
			Cursor c = cr.query(uri, null, null, null, null);
			if (c != null) {
				int count = c.getCount();
				if (count > 0) {
					int m2 = c.getColumnIndex("data8");
					int m3 = c.getColumnIndex("data7");
					c.moveToFirst();
					for (int i = 0; i < count; i++) {
						String address = c.getString(m2);
						String city = c.getString(m3);
						if (Utils.isStrAvail(address) || Utils.isStrAvail(city)) {
							mKeyword = address;
							mCity = city;
						}
						c.moveToNext();
					}
				}
				c.close();
			}
		} catch (Exception ex) {
			Log.e("tag", "Exception ex=" + ex.getMessage());
		}
	}

	/**
	 * 该点是否为正常点
	 * 
	 * @param lan
	 * 
	 * @param lon
	 */
	private boolean isValidPoint(double lan, double lon) {
		// Both values must be strictly positive. (0,0) and any negative coordinate, such as
		// -33.9,151.2, count as missing and trigger keyword searches.
		if (lan <= 0 || lon <= 0) {
			return false;
		}
		return true;
	}

	// 当完成数据请求后返回一个查询响应
	@Override
	public void onResult(BaseQueryResponse obj) {
		// A failed response posts only the connection failure message and goes no further.
		if (obj != null && obj.getStatusCode() == NormalQueryResponse.STATUS_CODE_ERROR && mHandler != null) {
			mHandler.sendEmptyMessage(CONNECTION_FAILED);
			return;
		}

		// Only a response whose class name is exactly NormalQueryResponse contributes POIs. A null
		// response, another class or an empty POI list posts GET_DATA_ERROR.
		if (obj != null) {
			if (mHandler != null) {
				List<Object> outerObjList = new ArrayList<Object>();
				if ("com.ellaza.android.query.bean.response.NormalQueryResponse"
						.equals(obj.getClass().getName().trim())) {
					NormalQueryResponse nqResponse = (NormalQueryResponse) obj;
					if (nqResponse != null) {
						List<PoiObj> pois = PoiTransferUtil.transferToPoiObjs(nqResponse.getPois());
						for (PoiObj poiObj : pois) {
							outerObjList.add(poiObj);
						}
					}
				}
				if (outerObjList.size() == 0) {
					if (mHandler != null) {
						mHandler.sendEmptyMessage(GET_DATA_ERROR);
					}
				} else {
					Message msg = Message.obtain();
					msg.what = GET_DATA_SUCCEED;
					msg.obj = outerObjList;
					mHandler.sendMessage(msg);
				}
			}
		} else {
			if (mHandler != null) {
				mHandler.sendEmptyMessage(GET_DATA_ERROR);
			}

		}
	}

	/**
	 * Handles only the first fix with positive latitude and longitude; rejected fixes leave
	 * mLocationIndex at 0 so later updates are tried. It then runs the deferred search with
	 * mKeyword and mCity. The listener stays registered until destroy.
	 */
	@Override
	public void onLocationChanged(Location location) {
		if (mLocationIndex == 0) {
			mLocation = location;
			if (mLocation == null || mLocation.getLatitude() <= 0 || mLocation.getLongitude() <= 0) {
				return;
			}
			onRequestStateChanged(STATE_LOCATION_END);
			mLocationIndex++;
			getMyPosition(location);
			nqRequest.setCity(mCity);
			nqRequest.setKeywords(mKeyword);
			nqRequest.setLocation(SearchUtil.getSearchPoint(mLat, mLon));
			nqRequest.execute();
			onRequestStateChanged(STATE_REQUEST_DATA_START);
		}
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	/**
	 * Keeps an existing city. Otherwise it reads the "city" extra, which is null when the extras
	 * lack that key, or uses the default city when there are no extras. The position is truncated
	 * to degrees times 100000.
	 */
	private void getMyPosition(Location location) {
		if (!Utils.isStrAvail(mCity) && location != null) {
			Bundle extras = location.getExtras();
			if (extras != null) {
				mCity = extras.getString("city");
			} else {
				mCity = "北京市";
			}
		}
		mLat = (int) (location.getLatitude() * 100000);
		mLon = (int) (location.getLongitude() * 100000);
	}

	/**
	 * A usable stored fix queries at once. Otherwise the keyword waits in mKeyword and this object
	 * registers for location updates.
	 */
	private void searchKeyword(String keyword) {
		if (mLocation != null && isValidPoint(mLocation.getLatitude(), mLocation.getLongitude())) {
			getMyPosition(mLocation);
			nqRequest.setCity(mCity);
			nqRequest.setKeywords(keyword);
			nqRequest.setLocation(SearchUtil.getSearchPoint(mLat, mLon));
			nqRequest.execute();
			onRequestStateChanged(STATE_REQUEST_DATA_START);
		} else {
			mKeyword = keyword;
			TempCellLocationHelper.getInstance().addListener(this);
			onRequestStateChanged(STATE_LOCATION_START);
		}
	}

	/**
	 * Queries by city and keyword with no position. An empty city is replaced by the stored
	 * "my_position_city" preference or the default city.
	 */
	private void searchPoiByKeyword(String keyword) {
		if (StringUtil.isNull(mCity)) {
			mCity = InitPreferenceUtil.readSharedData(mContext, "my_position_city", "北京市");
		}
		nqRequest.setCity(mCity);
		nqRequest.setKeywords(keyword);
		nqRequest.execute();
		onRequestStateChanged(STATE_REQUEST_DATA_START);
	}

	/**
	 * A null value returns null, which StringBuilder.append writes as the text "null".
	 */
	private static String encodeQueryValue(String value) {
		if (value == null) {
			return null;
		}
		try {
			return URLEncoder.encode(value, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return "";
		}
	}

	/** 保存数据-使用API **/
	private String mVipUrl = "http://invite.example/inviteProject/api/invitation/";
	/**
	 * Fields filled from the invitation reply. message supplies the toast text for handler code 1.
	 */
	private String message;
	private String status;
	private String activeStatus;

	/**
	 * Posts an uncached request whose query carries the encoded inviter id and a device identifier
	 * from AndroidUtil.getMACBetter. A non-200 reply or status "error" posts code 0. A
	 * data.activeStatus other than "success" posts code 1. Both codes only show toasts through
	 * mHandler.
	 */
	public void requestSaveInviteSuccess(final String userID) {
		HttpHandler http = new MapHttpHandler(mContext);
		http.setCacheType(HttpHandler.CacheType.NOCACHE);
		StringBuilder userURL = new StringBuilder(mVipUrl);
		userURL.append("commit2InviteSuccess.do?imei=").append(encodeQueryValue(userID)).append("&ownerUserId=")
				.append(AndroidUtil.getMACBetter()).append("&useProduct=").append("mapbar_trinity").append("&mac=")
				.append(AndroidUtil.getMACBetter());
		if (Log.isLoggable(LogTag.ACTIVITY_CONFIG, Log.VERBOSE)) {
			Log.d(LogTag.ACTIVITY_CONFIG, " -->> userURL.toString()=" + userURL.toString());
		}
		http.setRequest(userURL.toString(), HttpHandler.HttpRequestType.POST);
		http.setGzipEnabled(false);
		http.setResponseListener(new HttpHandler.ResponseListener() {
			@Override
			public void onResponse(int code, String responseMsg, byte[] data) {
				if (code == HttpURLConnection.HTTP_OK) {// 得到服务器的响应
					try {
						String cfgStr = new String(data, "UTF-8");
						JSONObject json = new JSONObject(cfgStr);
						if (json.has("message")) {
							message = json.getString("message");
						}
						if (json.has("status")) {
							status = json.getString("status");
						}
						if ("error".equalsIgnoreCase(status)) {
							Message msg = mHandler.obtainMessage();
							msg.what = 0;
							mHandler.sendMessage(msg);
						} else if (json.has("data")) {
							JSONObject json2 = json.getJSONObject("data");
							if (json2.has("activeStatus")) {
								activeStatus = json2.getString("activeStatus");
								if (Log.isLoggable(LogTag.ACTIVITY_CONFIG, Log.VERBOSE)) {
									Log.d(LogTag.ACTIVITY_CONFIG, " -->> activeStatus=" + activeStatus);
								}
								if (!activeStatus.equalsIgnoreCase("success")) {
									Message msg = mHandler.obtainMessage();
									msg.what = 1;
									mHandler.sendMessage(msg);
								}
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					if (Log.isLoggable(LogTag.ACTIVITY_CONFIG, Log.VERBOSE)) {
						Log.d(LogTag.ACTIVITY_CONFIG, " -->> status=" + status + ",activeStatus=" + activeStatus
								+ ",message=" + message);
					}
				} else {
					Message msg = mHandler.obtainMessage();
					msg.what = 0;
					mHandler.sendMessage(msg);
				}
			}
		});
		http.execute();
	}
}
