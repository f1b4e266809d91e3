package com.ellaza.android.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.ellaza.android.mapbarmap.util.MapHttpHandler;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.net.HttpHandler;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fetches suggestions over HTTP and posts them to the handler as a List<String[]> with what =
 * GET_URL_SUGGEST_SUCC; nothing is posted on an error or when there are no results.
 */
public class SuggestionUtil implements HttpHandler.ResponseListener {
	private static final int GET_URL_SUGGEST_SUCC = 0;
	private static final String JSON_SUBSTRING = "jsondata=";
	private static final String HOST = "http://suggest.maps.example/json/";
	
	private HttpHandler http;
	private Context context;
	private Handler handler;
	/**
	 * Set per request and read back in onResponse to choose how results are parsed, so a second
	 * request before the first answer changes how the first is read.
	 */
	private String getMethod = null;
	
	/**
	 * Leaves handler null; results reach a handler only through the two-argument constructor.
	 */
	public SuggestionUtil(){
	}
	
	public SuggestionUtil(Context context,Handler handler){
		this.context=context;
		this.handler=handler;
	}
	
	public enum SuggestType{
		TYPE_KEYWORD,TYPE_BUS_LINE,TYPE_BUS_STATION
	}
	
	public void getSuggests(Context context,SuggestType type,String city,String keyword){
		if(SuggestType.TYPE_KEYWORD==type){
			getMethod="getAutoSuggestKeyword";
		}else if(SuggestType.TYPE_BUS_LINE==type){
			getMethod="getAutoSuggestByline";
		}else{
			// Any other type, including null, asks for stations.
			getMethod="getAutoSuggestBystation";
		}
		
		StringBuffer sb = new StringBuffer();
		// A null city or keyword makes URLEncoder throw here, and the catch leaves the request
		// unsent.
		try {
			
			sb.append(HOST)
			.append(getMethod)//函数名
			.append(".jsp")
			.append("?city=")
			.append(URLEncoder.encode(city,"UTF-8"))
			.append("&keyword=")
			.append(URLEncoder.encode(keyword,"UTF-8"))
			.append("&encode=")
			.append("UTF-8");
			
			http = new MapHttpHandler(context);
			http.setRequest(sb.toString(), HttpHandler.HttpRequestType.POST);
			http.setCacheType(HttpHandler.CacheType.NOCACHE);
			http.setGzipEnabled(false);
			http.setResponseListener(this);
			http.execute();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onResponse(int responseCode, String responseStatusLine,byte[] result) {
		List<String[]> listValue=new ArrayList<String[]>();
		Message msg=new Message();
		if (responseCode == 200) {

			try {
				String json = new String(result, "utf-8");
				
				if (!StringUtil.isNull(json)) {

					// Only the text after the first "jsondata=" is parsed as JSON.
					int start = json.indexOf(JSON_SUBSTRING);
					json = json.substring(start + JSON_SUBSTRING.length(),json.length());

					JSONObject jsonO = new JSONObject(json);

					JSONObject parameterJson = jsonO.getJSONObject("parameters");
					// Entry 0 always echoes the query as [keyword, city]; results follow from
					// index 1.
					listValue.add(new String[] { parameterJson.getString("keyword"), parameterJson.getString("city") });

					JSONArray resultsJson = jsonO.getJSONArray("results");
					
					if(!"getAutoSuggestByline".equals(getMethod)){
						
						for (int i = 0; i < resultsJson.length(); i++) {
							JSONObject jsonB = resultsJson.getJSONObject(i);
							listValue.add(new String[] { jsonB.getString("value"),jsonB.getString("area") });
						}	
						
					}else{
						
						for (int i = 0; i < resultsJson.length(); i++) {
							JSONObject jsonB = resultsJson.getJSONObject(i);
							// Bus lines carry "start end" in place of the area.
							listValue.add(new String[] { jsonB.getString("value"),jsonB.getString("start")+" "+jsonB.getString("end")});
						}
					}
					
					// A size above 1 means at least one result beyond the echoed query.
					if(listValue!=null&&listValue.size()>1){
						msg.obj=listValue;
						msg.what = GET_URL_SUGGEST_SUCC;
						handler.sendMessage(msg);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		// Runs after every response, successful or not, so the finished request no longer calls
		// back here.
		if (http != null) {
			http.setResponseListener(null);
			http=null;
		}
	}
}
