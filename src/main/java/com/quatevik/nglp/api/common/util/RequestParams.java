/*
 * Copies query objects into a RequestBuilder, either as named parameters or, for tag queries, as
 * one JSON body. Every named parameter goes through addParam, which drops blank names and values,
 * so an absent location or null string leaves that parameter out. The JSON path merges query
 * fields with session-wide values from ApiSession, and non-blank per-query texts take precedence.
 */
package com.quatevik.nglp.api.common.util;

import com.quatevik.nglp.api.common.config.ApiSession;
import com.quatevik.nglp.api.common.model.LonLat;
import com.quatevik.nglp.api.common.model.TextBundle;
import com.quatevik.nglp.api.common.net.RequestBuilder;
import com.quatevik.nglp.api.poi.query.PoiQuery;
import com.quatevik.nglp.api.poi.query.RouteQuery;
import com.quatevik.nglp.api.poi.query.TagQuery;
import com.quatevik.nglp.api.poi.query.UidQuery;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 工程内部使用。请求参数设置。
 * 
 * 
 */
public final class RequestParams {
	/**
	 * Single filter for all the typed helpers below; a null builder makes every call a no-op.
	 */
	public static void addParam(String name, String value, RequestBuilder requestBuilder) {
		if (requestBuilder != null && LonLatUtils.isNotBlank(name) && LonLatUtils.isNotBlank(value)) {
			requestBuilder.addParam(name, value);
		}
	}

	/**
	 * A null Boolean adds nothing; otherwise the value is sent as the text "true" or "false".
	 */
	public static void addBoolParam(String name, Boolean value, RequestBuilder requestBuilder) {
		if (value != null) {

			if (value.booleanValue()) {
				addParam(name, "true", requestBuilder);
			} else {
				addParam(name, "false", requestBuilder);
			}
		}

	}

	/**
	 * A converted number is never blank, so it is always added, including zero and negative
	 * values.
	 */
	public static void addIntParam(String name, int value, RequestBuilder requestBuilder) {
		addParam(name, String.valueOf(value), requestBuilder);
	}

	private static void addDoubleParam(String name, double value, RequestBuilder requestBuilder) {
		addParam(name, String.valueOf(value), requestBuilder);
	}

	public static void addLonLat(LonLat location, RequestBuilder requestBuilder) {
		addParam("lonlat", LonLatUtils.formatLonLat(location), requestBuilder);
	}

	public static void addLonLats(LonLat[] lonlats, RequestBuilder requestBuilder) {
		addParam("lonlats", LonLatUtils.formatLonLats(lonlats), requestBuilder);
	}

	public static void addRnmQuery(UidQuery query, RequestBuilder requestBuilder) {
		if (query != null && requestBuilder != null) {
			addParam("rnm", query.getUid(), requestBuilder);
			addParam("city", query.getName(), requestBuilder);
			addIntParam("num", query.getLevel(), requestBuilder);
			addBoolParam("detail", Boolean.valueOf(query.isDetailed()), requestBuilder);

		}

	}

	/**
	 * Sends several points under "lonlats" and the score as "radius", whereas the POI query below
	 * sends a single point under "lonlat".
	 */
	public static void addAroundQuery(RouteQuery query, RequestBuilder requestBuilder) {
		if (query != null && requestBuilder != null) {
			addLonLats(query.getLocations(), requestBuilder);
			addParam("dir", query.getKeyword(), requestBuilder);
			addDoubleParam("radius", query.getScore(), requestBuilder);
			addIntParam("num", query.getPageIndex(), requestBuilder);
			addBoolParam("detail", Boolean.valueOf(query.isEnabled()), requestBuilder);
		}
	}

	public static void addPoiQuery(PoiQuery query, RequestBuilder requestBuilder) {
		if (query != null && requestBuilder != null) {
			addParam("pnm", query.getKeyword(), requestBuilder);
			addLonLat(query.getLocation(), requestBuilder);
			addParam("city", query.getCity(), requestBuilder);
			addDoubleParam("radius", query.getScore(), requestBuilder);
			addBoolParam("detail", Boolean.valueOf(query.isEnabled()), requestBuilder);
			addIntParam("num", query.getPageIndex(), requestBuilder);

		}

	}

	public static void addTagQuery(TagQuery query, RequestBuilder requestBuilder) {
		if (query != null && requestBuilder != null) {
			// Tag queries are sent as a JSON body instead of named parameters. setJsonBody is
			// reached only if every put succeeds, and any JSONException becomes an
			// IllegalArgumentException.
			JSONObject json = new JSONObject();
			try {
			String lonlats = LonLatUtils.formatLonLats(query.getLocations());
			if (LonLatUtils.isNotBlank(lonlats)) {
				json.put("lonlats", lonlats);
			}

			String inGb = query.getFirstText();
			if (LonLatUtils.isNotBlank(inGb)) {
				json.put("inGb", inGb);
			}

			// Must stay after the put above. It writes the session access key to "inGb" and then
			// restores the query's first text when that is non-blank, so "inGb" ends as that text
			// or, failing that, the access key.
			addCommonParams(query, json);
			// Only a positive limit is sent; zero or a negative value leaves "num" out.
			if (query.getLimit() > 0 && query.getLimit() != -2147483648) {
				json.put("num", query.getLimit());
			}

			String[] tags = query.getTags();
			if (tags != null && tags.length > 0) {
				StringBuilder tagBuilder = new StringBuilder();
				int count = tags.length;

				// Null tags are skipped and the rest are comma-joined, so {"a", null, "b"} gives
				// "a,b". If all are null the builder stays empty and no "lids" is written.
				for(int i = 0; i < count; ++i) {
					String tag = tags[i];
					if (tag != null) {
						tagBuilder.append(tag).append(",");
					}
				}

				int length = tagBuilder.length();
				if (length > 0) {
					tagBuilder.delete(length - 1, length);
					json.put("lids", tagBuilder.toString());
				}
			}

			if (query.isMatched()) {
				json.put("detail", "true");
			} else {
				json.put("detail", "false");
			}

			} catch (JSONException e) {
				throw new IllegalArgumentException(e);
			}
			requestBuilder.setJsonBody(json);
		}

	}

	/**
	 * Session values are written first, guid only when non-blank. Then each non-blank bundle text
	 * replaces its key: third text for guid, first for inGb, second for outGb and fourth for
	 * language.
	 */
	public static void addCommonParams(TextBundle textBundle, JSONObject json) throws JSONException {
		json.put("inGb", ApiSession.getAccessKey());
		json.put("outGb", ApiSession.getCountryCode());
		json.put("language", ApiSession.getLanguage());
		if (LonLatUtils.isNotBlank(ApiSession.getGuid())) {
			json.put("guid", ApiSession.getGuid());
		}

		if (textBundle != null) {
			if (LonLatUtils.isNotBlank(textBundle.getThirdText())) {
				json.put("guid", textBundle.getThirdText());
			}

			if (LonLatUtils.isNotBlank(textBundle.getFirstText())) {
				json.put("inGb", textBundle.getFirstText());
			}

			if (LonLatUtils.isNotBlank(textBundle.getSecondText())) {
				json.put("outGb", textBundle.getSecondText());
			}

			if (LonLatUtils.isNotBlank(textBundle.getFourthText())) {
				json.put("language", textBundle.getFourthText());
			}
		}

	}
}
