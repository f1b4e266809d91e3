/*
 * Adapts search-result rows, each a map keyed by the AdapterHelper constants, into list items
 * inflated from one layout. The superclass builds each row from the key and view-id arrays set
 * here, and getView then adjusts which optional views are visible. The row's SHOW_TYPE value
 * selects the variant: brand, parking, gas station, or the picture-star-price food layout. In the
 * food layout the first image URL is downloaded asynchronously to a local path built by
 * getPicPath. The finished bitmap is applied only to a list view still tagged with that URL.
 */
package com.ellaza.android.mapbarmap.util.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;

import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.search.module.constants.SearchDataConstants;
import com.ellaza.android.mapbarmap.search.view.ImageDownloader;
import com.ellaza.android.mapbarmap.util.sdcard.SdcardExtendUtil;

import java.util.Map;

public class FeatureListAdapter extends BaseAdapterAbs {

	public FeatureListAdapter(Context context, ListView listView) {
		super(context, listView);
		addEmptyHideResourceId(R.id.item_poi_address_id);
		addEmptyHideResourceId(R.id.item_poi_distance_id);
	}

	@Override
	protected void createFromAndTo() {
		// Keys and view ids are listed in the same order, so the n-th key lines up with the n-th
		// id in mTo.
		mFrom = new String[] { 
				AdapterHelper.Txt_Title_Name,
				AdapterHelper.Txt_Info_Name,
				AdapterHelper.Txt_Poi_Price, 
				AdapterHelper.Txt_Distance_Name,
				AdapterHelper.Txt_Tomap_Icon,
				AdapterHelper.Image_Navi,
				AdapterHelper.car_type_view, //汽车经销商
				AdapterHelper.car_rating,
				AdapterHelper.car_broad,
				AdapterHelper.cater_price,	//美食
				AdapterHelper.cater_type,
				AdapterHelper.cater_recommend,
				AdapterHelper.park_gas, 	// 停车场//加油站
				AdapterHelper.brand   		//停车场//加油站

		};
		mTo = new int[] {
				R.id.item_poi_title_id, 
				R.id.item_poi_address_id,
				R.id.item_poi_price_id, 
				R.id.item_poi_distance_id,
				R.id.list_item_right_tomap,
				R.id.list_item_right_navi,
				R.id.view_car_info, //汽车4s点view
				R.id.rb_car_star,
				R.id.item_car_poi_brand_id,
				R.id.tv_poi_list_price,
				R.id.tv_poi_list_catertype,
				R.id.tv_poilist_recommend,
				R.id.item_park_gas,			//停车场//加油站
				R.id.item_brand				//停车场//加油站
		};
	}

	@Override
	protected View createView(ViewGroup parent) {
		View v = null;
		v = mInflater.inflate(R.layout.item_poi_listitem, parent, false);
		return v;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = super.getView(position, convertView, parent);
		Map<String, Object> items = (Map<String, Object>) getItem(position);
		Object oEntity = items.get(AdapterHelper.Txt_Poi_Price);
		
		setViewVisibility(v, items);
		
		// A row with no map-icon value hides the whole map/navigation button group.
		if (items.get(AdapterHelper.Txt_Tomap_Icon) == null) {
			v.findViewById(R.id.view_map_navi_btn).setVisibility(View.GONE);
		} else {
			v.findViewById(R.id.view_map_navi_btn).setVisibility(View.VISIBLE);
		}
		
		// A price that is blank after trimming hides the price view; for example "  " trims to ""
		// and gives GONE.
		if (oEntity != null && !oEntity.toString().trim().equals("")) {
			View subV = v.findViewById(R.id.item_poi_price_id);
			subV.setVisibility(View.VISIBLE);
		} else {
			View subV = v.findViewById(R.id.item_poi_price_id);
			subV.setVisibility(View.GONE);
		}
		return v;
	}

	@Override
	protected boolean setItemValue(int position, View v, String item,
			Object value) {
		return false;
	}

	@Override
	protected boolean onClickItemView(View view, int position, long id) {
		return false;
	}
	
