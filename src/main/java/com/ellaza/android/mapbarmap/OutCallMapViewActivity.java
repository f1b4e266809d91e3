/*
 * Handles URIs that other apps send to open the map, and turns each into either a place or a
 * search request. `onCreate` branches on the URI scheme. It parses the scheme-specific part with
 * one of the parse helpers, which build a `POIObject` with degrees scaled by 100000 or a
 * `SearchKey_data`. The result goes into the shared `ResultContainer.OuterPoiList` or
 * `OuterSearchKey` fields, which are cleared first. `callActivity` then brings forward this app's
 * existing top activity or starts `MapViewActivity`. It passes the scheme, sometimes rewritten, as
 * a boolean extra and finishes this activity. The call and SMS schemes also open the dialer or the
 * message composer, and the SMS-result receiver is unregistered in `onDestroy`.
 */
package com.ellaza.android.mapbarmap;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.ellaza.android.mapbarmap.pojo.POIObject;
import com.ellaza.android.datamodel.SearchKey_data;
import com.ellaza.android.ExternalInvoke.MapUtils;
import com.ellaza.android.mapbarmap.util.Utils;

import java.util.List;
import java.util.Vector;

public class OutCallMapViewActivity extends Activity {

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 传递文件
		Intent intent = getIntent();
		// 传递uri
		Uri uri = intent.getData();
		DebugManager.println("OutCallMapViewActivity", "uri=" + uri);
		// The scheme chooses the branch below; each branch ends in `callActivity`, so this
		// activity always finishes.
		String scheme = uri.getScheme();
		
