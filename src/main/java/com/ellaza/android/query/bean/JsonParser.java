/*
 * Turns a JSON response string into a response bean of the given class and attaches the
 * originating request to it. For NormalQueryResponse, a Gson is built in which each PageNumInfo is
 * made from a bare JSON integer (the total count) plus the page size and page number from the
 * request's current executor parameters, and each PoiObj is parsed by a plain nested Gson. Other
 * classes use a default Gson.
 */
package com.ellaza.android.query.bean;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.query.bean.request.NormalQueryRequest;
import com.ellaza.android.query.bean.request.QueryRequest;
import com.ellaza.android.query.bean.response.NormalQueryResponse;
import com.ellaza.android.query.bean.response.BaseQueryResponse;

import java.lang.reflect.Type;

/**
 * 解析json字符串的封装类
 *
 * @param <T> 对应的javabean
 */
public class JsonParser<T extends BaseQueryResponse> {

	public T Parse(String data,Class<T> clazz,Object request) {
		Gson gson = null;
		//为normalQuery特殊定制解析规则
		if(clazz.equals(NormalQueryResponse.class)){
			gson = new GsonBuilder()
					.registerTypeAdapter(
							PageNumInfo.class, 
					new JsonDeserializer<PageNumInfo>() {

						/**
						 * 为NormalQuery补充分页信息
						 */
						@Override
						public PageNumInfo deserialize(JsonElement json,
								Type typeOfT,
								JsonDeserializationContext context)
								throws JsonParseException {
							if(Log.isLoggable(LogTag.QUERY, Log.VERBOSE)){
								Log.d(LogTag.QUERY, " -->> ");
							}
							NormalQueryRequest nRequest = (NormalQueryRequest) request;
							// A total of 57 with page size 20 and page 2 gives PageNumInfo(20, 57,
							// 2).
							int totleCount = json.getAsInt();
							final NormalQueryRequest.Parameters par = nRequest.getCurrentExecutor().getOnlineParameters();
							if(Log.isLoggable(LogTag.QUERY, Log.VERBOSE)){
								Log.d(LogTag.QUERY, " -->> "+par.getPageNum()+","+par.getPageSize());
							}
							return new PageNumInfo(par.getPageSize(), totleCount,par.getPageNum());
						}
			}).registerTypeHierarchyAdapter(PoiObj.class, new JsonDeserializer<PoiObj>() {

				private Gson poiGson = new Gson();
				
				@Override
				public PoiObj deserialize(JsonElement json, Type typeOfT,
						JsonDeserializationContext context)
						throws JsonParseException {
					// The nested Gson lacks this adapter, so parsing here does not recurse back
					// into it.
					return poiGson.fromJson(json, PoiObj.class);
				}
			}).create();
		}else{
			gson = new Gson();
		}
		
		// Gson returns null for empty data, which would fail on the next line.
		T response = gson.fromJson(data, clazz);
		response.setCurrentRequest(request);
		return response;
	}

}