	private void setViewVisibility(View v, Map<String, Object> items){
		View view_car_info = v.findViewById(R.id.view_car_info);
		View view_recommend = v.findViewById(R.id.view_recommend);
		View tv_no_star = v.findViewById(R.id.tv_no_star);
		View view_cater_info = v.findViewById(R.id.view_cater_info);
		ImageView image_cater_pic = (ImageView)v.findViewById(R.id.image_cater_pic);
		View item_poi_address_id = v.findViewById(R.id.item_poi_address_id);
		RatingBar rb = (RatingBar)v.findViewById(R.id.rb_restaurant_star);
		View item_park_gas = v.findViewById(R.id.item_park_gas);  	//停车场//加油站
		View item_brand = v.findViewById(R.id.item_brand);			//停车场//加油站
		
		// Rows can arrive as recycled convertViews, so every optional view is reset to its default
		// before the SHOW_TYPE branch turns some back on.
		item_brand.setVisibility(View.GONE);
		item_park_gas.setVisibility(View.GONE);
		view_car_info.setVisibility(View.GONE);
		view_recommend.setVisibility(View.GONE);
		view_cater_info.setVisibility(View.GONE);
		image_cater_pic.setVisibility(View.GONE);
		tv_no_star.setVisibility(View.GONE);
		
		item_poi_address_id.setVisibility(View.VISIBLE);
		
		
		if(SearchDataConstants.SCH_RESULT_LIST_TYPE.BRAND.equals(items.get("SHOW_TYPE"))){
			
			item_poi_address_id.setVisibility(View.GONE);
			view_car_info.setVisibility(View.VISIBLE);
		}else if(SearchDataConstants.SCH_RESULT_LIST_TYPE.PARK.equals(items.get("SHOW_TYPE"))){
			
				// Parking rows show the park_gas line only when that value is non-empty, while gas
				// rows below show it unconditionally.
				if (StringUtil.isEmpty((String)items.get(AdapterHelper.park_gas))) {
					item_park_gas.setVisibility(View.GONE);
				} else {
					item_park_gas.setVisibility(View.VISIBLE);
				}
				item_poi_address_id.setVisibility(View.VISIBLE);
				item_brand.setVisibility(View.VISIBLE);
		}else if(SearchDataConstants.SCH_RESULT_LIST_TYPE.GAS.equals(items.get("SHOW_TYPE"))){
			item_poi_address_id.setVisibility(View.VISIBLE);
			item_park_gas.setVisibility(View.VISIBLE);
			item_brand.setVisibility(View.VISIBLE);
		}else if(SearchDataConstants.SCH_RESULT_LIST_TYPE.PIC_STAR_PRICE.equals(items.get("SHOW_TYPE"))){
			
			if(!StringUtil.isNull(items.get("cater_recommend"))){
				view_recommend.setVisibility(View.VISIBLE);
			}
			item_poi_address_id.setVisibility(View.GONE);
			view_cater_info.setVisibility(View.VISIBLE);
			
			
			float star = 0.0f;
			try{
				// A missing rating becomes the string "null", fails to parse and leaves star at 0.
				// Values below 0.5, such as 0.4, show the no-star text instead of the bar, while
				// 3.5 sets the bar to 3.5.
				star = Float.parseFloat(""+items.get(AdapterHelper.cater_rating));

			}catch(Exception e){
				e.printStackTrace();
			}
			if(star < 0.5){
				tv_no_star.setVisibility(View.VISIBLE);
				rb.setVisibility(View.GONE);
			}else{
				rb.setRating(star);
				rb.setVisibility(View.VISIBLE);
			}
			
			// Only the first entry of a comma-separated image list is used.
			String imageURL = items.get("IMAGE").toString().split(",")[0];
			// The placeholder is set before any download so a recycled row never keeps the
			// previous row's picture.
			image_cater_pic.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ui8_result_cater_img));
			if (!StringUtil.isEmpty(imageURL)) {

				// The URL tag lets the callback find this image view later in the list.
				image_cater_pic.setTag(imageURL);
				if(mDownloader == null){
					mDownloader = new ImageDownloader();
				}
				if(mDownloader != null){
					mDownloader.imageDownload(imageURL, image_cater_pic, getPicPath(imageURL), mContext, new ImageDownloader.OnImageDownload() {
							@Override
							public void onDownloadSucc(Bitmap bitmap, String c_url,
									ImageView mimageView) {
								// The view is looked up by tag at completion time, so if the row
								// was recycled for another URL the lookup misses and the bitmap is
								// not applied. The tag is then cleared so the same view is not
								// matched again.
								ImageView imageView = (ImageView) mListView
								.findViewWithTag(c_url);
								if (imageView != null && bitmap != null) {
									imageView.setImageBitmap(bitmap);
									imageView.setTag("");
								}
							}
						});
				}
				
				image_cater_pic.setVisibility(View.VISIBLE);
			}else{
				image_cater_pic.setVisibility(View.GONE);
			}
		}else{
			view_car_info.setVisibility(View.GONE);
			view_cater_info.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Map keys shared by the code that fills row maps and by this adapter.
	 */
	public static final class AdapterHelper{
		public static final String Txt_Title_Name = "title";			//标题
		public static final String Txt_Info_Name = "info";				// 信息
		public static final String Txt_Poi_Price = "price";				// 几折之类的
		public static final String Txt_Distance_Name = "distance";		// 距离
		public static final String Txt_Num_Image_Num_Bg = "numImage";	// 数字图片背景
		public static final String Txt_Num_Image_Num_Text = "numImagename";	// 数字图片名字
		public static final String Txt_Tomap_Icon = "tomap";			// 到地图
		public static final String Image_Navi = "navi";					// 导航栏旁边的icon 
		
		public static final String car_type_view = "carTypeView";// 汽车经销商
		public static final String car_rating = "carRating";// 汽车经销商
		public static final String car_broad = "carBroad";// 汽车经销商
		
		public static final String cater_price = "cater_price";	// 餐馆
		public static final String cater_type = "cater_type";	// 餐馆
		public static final String cater_rating = "cater_rating";	// 餐馆
		public static final String cater_recommend = "cater_recommend";	// 餐馆		
		public static final String park_gas = "park_gas"; 										//停车场//加油站
		public static final String brand = "brand";
	}
	
	 /**
	  * Created lazily by the first food row with an image and reused for later rows.
	  */
	 private ImageDownloader mDownloader;
	 /**
	   * 获取美食的照片路径
	   */
	  private String getPicPath(String path) {
	        if (Log.isLoggable(LogTag.UI, Log.VERBOSE)) {
	            Log.d(LogTag.UI, " -->> 保存图片->" + path);
	        }
	    // Only the last path segment, including its leading slash, is kept, so "a/b.jpg" maps to
	    // the mapbar sdcard path plus "poi/image/b.jpg".
	    int imgPosition = path.lastIndexOf("/");
	
	    if (imgPosition == -1) {
	      return SdcardExtendUtil.getSdcardMapbarPath() + "poi/image" + path;
	    }
	    return SdcardExtendUtil.getSdcardMapbarPath() + "poi/image"
	        + path.substring(imgPosition);
	  }

}