		// 清除下外部调用的POI
		ResultContainer.OuterPoiList = null; 
		ResultContainer.OuterSearchKey = null; 
		// 判断是什么url
		String schemeSpecificPart = null; // 去掉前缀的url
		POIObject mPOIObject = null;
		if ("http".equals(scheme)) {
			// http://ditu.google.cn/?q=39.914105,116.391865(%E9%A1%B5%E9%9D%A2%E6%A0%87%E8%AE%B0)&z=10&vpsrc=6
			schemeSpecificPart = uri.getSchemeSpecificPart();
			Object obj = parseHttpTag(schemeSpecificPart);
			if (obj != null) {
				if (obj instanceof POIObject) {
					ResultContainer.OuterPoiList = new Vector<POIObject>();
					ResultContainer.OuterPoiList.add((POIObject) obj);
				} else if (obj instanceof SearchKey_data) {
					ResultContainer.OuterSearchKey = (SearchKey_data) obj;
					if (ResultContainer.OuterSearchKey != null)
						ResultContainer.OuterSearchKey.setMethod(3);
					// A search-key result is forwarded under the "geo" extra rather than "http",
					// while a place result keeps "http".
					scheme = "geo";// 标示为调用路线查找
				}

			}
			callActivity(scheme, null);
		} else if ("geo".equals(scheme)) {
			// geo:39.91605,116.391865?q=mapbar&z=10
			// city geo:39.916049,116.391865,mapbar,007
			schemeSpecificPart = uri.getSchemeSpecificPart();
			Object obj = parseGeoTag(schemeSpecificPart);
			if (obj != null) {
				if (obj instanceof POIObject) {
					mPOIObject = (POIObject) obj;
					if (mPOIObject != null) {
						ResultContainer.OuterPoiList = new Vector<POIObject>();
						ResultContainer.OuterPoiList.add(mPOIObject);
					}
					// A parsed place from a geo URI is forwarded as "poi"; a search key keeps the
					// "geo" extra.
					scheme = "poi"; // 标示为查询
				} else if (obj instanceof SearchKey_data) {
					ResultContainer.OuterSearchKey = (SearchKey_data) obj;
					if (ResultContainer.OuterSearchKey != null)
						ResultContainer.OuterSearchKey.setMethod(3);
				}
			}
			callActivity(scheme, null);
		} else if ("abgeo".equals(scheme)) {
			// abgeo://39.916049,116.391865,名字,地址,城市
			schemeSpecificPart = uri.getSchemeSpecificPart();
			mPOIObject = parseAbgeoTag(schemeSpecificPart);
			if (mPOIObject != null) {
				ResultContainer.OuterPoiList = new Vector<POIObject>();
				ResultContainer.OuterPoiList.add(mPOIObject);
			}
			// "poi" is sent even when parsing failed, in which case `OuterPoiList` stays null.
			scheme = "poi"; // 标示为查询
			callActivity(scheme, null);
		} else if ("abdest".equals(scheme)) {
			// abdest://39.916049,116.391865,名字,地址,城市
			schemeSpecificPart = uri.getSchemeSpecificPart();
			mPOIObject = parseAbgeoTag(schemeSpecificPart);// 将结果传入到查询路线页面中
			if (mPOIObject != null) {
				ResultContainer.OuterPoiList = new Vector<POIObject>();
				ResultContainer.OuterPoiList.add(mPOIObject);
			}
			// `abdest` and `abfavor` keep their own scheme as the extra name, so the receiving
			// screen tells them apart only by that extra.
			callActivity(scheme, null);
		} else if ("abfavor".equals(scheme)) {
			// abfavor://39.916049,116.391865,名字,地址,城市
			schemeSpecificPart = uri.getSchemeSpecificPart();
			mPOIObject = parseAbgeoTag(schemeSpecificPart);
			if (mPOIObject != null) {
				ResultContainer.OuterPoiList = new Vector<POIObject>();
				ResultContainer.OuterPoiList.add(mPOIObject);
			}
			callActivity(scheme, null);
		} else if ("mapbargeo".equals(scheme)) {
			// mapbargeo://city,searchkey
			// ditu.google.cn/?q=北京,鲜花
			
				ResultContainer.OuterSearchKey = ParseMapbarGeoTag(uri.getSchemeSpecificPart());
				if (ResultContainer.OuterSearchKey != null)
					ResultContainer.OuterSearchKey.setMethod(2);
			callActivity(scheme, null);
		} else if ("abcall".equals(scheme)) {
			// abcall://phone
			callActivity(scheme, null);
			try {
				schemeSpecificPart = uri.getSchemeSpecificPart();
				Uri call = Uri.parse("tel:" + schemeSpecificPart);
				Intent it = new Intent(Intent.ACTION_DIAL, call);
				it.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
				this.startActivity(it);
			} catch (Exception e) {
			}
		} else if ("absms".equals(scheme)) {
			// absms://phone,hello
			callActivity(scheme, null);
			try {
				schemeSpecificPart = uri.getSchemeSpecificPart();
				if (schemeSpecificPart != null && schemeSpecificPart.length() > 0) {
					// The first comma-separated piece is the number and the second is the message
					// body; anything after a second comma is dropped, and with no comma the body
					// is empty.
					String[] strs = schemeSpecificPart.split(",");
					String number = strs[0];
					String content = "";
					if (strs.length > 1) {
						content = strs[1];
					}
					Uri smsUri = Uri.fromParts("smsto", number, null);
					Intent it = new Intent(Intent.ACTION_SENDTO, smsUri);
					it.putExtra("sms_body", content);
					it.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
					this.startActivity(it);
				}
			} catch (Exception e) {
			}
		} else if ("content".equals(scheme)) {
			String host = uri.getHost();
			if ("com.android.contacts".equals(host)) {
				String uriPath = uri.getPath();
				// Only contact URIs whose path contains "data/" after its first character are
				// parsed into a search key; other content URIs just open the map.
				if (uriPath.indexOf("data/") > 0) {
					ResultContainer.OuterSearchKey = parseContact(uri);
					if (ResultContainer.OuterSearchKey != null)
						ResultContainer.OuterSearchKey.setMethod(3);
				}
			}
			callActivity(scheme, null);
		} else {
			callActivity(scheme, null);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	public void onDestroy() {
		super.onDestroy();
		unregisterSmsReceive();
	}

	private void callActivity(String action, String url) {
		// 判断当前的activity是否已经启动
		String packageName = this.getPackageName();
		String name = this.getClass().getName();
		ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		// Only the first 10 running tasks are examined.
		List<ActivityManager.RunningTaskInfo> runningTasks = am.getRunningTasks(10);
		if (runningTasks != null && runningTasks.size() > 0) {
			ActivityManager.RunningTaskInfo runningTaskInfo = null;
			for (int i = 0; i < runningTasks.size(); i++) {
				runningTaskInfo = runningTasks.get(i);
				String appName = runningTaskInfo.topActivity.getClassName();
				DebugManager.println("OutCallMapActivity", "appName1 = " + appName);
				// A task is reused only when its top activity belongs to this package, is not this
				// class, and the app has flagged itself as running; otherwise a fresh
				// `MapViewActivity` is started below.
				if (appName.startsWith(packageName) && !appName.equals(name)
						&& ResultContainer.isAppRuning) {
					Intent in = new Intent(Intent.ACTION_MAIN);
					in.addCategory(Intent.ACTION_VIEW);
					in.setComponent(runningTaskInfo.topActivity);
					DebugManager.println("OutCallMapActivity", "task.topActivity = "
							+ runningTaskInfo.topActivity);
					if (action != null) {
						// The action name becomes a boolean extra set to true, so for example a
						// geo URI that yielded a place arrives as extra "poi" = true.
						in.putExtra(action, true);
					}
					if (url != null) {
						in.putExtra("data", url);
					}
					startActivity(in);
					finish();
					return;
				}
			}
		}
		Intent in = new Intent();
		if (action != null) {
			in.putExtra(action, true);
		}
		if (url != null) {
			in.putExtra("data", url);
		}
		in.setClass(this, MapViewActivity.class);
		startActivity(in);
		finish();
	}

	/**
	 * Reads the value after the first "z=" up to the next "&"; for "q=x&z=10&vpsrc=6" this gives
	 * 10, and it gives 0 when "z=" is absent or the conversion throws.
	 */
	private int parseZ(String str) {
		final String zSplit = "z=";
		int result = 0;
		final int pz = str.indexOf(zSplit);
		if (pz != -1) {
			try {
				String s1 = str.substring(pz + zSplit.length());
				int p2 = s1.indexOf("&");
				if (p2 > 0) {
					s1 = s1.substring(0, p2);
				}
				result = Utils.str2Int(s1);
			} catch (Exception e) {
			}
		}
		return result;
	}

	/**
	 * Returns lat, lon and name as strings with defaults "0", "0" and "", or null when there is no
	 * "q=". "q=mapbar&z=10" gives {"0","0","mapbar"}. With parentheses, the text inside is the
	 * name and the two pieces before "(" are the coordinates. Without them, "a,b,c" gives lat a,
	 * lon b and name c, and a single token becomes the name.
	 */
	private String[] parseQ(String str) {
		// ?q=(%E9%A1%B5%E9%9D%A2%E6%A0%87%E8%AE%B0)
		// ?q=39.914105,116.391865(%E9%A1%B5%E9%9D%A2%E6%A0%87%E8%AE%B0)
		// 	 ?q=mapbar&z=10
		final String qSplit = "q=";
		final int pq = str.indexOf(qSplit);
		try {
			if (pq != -1) {
				String s1 = str.substring(pq + qSplit.length());
				int p2 = s1.indexOf("&");
				// The cut is made only when "&" is past index 0, so a value that starts with "&"
				// is kept whole.
				if (p2 > 0) {
					s1 = s1.substring(0, p2);
				}
				String lat = "0", lon = "0", name = "";
				int num1 = s1.indexOf("(");
				if (num1 != -1) {
					int num2 = s1.indexOf(")");
					if (num2 == -1) {
						name = s1.substring(num1 + 1).trim();
					} else {
						name = s1.substring(num1 + 1, num2).trim();
					}
					String[] tmpStr = s1.substring(0, num1).split(",");
					if (tmpStr.length >= 2) {
						lat = tmpStr[0].trim();
						lon = tmpStr[1].trim();
					}
				} else {
					String[] tmp = s1.split(",");
					if (tmp.length > 1) {
						lat = tmp[0];
						lon = tmp[1];
						if (tmp.length > 2) {
							name = tmp[2];
						}
					} else {
						name = s1.trim();
					}
				}
				return new String[] { lat, lon, name };
			}
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * "ll=39.9,116.3&z=5" gives {"39.9","116.3"}; fewer than two comma pieces, or no "ll=", gives
	 * null.
	 */
	private String[] parseLL(String str) {
		// ll=39.914105,116.391865
		final String llSplit = "ll=";
		final int pq = str.indexOf(llSplit);
		if (pq != -1) {
			try {
				String s1 = str.substring(pq + llSplit.length());
				int p2 = s1.indexOf("&");
				if (p2 > 0) {
					s1 = s1.substring(0, p2);
				}
				String[] tmp = s1.split(",");
				if (tmp.length > 1) {
					String lat = tmp[0].trim();
					String lon = tmp[1].trim();
					return new String[] { lat, lon };
				}
			} catch (Exception e) {
			}
		}
		return null;
	}

	/**
	 * q takes precedence over ll. With no "?", p is -1 and the whole part is searched. Degrees are
	 * scaled by 100000 and rounded, so 39.914105 becomes 3991411.
	 */
	private Object parseHttpTag(String schemeSpecificPart) {
		// http://ditu.google.cn/?q=39.913743,116.389493(%E9%A1%B5%E9%9D%A2%E6%A0%87%E8%AE%B0)&z=10&vpsrc=6
		String[] result = null;
		try {
			final String split = "?";
			final int p = schemeSpecificPart.indexOf(split);
			String s1 = schemeSpecificPart.substring(p + split.length());
			result = parseQ(s1);
			if (result != null) {
				double lat = MapUtils.str2Double(result[0]);
				double lon = MapUtils.str2Double(result[1]);
				// Coordinates count as present only when both parse to non-zero. "q=flowers" keeps
				// the default "0" coordinates, so it becomes a keyword search for "flowers".
				if (lat != 0 && lon != 0) {
					POIObject poi = new POIObject();
					poi.setLat((int) Math.round(lat * 100000));
					poi.setLon((int) Math.round(lon * 100000));
					poi.setZoom(parseZ(s1));
					poi.setName(result[2]);
					return poi;
				} else {
					SearchKey_data mSearchKey_data = new SearchKey_data();
					mSearchKey_data.setKeyword(result[2]);
					return mSearchKey_data;
				}
			} else {
				result = parseLL(s1);
				if (result != null) {
					POIObject poi = new POIObject();
					double lat = MapUtils.str2Double(result[0]);
					double lon = MapUtils.str2Double(result[1]);
					poi.setLat((int) Math.round(lat * 100000));
					poi.setLon((int) Math.round(lon * 100000));
					poi.setZoom(parseZ(s1));
					return poi;
				}
			}
		} catch (Exception e) {
		}
		return null;
	}
	
	/**
	 * Without "?", "lat,lon,name[,phone]" gives a place with name and optional phone. Exactly two
	 * pieces give a bare place, and a single piece gives null. With "?", the coordinates before it
	 * decide the result. Non-zero coordinates give a place, and zero falls back to the q parameter
	 * as the http parser does.
	 */
	private Object parseGeoTag(String str){
		final String split = "?";
		try {
			int p = str.indexOf(split);
			if(p==-1){
				String[] ss = str.split(",");
				if(ss.length>=3){
					double lat = MapUtils.str2Double(ss[0].trim());
					double lon = MapUtils.str2Double(ss[1].trim());
					String name = ss[2].trim();
					POIObject poi = new POIObject();
					poi.setLat((int) Math.round(lat * 100000));
					poi.setLon((int) Math.round(lon * 100000));
					poi.setName(name);
					if(ss.length>3){
						poi.setPhone(ss[3].trim());
					}
					return poi;
				}else{
					if(ss.length==2){
						double lat = MapUtils.str2Double(ss[0].trim());
						double lon = MapUtils.str2Double(ss[1].trim());
						POIObject poi = new POIObject();
						poi.setLat((int) Math.round(lat * 100000));
						poi.setLon((int) Math.round(lon * 100000));
						return poi;
					}
				}
				
			}else{
				String s = str.substring(0, p);
				String[] ss = s.split(",");
				// A single piece before "?" makes `ss[1]` throw, and the catch below returns null.
				double lat = MapUtils.str2Double(ss[0].trim());
				double lon = MapUtils.str2Double(ss[1].trim());
				String s1 = str.substring(p + split.length());
				if(lat != 0 && lon != 0) {
					// geo:39.91605,116.391865?q=mapbar&z=10
					String name = null;
					String address = null;
					if(ss.length>2)
						name = ss[2];
					if(ss.length>3)
						address = ss[3];
					String[] result = parseQ(s1);
					if (result != null) {
						// A name from q overrides the third comma piece before "?", but the
						// address always comes from the fourth piece.
						name = result[2];
					}
					POIObject poi = new POIObject();
					poi.setLat((int) Math.round(lat * 100000));
					poi.setLon((int) Math.round(lon * 100000));
					poi.setZoom(parseZ(s1));
					poi.setName(name);
					poi.setAddress(address);
					return poi;
				} else {
					// 坐标为0时从q参数中取坐标或关键字
					String[] result = parseQ(s1);
					if (result != null) {
						lat = MapUtils.str2Double(result[0]);
						lon = MapUtils.str2Double(result[1]);
						if(lat != 0 && lon != 0) {
							POIObject poi = new POIObject();
							poi.setLat((int) Math.round(lat * 100000));
							poi.setLon((int) Math.round(lon * 100000));
							poi.setZoom(parseZ(s1));
							poi.setName(result[2]);
							return poi;
						} else {
							SearchKey_data mSearchKey_data = new SearchKey_data();
							mSearchKey_data.setKeyword(result[2]);
							return mSearchKey_data;
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	
	/**
	 * Expects "lat,lon,name,address,region", where the address and region are optional. Exactly
	 * two pieces give a place with coordinates only. One piece or an unparseable number gives
	 * null.
	 */
	private POIObject parseAbgeoTag(String str) {
		try {
			String[] str1 = str.split(",");
			POIObject poiObj;
			if (str1.length >= 3) {
				poiObj = new POIObject();
				float laty = Float.parseFloat(str1[0]);
				float lonx = Float.parseFloat(str1[1]);
				String pname = str1[2];
				// Rounded after scaling by 100000 in double, so a coordinate of 39.5 is stored as
				// 3950000.
				poiObj.setLat((int) Math.round(laty * 100000.0));
				poiObj.setLon((int) Math.round(lonx * 100000.0));
				poiObj.setName(pname);
				if (str1.length > 3) {					
					poiObj.setAddress(str1[3]);
				}				
				if (str1.length > 4) {
					poiObj.setRegionName(str1[4]);
				}
				return poiObj;
			} else {
				if (str1.length == 2) {
					poiObj = new POIObject();
					float laty = Float.parseFloat(str1[0]);
					float lonx = Float.parseFloat(str1[1]);
					poiObj.setLat((int) Math.round(laty * 100000.0));
					poiObj.setLon((int) Math.round(lonx * 100000.0));
					return poiObj;
				}
			}
		} catch (Exception e) {
		
		}
		return null;
	}

	/**
	 * "city,keyword" sets city from the first piece and keyword from the second; extra pieces are
	 * ignored, and fewer than two give null.
	 */
	public SearchKey_data ParseMapbarGeoTag(String str) {
		// mapbargeo://城市,关键字
		try {
			String[] strs = str.split(",");
			if (strs.length >= 2) {
				SearchKey_data mSearchKey_data = new SearchKey_data();
				mSearchKey_data.setCity(strs[0]);
				mSearchKey_data.setKeyword(strs[1]);
				return mSearchKey_data;
			}
		} catch (Exception e) {
		}
		return null;
	}
	
	/**
	 * Walks the rows and returns the first whose address or city column holds usable text, with
	 * the post code attached. The cursor is closed on both the found path and the not-found path.
	 */
	private SearchKey_data parseContact(Uri uri) {
		try {
			Cursor cursor = getContentResolver().query(uri, null, null, null, null);
			if (cursor != null) {
				int count = cursor.getCount();
				if (count > 0) {
					// The `data4`, `data7` and `data9` columns are read as address, city and post
					// code in that order.
					int addressColumn = cursor.getColumnIndex("data4");
					int cityColumn = cursor.getColumnIndex("data7");
					int postCodeColumn = cursor.getColumnIndex("data9");
					cursor.moveToFirst();
					for (int i = 0; i < count; i++) {
						String address = cursor.getString(addressColumn);
						String city = cursor.getString(cityColumn);
						String postCode = cursor.getString(postCodeColumn);
						if (Utils.isStrAvail(address) || Utils.isStrAvail(city)) {
							SearchKey_data tmp = new SearchKey_data();
							tmp.setCity(city);
							tmp.setKeyword(address);
							tmp.setPostCode(postCode);
							cursor.close();
							return tmp;
						}
						cursor.moveToNext();
					}
				}
				cursor.close();
			}
		} catch (Exception e) {
		}
		return null;
	}
	
	/**
	 * The broadcast action the SMS-result receiver listens for.
	 */
	private static final String SENTNAME = "OUTCALL_SENT_COUPON";

	private SmsReceiverBroadCast smsReceiver = null;

	private class SmsReceiverBroadCast extends BroadcastReceiver {

		public void onReceive(Context arg0, Intent arg1) {
			// `RESULT_OK` shows the success toast, and any other result code shows the failure
			// toast.
			int resultcode = this.getResultCode();
			DebugManager.println("OutCallMapViewActivity", "SmsReceiverBroadCast rusultcode="
					+ resultcode);
			switch (resultcode) {
			case Activity.RESULT_OK:
				Toast.makeText(OutCallMapViewActivity.this, R.string.loc_message_sending_success,
						3000).show();
				break;
			default:
				Toast.makeText(OutCallMapViewActivity.this, R.string.loc_message_sending_fail,
						3000).show();
				break;
			}
		}
	}

	public void registerSmsReceive() {
		// The null guard makes repeated calls register only once; `unregisterSmsReceive` resets
		// the field, so a later call can register again.
		if (smsReceiver == null) {
			smsReceiver = new SmsReceiverBroadCast();
			IntentFilter ift = new IntentFilter(SENTNAME);
			registerReceiver(smsReceiver, ift);
		}
	}

	/**
	 * Called from `onDestroy`; it does nothing when no receiver was registered.
	 */
	public void unregisterSmsReceive() {
		if (smsReceiver != null) {
			unregisterReceiver(smsReceiver);
			smsReceiver = null;
		}
	}
}
