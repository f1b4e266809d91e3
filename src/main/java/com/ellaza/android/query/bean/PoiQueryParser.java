/*
 * Turns JSON query responses into response beans with Gson, picking a parser by response class.
 * Online responses use pagedGson, whose POI adapter turns location strings into Points and whose
 * page adapter combines a total from the JSON with the page fields that parseResponse copied from
 * the request; other responses use a default Gson.
 */
package com.ellaza.android.query.bean;

import android.graphics.Point;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.annotations.Expose;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.log.LogUtil;
import com.ellaza.android.query.bean.request.BaseQueryRequest;
import com.ellaza.android.query.bean.request.NormalQueryRequest;
import com.ellaza.android.query.bean.response.BaseQueryResponse;
import com.ellaza.android.query.bean.response.OnlineQueryResponse;
import com.ellaza.android.query.callback.CoordinateFormatter;

import java.lang.reflect.Type;

public class PoiQueryParser {
	/**
	 * Page size and number of the request being parsed; parseResponse writes them just before the
	 * paged parse, and the PageNumInfo adapter reads them back.
	 */
	private static int pageSize;
	private static int pageNum;
	
	/**
	 * The location and naviLocation keys must both hold strings: a missing key makes object.get
	 * return null and the call throws.
	 */
	private static JsonDeserializer<Poi> poiDeserializer = new JsonDeserializer<Poi>() {
		@Override
		public Poi deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
				throws JsonParseException {
			return deserializePoi(json, typeOfT, context);
		}

		/**
		 * 
		 * @param json 要反序列化的 Json 数据
		 * @param typeOfT 对象的类型
		 * @param context 反序列化应该使用的上下文信息
		 */
		public Poi deserializePoi(JsonElement json, Type typeOfT,
				JsonDeserializationContext context) throws JsonParseException {
			JsonObject object = json.getAsJsonObject();
			String locationStr = object.get("location").getAsString();
			Point point = CoordinateFormatter.parsePoint(locationStr);
			if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
				String msg = " -->> point = " + point;
				Log.d(LogTag.QUERY, msg);
				LogUtil.printConsole(msg);
			}
			// exposeGson has no Poi adapter, so this parses the other fields without re-entering
			// this deserializer, as a call through context would.
			Poi poi = exposeGson.fromJson(json, typeOfT);
			poi.setPoint(point);
			String naviLocationStr = object.get("naviLocation").getAsString();
			Point naviPoint = CoordinateFormatter.parsePoint(naviLocationStr);
			if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
				String msg = " -->> Navi point = " + naviPoint;
				Log.d(LogTag.QUERY, msg);
			}
			poi.setNaviPoint(naviPoint);
			return poi;
		}
	};

	private static Gson plainGson = new Gson();

	private static Gson exposeGson = new GsonBuilder()
			.addDeserializationExclusionStrategy(
					new ExclusionStrategy() {
						@Override
						public boolean shouldSkipField(FieldAttributes f) {
							final Expose expose = f.getAnnotation(Expose.class);
							return expose != null && !expose.deserialize();
						}

						@Override
						public boolean shouldSkipClass(Class<?> clazz) {
							return false;
						}
					})
			.registerTypeAdapter(ChildrenPoi.class, new JsonDeserializer<ChildrenPoi>() {
				@Override
				public ChildrenPoi deserialize(JsonElement json, Type typeOfT,
						JsonDeserializationContext context)
						throws JsonParseException {
					return deserializeChildrenPoi(json, typeOfT, context);
				}

				public ChildrenPoi deserializeChildrenPoi(JsonElement json, Type typeOfT,
						JsonDeserializationContext context) throws JsonParseException {
					if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
						String msg = " -->> ChildrenPoi deserialize";
						Log.d(LogTag.QUERY, msg);
						LogUtil.printConsole(msg);
					}
					// A fresh Gson holding the Poi adapter is built on each call so the POIs in
					// this group get their location strings parsed.
					return new GsonBuilder().registerTypeAdapter(Poi.class, poiDeserializer)
							.create().fromJson(json, ChildrenPoi.class);
				}
			})
			.registerTypeAdapter(Point.class, new JsonDeserializer<Point>() {
				@Override
				public Point deserialize(JsonElement json, Type typeOfT,
						JsonDeserializationContext context)
						throws JsonParseException {
					return deserializePoint(json, typeOfT, context);
				}

				public Point deserializePoint(JsonElement json, Type typeOfT,
						JsonDeserializationContext context) throws JsonParseException {
					String locationStr = json.getAsString();
					Point point = CoordinateFormatter.parsePoint(locationStr);
					return point;
				}
			})
			.create();
	
	/**
	 * The JSON holds only the total: with pageSize 10 and pageNum 2 set beforehand, a value of 35
	 * yields PageNumInfo(10, 35, 2). The hierarchy adapter also covers Poi subclasses.
	 */
	private static Gson pagedGson = new GsonBuilder()
			.registerTypeAdapter(PageNumInfo.class, new JsonDeserializer<PageNumInfo>() {
				@Override
				public PageNumInfo deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
						throws JsonParseException {
					return deserializePageNumInfo(json, typeOfT, context);
				}

				public PageNumInfo deserializePageNumInfo(JsonElement json, Type typeOfT,
						JsonDeserializationContext context) throws JsonParseException {
					int totalSize = json.getAsInt();
					return new PageNumInfo(pageSize, totalSize, pageNum);
				}
			})
			.registerTypeHierarchyAdapter(Poi.class, poiDeserializer).create();

	public static <T extends BaseQueryResponse> T parseResponse(String json, Class<T> cls,
			BaseQueryRequest query) {
		final Gson usedGson;
		// For OnlineQueryResponse the request must be a NormalQueryRequest, or the cast throws.
		if (cls.equals(OnlineQueryResponse.class)) {
			NormalQueryRequest onlineQuery = (NormalQueryRequest) query;
			NormalQueryRequest.Parameters parameters = onlineQuery.getCurrentExecutor().getOnlineParameters();
			pageNum = parameters.getPageNum();
			pageSize = parameters.getPageSize();
			usedGson = pagedGson;
		} else {
			usedGson = plainGson;
		}
		
		T response = usedGson.fromJson(json, cls);
		// The request is attached after parsing, so a null result from Gson, as for null input,
		// fails here.
		response.setCurrentRequest(query);
		return response;
	}
}
