/*
 * Loads city data from PoiQueryController into static lists shared by the whole app: an
 * alphabetical city list with a first-letter index, and a province tree with child cities, plus a
 * city-to-province name map. getDataFromLocal runs the alphabetical loader and then the province
 * loader, then tells the caller's Handler whether loading worked. Until that load runs, or after
 * destroy, the list and index getters return null. City search history is stored and read through
 * SuggestionProviderUtil.
 */
package com.ellaza.android.mapbarmap.city.util;

import android.content.Context;
import android.os.Handler;

import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.mapbarmap.pojo.CityInfo;
import com.ellaza.android.mapbarmap.db.SuggestionProviderUtil;
import com.ellaza.android.query.bean.PoiCityObj;
import com.ellaza.android.query.controller.PoiQueryController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

public class CityUtil {
	
	private static List<CityInfo> allNoPCityList;
	private static List<CityInfo> ProvinceCityList;
	
	
	/**
	 * Maps an upper-case first letter to the index, in allNoPCityList, of the first city with that
	 * letter.
	 */
	private static HashMap<String, Integer> listSelect;
	

	public static final String CITYSTRING_HOT_KEY = "hotcity_9";

	/**数据加载成功*/
	public static final int HANDLER_MESSAGE_UPDATE_SUCCESS = 1;
	/** 加载本地资源失败*/
	public static final int HANDLER_MESSAGE_LOAD_FILD = 3;
	
	/**
	 * Keyed by city name, valued by province name. Special-admin entries map to their own name.
	 * The map is never cleared by a reload, only replaced by destroy.
	 */
	private static HashMap<String, String> cityProMap = new HashMap<String, String>();
	
	/**热门城市本地文件*/
	public static final String LOCAL_CITY_HOT_ADDRESS="city/hotcity.txt";
	
	
	/**
	 * 排序提示字母
	 */
	public static final String LETTERS[]={"A ","B ","C ","D ","E ","F ","G ","H ",
		 " I ","J ","K ","L ","M ","N ","O ","P ","Q ","R ","S ","T ","U ","V ","W",
		 "X ","Y ","Z "};


	/**
	 * If the alphabetical load throws, the province load is skipped. The failure message is sent
	 * at once, while success is posted 300 ms later. Nothing is sent when mHandler is null.
	 */
	public static void getDataFromLocal(final Context mContext,final Handler mHandler) {

		try {
			
			getNoProvineCity(mContext);
			getProvinceCityList(mContext);
			
				if(mHandler != null){
					mHandler.sendEmptyMessageDelayed(HANDLER_MESSAGE_UPDATE_SUCCESS, 300);
				}
		} catch (Exception e) {
			e.printStackTrace();
			if(mHandler != null){
				mHandler.sendEmptyMessage(HANDLER_MESSAGE_LOAD_FILD);
			}
		}

	}

	public static void insertCityHistory(Context mContext, CityInfo mCityInfo) {
		SuggestionProviderUtil.insertOrUpdateSuggestion(mContext, mCityInfo.getName(), 1,mCityInfo.getLocation());
	}

	public static List<CityInfo> getCityHistoryList(Context mContext) {
		return SuggestionProviderUtil.getHistoryCityList(mContext, null);
	}

