/*
 * Turns an incoming intent URI (http, geo, mapbargeo, or a contacts data row) into one of three
 * outcomes: a single map point, a keyword search, or a route screen. Points and keywords are
 * handed to the application object with setIntentData, together with a static view type on
 * MapViewActivity, and then MapViewActivity is started. Route links instead start
 * DriveOrWalkActivity or BusLineActivity directly, passing start and end POIObject extras. Most
 * query fields are read by small helpers that find "key=" and cut the value at the next "&". Every
 * coordinate is stored as an integer in 1e-5 degree units.
 */
package com.ellaza.android.mapbarmap;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.ellaza.android.mapbarmap.pojo.POIObject;
import com.ellaza.android.mapbarmap.route.BusLineActivity;
import com.ellaza.android.mapbarmap.route.DriveOrWalkActivity;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.mapbarmap.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class FilterServiceActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		// The intent must carry a data URI, because getScheme is called on it directly.
		Uri url = intent.getData();
		String scheme = url.getScheme();
		// This is everything after "scheme:"; for "geo:39.9,116.4?z=12" it is "39.9,116.4?z=12",
		// and for http it starts with "//host" and includes the query.
		String sp = url.getSchemeSpecificPart();

		// A POIObject result means a point and a String result means a keyword. A null result
		// launches nothing from here, because route links have already started their own activity
		// and finished inside parseHttpTag.
		if ("http".equals(scheme)) {
			Object data = parseHttpTag(sp);
			if (data != null) {
				if (data instanceof POIObject) {
					onPoiCall(data);
				} else if (data instanceof String) {
					onKeyCall(data);
				}
			}
		} else if ("geo".equals(scheme)) {
			Object data = parseGeoTag(sp);
			if (data != null) {
				if (data instanceof POIObject) {
					onPoiCall(data);
				} else if (data instanceof String) {
					onKeyCall(data);
				}
			}
		} else if ("mapbargeo".equals(scheme)) {
			// The comma fields go to onKeyCall as a String[], where OutCallSearch reads [0] as the
			// region and [1] as the keyword; if there are fewer than two fields, null is passed
			// on.
			String sp2 = url.getSchemeSpecificPart();
			String[] data = ParseMapbarGeoTag(sp2);
			onKeyCall(data);
		} else if ("content".equals(scheme) && "com.android.contacts".equals(url.getHost()) && url.getPath().indexOf("data/") > 0) {
			String[] data = parseContact(url);
			onKeyCall(data);
		}

	}

	/**
	 * 开始Key检索
	 * @param data
	 */
	private void onKeyCall(Object data) {

		// MapViewActivity reads the data from the application object. The view type is static, so
		// it must be set before startActivity; finish removes this dispatcher from the back stack.
		MapApplication app = (MapApplication) getApplicationContext();
		app.setIntentData(data);
		app.setTrackMode(false);
		// 关键词检索视图
		MapViewActivity.setViewType(4);
		startActivity(new Intent(this, MapViewActivity.class));
		finish();
	}

	/**
	 * 开始Poi调用
	 * @param data
	 */
	private void onPoiCall(Object data) {
		// The single point is wrapped in a list and stored as {list, 0}, the same shape
		// OutCallSearch stores for search results.
		List<POIObject> poiList = new ArrayList<POIObject>();
		poiList.add((POIObject) data);
		MapApplication app = (MapApplication) getApplicationContext();
		app.setIntentData(new Object[]{poiList, 0});
		app.setTrackMode(false);
		// 外部调用的POI展示视图
		MapViewActivity.setViewType(1);
		startActivity(new Intent(this, MapViewActivity.class));
		finish();
	}

	/**
	 * 处理网页跳转指令
	 * @param infos
	 * @return POIObject、String
	 */
	private Object parseHttpTag(String infos) {
		try {
			// If there is no "?", indexOf gives -1 and substring(0) keeps the whole string, so
			// keys are still searched.
			String TAG = "?";
			int index = infos.indexOf(TAG);
			String inf = infos.substring(index + TAG.length());
			// 解析F：
			boolean isDriverOrWalk = inf.startsWith("f=");
			if (!isDriverOrWalk) {
				// parseQ returns {lat, lon, name} as strings. When the coordinates fail
				// isValidPoint, name holds the whole q text; for "q=coffee" the array is
				// {"0.0","0.0","coffee"}, so "coffee" is returned as a keyword.
				String[] qInf = parseQ(inf);// 得到解析后的q
				if (qInf != null) {
					//诞生POIObject
					double lat = StringUtil.str2Double(qInf[0]);
					double lon = StringUtil.str2Double(qInf[1]);
					if (!isValidPoint(lat, lon)) {
						//坐标无效时按关键词搜索。
						return qInf[2] + "";
					}
					// Worked example: 39.909234 * 100000 = 3990923.4, which rounds to 3990923.
					POIObject poiObject = new POIObject();

					// Degrees are stored as integers in units of 1e-5 degree, rounded: 39.909234
					// becomes 3990923.
					poiObject.setLat((int) Math.round(lat * 100000.0));

					poiObject.setLon((int) Math.round(lon * 100000.0));

					// The zoom is 0 when there is no "z=".
					poiObject.setZoom(parseZ(inf));

					poiObject.setName(qInf[2]);

					return poiObject;
				}
				// The ll form gives a bare coordinate with no name, and its coordinate is not
				// passed through isValidPoint.
				String[] llInf = parseLL(inf);// 得到解析后的ll
				if (llInf != null) {
					//诞生POIObject
					POIObject poiObject = new POIObject();
					double lat = StringUtil.str2Double(llInf[0]);
					double lon = StringUtil.str2Double(llInf[1]);
					poiObject.setLat((int) Math.round(lat * 100000.0));
					poiObject.setLon((int) Math.round(lon * 100000.0));
					poiObject.setZoom(parseZ(inf));
					return poiObject;
				}
			} else {//==============================路线检索===============================
				// "n" selects driving or walking, "b" bus transfer, and "bd" bus detail; any other
				// value falls through and returns null.
				String isDriver = parseF(inf);
				if ("n".equals(isDriver)) {//驾车规划
					// Array layout is {f, oaLat, oaLon, on, daLat, daLon, dn, st}. An st that is
					// empty or not numeric makes parseInt throw, and the outer catch then returns
					// null with nothing launched.
					String driver[] = parseDriver(inf);
					if (driver != null) {
						double oaLat = StringUtil.str2Double(driver[1]);
						double oaLon = StringUtil.str2Double(driver[2]);
						double daLat = StringUtil.str2Double(driver[4]);
						double daLon = StringUtil.str2Double(driver[5]);
						int mode = Integer.parseInt(driver[7]);
						// 起始点和终点
						POIObject start_poi = new POIObject();
						POIObject end_poi = new POIObject();
						start_poi.setName(driver[3]);
						start_poi.setLat((int) Math.round(oaLat * 100000.0));
						start_poi.setLon((int) Math.round(oaLon * 100000.0));
						end_poi.setName(driver[6]);
						end_poi.setLat((int) Math.round(daLat * 100000.0));
						end_poi.setLon((int) Math.round(daLon * 100000.0));
						Intent intent = new Intent(this, DriveOrWalkActivity.class);
						intent.putExtra("start_poi", start_poi);
						intent.putExtra("end_poi", end_poi);
						// An st of 3 selects walking and every other number selects driving; both
						// paths start DriveOrWalkActivity and finish this activity.
						if (mode == 3) {// 步行模式的路径规划
							intent.putExtra("iswalk", true);
							startActivity(intent);
							finish();
						} else {// 驾车模式的路径规划
							intent.putExtra("iswalk", false);
							startActivity(intent);
							finish();
						}
					}
				} else if ("b".equals(isDriver)) {// 公交检索
					// Array layout is {f, ct, oaLat, oaLon, on, daLat, daLon, dn, st}; the city
					// from ct is set as the region of both endpoints.
					String b[] = parseBusChange(inf);
					if (b != null) {
						// 起始点和终点
						POIObject start_poi = new POIObject();
						POIObject end_poi = new POIObject();
						double oaLat = StringUtil.str2Double(b[2]);
						double oaLon = StringUtil.str2Double(b[3]);
						double daLat = StringUtil.str2Double(b[5]);
						double daLon = StringUtil.str2Double(b[6]);
						start_poi.setRegionName(b[1]);
						start_poi.setName(b[4]);
						start_poi.setLat((int) Math.round(oaLat * 100000.0));
						start_poi.setLon((int) Math.round(oaLon * 100000.0));
						end_poi.setRegionName(b[1]);
						end_poi.setName(b[7]);
						end_poi.setLat((int) Math.round(daLat * 100000.0));
						end_poi.setLon((int) Math.round(daLon * 100000.0));
						Intent intent = new Intent(this, BusLineActivity.class);
						intent.putExtra("start_poi", start_poi);
						intent.putExtra("end_poi", end_poi);
						startActivity(intent);
						finish();
					}
				} else if ("bd".equals(isDriver)) {// 公交站、起始点之间详情路线展示
					// Array layout is the bus layout with the raw q value at index 8 and itl at
					// index 9.
					String bd[] = parseBusDetail(inf);
					if (bd != null) {
						POIObject poiObject = new POIObject();
						double oaLat = StringUtil.str2Double(bd[2]);
						double oaLon = StringUtil.str2Double(bd[3]);
						double daLat = StringUtil.str2Double(bd[5]);
						double daLon = StringUtil.str2Double(bd[6]);
						poiObject.setRegionName(bd[1]);
						poiObject.setName(bd[4]);
						poiObject.setLink("&q=" + bd[8]);
						poiObject.setLat((int) Math.round(oaLat * 100000.0));
						poiObject.setLon((int) Math.round(oaLon * 100000.0));
						poiObject.setName(bd[7]);
						poiObject.setLat((int) Math.round(daLat * 100000.0));
						poiObject.setLon((int) Math.round(daLon * 100000.0));
					}
				}
			}
		} catch (Exception e) {
		}
		// The method also returns null after any exception thrown while parsing, which includes
		// missing oa or da fields.
		return null;
	}

	/**
	 * 处理GEOtag
	 * @param infos
	 */
	private Object parseGeoTag(String infos) {
		// There are two forms: without "?", a list "lat,lon[,name[,phone]]"; with "?", coordinates
		// and an optional name and address before it, and q and z after it.
		String TAG = "?";
		try {
			int index = infos.indexOf(TAG);
			if (index == -1) {
				// Example: "39.9,116.4,Cafe,555" gives name Cafe and phone 555. A single field
				// matches neither branch and yields null.
				String[] in = infos.split(",");
				if (in.length >= 3) {
					double lat = StringUtil.str2Double(in[0].trim());
					double lon = StringUtil.str2Double(in[1].trim());
					String name = in[2].trim();
					POIObject poiObject = new POIObject();
					poiObject.setLat((int) Math.round(lat * 100000.0));
					poiObject.setLon((int) Math.round(lon * 100000.0));
					poiObject.setName(name);
					if (in.length > 3) {
						poiObject.setPhone(in[3].trim());
					}
					return poiObject;
				} else if (in.length == 2) {
					double lat = StringUtil.str2Double(in[0].trim());
					double lon = StringUtil.str2Double(in[1].trim());
					POIObject poiObject = new POIObject();
					poiObject.setLat((int) Math.round(lat * 100000.0));
					poiObject.setLon((int) Math.round(lon * 100000.0));
					return poiObject;
				}
			} else {
				// When there are fewer than two fields before "?", reading in[1] throws, and the
				// catch returns null.
				String t = infos.substring(0, index);
				String[] in = t.split(",");
				double lat = StringUtil.str2Double(in[0].trim());
				double lon = StringUtil.str2Double(in[1].trim());
				String s = infos.substring(index + TAG.length());
				// With a valid prefix coordinate, a name from q replaces the third field. For
				// "39.9,116.4?q=39.9,116.4(Park)" the name is "Park".
				if (isValidPoint(lat, lon)) {
					String name = null;
					String address = null;
					if (in.length > 2)
						name = in[2];
					if (in.length > 3)
						address = in[3];
					String[] qInf = parseQ(s);// 得到解析后的q
					if (qInf != null) {
						name = qInf[2];//带有名字的
					}
					POIObject poiObject = new POIObject();
					poiObject.setLat((int) Math.round(lat * 100000.0));
					poiObject.setLon((int) Math.round(lon * 100000.0));
					poiObject.setZoom(parseZ(s));
					poiObject.setName(name);
					poiObject.setAddress(address);
					return poiObject;
				}

				// An invalid prefix such as "0,0?q=coffee" falls back to q; if q has no valid
				// coordinates, its text "coffee" becomes the keyword.
				String[] qInf = parseQ(s);// 得到解析后的q
				if (qInf != null) {
					//坐标无效时按关键词搜索。
					lat = StringUtil.str2Double(qInf[0]);
					lon = StringUtil.str2Double(qInf[1]);
					if (!isValidPoint(lat, lon))
						return qInf[2];
					POIObject poiObject = new POIObject();
					poiObject.setLat((int) Math.round(lat * 100000.0));
					poiObject.setLon((int) Math.round(lon * 100000.0));
					poiObject.setZoom(parseZ(s));
					poiObject.setName(qInf[2]);
					return poiObject;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 处理Mapbar_geotag
	 * @param infos
	 * @return
	 */
	public String[] ParseMapbarGeoTag(String infos) {
		// The raw untrimmed comma fields are returned only when there are at least two; otherwise
		// null.
		try {
			String[] in = infos.split(",");
			if (in.length >= 2) {
				return in;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 解析带有此参数的数据
	 * @param infos
	 * @return
	 */
	private String[] parseQ(String infos) {
		// Reads the value after the first "q=", cut at an "&" found after its first character.
		String Q = "q=";
		int qInd = infos.indexOf(Q);
		String inf = "";
		try {
			if (qInd != -1) {
				inf = infos.substring(Q.length() + qInd);
				int s = inf.indexOf("&");
				if (s > 0) {
					inf = inf.substring(0, s);
				}
				double lat = 0;
				double lon = 0;
				String name = "";
				// Parenthesis form: "39.9,116.4(Park)" gives name "Park"; a missing ")" takes the
				// rest of the text. With invalid coordinates, the whole text including the
				// parentheses becomes the name.
				s = inf.indexOf("(");// 解析括号
				if (s != -1) {
					String infps = inf.substring(0, s);
					String[] infs = infps.split(",");
					if (infs.length >= 2) {
						lat = StringUtil.str2Double(infs[0].trim());
						lon = StringUtil.str2Double(infs[1].trim());
					}
					if (isValidPoint(lat, lon)) {
						int n = inf.indexOf(")");
						if (n == -1) {
							name = inf.substring(s + 1).trim();
						} else {
							name = inf.substring(s + 1, n).trim();
						}
					} else {
						name = inf.trim();
					}
				} else {
					// Plain form: "39.9,116.4,Park" gives name Park, and a valid pair with no
					// third field gives an empty name. Any other text becomes the name as a whole.
					String[] infs = inf.split(",");
					if (infs.length > 1) {
						lat = StringUtil.str2Double(infs[0]);
						lon = StringUtil.str2Double(infs[1]);
						if (isValidPoint(lat, lon)) {
							if (infs.length > 2) {
								name = infs[2];
							}
						} else
							name = inf.trim();
					} else {
						name = inf.trim();
					}
				}
				// The coordinates come back as Double text, for example "39.9", or "0.0" when
				// unset, so callers parse them again.
				return new String[] { lat + "", lon + "", name };
			}
		} catch (Exception e) {
		}
		// The method returns null only when there is no "q=" or when an exception is thrown.
		return null;
	}

	/**
	 * 解析 z=
	 * @param infos
	 * @return
	 */
	private int parseZ(String infos) {
		// The zoom is 0 when "z=" is absent or when reading it throws.
		String Z = "z=";
		int zInd = infos.indexOf(Z);
		if (zInd != -1) {
			try {
				String inf = infos.substring(Z.length() + zInd);
				int s = inf.indexOf("&");
				if (s > 0) {
					inf = inf.substring(0, s);
				}
				return Utils.str2Int(inf);
			} catch (Exception e) {
				return 0;
			}
		}
		return 0;
	}

	/**
	 * 解析 ll=
	 * @param infos
	 * @return
	 */
	private String[] parseLL(String infos) {
		// The result is {lat, lon} trimmed, or null when the key is missing or the value has fewer
		// than two comma fields.
		String LL = "ll=";
		int qInd = infos.indexOf(LL);
		if (qInd != -1) {
			try {
				String inf = infos.substring(LL.length() + qInd);
				int s = inf.indexOf("&");
				if (s > 0) {
					inf = inf.substring(0, s);
				}
				String[] infs = inf.split(",");
				if (infs.length > 1) {
					return new String[] { infs[0].trim(), infs[1].trim() };
				}
			} catch (Exception e) {

			}
		}
		return null;
	}

	/**
	 * 解析 f=
	 * @param infos
	 * @return
	 */
	private String parseF(String infos) {
		// Unlike parseQ, this cuts at an "&" in any position, so an empty value gives "". It also
		// returns "" when the key is absent, and the on, dn, st and itl readers follow the same
		// pattern.
		String F = "f=";
		int fInd = infos.indexOf(F);
		if (fInd != -1) {
			try {
				String inf = infos.substring(F.length() + fInd);
				int s = inf.indexOf("&");
				if (s >= 0)
					inf = inf.substring(0, s);
				if (inf.length() > 0)
					return inf;
			} catch (Exception e) {

			}
		}
		return "";
	}

	/**
	 * 解析 OA
	 * @param infos
	 * @return
	 */
	private String[] parseOA(String infos) {
		// This has the same rules as parseLL for "oa="; the da reader does the same for "da=".
		String OA = "oa=";
		int oaInd = infos.indexOf(OA);
		if (oaInd != -1) {
			try {
				String inf = infos.substring(OA.length() + oaInd);
				int s = inf.indexOf("&");
				if (s >= 0)
					inf = inf.substring(0, s);
				String[] infs = inf.split(",");
				if (infs.length > 1)
					return new String[] { infs[0].trim(), infs[1].trim() };
			} catch (Exception e) {

			}
		}
		return null;
	}

	/**
	 * 解析 ON
	 * @param infos
	 * @return
	 */
	private String parseON(String infos) {
		String ON = "on=";
		int onInd = infos.indexOf(ON);
		if (onInd != -1) {
			try {
				String inf = infos.substring(ON.length() + onInd);
				int s = inf.indexOf("&");
				if (s >= 0)
					inf = inf.substring(0, s);
				if (inf.length() > 0)
					return inf;
			} catch (Exception e) {

			}
		}
		return "";
	}

	/**
	 * 解析 DA
	 * @param infos
	 * @return
	 */
	private String[] parseDA(String infos) {
		String DA = "da=";
		int daInd = infos.indexOf(DA);
		if (daInd != -1) {
			try {
				String inf = infos.substring(DA.length() + daInd);
				int s = inf.indexOf("&");
				if (s >= 0)
					inf = inf.substring(0, s);
				String[] infs = inf.split(",");
				if (infs.length > 1)
					return new String[] { infs[0].trim(), infs[1].trim() };
			} catch (Exception e) {

			}
		}
		return null;
	}

	/**
	 * 解析 DN
	 * @param infos
	 * @return
	 */
	private String parseDN(String infos) {
		String DN = "dn=";
		int dnInd = infos.indexOf(DN);
		if (dnInd != -1) {
			try {
				String inf = infos.substring(DN.length() + dnInd);
				int s = inf.indexOf("&");
				if (s >= 0)
					inf = inf.substring(0, s);
				if (inf.length() > 0)
					return inf;
			} catch (Exception e) {

			}
		}
		return "";
	}

	/**
	 * 解析 ST
	 * @param infos
	 * @return
	 */
	private String parseST(String infos) {
		String ST = "st=";
		int stInd = infos.indexOf(ST);
		if (stInd != -1) {
			try {
				String inf = infos.substring(ST.length() + stInd);
				int s = inf.indexOf("&");
				if (s >= 0)
					inf = inf.substring(0, s);
				if (inf.length() > 0)
					return inf;
			} catch (Exception e) {

			}
		}
		return "";
	}

	/**
	 * 解析 ct
	 * @param infos
	 * @return
	 */
	private String parseCT(String infos) {
		// Unlike the other single-value readers, this returns null rather than "" when ct is
		// missing or empty.
		String CT = "ct=";
		int ctInd = infos.indexOf(CT);
		if (ctInd != -1) {
			try {
				String inf = infos.substring(CT.length() + ctInd);
				int s = inf.indexOf("&");
				if (s >= 0)
					inf = inf.substring(0, s);
				if (inf.length() > 0)
					return inf;
			} catch (Exception e) {

			}
		}
		return null;
	}

	/**
	 * 解析 itl
	 * @param infos
	 * @return
	 */
	private String parseITL(String infos) {
		String ITL = "itl=";
		int itlInd = infos.indexOf(ITL);
		if (itlInd != -1) {
			try {
				String inf = infos.substring(ITL.length() + itlInd);
				int s = inf.indexOf("&");
				if (s >= 0)
					inf = inf.substring(0, s);
				if (inf.length() > 0)
					return inf;
			} catch (Exception e) {

			}
		}
		return "";
	}

	/**
	 * 解析带有此参数的数据
	 * @param infos
	 * @return
	 */
	private String parseQ1(String infos) {
		// Returns the raw q text without splitting out coordinates, or "" when it is absent or
		// empty.
		String qInd_Q = "q=";
		int qInd = infos.indexOf(qInd_Q);
		String inf = "";
		try {
			if (qInd != -1) {
				inf = infos.substring(qInd_Q.length() + qInd);
				int s = inf.indexOf("&");
				if (s > 0) {
					inf = inf.substring(0, s);
				}
				if (inf.length() > 0)
					return inf;
			}
		} catch (Exception e) {
		}
		return "";
	}

	/**
	 * 解析驾车规划路径
	 * @param infos
	 * @return
	 */
	private String[] parseDriver(String infos) {
		// A missing oa or da makes indexing throw NullPointerException, and the catch in
		// parseHttpTag turns that into null.
		String f = parseF(infos);
		String[] oa = parseOA(infos);
		String on = parseON(infos);
		String[] da = parseDA(infos);
		String dn = parseDN(infos);
		String st = parseST(infos);
		return new String[] { f, oa[0], oa[1], on, da[0], da[1], dn, st };
	}

	/**
	 * 解析公交检索路线检索URL中的参数
	 * @param infos
	 * @return
	 */
	private String[] parseBusChange(String infos) {
		String f = parseF(infos);//公交标示
		String ct = parseCT(infos);//城市名
		String[] oa = parseOA(infos);//起点经纬度
		String on = parseON(infos);//起点名称
		String[] da = parseDA(infos);//终点经纬度
		String dn = parseDN(infos);//终点名称
		String st = parseST(infos);//计划类型
		// ct may be null here; it is then set as the region name of both endpoints.
		return new String[] { f, ct, oa[0], oa[1], on, da[0], da[1], dn, st };
	}

	/**
	 * 解析公交站点详情
	 * @param infos
	 * @return
	 */
	private String[] parseBusDetail(String infos) {
		String f = parseF(infos);//公交标示
		String ct = parseCT(infos);//城市名
		String[] oa = parseOA(infos);//起点经纬度
		String on = parseON(infos);//起点名称
		String[] da = parseDA(infos);//终点经纬度
		String dn = parseDN(infos);//终点名称
		String st = parseQ1(infos);//q参数
		String itl = parseITL(infos);//到站时间
		return new String[] { f, ct, oa[0], oa[1], on, da[0], da[1], dn, st, itl };
	}

	/**
	 * 解析Content
	 * @param url
	 * @return
	 */
	private String[] parseContact(Uri url) {
		try {

			// Queries the contact data row and returns the first row for which Utils.isStrAvail
			// accepts the street (data4) or the city (data7). The result order {city, street,
			// postCode} matches OutCallSearch reading [0] as the region and [1] as the keyword.
			ContentResolver cr = getContentResolver();
			Cursor cursors = cr.query(url, null, null, null, null);
			if (cursors != null) {
				int count = cursors.getCount();
				if (count > 0) {
					// 街道、城市、邮编
					int field0 = cursors.getColumnIndex("data4");
					int field1 = cursors.getColumnIndex("data7");
					int field2 = cursors.getColumnIndex("data9");
					cursors.moveToFirst();
					for (int n = 0; n < count; n++) {
						String street = cursors.getString(field0);
						String city = cursors.getString(field1);
						String postCode = cursors.getString(field2);
						if (Utils.isStrAvail(street) || Utils.isStrAvail(city)) {
							// The cursor is closed before this early return as well as after the
							// loop.
							cursors.close();
							return new String[] { city, street, postCode };
						}
						cursors.moveToNext();
					}
				}
				cursors.close();
			}

		} catch (Exception e) {

		}
		return null;
	}

	/**
	 * Both values must be at least 10, so the 0,0 defaults from parseQ are rejected. For example,
	 * 39.9,116.4 passes and 5,116.4 fails.
	 */
	private boolean isValidPoint(double lat, double lon) {
		if (lat < 10 || lon < 10)
			return false;
		return true;
	}
}
