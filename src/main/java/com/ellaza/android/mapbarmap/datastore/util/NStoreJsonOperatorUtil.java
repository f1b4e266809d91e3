/*
 * Keeps the shop catalogue in the shared NStoreJson instance. initStoreJson loads text from the
 * data-path copy or the bundled asset, parses it with parserShopJson and then calls init. At most
 * once per 24 hours, updateStoreJson asks the server for changes since the stored update time. It
 * merges the returned areas by id into a clone held as the update instance and saves the merged
 * catalogue through storeJsonToString. The stored text nests the area array as the single element
 * of _content, which parserShopJson unwraps.
 */
package com.ellaza.android.mapbarmap.datastore.util;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.mapbarmap.datastore.module.data.NStoreArea;
import com.ellaza.android.mapbarmap.datastore.module.data.NStoreContinuePay;
import com.ellaza.android.mapbarmap.datastore.module.data.NStoreJson;
import com.ellaza.android.mapbarmap.util.InitPreferenceUtil;
import com.ellaza.android.search.net.MapHttpHandler;
import com.ellaza.android.mapbarmap.util.MapbarLog;
import com.ellaza.android.mapbarmap.util.URLConfigs;
import com.ellaza.android.mapbarmap.util.Utils;
import com.ellaza.android.net.HttpHandler;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商店json操作工具类
 */
public class NStoreJsonOperatorUtil {
	public static final String _STATE = "_state";
	public static final String _CODE = "_code";
	
	private static final String _CONTENT = "_content";
	public static final String _STYLE = "_style";
	public static final String _DESC = "_desc";
	public static final String _NAME = "_name";
	public static final String _CREATE_TIME = "_create_time";
	private static final String _UPDATE_TIME = "_update_time";
	public static final String _MONEY_TYPE = "_money_type";
	public static final String _DISPLAY = "_display";
	public static final String _PRICE = "_price";
	public static final String _CONTINUE_PAY = "_continue_pay";
	public static final String _BACKGROUND_URL = "_background_url";
	public static final String _INCLUDE_ID = "_include_id";
	public static final String _ID = "_id";
	public static final String _DATA_ID = "_data_id";
	public static final String _COIN_NUM = "_coin_num";
	public static final String _LIST_SORT = "_list_sort";
	public static final String _TIMELONG_LIMIT = "_timelong_limit";
	public static final String _VERSION_FLAG = "_version_flag";
	public static final String _BUY_COUNT = "_buy_count";
	public static final String _PHOTO_URL = "_photo_url";
	public static final String _STATUS = "_status";
	public static final String _DISCOUNT = "_discount";
	public static final String _GOLD_COIN="_gold_coin";
	public static final String _END_TIME="_end_time";
	public static final String _START_TIME="_start_time";
	public static final String _SPECIAL_PRICE="_special_price";
	public static final String _SPECIAL_COIN="_special_coin";
	public static final String _COIN="_coin";
	
	
	private static final String mNStoreJsonAssertPath = "data/nstorejson.json";
	private static final String UPDATE_STORE_TIME = "update_store_time";
	
	/**
	 * 86,400,000 ms; with the last fetch at T, a start at T + 86,400,001 ms triggers a refresh.
	 */
	private static final long ONE_DAY = 24 * 60 * 60 * 1000;
	//添加初始化信息的初始化
	public static void initStoreJson(Context context) {
		// The start flag is set before parsing, and init runs only after the parse has filled the
		// instance.
		NStoreJson.getInstance().setStoreStartInit(true);
		parserStoreJson(context);
		if(NStoreJson.getInstance() != null){
			NStoreJson.getInstance().init();
		}
	}

	public static void parserStoreJson(final Context context) {
		String json = null;
		// After an app update the asset replaces the data-path copy, discarding areas merged from
		// earlier server replies; otherwise the copy is used and is seeded from the asset when
		// empty.
		if (Utils.isAppUpdate(context)) {
			json = Utils.getDataFromLoacl(context, mNStoreJsonAssertPath);
			Utils.saveData2DataPath(context, "store",
					"nstorejson.json", json);
		} else {
			json = Utils.getDataFromDataPath(context, "store",
					"nstorejson.json");
			if (StringUtil.isNull(json)) {
				json = Utils.getDataFromLoacl(context, mNStoreJsonAssertPath);
				Utils.saveData2DataPath(context, "store",
						"nstorejson.json", json);
			}

		}

		parserShopJson(json,NStoreJson.getInstance());
		// 判断是否超过24小时
		long updateTime = InitPreferenceUtil.readSharedLong(context,
				UPDATE_STORE_TIME);
		// The timestamp is saved before the request, so a failed request waits another full day.
		if (System.currentTimeMillis() - updateTime > ONE_DAY) {
			InitPreferenceUtil.saveSharedLong(context, UPDATE_STORE_TIME,
					System.currentTimeMillis());
			updateStoreJson(context);
		}

	}
	