	/**
	 * 获取按字母排序的城市列表
	 */
	private static void getNoProvineCity(Context mContext) throws JSONException {
		// Both the index and the list are rebuilt from scratch on each call, so results from an
		// earlier load are discarded.
		listSelect =new HashMap<String, Integer>();
		
		
			allNoPCityList=new ArrayList<CityInfo>();	
			List<PoiCityObj>cityList=PoiQueryController.getInstance().queryAlphabetCityList();	
			if(cityList!=null){
			for (int i = 0; i < cityList.size(); i++) {
				CityInfo cityinfo=new CityInfo(cityList.get(i).getName(), cityList.get(i).getId(), cityList.get(i).getInitial());
				cityinfo.getName();
				allNoPCityList.add(cityinfo);
				}
			}
			// Tracks which letters already have a first entry, so only the first city per letter
			// is recorded and marked.
			HashMap<String, Boolean>  letterIsIn=new HashMap<String, Boolean>();
			
				for (int index=0; index < allNoPCityList.size(); index++) {
					try{
						CityInfo cInfo=allNoPCityList.get(index);
						// A null first letter throws here. The catch below skips that entry and
						// leaves it unchanged, and the loop goes on.
						String firstLetter=cInfo.getFirstLetter().toUpperCase();
						
						if(!StringUtil.isNull(firstLetter)){
							boolean Isin=false;
							if(letterIsIn.containsKey(firstLetter)){
								Isin=letterIsIn.get(firstLetter);
							}
							// The first city of each letter gets "0" appended as a marker. For
							// cities A, A, B at indexes 0 to 2, listSelect becomes {A:0, B:2} and
							// the letters become "A0", "A", "B0".
							if(!Isin){
								letterIsIn.put(firstLetter, true);
								listSelect.put(firstLetter, index);
								firstLetter = firstLetter+ "0";
							}
							cInfo.setFirstLetter(firstLetter);
						}
					}catch (Exception e) {
						e.printStackTrace();
					}
				}
	}
	
	
	
	

	/**
	 * 获取省份及其下属城市列表
	 */
	private static void getProvinceCityList(Context mContext) throws JSONException {
			ProvinceCityList= new ArrayList<CityInfo>();
			List<PoiCityObj> List1=PoiQueryController.getInstance().queryCityList();
			if(List1!=null){
					for (int i = 0; i < List1.size(); i++) {
						CityInfo provinceinfo=new CityInfo(List1.get(i).getName(), List1.get(i).getId(), null);
						provinceinfo.setSpecialAdmin(List1.get(i).isSpecialAdmin());
						// Special-admin entries map to themselves and get no child query, so they
						// have no child city list.
						if(provinceinfo.getSpecialAdmin()){
							cityProMap.put(provinceinfo.getName(), provinceinfo.getName());
						}
						provinceinfo.setPoint(List1.get(i).getPoint());
						if(!provinceinfo.getSpecialAdmin()){
							List<PoiCityObj>onelist=	PoiQueryController.getInstance().queryCityList(List1.get(i).getId());
							// An empty or null child result leaves the province without a child
							// list, but the province is still added.
							if(onelist!=null&&onelist.size()>0){
								List<CityInfo>cityList=new ArrayList<CityInfo>();
								for (int j = 0; j < onelist.size(); j++) {
									CityInfo cityinfo=new CityInfo(onelist.get(j).getName(), onelist.get(j).getId(), null);
									cityinfo.setPoint(onelist.get(j).getPoint());
									cityList.add(cityinfo);
									// A city name that appears under two provinces keeps only the
									// later province.
									cityProMap.put(cityinfo.getName(), provinceinfo.getName());
								}
								provinceinfo.setChildCityList(cityList);
							}
						}
						ProvinceCityList.add(provinceinfo);
					}
					
				}
	}
	
	
	
	public static void destroy(){
		allNoPCityList = null;
		ProvinceCityList = null;
		// A fresh map is assigned rather than null, so getProvinceByCity stays callable and
		// returns null after destroy.
		cityProMap = new HashMap<String, String>();
		listSelect = null;
	}

	
	public static boolean isCityAuthorized(String city) {
		return true;
	}

	public static List<CityInfo> getAllNoPCityList() {
		return allNoPCityList;
	}
	public static HashMap<String, Integer> getListSelect() {
		return listSelect;
	}
	
	public static List<CityInfo> getprovinceCityList() {
		return ProvinceCityList;
	}

	public static String getProvinceByCity(String city) {
		// Returns null for an unknown city or before any load.
		return cityProMap.get(city);
	}
	
}
