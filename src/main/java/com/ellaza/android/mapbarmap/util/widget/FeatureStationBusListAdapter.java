/*
 * An adapter for station-bus search results that inflates each row from sch_result_station_list
 * and pairs six map keys with six view ids by array index. Both hooks return false without doing
 * any work, and getView returns whatever the base class produces.
 */
package com.ellaza.android.mapbarmap.util.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.ellaza.android.mapbarmap.R;

/*
 * 站点公交搜索结果列表的适配器。
 */

public class FeatureStationBusListAdapter extends BaseAdapterAbs {

	/**
	 * These key names must match the keys used when rows are added for this list.
	 */
	public static final class AdapterHelper {
		/** 左侧图片的ID. */
		public static final String Txt_Num_Image_bg = "numImage";
		/** 左侧Number的ID. */
		public static final String Txt_Num_Name_bg = "numnameImage";
		/** 标题的ID. */
		public static final String Txt_Title_Name = "title";
		/** 信息的ID. */
		public static final String Txt_Info_Name = "info";
		/** 切换到地图的ICON. */
		public static final String Txt_Tomap_Icon = "tomap";
		/** 切换到导航的ICON. */
		public static final String Txt_Tonavi_Icon = "tonavi";
	}

	public FeatureStationBusListAdapter(Context c, ListView l) {
		super(c, l);
	}

	@Override
	protected void createFromAndTo() {
		// Each key sits at the same index as its view id in mTo, so reordering one array requires
		// reordering the other.
		mFrom = new String[] { AdapterHelper.Txt_Num_Image_bg,
				AdapterHelper.Txt_Num_Name_bg, AdapterHelper.Txt_Title_Name,
				AdapterHelper.Txt_Info_Name, AdapterHelper.Txt_Tomap_Icon,
				AdapterHelper.Txt_Tonavi_Icon };
		mTo = new int[] { R.id.item_poi_num_image,
				R.id.item_poi_num_image_txt_id, R.id.item_poi_station_title,
				R.id.item_poi_station_detail, R.id.list_item_station_right_tomap,
				R.id.list_item_station_right_tonavi };
	}

	@Override
	protected boolean setItemValue(int position, View view, String itemName,
			Object data) {
		return false;
	}

	@Override
	protected boolean onClickItemView(View view, int position, long id) {
		return false;
	}

	@Override
	protected View createView(ViewGroup parent) {
		// Inflated with the parent for layout parameters but not attached to it.
		View convert = mInflater.inflate(R.layout.sch_result_station_list,
				parent, false);
		return convert;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		convertView = super.getView(position, convertView, parent);
		return convertView;
	}

}
