/*
 * Parses the car brand list reply into a Data holder that carries the response status as its
 * event, together with a list of brands. Both parse paths record the status first and then rebuild
 * the list from a JSON array found under list or under data.
 */
package com.ellaza.android.bean.send2car;

import com.ellaza.android.bean.user.ResponseBean.AbsRespBean;
import com.ellaza.android.bean.user.ResponseBean.EnumResponseCode;
import com.ellaza.android.mapbarmap.util.listener.BaseEventInfo;
import com.ellaza.android.util.json.JsonUtils;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 车品牌列表的响应：data 为品牌数组，或为带 list 数组的对象
 */
public class CarBrandListRespBean extends AbsRespBean {
	/**
	 * Created with the bean and never replaced, so getData never returns null.
	 */
	private CarBrandListRespBean.Data data = new CarBrandListRespBean.Data();

	@Override
	public String getUMengAnalysisName() {
		return "";
	}

	@Override
	public Data getData() {
		return data;
	}

	@Override
	public boolean needUMengAnalysis() {
		return false;
	}

	@Override
	public void parse(int code, String msg, byte[] data) {
		super.parse(code, msg, data);
		// For a non-200 status the event is still set, so the failure reaches the holder.
		if (status.getCode() != HttpURLConnection.HTTP_OK) {
			this.data.setEvent(status);
		}
	}

	@Override
	protected void parseRespData(JSONObject jsonData) {
		data.setEvent(status);
		parseBrands(jsonData.optJSONArray("list"));
	}

	@Override
	public void parseWholeData(JSONObject jsonRoot) {
		data.setEvent(status);
		parseBrands(jsonRoot.optJSONArray("data"));
	}

	private void parseBrands(JSONArray array) {
		// Cleared first so a second parse replaces the list rather than appending to it; a missing
		// array leaves it empty.
		data.brands.clear();
		if (array == null) {
			return;
		}
		for (int i = 0; i < array.length(); i++) {
			JSONObject obj = array.optJSONObject(i);
			// Entries that are not JSON objects are skipped, so the list can be shorter than the
			// array.
			if (obj != null) {
				CarBrandBean brand = new CarBrandBean();
				brand.setId(JsonUtils.optStringOrEmpty(obj, "id"));
				brand.setName(JsonUtils.optStringOrEmpty(obj, "name"));
				data.brands.add(brand);
			}
		}
	}

	public static class Data extends BaseEventInfo<EnumResponseCode> {
		private final List<CarBrandBean> brands = new ArrayList<CarBrandBean>();

		public List<CarBrandBean> getData() {
			return brands;
		}
	}
}
