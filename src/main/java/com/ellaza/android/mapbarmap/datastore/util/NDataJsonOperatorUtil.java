/*
 * Loads the data-description text into the shared NDataJson instance at startup and refreshes it
 * from the server at most once per calendar day. parserDataJson sets the cache file path and picks
 * a source: a test file, the bundled asset or the sdcard cache. It then calls parseDataJson, and
 * calls updateDataJson when the stored fetch day differs from currDay. The update callback builds
 * a new NDataJson, writes it to the cache through dataJson2String and passes it to DataManager.
 */
package com.ellaza.android.mapbarmap.datastore.util;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.ellaza.android.base.TestHelper;
import com.ellaza.android.base.util.DateUtils;
import com.ellaza.android.mapbarmap.core.util.FileUtils;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.mapbarmap.datastore.module.DataManager;
import com.ellaza.android.mapbarmap.datastore.module.data.NDataJson;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.InitPreferenceUtil;
import com.ellaza.android.search.net.MapHttpHandler;
import com.ellaza.android.mapbarmap.util.MapbarLog;
import com.ellaza.android.mapbarmap.util.URLConfigs;
import com.ellaza.android.mapbarmap.util.Utils;
import com.ellaza.android.mapbarmap.util.sdcard.SdcardExtendUtil;
import com.ellaza.android.net.HttpHandler;
import com.ellaza.mapdal.NaviCore;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class NDataJsonOperatorUtil {

	/**
	 * Assigned on each parserDataJson call to other1/ndatajson.json under the sdcard mapbar path;
	 * it is null until then, and the cache read, the cache write and the update callback all
	 * dereference it.
	 */
	private static File localCacheFile;
	// 数据json的在asserts文件下的地址
	private static final String mNDataJsonAssertPath = "data/ndatajson.json";

	private static final String JSON_SDCARD_PATH = "other1/ndatajson.json";

	/**
	 * Preference key holding the formatted day of the last reply with status 200; comparing it
	 * with currDay gates the daily fetch.
	 */
	private static final String UPDATE_JSON_TIME = "update_json_time";

	// 当前系统日期
	private static final String currDay = DateUtils.formatDate(Calendar
			.getInstance().getTime());

	/**
	 * Both engine versions come from the same NaviCore call at class load and are not reassigned
	 * here, so updateDataJson sends one number twice. currDay is also fixed at class load, so a
	 * process running past midnight keeps comparing against its load day.
	 */
	private static int jsonEngineVersion = NaviCore
			.getLastDataChangeVersion();
	private static int otherEngineVersion = NaviCore.getLastDataChangeVersion();

	public static final String VERSION = "version";
	public static final String MAPBARVERSIONS = "mapbarVersions";
	public static final String DATA = "data";
	public static final String DATAID = "dataid";
	public static final String NAME = "name";
	public static final String SIZE = "size";
	public static final String MD5S = "md5s";
	public static final String FILETYPE = "filetype";
	public static final String URL = "url";
	public static final String UNZIP = "unzip";
	public static final String TYPE = "type";
	public static final String FILES = "files";
	public static final String DIR = "dir";
	/**
	 * Keys shared by the cached text and the server reply; parseDataJson requires _code, _json,
	 * _json_ut, _json_data_version, _other_json, _other_ut and _other_data_version.
	 */
	public static final String _CODE = "_code";
	public static final String _STATE = "_state";
	public static final String ZIP_SIZE = "zip_size";
	public static final String _OTHER_JSON = "_other_json";
	public static final String _JSON = "_json";
	public static final String _JSON_DATA_VERSION = "_json_data_version";
	public static final String _OTHER_DATA_VERSION = "_other_data_version";
	public static final String _JSON_UT = "_json_ut";
	public static final String _OTHER_UT = "_other_ut";

	/**
	 * With the test switch on, the sdcard copy of the asset wins over the bundled asset, and the
	 * result goes to the data path rather than the sdcard cache. After an app update the asset and
	 * the cache are compared by timestamps. Otherwise the cache is used, seeded from the asset
	 * when it is empty.
	 */
	public static void parserDataJson(Context context) {
		// 判断assets下的json数据和sd卡下的哪组数据的更新时间比较晚
		String json = null;
		localCacheFile = new File(SdcardExtendUtil.getSdcardMapbarPath(),
				JSON_SDCARD_PATH);

		String replaceURL = TestHelper.getInstance().getReplaceURL(
				TestHelper.URL_TYPE.PARSE_ASSETS_DATA);
		// The switch is on only when the replacement value parses as true, ignoring case.
		if (!StringUtil.isNull(replaceURL)
				&& Boolean.parseBoolean(replaceURL)) {
			File f = new File(SdcardExtendUtil.getSdcardMapbarPath() + "assets/"
					+ mNDataJsonAssertPath);
			if (f.isFile()) {
				json = FileUtils.toString(f);
				if (StringUtil.isNull(json)) {
					json = Utils.getDataFromLoacl(context, mNDataJsonAssertPath);
				}
			} else {
				json = Utils.getDataFromLoacl(context, mNDataJsonAssertPath);
			}

			Utils.saveData2DataPath(context, "store", "ndatajson.json",
					json);
		} else {

			if (Utils.isAppUpdate(context)) {
				try {
					// json is set before any parsing, so a missing key or a malformed cache makes
					// the catch below leave json as the asset text, which is parsed but not saved.
					json = Utils.getDataFromLoacl(context, mNDataJsonAssertPath);
					JSONObject appJsonObj = new JSONObject(json);
					String app__other_ut = appJsonObj.getString(_OTHER_UT);
					String app__json_ut = appJsonObj.getString(_JSON_UT);
					String cacheJson = readJsonFromSdcard();
					if (!TextUtils.isEmpty(cacheJson)) {
						JSONObject cacheJsonObj = new JSONObject(cacheJson);
						String cache__other_ut = cacheJsonObj
								.getString(_OTHER_UT);
						String cache__json_ut = cacheJsonObj
								.getString(_JSON_UT);
						// The cache is kept only when neither asset timestamp sorts after its
						// cached one. String.compareTo goes character by character, so this
						// follows time order only for values of equal length; for example "9"
						// compares greater than "10".
						if (app__other_ut.compareTo(cache__other_ut) <= 0
								&& app__json_ut.compareTo(cache__json_ut) <= 0) {
							json = cacheJson;
						} else {
							saveJson2Sdcard(json);
						}
					} else {
						saveJson2Sdcard(json);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				json = readJsonFromSdcard();
				if (StringUtil.isNull(json)) {
					json = Utils.getDataFromLoacl(context, mNDataJsonAssertPath);
					saveJson2Sdcard(json);
				}
			}
		}
		parseDataJson(json);
		// The fetch day is recorded only in the reply callback, so a request that fails is retried
		// on the next startup the same day.
		if (!currDay.equals(InitPreferenceUtil.readSharedData(context,
				UPDATE_JSON_TIME))) {
			updateDataJson(context);
		}

	}

	// json数据每天更新一次
	private static void updateDataJson(final Context context) {
		MapbarLog.i("-----引擎版本号为-----" + jsonEngineVersion);
		// Appends the current _other_ut and _json_ut (empty when unset) and both engine versions
		// as query values. Only spaces are encoded, as %20.
		String url = URLConfigs.SERVER_DATA_URL.concat(TextUtils
				.isEmpty(NDataJson.getInstance().get_other_ut()) ? "" : NDataJson.getInstance().get_other_ut()).concat("&_json_ut=").concat(
				TextUtils.isEmpty(NDataJson.getInstance().get_json_ut()) ? "" : NDataJson.getInstance().get_json_ut()).concat(
				"&_json_engine_version=").concat("" + jsonEngineVersion)
				.concat("&_other_engine_version=").concat(
						"" + otherEngineVersion).replaceAll(" ", "%20");
		MapbarLog.i("更新数据Json请求url为" + url);
		HttpHandler http = new MapHttpHandler(context);
		http.setRequest(url, HttpHandler.HttpRequestType.GET);
		http.setCacheType(HttpHandler.CacheType.ONE_DAY);// 一天缓存
		http.setGzipEnabled(false);
		http.setResponseListener(new HttpHandler.ResponseListener() {

			@Override
			public void onResponse(int statusCode, String message, byte[] data) {
				String jsonStr;
				// 网络请求成功
				if (statusCode == 200) {
					// Recorded before the body is decoded or parsed, so a 200 reply with a
					// malformed body still counts as today's fetch.
					InitPreferenceUtil.saveSharedData(context,
							UPDATE_JSON_TIME, currDay);
					try {
						jsonStr = new String(data, "UTF-8");
					} catch (UnsupportedEncodingException e1) {
						return;
					}
					try {
						JSONObject jsonObject = new JSONObject(jsonStr);

						String _state = null;
						if (jsonObject.has(_STATE)) {
							_state = jsonObject.getString(_STATE);
						}
						// A missing _state stays null and a missing _code stays 0. With _code 0
						// neither branch below runs and the reply is dropped; state ok with code
						// 200 means no change.
						int _code = 0;
						if(jsonObject.has(_CODE)){
							_code = jsonObject.getInt(_CODE);
						}
						if("ok".equals(_state)&&_code==200){
						}else if(_code == 200){
							NDataJson mDataJson = new NDataJson();
							mDataJson.set_code(200);
							String _json_content = null;
							if (jsonObject.has(_JSON)) {
								_json_content = jsonObject.getString(_JSON);
							}
							// Each half is taken from the reply unless its field is the literal
							// ok. A missing field is null, so it counts as an update with null
							// content. For an ok field, the content, version and timestamp are
							// copied from the shared instance so the saved text stays complete.
							if (!"ok".equals(_json_content)) {
								mDataJson.setJson_data_has_update(true);
								mDataJson.set_json_content(_json_content);
								double _json_data_version = 0;
								if (jsonObject.has(_JSON_DATA_VERSION)) {
									_json_data_version = jsonObject
											.getDouble(_JSON_DATA_VERSION);
								}
								mDataJson
										.set_json_data_version(_json_data_version);
								mDataJson
										.set_json_ut(jsonObject.has(_JSON_UT) ? jsonObject
												.getString(_JSON_UT)
												: null);
							} else {
								mDataJson.set_json_content((NDataJson
										.getInstance().get_json_content()));
								mDataJson.set_json_data_version((NDataJson
										.getInstance().get_json_data_version()));
								mDataJson.set_json_ut((NDataJson.getInstance()
										.get_json_ut()));
							}
							String _other_json_content = null;
							if (jsonObject.has(_OTHER_JSON)) {
								_other_json_content = jsonObject
										.getString(_OTHER_JSON);
							}
							if (!"ok".equals(_other_json_content)) {
								mDataJson.setOther_data_has_update(true);
								mDataJson
										.set_other_json_content(_other_json_content);
								double _other_data_version = 0;
								if (jsonObject.has(_OTHER_DATA_VERSION)) {
									_other_data_version = jsonObject
											.getDouble(_OTHER_DATA_VERSION);
								}
								mDataJson
										.set_other_data_version(_other_data_version);
								mDataJson
										.set_other_ut(jsonObject.has(_OTHER_UT) ? jsonObject
												.getString(_OTHER_UT)
												: null);
							} else {
								mDataJson
										.set_other_json_content((NDataJson
												.getInstance()
												.get_other_json_content()));
								mDataJson
										.set_other_data_version((NDataJson
												.getInstance()
												.get_other_data_version()));
								mDataJson.set_other_ut((NDataJson
										.getInstance().get_other_ut()));
							}

							// The cache is written before DataManager handles the object; a
							// non-numeric version makes getDouble throw above, so neither step
							// runs.
							saveJson2Sdcard(dataJson2String(mDataJson));
							DataManager.getInstance().handleUpdateDataJson(mDataJson, context);
						}
					} catch (JSONException e) {
						//json格式不对
						e.printStackTrace();
					}
				}
			}
		});

		http.execute();
	}

	private static String readJsonFromSdcard() {
		if (Log.isLoggable(LogTag.DATA, Log.VERBOSE)) {
			Log.ds(LogTag.DATA, localCacheFile.getAbsolutePath() + "本地数据json文件是否存在?  "
					+ localCacheFile.exists());
		}
		return FileUtils.toString(localCacheFile);
	}

	private static void saveJson2Sdcard(String updateDataJson) {
		File dir = localCacheFile.getParentFile();
		if (!dir.exists()) {
			dir.mkdirs();
		}
		FileUtils.toFile(updateDataJson, localCacheFile);
		if (Log.isLoggable(LogTag.DATA, Log.VERBOSE)) {
			Log.ds(LogTag.DATA, localCacheFile.getAbsolutePath()
					+ "将数据写入本地数据n文件后,是否存在?  " + localCacheFile.exists());
		}
	}

	/**
	 * Every field is read before any setter runs, so any exception here, whether from a missing
	 * key or from null or malformed text, leaves nDataJson untouched. If Gson then fails, the
	 * scalar fields are already set but the parsed objects are not. An empty embedded text gives
	 * null objects.
	 */
	public static void parseDataJson(NDataJson nDataJson, String json) {

		try {
			JSONObject jsonObject = new JSONObject(json);
			String _other_ut = jsonObject.getString(_OTHER_UT);
			String _other_json_content = jsonObject.getString(_OTHER_JSON);
			String _json_content = jsonObject.getString(_JSON);
			String _json_ut = jsonObject.getString(_JSON_UT);
			int _code = jsonObject.getInt(_CODE);
			double _json_data_version = jsonObject.getDouble(_JSON_DATA_VERSION);
			double _other_data_version = jsonObject.getDouble(_OTHER_DATA_VERSION);
			nDataJson.set_code(_code);
			nDataJson.set_json_ut(_json_ut);
			nDataJson.set_other_ut(_other_ut);
			nDataJson.set_json_data_version(_json_data_version);
			nDataJson.set_other_data_version(_other_data_version);
			nDataJson.set_json_content(_json_content);
			nDataJson.set_other_json_content(_other_json_content);
			Gson gson = new Gson();
			NDataJson otherJson = gson.fromJson(_other_json_content,NDataJson.class);
			NDataJson baseJson = gson.fromJson(_json_content,NDataJson.class);
			nDataJson.set_other_json(otherJson);
			nDataJson.set_json(baseJson);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public static void parseDataJson(String json) {

		parseDataJson(NDataJson.getInstance(), json);

	}

	/**
	 * This writes the keys that parseDataJson reads, so the sdcard file can be parsed again at
	 * startup. A null text is written as an empty string, since org.json drops a key whose value
	 * is null and parseDataJson would then reject the whole text.
	 */
	public static String dataJson2String(NDataJson dataJson)
			throws JSONException {
		// Only the seven keys parseDataJson requires are written; _state and the has-update flags
		// are not stored.
		JSONObject jsonObject = new JSONObject();
		jsonObject.put(_OTHER_DATA_VERSION,
				dataJson.get_other_data_version());
		jsonObject.put(_OTHER_UT, dataJson.get_other_ut() == null ? "" : dataJson.get_other_ut());
		jsonObject.put(_OTHER_JSON, dataJson.get_other_json_content() == null ? ""
				: dataJson.get_other_json_content());
		jsonObject.put(_JSON_DATA_VERSION,
				dataJson.get_json_data_version());
		jsonObject.put(_JSON_UT, dataJson.get_json_ut() == null ? "" : dataJson.get_json_ut());
		jsonObject.put(_JSON, dataJson.get_json_content() == null ? ""
				: dataJson.get_json_content());
		// updateDataJson always passes 200 here, and parseDataJson's getInt needs the key.
		jsonObject.put(_CODE, dataJson.get_code());

		return jsonObject.toString();

	}
}
