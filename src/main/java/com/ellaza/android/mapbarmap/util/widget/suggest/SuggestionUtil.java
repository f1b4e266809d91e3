/*
 * Runs suggestion queries and posts the results to a Handler. getSuggests chooses a method name
 * from the SuggestType, then builds and executes a SuggestRequest with the city, keywords, this
 * object as listener and a fixed group name. When the response arrives, onResult turns each
 * SuggestPoi into a {name, district} row and sends the list to the handler as a message with what
 * 0. The Handler comes only from the two-argument constructor, so onResult posts to whatever was
 * passed there.
 */
package com.ellaza.android.mapbarmap.util.widget.suggest;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.ellaza.android.net.HttpHandler;
import com.ellaza.android.query.QueryListener;
import com.ellaza.android.query.bean.SuggestPoi;
import com.ellaza.android.query.bean.request.SuggestRequest;
import com.ellaza.android.query.bean.response.BaseQueryResponse;
import com.ellaza.android.query.bean.response.SuggestQueryResponse;

import java.util.ArrayList;
import java.util.List;

public class SuggestionUtil implements QueryListener {

	/**
	 * Set by getSuggests from the SuggestType on each call.
	 */
	private String getMethod = null;
	private HttpHandler http;
	/**
	 * Group name attached to every request this class executes.
	 */
	private static final String SEARCH_SUGGEST_GROUP = "search_suggest_group";
	/**
	 * Message code for a non-empty result list; it matches case 0 in SuggestListView's handler.
	 */
	private static final int GET_URL_SUGGEST_SUCC = 0;
	private static final String JSON_SUBSTRING = "jsondata=";
	private Handler handler;
	private Context context;

	/** *
	 * 自动搜索建议枚举
	 *
	 */
	public enum SuggestType {
		TYPE_KEYWORD, TYPE_BUS_LINE, TYPE_BUS_STATION
	}

	public SuggestionUtil() {

	}

	public SuggestionUtil(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	/***
	 * 获取suggest
	 * 
	 * @param type
	 * @param searchCity
	 * @param searchKey
	 */
	public void getSuggests(Context context, SuggestType type,
			String searchCity, String searchKey) {
		// The else branch catches TYPE_BUS_STATION and also a null type, since == never throws;
		// for example, TYPE_BUS_LINE gives "getAutoSuggestByline".
		if (SuggestType.TYPE_KEYWORD == type) {
			getMethod = "getAutoSuggestKeyword";
		} else if (SuggestType.TYPE_BUS_LINE == type) {
			getMethod = "getAutoSuggestByline";
		} else
			getMethod = "getAutoSuggestBystation";

		// The request uses the context argument, not the field set by the constructor.
		SuggestRequest sRequest = new SuggestRequest(context);
		sRequest.setCity(searchCity);
		sRequest.setKeywords(searchKey);
		sRequest.setQueryListener(this);
		sRequest.setHttpGroupName(SEARCH_SUGGEST_GROUP);
		sRequest.execute();
	}

	@Override
	public void onResult(BaseQueryResponse obj) {
		List<String[]> listValue = new ArrayList<String[]>();
		Message msg = new Message();
		// status is fixed at 200, so the success branch always runs.
		int status = 200;
		// 获取成功
		if (status == 200) {
			// The cast sits outside the try, so a response of another type throws out of onResult
			// before the http cleanup.
			SuggestQueryResponse sqResponse = (SuggestQueryResponse) obj;
			 // A null response skips the whole try block, but the cleanup below still runs.
			 if(sqResponse!=null)
			try {
				 if(sqResponse.getSuggestPois()!=null){
				for (SuggestPoi sp : sqResponse.getSuggestPois()) {
					// Row index 0 holds the name and index 1 the district.
					listValue.add(new String[] { sp.getName(), sp.getDistrict() });
				}
				 // Only non-empty lists are posted; zero entries sends no
				 // message.
				 if (listValue != null && listValue.size() > 0) {
					msg.obj = listValue;
					msg.what = GET_URL_SUGGEST_SUCC;
							handler.sendMessage(msg);
				 }
				 }
			} catch (Exception e) {
				// Failures while building or sending the list are printed and swallowed, so the
				// cleanup still follows.
				e.printStackTrace();
			}
		}
		// Detaches the response listener and drops the reference once a result has been handled.
		if (http != null) {
			http.setResponseListener(null);
			http = null;
		}
	}
}
