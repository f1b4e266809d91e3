/*
 * Runs paged keyword or area searches. A caller sets SearchParams and a ResultListener on an
 * instance, then calls load, nextPage or prevPage. load sends a GET to the search endpoint with
 * only the parameters that were set, parses the reply with PoiSearchResultParser and passes the
 * result or the error to the listener. The page number lives in the shared params object, so
 * paging changes the caller's SearchParams in place.
 */
package com.quatevik.nglp.api.poi;

import com.quatevik.nglp.api.common.config.ApiUrls;
import com.quatevik.nglp.api.common.model.ApiError;
import com.quatevik.nglp.api.common.model.LonLat;
import com.quatevik.nglp.api.common.model.TextBundle;
import com.quatevik.nglp.api.poi.model.PoiSearchResult2;
import com.quatevik.nglp.api.service.poi.parser.search.PoiSearchResultParser;
import com.quatevik.nglp.api.common.net.ApiCallback;
import com.quatevik.nglp.api.common.net.HttpClient2;
import com.quatevik.nglp.api.common.net.HttpMethod2;
import com.quatevik.nglp.api.common.net.RequestBuilder;

import org.json.JSONObject;

public class PoiListLoader {

	public interface ResultListener {
		void onResult(PoiSearchResult2 result);
		void onFailure(ApiError error);
	}


	/**
	 * Every int field starts at Integer.MIN_VALUE, meaning "not set", and nullable objects mean
	 * the same; load leaves out parameters in either state.
	 */
	public static class SearchParams extends TextBundle {
		private String keyword;
		private String city;
		private LonLat lonlat;
		private LonLat clonlat;
		private int radius = Integer.MIN_VALUE;
		private String alonlat;
		private String sort;
		private String stype;
		private String price;
		private String rsort;
		private Boolean aswitch;
		private int zoom = Integer.MIN_VALUE;
		private int exinfo = Integer.MIN_VALUE;
		private int psize = Integer.MIN_VALUE;
		private int pnum = Integer.MIN_VALUE;

		private SearchParams(){}

		public static SearchParams ofKeyword(String keyword){
			SearchParams params = new SearchParams();
			params.keyword = keyword;
			return params;
		}
		/**
		 * Area search: lonlat and radius are sent as given, unless radius is Integer.MIN_VALUE,
		 * which load omits.
		 */
		public static SearchParams ofArea(String keyword, LonLat lonlat, int radius){
			SearchParams params = new SearchParams();
			params.keyword = keyword;
			params.lonlat = lonlat;
			params.radius = radius;
			return params;
		}

		public String getKeyword() {
			return keyword;
			//不能set,只能构造
		}
		public String getCity() {
			return city;
		}

		public void setCity(String city) {
			this.city = city;
		}

		public LonLat getLonlat() {
			return lonlat;
		}

		public void setLonlat(LonLat lonlat) {
			this.lonlat = lonlat;
		}

		public LonLat getClonlat() {
			return clonlat;
		}

		public void setClonlat(LonLat clonlat) {
			this.clonlat = clonlat;
		}

		public int getRadius() {
			return radius;
		}

		public void setRadius(int radius) {
			this.radius = radius;
		}

		public String getAlonlat() {
			return alonlat;
		}

		public void setAlonlat(String alonlat) {
			this.alonlat = alonlat;
		}

		public String getSort() {
			return sort;
		}

		public void setSort(String sort) {
			this.sort = sort;
		}

		public String getPrice() {
			return price;
		}

		public void setPrice(String price) {
			this.price = price;
		}

		public String getRsort() {
			return rsort;
		}

		public void setRsort(String rsort) {
			this.rsort = rsort;
		}

		public String getStype() {
			return stype;
		}

		public void setStype(String stype) {
			this.stype = stype;
		}

		public Boolean getAswitch() {
			return aswitch;
		}

		public void setAswitch(Boolean aswitch) {
			this.aswitch = aswitch;
		}

		public int getZoom() {
			return zoom;
		}

		public void setZoom(int zoom) {
			this.zoom = zoom;
		}

		public int getExinfo() {
			return exinfo;
		}

		public void setExinfo(int exinfo) {
			this.exinfo = exinfo;
		}

		public int getPsize() {
			return psize;
		}

		public void setPsize(int psize) {
			this.psize = psize;
		}

		public int getPnum() {
			return pnum;
		}

		public void setPnum(int pnum) {
			this.pnum = pnum;
		}
	}

	private SearchParams params;
	private ResultListener listener;

	public SearchParams getParams() {
		return params;
	}

	public void setParams(SearchParams params) {
		this.params = params;
	}

	public ResultListener getListener() {
		return listener;
	}

	public void setListener(ResultListener listener) {
		this.listener = listener;
	}

	/**
	 * The anonymous callback reads this loader's params and listener fields when each callback
	 * runs, not a copy taken at load time.
	 */
	public void load(){
		HttpClient2.send(new ApiCallback(params) {
			@Override
			public void onSuccess(JSONObject json) {
				// With no listener the reply is not parsed at all.
				if(listener != null){
					PoiSearchResultParser parser = new PoiSearchResultParser();
					PoiSearchResult2 result = parser.parse(json);
					listener.onResult(result);
				}
			}

			@Override
			public void handleError(ApiError error) {
				super.handleError(error);
				if(listener != null){
					listener.onFailure(error);
				}
			}
			@Override
			public void buildRequest(RequestBuilder builder) {
				builder.setMethod(HttpMethod2.GET);
				builder.setUrl(ApiUrls.searchUrl);
				if(params != null){
					builder.addParam("kw", params.keyword);
					builder.addParam("city", params.city);
					// Coordinates are sent as String.valueOf of the LonLat, so the wire format is
					// whatever its toString produces.
					if(params.lonlat != null) builder.addParam("lonlat", String.valueOf(params.lonlat));
					if(params.clonlat != null) builder.addParam("clonlat", String.valueOf(params.clonlat));
					// Integer.MIN_VALUE cannot be sent as a real value, e.g. radius 500 is sent
					// but a never-set radius is omitted.
					if(params.radius != Integer.MIN_VALUE) builder.addParam("radius", String.valueOf(params.radius));
					builder.addParam("alonlat", params.alonlat);
					builder.addParam("sort", params.sort);
					builder.addParam("stype", params.stype);
					builder.addParam("price", params.price);
					builder.addParam("rsort", params.rsort);
					if(params.aswitch != null) builder.addParam("aswitch", String.valueOf(params.aswitch));
					if(params.zoom != Integer.MIN_VALUE) builder.addParam("zoom", String.valueOf(params.zoom));
					if(params.exinfo != Integer.MIN_VALUE) builder.addParam("exinfo", String.valueOf(params.exinfo));
					if(params.psize != Integer.MIN_VALUE) builder.addParam("psize", String.valueOf(params.psize));
					if(params.pnum != Integer.MIN_VALUE) builder.addParam("pnum", String.valueOf(params.pnum));
				}
			}
		});
	}

	/**
	 * Requires params to be set. An unset page starts at 0 and is then incremented, so the first
	 * call requests page 1; afterwards each call adds one, e.g. 3 becomes 4.
	 */
	public void nextPage(){
		if(params.pnum == Integer.MIN_VALUE) params.pnum = 0;
		params.pnum ++;
		load();
	}
	public void prevPage(){
		// Does nothing on page 0 or when the page was never set (Integer.MIN_VALUE), so it cannot
		// go below 0 and sends no request in those cases.
		if(params.pnum > 0){
			params.pnum --;
			load();
		}
	}
}
