/*
 * Keeps one shared store of real-shop goods. It parses a locally saved JSON file on a background
 * thread, downloads the goods list when a day has passed or no local file exists, and writes the
 * merged goods and read marks back to the data path. Callers poll isRealShopInitted, which starts
 * the parse or the download when needed, while isFinishUpdate combines the parse and download
 * flags and the registered listener hears when each download ends. Province, city and area lookups
 * re-parse the bundled areas text, which initAreaJson must load first.
 */
package com.ellaza.android.mapbarmap.datastore.realshop;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.ellaza.android.mapbarmap.datastore.module.data.NDiscount;
import com.ellaza.android.mapbarmap.datastore.module.data.NStoreArea;
import com.ellaza.android.mapbarmap.datastore.view.widget.IDataStoreRealShopData;
import com.ellaza.android.mapbarmap.util.InitPreferenceUtil;
import com.ellaza.android.mapbarmap.util.Utils;
import com.ellaza.android.net.HttpHandler;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.util.EncodingUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class RealShopDataManager {
	//data
	private Context mContext;
	/**
	 * Starts true so that, while no download is running, only the parse flag decides
	 * isFinishUpdate; updateData clears it and the response callback sets it again.
	 */
	private boolean isFinishGetData = true;
	private boolean isFinishInit = false;
	/**
	 * Set while the local parse thread is started, so checkInit never starts a second one.
	 */
	private boolean isIniting = false;
	/**
	 * Counts download attempts since the last 200 response; isRealShopInitted resets it once it
	 * goes above 4.
	 */
	private int mTrynum;
	private static RealShopDataManager mRealShopDataManager;
	private IDataStoreRealShopData mListener = null;
	/**
	 * Raw text of the bundled areas file; every lookup below parses it again on each call.
	 */
	private String mAreasJson;
	private ArrayList<RealShopAddrInfo> mAddrLists;
	//静态常量
	private static final long ONE_DAY = 24*60*60*1000;
	private static final String TAG ="RealShopDataManager";
	private static final String UPDATE_REALSHOP_TIME = "update_realshop_time";
	private RealShopGoodsResult mRealShopGoodsResult;
	
	private RealShopDataManager(Context context){
		this.mContext = context;
	}
	
	/**
	 * The context passed on the first call is kept for the whole process; contexts passed later
	 * are ignored.
	 */
	public static RealShopDataManager getInstance(Context context){
		if(mRealShopDataManager == null){
			mRealShopDataManager = new RealShopDataManager(context);
		}
		return mRealShopDataManager;
	}
	
	public void setOnClickListener(IDataStoreRealShopData aListener){
		this.mListener = aListener;
	}
	
	public boolean isFinishUpdate(){
		return isFinishGetData && isFinishInit;
	}
	
	/**
	 * Returns false while work is pending or has just been started. The local parse comes first,
	 * then the daily refresh, then a download when no local file exists. Example: after five
	 * attempts mTrynum is 5, so this call resets it to 0 and returns true without any check; the
	 * next call starts checking again.
	 */
	public boolean isRealShopInitted(){
		boolean isInit = true;
		if(mTrynum > 4){//超过5次不再尝试加载
			mTrynum = 0;
		}else{
			String json = Utils.getDataFromDataPath(mContext, "realshop", "realshop.json");
			if(this.checkInit(json)){
				isInit = false;
			}else if(this.checkUpdateTime()){
				isInit = false;
			}else if(TextUtils.isEmpty(json)){//如果本地数据为空，则更新数据
				String updateTime = "";
				if(mRealShopGoodsResult != null){
					updateTime = mRealShopGoodsResult.getUpdateTime();
				}
				this.updateData(updateTime);
				isInit = false;
			}
		}
		return isInit;
	}
	
	/**
	 * Starts a download when more than ONE_DAY has elapsed since the time saved after the last 200
	 * response. It passes along the update time from the parsed result, if one exists.
	 */
	private boolean checkUpdateTime(){
		boolean isUpdate = false;
		long updateTime = InitPreferenceUtil.readSharedLong(mContext, UPDATE_REALSHOP_TIME);
		if(System.currentTimeMillis() - updateTime > ONE_DAY){  //一天更新一次
			String updateTime2 = "";
			if(mRealShopGoodsResult != null){
				updateTime2 = mRealShopGoodsResult.getUpdateTime();
			}
			this.updateData(updateTime2);
			isUpdate = true;
		}
		return isUpdate;
	}
	
	/**
	 * Returns true while the local parse is running or has just been started. An empty file marks
	 * init as done at once and returns false, so the caller falls through to its download checks.
	 */
	private boolean checkInit(final String json){
		boolean isUpdating = false;
		if(!isFinishInit){
			if(isIniting){
				// A parse thread is already running, so loading is still in progress.
				isUpdating = true;
			}else if(!TextUtils.isEmpty(json)){
				isIniting = true;
				// The daily check runs after parsing so that the download carries the parsed
				// update time. isFinishInit is set last: updateData has already cleared
				// isFinishGetData by then, so isFinishUpdate cannot report true in between.
				new Thread(new Runnable() {
					public void run() {
						parseInitJson(json);
						parseInitReadmarkJson();
						checkUpdateTime();
						isFinishInit = true;
					}
				}).start();
				isUpdating = true;
			}else{
				isFinishInit = true;
			}
		}
		return isUpdating;
	}
	
	/**
	 * Acts only on a _code of 200. Each element of _content is a string holding a JSON array of
	 * goods items, and both levels are walked from last to first. It returns true only when
	 * _content was parsed, and any exception returns false. Items added before a failure stay in
	 * the result. The result object is created once and reused, so later downloads add to the same
	 * instance.
	 */
	private boolean parseInitJson(String json){
		try {
			JSONObject obj = new JSONObject(json);
			if(obj.has("_code") && obj.getInt("_code") == 200){
				if(mRealShopGoodsResult == null){
					mRealShopGoodsResult = new RealShopGoodsResult();
				}
				if(obj.has("_content")){
					Gson gson = new Gson();
					JSONArray arrObjs = obj.getJSONArray("_content");
					int len = arrObjs.length();
					for (int i = len-1; i >=0 ; i--) {
						String str = arrObjs.getString(i);
						JSONArray arrItemObjs = new JSONArray(str);
						int itemLen = arrItemObjs.length();
						for (int j = itemLen-1; j >= 0; j--) {
							JSONObject itemObj = arrItemObjs.getJSONObject(j);
							RealShopGoodsInfo info = parseGoodsInfo(gson, itemObj);
							// parseGoodsInfo returns null on a bad item, and that null is added as
							// it is.
							mRealShopGoodsResult.add(info);
						}
					}
					if(obj.has("_update_time")){
						String updateTime = obj.getString("_update_time");
						mRealShopGoodsResult.setUpdateTime(updateTime);
					}
					
					mRealShopGoodsResult.sort();
					return true;
				}
				
			}
		} catch (Exception e) {
		}
		return false;
	}
	
	/**
	 * Appends each string in _readmarks as a read mark; does nothing until parsing has created the
	 * result object.
	 */
	private void parseInitReadmarkJson(){
		if(mRealShopGoodsResult != null){
			try {
				String json = Utils.getDataFromDataPath(mContext, "realshop", "readmarks.json");
				JSONObject obj = new JSONObject(json);
				if(obj.has("_readmarks")){
					JSONArray arrObjs = obj.getJSONArray("_readmarks");
					int len = arrObjs.length();
					for (int i = 0; i < len; i++) {
						String str = arrObjs.getString(i);
						mRealShopGoodsResult.addReadmark(str);
					}
				}
			} catch (Exception e) {
			}
		}
	}
	
	/**
	 * Counts the attempt and marks a download as pending before the asynchronous request starts,
	 * so pollers see it as pending straight away.
	 */
	private void updateData(String updateTime){
		mTrynum++;
		isFinishGetData = false;
		
		String url = RealShopProvider.RealShop_listAddr;
		
		// An empty update time requests the bare list address with no _update_time parameter.
		if(!TextUtils.isEmpty(updateTime)){
			try {
				url += "&_update_time="+URLEncoder.encode(updateTime, "UTF-8");
			} catch (Exception e) {}
		}
		
		RealShopHttpHandler  http = new RealShopHttpHandler(mContext);
		http.setRequest(url, HttpHandler.HttpRequestType.GET);
		http.setCacheType(HttpHandler.CacheType.NOCACHE);
		http.setGzipEnabled(false);
		http.setResponseListener(new HttpHandler.ResponseListener() {
			public void onResponse(int resCode, String responseStatusLine,
					byte[] data) {
				if(resCode == 200){
					mTrynum = 0;
					String jsonStr;
					try {
						jsonStr = new String(data, "UTF-8");
						
						// parseInitJson creates the result object before returning true. The saved
						// file is therefore the merged list from getJsonString, with the read
						// marks written next to it.
						if(parseInitJson(jsonStr)){
							if(mRealShopGoodsResult == null){
								Utils.saveData2DataPath(mContext, "realshop", "realshop.json", jsonStr);
							}else{
								String newJsonString = mRealShopGoodsResult.getJsonString();
								Utils.saveData2DataPath(mContext, "realshop", "realshop.json", newJsonString);
								
								String newReadmarkJsonString = mRealShopGoodsResult.getReadMarksJson();
								Utils.saveData2DataPath(mContext, "realshop", "readmarks.json", newReadmarkJsonString);
							}
						}
						// Saved on any 200 response, even when parsing fails, so the daily check
						// waits a full day before trying again.
						InitPreferenceUtil.saveSharedLong(mContext, UPDATE_REALSHOP_TIME, System.currentTimeMillis());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// Runs for every response code, so pollers and the listener are released after
				// failures too.
				isFinishGetData = true;
				if(mListener != null){
					mListener.onFinishUpdate();
				}
			}
		});
		http.execute();
	}
	
	/**
	 * Rewrites readmarks.json only when the result reports that the mark changed; returns false
	 * when no data has been parsed.
	 */
	public boolean setReadedState(RealShopGoodsInfo info){
		boolean result = false;
		if(mRealShopGoodsResult != null){
			if(mRealShopGoodsResult.setReadMark(info)){
				String newJsonString = mRealShopGoodsResult.getReadMarksJson();
				Utils.saveData2DataPath(mContext, "realshop", "readmarks.json", newJsonString);
				result = true;
			}
		}
		return result;
	}
	
	public boolean checkReadState(RealShopGoodsInfo info){
		if(mRealShopGoodsResult == null){
			return false;
		}
		return mRealShopGoodsResult.checkReadState(info);
	}
	
	public ArrayList<RealShopGoodsInfo> getGoodsLists(){
		if(mRealShopGoodsResult != null){
			return mRealShopGoodsResult.getGoodsLists();
		}
		return null;
	}
	
	/**
	 * Always returns a new list, empty when nothing has been parsed, holding the same goods
	 * objects as the choose list.
	 */
	public ArrayList<NStoreArea> getRealShopForChoose(){
		ArrayList<NStoreArea> lists = new ArrayList<NStoreArea>();
		if(mRealShopGoodsResult != null){
			ArrayList<RealShopGoodsInfo> chooselists = mRealShopGoodsResult.getChooseLists();
			if(chooselists != null){
				int size = chooselists.size();
				for (int i = 0; i < size; i++) {
					lists.add(chooselists.get(i));
				}
			}
		}
		return lists;
	}
	
	public boolean haveNewData(){
		if(mRealShopGoodsResult != null){
			return mRealShopGoodsResult.haveNewData();
		}
		return false;
	}
	
	/**
	 * Gson maps the item first. A _discount._price marks the item as discounted and sets the new
	 * price. The images come from _images; when that is empty, the discount photo is used, then
	 * the goods photo. setImgs is called only for a non-empty list, and any exception yields null.
	 */
	private RealShopGoodsInfo parseGoodsInfo(Gson gson, JSONObject itemObj){
		RealShopGoodsInfo info = null;
		try {
			info = gson.fromJson(itemObj.toString(), RealShopGoodsInfo.class);
			info.setRealShopGoods(true);
			boolean isDiscount = false;
			if (itemObj.has("_discount")) {
				JSONObject discountObj = itemObj
						.getJSONObject("_discount");
				if (discountObj.has("_price")) {
					isDiscount = true;
					info.setNewPrice(discountObj.getDouble("_price"));
				}
			}
			info.setDiscount(isDiscount);
			
			String photoUrl = "";
			NDiscount ndis = info.get_discount();
			if(ndis != null){
				photoUrl = ndis.get_photo_url();
			}
			if(TextUtils.isEmpty(photoUrl)){
				photoUrl = info.getPhotoUrl();
			}
			
			ArrayList<String> imgs = new ArrayList<String>();
			if(itemObj.has("_images")){
				JSONArray arrImgObjs = itemObj.getJSONArray("_images");
				int imgLen = arrImgObjs.length();
				for (int k = 0; k < imgLen; k++) {
					imgs.add(arrImgObjs.getString(k));
				}
			}
			if(imgs.isEmpty() && !TextUtils.isEmpty(photoUrl)){
				imgs.add(photoUrl);
			}
			if(!imgs.isEmpty()){
				info.setImgs(imgs);
			}
		} catch (Exception e) {
			info = null;
		}
		
		return info;
	}
	
	public int getHistoryAddrPos(){
		// Defaults to position 0 when nothing has been saved.
		int pos = PreferenceManager.getDefaultSharedPreferences(mContext).getInt("REALSHOP_HISTORY_USE_ADDRPOS", 0);
		return pos;
	}
	
	public void saveHistoryUseAddrPos(int pos){
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mContext);
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt("REALSHOP_HISTORY_USE_ADDRPOS", pos);
		editor.commit();
	}

	public ArrayList<RealShopAddrInfo> getAddrLists() {
		return mAddrLists;
	}

	public void setAddrLists(ArrayList<RealShopAddrInfo> lists) {
		this.mAddrLists = lists;
	}
	
	/**
	 * Returns the index of the first entry whose province matches exactly, or -1 when none matches
	 * or parsing fails.
	 */
	public int getProvinceIndex(String province){
		try {
			JSONArray arrObjs = new JSONArray(mAreasJson);
			int len = arrObjs.length();
			for (int i = 0; i < len; i++) {
				JSONObject obj = arrObjs.getJSONObject(i);
				if(obj.has("province")){
					String provinceName = obj.getString("province");
					if(provinceName.equals(province)){
						return i;
					}
				}
			}
		} catch (Exception e) {
		}
		return -1;
	}
	
	/**
	 * Entries without a province key leave a null slot, so the indices still line up with getCitys
	 * and getAreas.
	 */
	public String[] getProvinces(){
		String [] ss = null;
		try {
			JSONArray arrObjs = new JSONArray(mAreasJson);
			int len = arrObjs.length();
			ss = new String[len];
			for (int i = 0; i < len; i++) {
				JSONObject obj = arrObjs.getJSONObject(i);
				if(obj.has("province")){
					String provinceName = obj.getString("province");
					ss[i]= provinceName;
				}
			}
		} catch (Exception e) {
			ss = null;
		}
		
		return ss;
	}
	
	/**
	 * Each province object holds a citys array of names and an areas array of arrays whose
	 * positions match the cities. A bad index throws inside the try, giving -1.
	 */
	public int getCityIndex(int provinceIndex, String city){
		try {
			JSONArray arrObjs = new JSONArray(mAreasJson);
			int len = arrObjs.length();
			if(provinceIndex < len){
				JSONObject obj = arrObjs.getJSONObject(provinceIndex);
				if(obj.has("citys")){
					arrObjs = obj.getJSONArray("citys");
					len = arrObjs.length();
					
					for (int i = 0; i < len; i++) {
						String cityName = arrObjs.getString(i);
						if(cityName.equals(city)){
							return i;
						}
					}
				}
			}
		} catch (Exception e) {
		}
		return -1;
	}
	
	/**
	 * Returns null when the index is past the end, the province has no citys, or parsing fails.
	 */
	public String[] getCitys(int provinceIndex){
		try {
			JSONArray arrObjs = new JSONArray(mAreasJson);
			int len = arrObjs.length();
			if(provinceIndex < len){
				JSONObject obj = arrObjs.getJSONObject(provinceIndex);
				if(obj.has("citys")){
					arrObjs = obj.getJSONArray("citys");
					len = arrObjs.length();
					String [] ss = new String[len];
					for (int i = 0; i < len; i++) {
						String cityName = arrObjs.getString(i);
						ss[i]= cityName;
					}
					return ss;
				}
			}
		} catch (Exception e) {
		}
		return null;
	}
	
	/**
	 * areas[cityIndex] lists the area names of that city; the first exact match wins, otherwise
	 * -1.
	 */
	public int getAreaIndex(int provinceIndex, int cityIndex, String area){
		try {
			JSONArray arrObjs = new JSONArray(mAreasJson);
			int len = arrObjs.length();
			if(provinceIndex < len){
				JSONObject obj = arrObjs.getJSONObject(provinceIndex);
				if(obj.has("areas")){
					arrObjs = obj.getJSONArray("areas");
					len = arrObjs.length();
					if(cityIndex < len){
						arrObjs = arrObjs.getJSONArray(cityIndex);
						len = arrObjs.length();
						for (int i = 0; i < len; i++) {
							String areaName = arrObjs.getString(i);
							if(areaName.equals(area)){
								return i;
							}
						}
					}
				}
			}
		} catch (Exception e) {
		}
		return -1;
	}
	
	/**
	 * Returns null under the same conditions that make getAreaIndex return -1.
	 */
	public String[] getAreas(int provinceIndex, int cityIndex){
		try {
			JSONArray arrObjs = new JSONArray(mAreasJson);
			int len = arrObjs.length();
			if(provinceIndex < len){
				JSONObject obj = arrObjs.getJSONObject(provinceIndex);
				if(obj.has("areas")){
					arrObjs = obj.getJSONArray("areas");
					len = arrObjs.length();
					if(cityIndex < len){
						arrObjs = arrObjs.getJSONArray(cityIndex);
						len = arrObjs.length();
						String [] ss = new String[len];
						for (int i = 0; i < len; i++) {
							String areaName = arrObjs.getString(i);
							ss[i] = areaName;
						}
						return ss;
					}	
				}
			}
		} catch (Exception e) {
		}
		return null;
	}
	
	/**
	 * Loads data/areas.json from assets as UTF-8 only while mAreasJson is null. A failed load
	 * leaves it null, so a later call tries again.
	 */
	public void initAreaJson(Context context){
		if(mAreasJson == null){
			InputStream is= null;
			try {
				is = context.getAssets().open("data/areas.json");
				int length = is.available();
				byte[] buffer = new byte[length];
				is.read(buffer);
				mAreasJson = EncodingUtils.getString(buffer, "UTF-8");
			} catch (Exception e) {
			}finally{
				if(is != null){
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
}
