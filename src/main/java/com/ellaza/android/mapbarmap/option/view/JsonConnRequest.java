/*
 * Builds JSON feedback reports and posts them to a fixed feedback server. Each of the four public
 * builders first gets a shared envelope from base(), holding software_info, type and phone_info.
 * It then puts its own report fields into a nested object under the key feedback_info and hands
 * the serialized text to post_fun. post_fun URL-encodes the whole JSON into the logData query
 * parameter of a POST request and passes the response status code to the caller's
 * JsonRequestInterface. All four builders return null, so the outcome reaches the caller only
 * through that callback.
 */
package com.ellaza.android.mapbarmap.option.view;

import android.content.Context;

import com.ellaza.android.net.HttpHandler;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:
 * 设置导航搜索日志列表，详情
 */

public class JsonConnRequest {

	//基本信息
	public static final String SERVER_ADDRESS= "http://feedback.example/";
	//html参数
	public static final String NAVI_SEARCH="phonelog/?gb=02";
	
	/**
	 * Builds the part shared by every report:
	 * {"software_info":{data,software,name},"type":type,"phone_info":{uid,os,model,name2,oversion,time}}.
	 * If any put throws JSONException it returns null, so callers get the whole envelope or
	 * nothing.
	 */
	private static JSONObject  base(String data,String software,String name,String type,String uid,String os,String model,String name2,String version,String time){
		JSONObject jo=new JSONObject();
		JSONObject jo_one = new JSONObject();	
		JSONObject jo_two = new JSONObject();	
		try {
			//二级信息
			jo_one.put("data", data);
			jo_one.put("software", software);
			jo_one.put("name", name);
			jo_two.put("uid", uid);
			jo_two.put("os", os);
			jo_two.put("model", model);
			jo_two.put("name2", name2);
			// The version argument is stored under the key oversion, not version.
			jo_two.put("oversion", version);
			jo_two.put("time", time);		
			jo.put("software_info", jo_one);
			jo.put("type", type);
			jo.put("phone_info", jo_two);
		} catch (JSONException e) {
			e.printStackTrace();
			jo=null;
		}
		return jo;
	}
	/**
	 * Sends a general feedback report. The ten envelope arguments go to base() and the rest become
	 * fields of feedback_info. Under org.json rules, a null argument leaves its key out of the
	 * JSON instead of writing a null value.
	 */
	public static String[] feedback_info(
			Context context,
			final JsonRequestInterface inface,
			String data,
			String software,
			String name,
			String type,
			String uid,
			String os,
			String model,
			String name2,
			String version,
			String time,
			String myCity,
			String city,
			String content,
			String location,
			String address,
			String name3,
			String image,
			String requestType,
			String type2,
			String contact
			) {
		JSONObject jsonobfeedback_info = new JSONObject();
		JSONObject basejsonob = base(data, software, name, type, uid, os, model, name2, version, time);
		try {
			//顶级
			jsonobfeedback_info.put("myCity", myCity);
			jsonobfeedback_info.put("city", city);
			jsonobfeedback_info.put("content", content);
			jsonobfeedback_info.put("location", location);
			jsonobfeedback_info.put("address", address);
			jsonobfeedback_info.put("name3", name3);
			jsonobfeedback_info.put("image", image);
			jsonobfeedback_info.put("requestType", requestType);
			jsonobfeedback_info.put("type2", type2);
			jsonobfeedback_info.put("contact", contact);
			// The report fields sit one level down, beside software_info and phone_info, and are
			// not merged into the envelope.
			basejsonob.put("feedback_info", jsonobfeedback_info);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		post_fun(basejsonob.toString(), context, inface);
		// Always null; the server's status code reaches the caller only through inface.success_no.
		return null;
	}
	
	//POI纠错
	public static String[] poi_info(
			Context context,
			final JsonRequestInterface inface,
			
			String data,
			String software,
			String name,
			String type,
			String uid,
			String os,
			String model,
			String name2,
			String version,
			String time,
			
			String myCity,
			String contact,
			String content,
			String poiName,
			String poiCity,
			String poiProvince,
			String poiAddress,
			String poiTel,
			String lonlat,
			String coordinate) {
		// Same flow as feedback_info, with the POI's name, city, province, address, phone and
		// position as the report fields.
		JSONObject jsonobpoi_info = new JSONObject();
		JSONObject basejsonob = base(data, software, name, type, uid, os, model, name2, version, time);
		try {
			//顶级
			jsonobpoi_info.put("myCity", myCity);
			jsonobpoi_info.put("contact", contact);
			jsonobpoi_info.put("content", content);
			jsonobpoi_info.put("poiName", poiName);
			jsonobpoi_info.put("poiCity", poiCity);
			jsonobpoi_info.put("poiProvince", poiProvince);
			jsonobpoi_info.put("poiAddress", poiAddress);
			jsonobpoi_info.put("poiTel", poiTel);
			jsonobpoi_info.put("lonlat", lonlat);		
			jsonobpoi_info.put("coordinate", coordinate);		
			// All four report kinds use the same feedback_info key; only the fields inside it
			// differ.
			basejsonob.put("feedback_info", jsonobpoi_info);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		post_fun(basejsonob.toString(), context, inface);
		return null;
	}

	/**
	 * 位置纠错
	 */
	public static String[] location(Context context,
			final JsonRequestInterface inface,			
			String data,
			String software,
			String name,
			String type,
			String uid,
			String os,
			String model,
			String name2,
			String version,
			String time,
			
			String myCity,
			String contact,
			String content,
			String locCity,
			String locStyle,
			String locAccuracy,
			String isMyLoc,
			String lonlat,
			String coordinate,
			String locpop
			) {
		// Same flow for a location correction; isMyLoc and locAccuracy are passed on unchanged as
		// strings.
		JSONObject jsonoblocation = new JSONObject();
		JSONObject basejsonob = base(data, software, name, type, uid, os, model, name2, version, time);
		try {
			//顶级
			jsonoblocation.put("myCity", myCity);
			jsonoblocation.put("contact", contact);
			jsonoblocation.put("content", content);
			jsonoblocation.put("locCity", locCity);
			jsonoblocation.put("locStyle", locStyle);
			jsonoblocation.put("locAccuracy", locAccuracy);
			jsonoblocation.put("isMyLoc", isMyLoc);
			jsonoblocation.put("lonlat", lonlat);		
			jsonoblocation.put("coordinate", coordinate);
			jsonoblocation.put("locpop", locpop);
			basejsonob.put("feedback_info", jsonoblocation);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		post_fun(basejsonob.toString(), context, inface);
		return null;

	}

	
	/**
	 * Same flow for a route report, carrying the start and end position, POI name and city plus
	 * the route style.
	 */
	public static String[] route(Context context,
			final JsonRequestInterface inface,
			String data,
			String software,
			String name,
			String type,
			String uid,
			String os,
			String model,
			String name2,
			String version,
			String time,
			String myCity,
			String contact,
			String content,
			String routeStyle,
			String endLonlat,
			String endPoiName,
			String endCityName,
			String startLonlat,
			String startPoiName,
			String startCityName,
			String coordinate) {
		JSONObject jsonobroute = new JSONObject();
		JSONObject basejsonob = base(data, software, name, type, uid, os, model, name2, version, time);
		try {
			//顶级
			jsonobroute.put("myCity", myCity);
			jsonobroute.put("contact", contact);
			jsonobroute.put("content", content);
			jsonobroute.put("routeStyle", routeStyle);
			jsonobroute.put("endLonlat", endLonlat);
			jsonobroute.put("endPoiName", endPoiName);
			jsonobroute.put("endCityName", endCityName);
			jsonobroute.put("startLonlat", startLonlat);		
			jsonobroute.put("startPoiName", startPoiName);		
			jsonobroute.put("startCityName", startCityName);		
			jsonobroute.put("coordinate", coordinate);		
			basejsonob.put("feedback_info", jsonobroute);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		post_fun(basejsonob.toString(), context, inface);
		return null;
	}
	/**
	 * Sends one report with the JSON text in the URL rather than in a request body. It becomes the
	 * logData query value after the fixed path, so {"type":"1"} is appended as
	 * &logData=%7B%22type%22%3A%221%22%7D.
	 */
	private static void post_fun(String json,Context c,final JsonRequestInterface inface) {
		StringBuilder url = new StringBuilder();
		// NAVI_SEARCH already opens the query with ?gb=02, so the remaining parameters are joined
		// with &.
		url.append(SERVER_ADDRESS).append(NAVI_SEARCH).append("&ch=utf-8&logData=").append(URLEncoder.encode(json));
		JsonHttphandler httpHandler = new JsonHttphandler("feedback", c);
		httpHandler.setRequest(url.toString(), HttpHandler.HttpRequestType.POST);
		httpHandler.setGzipEnabled(true);//要使用压缩就要调用setGzip(true)
		httpHandler.setCacheType(HttpHandler.CacheType.NOCACHE);
		// 处理返回的内容
		httpHandler.setResponseListener(new HttpHandler.ResponseListener() {
			@Override
			public void onResponse(int statusCode, String headerInfo, byte[] content) {
				// Only the status code is passed on; headers and body are dropped, so inface never
				// sees the reply text.
				inface.success_no(statusCode);
			}
		});
		httpHandler.execute();
	}
}