	private static void updateStoreJson(final Context context) {
		// get_update_time must be non-null here, since String.concat throws on null; the value is
		// appended as is, with spaces encoded as %20.
		String url = URLConfigs.SERVER_STORE_URL.concat(
				NStoreJson.getInstance().get_update_time())
				.replaceAll(" ", "%20");
		MapbarLog.i("更新货架url为" + url);
		HttpHandler http = new MapHttpHandler(context);
		http.setRequest(url, HttpHandler.HttpRequestType.GET);
		http.setCacheType(HttpHandler.CacheType.ONE_DAY);//一天缓存
		http.setGzipEnabled(false);
		http.setResponseListener(new HttpHandler.ResponseListener() {

			@Override
			public void onResponse(int statusCode, String message,
					byte[] content) {
				// 网络请求成功
				if (statusCode == 200) {
					String jsonStr;
					try {
						jsonStr = new String(content, "UTF-8");
						JSONObject jsonObject = new JSONObject(jsonStr);
						String _state = null;
						if (jsonObject.has(_STATE)) {
							_state = jsonObject.getString(_STATE);
						}
						int _code = 0;
						if (jsonObject.has(_CODE)) {
							_code = jsonObject.getInt(_CODE);
						}
						// State ok with code 200 means no change and only sets the update
						// instance's state; any other code is dropped.
						if ("ok".equals(_state) && _code == 200) {
							NStoreJson.getUpdateInstance().setUpdateState(NStoreJson.UpdateState.UNNEEDED);
						} else if (_code == 200) {
							// 解析数据
							{
								try {
									NStoreJson outStoreJson = new NStoreJson();
									// update_time is cleared first because parserShopJson sets it
									// only after a full parse. A null afterwards means the reply
									// could not be parsed, and nothing is changed.
									outStoreJson.set_update_time(null);
									parserShopJson(jsonStr, outStoreJson);
									if (outStoreJson.get_update_time() == null) {
										return;
									}
									MapbarLog.i("------拷贝NStoreJson前时间为--------" + System.currentTimeMillis());
									// The merge works on a clone, so the instance in use is not
									// modified. The clone becomes the update instance and is
									// marked UNUPDATED until it is saved.
									NStoreJson.setUpdateInstance((NStoreJson)NStoreJson.getInstance().clone());
									MapbarLog.i("------拷贝NStoreJson后时间为--------" + System.currentTimeMillis());
									NStoreJson.getUpdateInstance().init();
									NStoreJson.getUpdateInstance().setUpdateState(NStoreJson.UpdateState.UNUPDATED);
									NStoreJson.getUpdateInstance().set_code(outStoreJson.get_code());
									NStoreJson.getUpdateInstance().set_update_time(outStoreJson.get_update_time());
									List<NStoreArea> areas = outStoreJson.get_content();
									// Areas are matched by _id. An existing one is removed and the
									// new one appended, so replaced areas move to the end and new
									// ids are added. For example, content [A1, B1] with reply [A2,
									// C1] becomes [B1, A2, C1].
									for (NStoreArea area : areas) {
										NStoreArea oldArea = NStoreJson.getUpdateInstance().getStoreAreaById(area.get_id());
										if (oldArea != null) {
											NStoreJson.getUpdateInstance().get_content().remove(oldArea);
										}
										NStoreJson.getUpdateInstance().get_content().add(area);
									}
									// The full merged catalogue is saved, so the next startup
									// loads it from the data path; UPDATED is set only after the
									// write.
									Utils.saveData2DataPath(context, "store", "nstorejson.json", storeJsonToString(NStoreJson.getUpdateInstance()));
									NStoreJson.getUpdateInstance().setUpdateState(NStoreJson.UpdateState.UPDATED);
								} catch (CloneNotSupportedException e) {
									e.printStackTrace();
								}
							}
						}
					} catch (UnsupportedEncodingException e) {
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
		http.execute();
	}

	/**
	 * Requires _code, _update_time and _content. Element 0 of _content is turned into text and
	 * parsed as an array, which works whether it is a nested array or a string holding one, as
	 * storeJsonToString writes it.
	 */
	public static void parserShopJson(String json, NStoreJson data) {
		try {
			// 解析商店json
			JSONObject jsonObject = new JSONObject(json);
			int _code = jsonObject.getInt(_CODE);
			String _update_time = jsonObject.getString(_UPDATE_TIME);
			String _content = jsonObject.getJSONArray(_CONTENT).get(0).toString();
			JSONArray contentArray=new JSONArray(_content);
			int size = contentArray.length();
			Gson gson = new Gson();
			List<NStoreArea> parsedAreas = new ArrayList<NStoreArea>();
			for (int i = 0; i < size; i++) {
				Object obj=contentArray.get(i);
				NStoreArea area = gson.fromJson(obj.toString(), NStoreArea.class);
				// Areas are appended and never cleared, so parsing twice into one instance
				// duplicates them. A Gson error stops the loop before any area is added.
				parsedAreas.add(area);
				
			}
			// Set only after every area has parsed; updateStoreJson relies on this as its success
			// signal.
			data.set_update_time(_update_time);
			data.set_code(_code);
			data.getDataArea().addAll(parsedAreas);
			// Marks the shared instance as initialised whichever instance was filled, including
			// the temporary one in updateStoreJson.
			NStoreJson.getInstance().setStoreInitted(true);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Builds the area array as text, then stores it as a string inside a one-element _content
	 * array. Each continue-pay list must be non-null. A null field value drops its key, and a null
	 * discount is left out.
	 */
	public static String storeJsonToString(NStoreJson storeJson) throws JSONException{
		JSONObject jsonObject = new JSONObject();
		List<NStoreArea> areas = storeJson.get_content();
		int size = areas.size();
		StringBuffer sb = new StringBuffer("[");
		for (int i = 0; i < size; i++) {
			NStoreArea area = areas.get(i);
			JSONObject obj = new JSONObject();
			
			//area
			obj.put(_STYLE,area.get_style());
			obj.put(_DESC,area.get_desc());
			obj.put(_NAME,area.get_name());
			obj.put(_CREATE_TIME,area.get_create_time());
			obj.put(_UPDATE_TIME,area.get_update_time());
			obj.put(_MONEY_TYPE,area.get_money_type());
			obj.put(_DISPLAY,area.get_display());
			obj.put(_PRICE,area.get_price());
			
			//_continue_pay
			JSONArray payArr = new JSONArray();
			List<NStoreContinuePay> payList = area.get_continue_pay();
			for(NStoreContinuePay pay:payList){
				JSONObject payObj = new JSONObject();
				payObj.put(_ID, pay.get_id());
				payObj.put(_TIMELONG_LIMIT, pay.get_timelong_limit());
				payObj.put(_COIN, pay.get_coin());
				payObj.put(_PRICE, pay.get_price());
				payObj.put(_SPECIAL_PRICE, pay.get_special_price());
				payObj.put(_SPECIAL_COIN, pay.get_special_coin());
				payArr.put(payObj);
			}
			obj.put(_CONTINUE_PAY, payArr);
			
			obj.put(_BACKGROUND_URL,area.get_background_url());
			obj.put(_INCLUDE_ID,area.get_include_id());
			obj.put(_ID,area.get_id());
			obj.put(_DATA_ID,area.get_data_id());
			obj.put(_COIN_NUM,area.get_coin_num());
			obj.put(_LIST_SORT,area.get_list_sort());
			obj.put(_TIMELONG_LIMIT,area.get_timelong_limit());
			obj.put(_VERSION_FLAG,area.get_version_flag());
			obj.put(_BUY_COUNT,area.get_buy_count());
			obj.put(_PHOTO_URL,area.get_photo_url());
			obj.put(_STATUS,area.get_status());
			
			//discount
			if(area.get_discount() != null){
				JSONObject discountObj = new JSONObject();
				discountObj.put(_GOLD_COIN, area.get_discount().get_gold_coin());
				discountObj.put(_PRICE, area.get_discount().get_price());
				discountObj.put(_DESC, area.get_discount().get_desc());
				discountObj.put(_END_TIME, area.get_discount().get_end_time());
				discountObj.put(_PHOTO_URL, area.get_discount().get_photo_url());
				discountObj.put(_START_TIME, area.get_discount().get_start_time());
				obj.put(_DISCOUNT, discountObj);
			}
			sb.append(obj.toString()).append(",");
		}
		// 去掉最后一个逗号并闭合数组；空列表时直接闭合
		if (size > 0) {
			sb.replace(sb.length() - 1, sb.length(), "]");
		} else {
			sb.append("]");
		}
		JSONArray array = new JSONArray();
		// The StringBuffer is written as a quoted string, which is why parserShopJson converts
		// element 0 to text before parsing it.
		array.put(sb);
		jsonObject.put(_UPDATE_TIME, storeJson.get_update_time());
		jsonObject.put(_CODE, storeJson.get_code());
		jsonObject.put(_CONTENT, array);
		return jsonObject.toString();
	}
}
