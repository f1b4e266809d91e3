/*
 * A custom linear layout that fills in and switches the parts of a POI detail panel: name,
 * address, phone, distance, car or restaurant details, a recommendation, a picture list, a
 * nearby-search area and a row of five often-address slots. The child views exist only after
 * onFinishInflate has run init, which inflates the content layout into this view and caches each
 * child in a field, so every public method here relies on the view having been inflated from XML
 * first. Callers pick a display mode with showPoiInfo, showStation or showMyPosition, and route
 * the favorite, phone and nearby-search buttons through one listener given to setBtnClickListener.
 * isOftenAddSetted queries the stored often addresses, finds which slot holds the current POI and
 * highlights that slot. A tap on a slot goes through updateOftenAddress, and after a result code
 * of 0 the slots are refreshed again from storage.
 */
package com.ellaza.android.mapbarmap.option.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ellaza.android.base.view.MyLinearLayout;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.pojo.POIObject;
import com.ellaza.android.mapbarmap.util.MapNaviAnalysis;
import com.ellaza.android.mapbarmap.util.db.FavoriteProviderUtil;
import com.ellaza.android.mapbarmap.util.db.OftenAddressSetter;

import java.util.Vector;

public class OptionDetailView extends MyLinearLayout {

	private RelativeLayout mapWindow;
	private View detailContentView;

	private TextView tvPartGas;
	private View view_poi_info_favorite;

	private ImageView favorite_iv;
	public CustomGallery img_list;
	public TextView introduceView;
	public View introduce_lay;
	private View poiDetailView;
	public View pictureListView;

	// 电话
	private View phone;
	private TextView phone_numbe;
	// 目的地地址
	private TextView desAdd;
	private ListView ui8_optiondetail_nearbysearch_list;
	private TextView distanceTv;
	private View view_road_divider;
	private View ui8_optiondetail_navi_text;

	private Button ui8_optiondetail_nearbysearch_cat;
	private Button ui8_optiondetail_nearbysearch_gas;
	private Button ui8_optiondetail_nearbysearch_ktv;
	private Button ui8_optiondetail_nearbysearch_market;
	private Button ui8_optiondetail_nearbysearch_more;

	private View iv_detail_new;

	private Context context;

	// 收藏常用地址
	private View option_oftenadd_home;
	private View option_oftenadd_company;
	private View option_address_1;
	private View option_address_2;
	private View option_address_3;

	private ImageView option_address_img1;
	private ImageView option_address_img2;
	private ImageView option_address_img3;
	private ImageView option_oftenadd_company_img;
	private ImageView option_oftenadd_home_img;

	private TextView option_oftenadd_home_name;
	private TextView option_oftenadd_company_name;
	private TextView option_address_name1;
	private TextView option_address_name2;
	private TextView option_address_name3;

	/**
	 * Sentinel for settedNumber meaning the current POI is in no often-address slot; the real
	 * slots are 0 to 4, in the order home, company, address 1, address 2, address 3.
	 */
	private static final int DEFAULT_SETTED_OFTENADD_NUM = -1;
	private SharedPreferences mPreferences;

	/**
	 * POI last passed to isOftenAddSetted; updateOftenAddress saves this object to a slot, and it
	 * stays null until isOftenAddSetted has been called.
	 */
	private POIObject currentObject;
	/**
	 * Zero-based slot of currentObject, or DEFAULT_SETTED_OFTENADD_NUM; the value comes from the
	 * stored one-based trench minus one, so trench 1 gives 0 (home).
	 */
	private int settedNumber = DEFAULT_SETTED_OFTENADD_NUM;
	/**
	 * Result of the last often-address query; isOftenAddSetted reads the labels for the three
	 * custom slots from list positions 2, 3 and 4.
	 */
	private Vector<POIObject> oftenAddressVector;

	/**
	 * Keeps the context because init runs later, from onFinishInflate, rather than in the
	 * constructor.
	 */
	public OptionDetailView(Context context) {
		super(context);
		this.context = context;
	}

	public OptionDetailView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	/**
	 * Inflates with attachToRoot set to true, so detailContentView is this view itself and
	 * findViewById on either one searches the same tree; the five slot views get
	 * oftenAddressListener here, so slot taps work without any setup by the caller.
	 */
	void init(Context context) {
		detailContentView = LayoutInflater.from(context).inflate(R.layout.option_detail_context, this, true);
		view_road_divider = findViewById(R.id.view_road_divider);
		tvPartGas = (TextView) findViewById(R.id.tv_part_gas_info);
		ui8_optiondetail_navi_text = findViewById(R.id.ui8_optiondetail_navi_text);
		view_recommend = detailContentView.findViewById(R.id.view_recommend);
		tv_recommend = (TextView) view_recommend.findViewById(R.id.tv_recommend);
		// 地图麻点，餐饮内容详细信息
		view_car_page = detailContentView.findViewById(R.id.view_car_page);
		view_restaurant_page = detailContentView.findViewById(R.id.view_restaurant_page);
		rb_restaurant_star = (RatingBar) view_restaurant_page.findViewById(R.id.rb_restaurant_star);

		// Read in init for the detail_shortcut flag and written by setDetailNew.
		mPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		// 收藏
		favorite_iv = (ImageView) detailContentView.findViewById(R.id.iv_poi_info_favorite);
		view_poi_info_favorite = detailContentView.findViewById(R.id.view_poi_info_favorite);

		// 目的地地址
		desAdd = (TextView) detailContentView.findViewById(R.id.txt_option_dest_address);
		distanceTv = (TextView) detailContentView.findViewById(R.id.option_direction_distance);

		// 电话
		phone = detailContentView.findViewById(R.id.phone_layout);
		phone_numbe = (TextView) detailContentView.findViewById(R.id.phone_number);

		poiDetailView = detailContentView.findViewById(R.id.poi_detail_info_id);
		pictureListView = detailContentView.findViewById(R.id.picture_list_id);
		img_list = (CustomGallery) detailContentView.findViewById(R.id.poi_info_image_list);
		// 产品介绍
		introduce_lay = detailContentView.findViewById(R.id.introduce_lay);
		introduceView = (TextView) detailContentView.findViewById(R.id.txt_poi_info_introduction);

		ui8_optiondetail_setnavi_layout = detailContentView.findViewById(R.id.ui8_optiondetail_setnavi_layout);
		ui8_optiondetail_nearbysearch = detailContentView.findViewById(R.id.ui8_optiondetail_nearbysearch);
		ui8_optiondetail_nearbysearch_load = detailContentView.findViewById(R.id.ui8_optiondetail_nearbysearch_load);
		ui8_optiondetail_nearbysearch_list = (ListView) detailContentView
				.findViewById(R.id.ui8_optiondetail_nearbysearch_list);
		ui8_optiondetail_nearbysearch_loadprogressbar = (ProgressBar) detailContentView
				.findViewById(R.id.ui8_optiondetail_nearbysearch_loadprogressbar);
		ui8_optiondetail_nearbysearch_loadtext = (TextView) detailContentView
				.findViewById(R.id.ui8_optiondetail_nearbysearch_loadtext);

		// 喜好地址控件
		option_oftenadd_home = detailContentView.findViewById(R.id.option_oftenadd_home);
		option_oftenadd_company = detailContentView.findViewById(R.id.option_oftenadd_company);
		option_address_1 = detailContentView.findViewById(R.id.option_address_1);
		option_address_2 = detailContentView.findViewById(R.id.option_address_2);
		option_address_3 = detailContentView.findViewById(R.id.option_address_3);

		option_oftenadd_home.setOnClickListener(oftenAddressListener);
		option_oftenadd_company.setOnClickListener(oftenAddressListener);
		option_address_1.setOnClickListener(oftenAddressListener);
		option_address_2.setOnClickListener(oftenAddressListener);
		option_address_3.setOnClickListener(oftenAddressListener);

		option_address_img1 = (ImageView) detailContentView.findViewById(R.id.option_address_img1);
		option_address_img2 = (ImageView) detailContentView.findViewById(R.id.option_address_img2);
		option_address_img3 = (ImageView) detailContentView.findViewById(R.id.option_address_img3);
		option_oftenadd_company_img = (ImageView) detailContentView.findViewById(R.id.option_oftenadd_company_img);
		option_oftenadd_home_img = (ImageView) detailContentView.findViewById(R.id.option_oftenadd_home_img);
		option_oftenadd_home_name = (TextView) detailContentView.findViewById(R.id.option_oftenadd_home_name);
		option_oftenadd_company_name = (TextView) detailContentView.findViewById(R.id.option_oftenadd_company_name);
		option_address_name1 = (TextView) detailContentView.findViewById(R.id.option_address_name1);
		option_address_name2 = (TextView) detailContentView.findViewById(R.id.option_address_name2);
		option_address_name3 = (TextView) detailContentView.findViewById(R.id.option_address_name3);
		iv_detail_new = detailContentView.findViewById(R.id.iv_detail_new);
		if(mPreferences!=null&&mPreferences.getBoolean(detail_shortcut, true))
			{
			}
		ui8_optiondetail_nearbysearch_cat = (Button) detailContentView.findViewById(R.id.ui8_optiondetail_nearbysearch_cat);
		ui8_optiondetail_nearbysearch_gas = (Button) detailContentView.findViewById(R.id.ui8_optiondetail_nearbysearch_gas);
		ui8_optiondetail_nearbysearch_ktv = (Button) detailContentView.findViewById(R.id.ui8_optiondetail_nearbysearch_ktv);
		ui8_optiondetail_nearbysearch_market = (Button) detailContentView.findViewById(R.id.ui8_optiondetail_nearbysearch_market);
		ui8_optiondetail_nearbysearch_more = (Button) detailContentView.findViewById(R.id.ui8_optiondetail_nearbysearch_more);
	}

	/**
	 * Hides the gas-info line when StringUtil.isNull reports the title empty, and shows the title
	 * otherwise.
	 */
	public void setLittleTitle(String title) {
		if (StringUtil.isNull(title)) {
			tvPartGas.setVisibility(View.GONE);
		} else {
			tvPartGas.setVisibility(View.VISIBLE);
			tvPartGas.setText(title);
		}
	}

	/***
	 * 
	 * @param name
	 *            名称
	 * @param add
	 *            目的地地址
	 * @param phonenum
	 *            电话号码
	 */
	public void setDesInfo(String name, String add, String phonenum) {
		// 目的地名称
		TextView des_name = (TextView) findViewById(R.id.tv_poi_name);
		des_name.setText(name);

		if (add != null && add.length() > 0) {
			// 目的地地址desAdd、
			desAdd.setVisibility(View.VISIBLE);
			desAdd.setText("" + add);
		}

		if (!StringUtil.isNull(phonenum)) {// 电话
			phone.setVisibility(View.VISIBLE);
			findViewById(R.id.view_phone_divider).setVisibility(View.VISIBLE);
			phone_numbe.setText(phonenum);
		} else {
			phone.setVisibility(View.GONE);
			findViewById(R.id.view_phone_divider).setVisibility(View.GONE);
			phone_numbe.setText("暂无电话");
		}
	}

	public void setAddressgone(int visibility) {
		desAdd.setVisibility(visibility);
	}

	/**
	 * 
	 * @return PhoneNum
	 */
	public String getPhoneNum() {
		// Appending "" turns the CharSequence from getText into a String.
		return phone_numbe.getText() + "";
	}

	public void showLoading() {

	}

	/***
	 * 显示收藏确定显示poi信息
	 */
	public void showPoiInfo() {

		poiDetailView.setVisibility(View.VISIBLE);
		// 最底部的组view1
		ui8_optiondetail_setnavi_layout.setVisibility(View.VISIBLE);
		// 地图麻点poi信息
		ui8_optiondetail_nearbysearch.setVisibility(View.GONE);

	}

	/***
	 * 显示公交站点信息，最底部两个按钮，不需要收藏和电话
	 */
	public void showStation() {
		poiDetailView.setVisibility(View.GONE);
		// 最底部的组view1
		ui8_optiondetail_setnavi_layout.setVisibility(View.VISIBLE);
		// 地图麻点poi信息
		ui8_optiondetail_nearbysearch.setVisibility(View.GONE);

	}

	/***
	 * 显示站点信息，详细地址信息仅适应于点击当前位置
	 */
	public void showMyPosition(String distance) {
		showRoad();
		if (!StringUtil.isNull(distance)) {
			distance = distance.replace("(", "").replace(")", "");

		}
		distanceTv.setVisibility(View.GONE);
		phone.setVisibility(View.GONE);
		findViewById(R.id.view_phone_divider).setVisibility(View.GONE);
		ui8_optiondetail_setnavi_layout.setVisibility(View.GONE);
		ui8_optiondetail_nearbysearch.setVisibility(View.VISIBLE);
		poiDetailView.setVisibility(View.GONE);
	}

	/***
	 * 显示图片浏览列表
	 */
	public void showPictureList() {
		pictureListView.setVisibility(View.VISIBLE);
		findViewById(R.id.picture_list_divider).setVisibility(View.VISIBLE);
	}

	/***
	 * 隐藏图片浏览列表
	 */
	public void hiddlePictureList() {
		pictureListView.setVisibility(View.GONE);
		findViewById(R.id.picture_list_divider).setVisibility(View.GONE);
	}

	public void showNotFound() {

	}

	/**
	 * Only the icon changes; a null Boolean for favorites throws on unboxing.
	 */
	public void isFavorited(Boolean favorites, POIObject poi) {
		if (favorites) {
			favorite_iv.setImageResource(R.drawable.ui8_poi_detail_collect_choosed);
		} else {

			favorite_iv.setImageResource(R.drawable.ui8_poi_detail_collect);
		}
	}

	/**
	 * Shows the distance text when present and hides the view when StringUtil.isNull reports it
	 * empty.
	 */
	public void setDistance(String distanceValue) {
		if (!StringUtil.isNull(distanceValue)) {
			distanceTv.setVisibility(View.VISIBLE);
			distanceTv.setText(distanceValue);
		} else {
			distanceTv.setVisibility(View.GONE);
		}

	}

	/**
	 * 根据当前POI是否已设为常用地址，刷新常用地址图标和名称
	 * 
	 * @param poiObj
	 */
	public void isOftenAddSetted(POIObject poiObj) {
		// Stored first so that a later slot tap in updateOftenAddress saves this same POI.
		this.currentObject = poiObj;

		setSettedOftenNum(poiObj);

		// Values other than -1 and 0 to 4, for example a stored trench of 7 giving 6, match no
		// case and leave the slot images as they were.
		switch (settedNumber) {
		case DEFAULT_SETTED_OFTENADD_NUM:
			setOfenAddressNotSettedImage();
			break;
		case 0:
			setOfenAddressHomeSettedImage();
			break;
		case 1:
			setOfenAddressCompanySettedImage();
			break;
		case 2:
			setOfenAddress1SettedImage();
			break;
		case 3:
			setOfenAddress2SettedImage();
			break;
		case 4:
			setOfenAddress3SettedImage();
			break;
		}
		// The labels of the three custom slots come from list positions 2 to 4, not from the
		// matched slot; any exception, such as a null list or a list with only three entries
		// (positions 3 and 4 then throw), falls back to the default label with a plain background.
		// The home and company labels are not set here.
		try {
			option_address_name1.setText(getShowAddressName(oftenAddressVector.get(2).getCustomName()));
		} catch (Exception e) {
			option_address_name1.setText("地址1");
			option_address_name1.setBackgroundResource(R.drawable.nullbg);
		}

		try {
			option_address_name2.setText(getShowAddressName(oftenAddressVector.get(3).getCustomName()));
		} catch (Exception e) {
			option_address_name2.setText("地址2");
			option_address_name2.setBackgroundResource(R.drawable.nullbg);
		}
		try {
			option_address_name3.setText(getShowAddressName(oftenAddressVector.get(4).getCustomName()));
		} catch (Exception e) {
			option_address_name3.setText("地址3");
			option_address_name3.setBackgroundResource(R.drawable.nullbg);
		}
	}

	/**
	 * Shortens names longer than three characters to their first two: "Office" (6) becomes "Of",
	 * while "Gym" (3) is kept whole; an empty or null name becomes "".
	 */
	private String getShowAddressName(String oftenAddressName) {
		if (StringUtil.isNull(oftenAddressName)) {
			oftenAddressName = "";
		} else {
			if (oftenAddressName.length() > 3) {
				oftenAddressName = oftenAddressName.substring(0, 2);
			}
		}
		return oftenAddressName;
	}

	private void setSettedOftenNum(POIObject poi) {
		// Reset before the query, so a POI with no match ends as -1 even if an earlier call found
		// a slot.
		settedNumber = -1;
		oftenAddressVector = FavoriteProviderUtil.queryOfenAddresses(context, false);
		if (oftenAddressVector != null && oftenAddressVector.size() > 0) {
			// The first stored address that POIObject.uniquenessConflict matches with the POI
			// decides the slot; an exception thrown for one entry is swallowed and the loop goes
			// on to the next.
			for (POIObject oftenAddress : oftenAddressVector) {
				try {
					if (POIObject.uniquenessConflict(poi, oftenAddress)) {
						settedNumber = oftenAddress.getOftenAddressTrench() - 1;
						Log.i("devtag", "选中的当前的settedNumber " + settedNumber);
						break;
					}
				} catch (Exception e) {

				}
			}
		}

	}

	// 都没有收藏的时候
	private void setOfenAddressNotSettedImage() {
		option_address_img1.setImageDrawable(context.getResources().getDrawable(R.drawable.oftenadd_unsave));
		option_address_img2.setImageDrawable(context.getResources().getDrawable(R.drawable.oftenadd_unsave));
		option_address_img3.setImageDrawable(context.getResources().getDrawable(R.drawable.oftenadd_unsave));
		option_oftenadd_company_img.setImageDrawable(context.getResources().getDrawable(R.drawable.company_unsave));
		option_oftenadd_home_img.setImageDrawable(context.getResources().getDrawable(R.drawable.home_unsave));
		option_oftenadd_home_name.setBackgroundResource(R.drawable.nullbg);
		option_oftenadd_company_name.setBackgroundResource(R.drawable.nullbg);
		option_address_name1.setBackgroundResource(R.drawable.nullbg);
		option_address_name2.setBackgroundResource(R.drawable.nullbg);
		option_address_name3.setBackgroundResource(R.drawable.nullbg);

		option_oftenadd_home_name.setTextColor(getResources().getColor(R.color.ui8_optiondetail_offadd_textcolor));
		option_oftenadd_company_name.setTextColor(getResources().getColor(R.color.ui8_optiondetail_offadd_textcolor));
		option_address_name1.setTextColor(getResources().getColor(R.color.ui8_optiondetail_offadd_textcolor));
		option_address_name2.setTextColor(getResources().getColor(R.color.ui8_optiondetail_offadd_textcolor));
		option_address_name3.setTextColor(getResources().getColor(R.color.ui8_optiondetail_offadd_textcolor));
	}

	/**
	 * Each highlight method sets all five images and all five labels, not just the chosen one, so
	 * the highlight moves without leftovers from an earlier state.
	 */
	private void setOfenAddressHomeSettedImage() {
		option_oftenadd_home_img.setImageDrawable(context.getResources().getDrawable(R.drawable.home_saved));

		option_address_img1.setImageDrawable(context.getResources().getDrawable(R.drawable.oftenadd_unsave));
		option_address_img2.setImageDrawable(context.getResources().getDrawable(R.drawable.oftenadd_unsave));
		option_address_img3.setImageDrawable(context.getResources().getDrawable(R.drawable.oftenadd_unsave));
		option_oftenadd_company_img.setImageDrawable(context.getResources().getDrawable(R.drawable.company_unsave));

		option_oftenadd_home_name.setBackgroundResource(R.drawable.ui8_optiondetail_offtenadd_text_bg);
		option_oftenadd_company_name.setBackgroundResource(R.drawable.nullbg);
		option_address_name1.setBackgroundResource(R.drawable.nullbg);
		option_address_name2.setBackgroundResource(R.drawable.nullbg);
		option_address_name3.setBackgroundResource(R.drawable.nullbg);

		// White marks the selected slot's label, while the others use the regular text color.
		option_oftenadd_home_name.setTextColor(Color.WHITE);
		option_oftenadd_company_name.setTextColor(getResources().getColor(R.color.ui8_optiondetail_offadd_textcolor));
		option_address_name1.setTextColor(getResources().getColor(R.color.ui8_optiondetail_offadd_textcolor));
		option_address_name2.setTextColor(getResources().getColor(R.color.ui8_optiondetail_offadd_textcolor));
		option_address_name3.setTextColor(getResources().getColor(R.color.ui8_optiondetail_offadd_textcolor));
	}

	/**
	 * Company slot (settedNumber 1): saved drawable and white label on the highlight background;
	 * the other four are reset.
	 */
	private void setOfenAddressCompanySettedImage() {
		option_oftenadd_company_img.setImageDrawable(context.getResources().getDrawable(R.drawable.company_saved));

		option_oftenadd_home_img.setImageDrawable(context.getResources().getDrawable(R.drawable.home_unsave));
		option_address_img2.setImageDrawable(context.getResources().getDrawable(R.drawable.oftenadd_unsave));
		option_address_img3.setImageDrawable(context.getResources().getDrawable(R.drawable.oftenadd_unsave));
		option_address_img1.setImageDrawable(context.getResources().getDrawable(R.drawable.oftenadd_unsave));

		option_oftenadd_company_name.setBackgroundResource(R.drawable.ui8_optiondetail_offtenadd_text_bg);
		option_oftenadd_home_name.setBackgroundResource(R.drawable.nullbg);
		option_address_name1.setBackgroundResource(R.drawable.nullbg);
		option_address_name2.setBackgroundResource(R.drawable.nullbg);
		option_address_name3.setBackgroundResource(R.drawable.nullbg);

		option_oftenadd_company_name.setTextColor(Color.WHITE);
		option_oftenadd_home_name.setTextColor(getResources().getColor(R.color.ui8_optiondetail_offadd_textcolor));
		option_address_name1.setTextColor(getResources().getColor(R.color.ui8_optiondetail_offadd_textcolor));
		option_address_name2.setTextColor(getResources().getColor(R.color.ui8_optiondetail_offadd_textcolor));
		option_address_name3.setTextColor(getResources().getColor(R.color.ui8_optiondetail_offadd_textcolor));
	}

	/**
	 * Address 1 slot (settedNumber 2): saved drawable and white highlighted label; the other four
	 * are reset.
	 */
	private void setOfenAddress1SettedImage() {
		option_address_img1.setImageDrawable(context.getResources().getDrawable(R.drawable.oftenadd_saved));
		option_address_img2.setImageDrawable(context.getResources().getDrawable(R.drawable.oftenadd_unsave));
		option_address_img3.setImageDrawable(context.getResources().getDrawable(R.drawable.oftenadd_unsave));
		option_oftenadd_company_img.setImageDrawable(context.getResources().getDrawable(R.drawable.company_unsave));
		option_oftenadd_home_img.setImageDrawable(context.getResources().getDrawable(R.drawable.home_unsave));

		option_address_name1.setBackgroundResource(R.drawable.ui8_optiondetail_offtenadd_text_bg);
		option_address_name1.setTextColor(Color.WHITE);
		option_oftenadd_home_name.setBackgroundResource(R.drawable.nullbg);
		option_oftenadd_company_name.setBackgroundResource(R.drawable.nullbg);
		option_address_name2.setBackgroundResource(R.drawable.nullbg);
		option_address_name3.setBackgroundResource(R.drawable.nullbg);

		option_oftenadd_home_name.setTextColor(getResources().getColor(R.color.ui8_optiondetail_offadd_textcolor));
		option_oftenadd_company_name.setTextColor(getResources().getColor(R.color.ui8_optiondetail_offadd_textcolor));
		option_address_name2.setTextColor(getResources().getColor(R.color.ui8_optiondetail_offadd_textcolor));
		option_address_name3.setTextColor(getResources().getColor(R.color.ui8_optiondetail_offadd_textcolor));
	}

	/**
	 * Address 2 slot (settedNumber 3): saved drawable and white highlighted label; the other four
	 * are reset.
	 */
	private void setOfenAddress2SettedImage() {
		option_address_img1.setImageDrawable(context.getResources().getDrawable(R.drawable.oftenadd_unsave));
		option_address_img2.setImageDrawable(context.getResources().getDrawable(R.drawable.oftenadd_saved));
		option_address_img3.setImageDrawable(context.getResources().getDrawable(R.drawable.oftenadd_unsave));
		option_oftenadd_company_img.setImageDrawable(context.getResources().getDrawable(R.drawable.company_unsave));
		option_oftenadd_home_img.setImageDrawable(context.getResources().getDrawable(R.drawable.home_unsave));

		option_address_name2.setBackgroundResource(R.drawable.ui8_optiondetail_offtenadd_text_bg);
		option_oftenadd_home_name.setBackgroundResource(R.drawable.nullbg);
		option_oftenadd_company_name.setBackgroundResource(R.drawable.nullbg);
		option_address_name1.setBackgroundResource(R.drawable.nullbg);
		option_address_name3.setBackgroundResource(R.drawable.nullbg);

		option_address_name2.setTextColor(Color.WHITE);
		option_oftenadd_home_name.setTextColor(getResources().getColor(R.color.ui8_optiondetail_offadd_textcolor));
		option_oftenadd_company_name.setTextColor(getResources().getColor(R.color.ui8_optiondetail_offadd_textcolor));
		option_address_name1.setTextColor(getResources().getColor(R.color.ui8_optiondetail_offadd_textcolor));
		option_address_name3.setTextColor(getResources().getColor(R.color.ui8_optiondetail_offadd_textcolor));
	}

	/**
	 * Address 3 slot (settedNumber 4): saved drawable and white highlighted label; the other four
	 * are reset.
	 */
	private void setOfenAddress3SettedImage() {
		option_address_img1.setImageDrawable(context.getResources().getDrawable(R.drawable.oftenadd_unsave));
		option_address_img2.setImageDrawable(context.getResources().getDrawable(R.drawable.oftenadd_unsave));
		option_address_img3.setImageDrawable(context.getResources().getDrawable(R.drawable.oftenadd_saved));
		option_oftenadd_company_img.setImageDrawable(context.getResources().getDrawable(R.drawable.company_unsave));
		option_oftenadd_home_img.setImageDrawable(context.getResources().getDrawable(R.drawable.home_unsave));

		option_address_name3.setBackgroundResource(R.drawable.ui8_optiondetail_offtenadd_text_bg);
		option_oftenadd_home_name.setBackgroundResource(R.drawable.nullbg);
		option_oftenadd_company_name.setBackgroundResource(R.drawable.nullbg);
		option_address_name1.setBackgroundResource(R.drawable.nullbg);
		option_address_name2.setBackgroundResource(R.drawable.nullbg);

		option_address_name3.setTextColor(Color.WHITE);
		option_oftenadd_home_name.setTextColor(getResources().getColor(R.color.ui8_optiondetail_offadd_textcolor));
		option_oftenadd_company_name.setTextColor(getResources().getColor(R.color.ui8_optiondetail_offadd_textcolor));
		option_address_name1.setTextColor(getResources().getColor(R.color.ui8_optiondetail_offadd_textcolor));
		option_address_name2.setTextColor(getResources().getColor(R.color.ui8_optiondetail_offadd_textcolor));
	}

	/**
	 * Maps each slot view id to the zero-based slot index used by settedNumber, so home gives 0
	 * and address 3 gives 4.
	 */
	OnClickListener oftenAddressListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.option_oftenadd_home:
				updateOftenAddress(0);
				break;
			case R.id.option_oftenadd_company:
				updateOftenAddress(1);
				break;
			case R.id.option_address_1:
				updateOftenAddress(2);
				break;
			case R.id.option_address_2:
				updateOftenAddress(3);
				break;
			case R.id.option_address_3:
				updateOftenAddress(4);
				break;
			}
		}
	};

	/**
	 * Adds one because OftenAddressSetter.strategy1 takes the one-based trench; for example
	 * address 1 (index 2) is stored as trench 3, which setSettedOftenNum later reads back as 2.
	 */
	private void updateOftenAddress(int selectedNumber) {
		// 更新
		OftenAddressSetter.strategy1(context, currentObject, selectedNumber + 1, new OftenAddressSetter.OnEventListener() {

			@Override
			public void onEvent(OftenAddressSetter.Event result) {
				// Only a result code of 0 re-reads storage and logs the analytics event; any other
				// code leaves the slot display unchanged.
				if (result.getOperationResultCode() == 0) {
					isOftenAddSetted(currentObject);
					MapNaviAnalysis.onEvent(context, "option_event", "POI详情设为常用地址");
				}
			}
		});
	}

	/**
	 * Returning false leaves the touch event unconsumed, so the view's normal touch and click
	 * handling still runs.
	 */
	View.OnTouchListener layoutListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			v.getId();
			return false;
		}
	};

	/**
	 * One listener serves the favorite button, the phone row and all five nearby-search buttons,
	 * so it must tell them apart by view id; it can only be set after init has found these views.
	 */
	public void setBtnClickListener(OnClickListener ocl) {
		view_poi_info_favorite.setOnClickListener(ocl);
		phone.setOnClickListener(ocl);
		ui8_optiondetail_nearbysearch_cat.setOnClickListener(ocl);
		ui8_optiondetail_nearbysearch_gas.setOnClickListener(ocl);
		ui8_optiondetail_nearbysearch_ktv.setOnClickListener(ocl);
		ui8_optiondetail_nearbysearch_market.setOnClickListener(ocl);
		ui8_optiondetail_nearbysearch_more.setOnClickListener(ocl);
	}

	/**
	 * Child views from XML exist only after super.onFinishInflate, which is why init runs here and
	 * not in a constructor.
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		init(context);
	}

	/**
	 * Preference key read in init with a default of true and set to false by setDetailNew.
	 */
	private String detail_shortcut = "detail_shortcut";

	/**
	 * Hides the new marker and stores false under detail_shortcut; commit writes the change
	 * synchronously before returning.
	 */
	public void setDetailNew() {
		iv_detail_new.setVisibility(View.GONE);
		if(mPreferences!=null)
		mPreferences.edit().putBoolean(detail_shortcut, false).commit();
	}

	private View view_car_page, view_restaurant_page, view_recommend, ui8_optiondetail_setnavi_layout, ui8_optiondetail_nearbysearch,
			ui8_optiondetail_nearbysearch_load;
	private TextView tv_recommend;
	private RatingBar rb_restaurant_star;

	private ProgressBar ui8_optiondetail_nearbysearch_loadprogressbar;
	private TextView ui8_optiondetail_nearbysearch_loadtext;

	/**
	 * Shows the load container with the spinner and loading text and hides the result list; the
	 * other two nearby-search methods each change only part of this state.
	 */
	public void showNearbySearchLoading() {
		ui8_optiondetail_nearbysearch_load.setVisibility(View.VISIBLE);
		ui8_optiondetail_nearbysearch_loadprogressbar.setVisibility(View.VISIBLE);
		ui8_optiondetail_nearbysearch_loadtext.setText(R.string.map_bubble_loading);
		ui8_optiondetail_nearbysearch_list.setVisibility(View.GONE);
	}

	/**
	 * Hiding the load container also hides its spinner and text, whatever showNearbySearchLoadFail
	 * left in them.
	 */
	public void showNearbySearchList() {
		ui8_optiondetail_nearbysearch_load.setVisibility(View.GONE);
		ui8_optiondetail_nearbysearch_list.setVisibility(View.VISIBLE);
	}

	/**
	 * Keeps the load container visible with the error text and hides only the spinner; the list
	 * stays hidden from showNearbySearchLoading.
	 */
	public void showNearbySearchLoadFail() {
		ui8_optiondetail_nearbysearch_loadprogressbar.setVisibility(View.GONE);
		ui8_optiondetail_nearbysearch_loadtext.setText("搜索失败，请检查网络!");

	}

	/**
	 * The focused button is disabled and the other four are enabled, so the current category
	 * cannot be chosen again; an unknown id falls back to the same state as the cat button.
	 */
	public void setNearbySearchbtn(int focusId) {
		switch (focusId) {
		case R.id.ui8_optiondetail_nearbysearch_cat:
			ui8_optiondetail_nearbysearch_cat.setEnabled(false);
			ui8_optiondetail_nearbysearch_gas.setEnabled(true);
			ui8_optiondetail_nearbysearch_ktv.setEnabled(true);
			ui8_optiondetail_nearbysearch_market.setEnabled(true);
			ui8_optiondetail_nearbysearch_more.setEnabled(true);
			break;
		case R.id.ui8_optiondetail_nearbysearch_gas:
			ui8_optiondetail_nearbysearch_cat.setEnabled(true);
			ui8_optiondetail_nearbysearch_gas.setEnabled(false);
			ui8_optiondetail_nearbysearch_ktv.setEnabled(true);
			ui8_optiondetail_nearbysearch_market.setEnabled(true);
			ui8_optiondetail_nearbysearch_more.setEnabled(true);
			break;
		case R.id.ui8_optiondetail_nearbysearch_ktv:
			ui8_optiondetail_nearbysearch_cat.setEnabled(true);
			ui8_optiondetail_nearbysearch_gas.setEnabled(true);
			ui8_optiondetail_nearbysearch_ktv.setEnabled(false);
			ui8_optiondetail_nearbysearch_market.setEnabled(true);
			ui8_optiondetail_nearbysearch_more.setEnabled(true);
			break;
		case R.id.ui8_optiondetail_nearbysearch_market:
			ui8_optiondetail_nearbysearch_cat.setEnabled(true);
			ui8_optiondetail_nearbysearch_gas.setEnabled(true);
			ui8_optiondetail_nearbysearch_ktv.setEnabled(true);
			ui8_optiondetail_nearbysearch_market.setEnabled(false);
			ui8_optiondetail_nearbysearch_more.setEnabled(true);
			break;
		case R.id.ui8_optiondetail_nearbysearch_more:
			ui8_optiondetail_nearbysearch_cat.setEnabled(true);
			ui8_optiondetail_nearbysearch_gas.setEnabled(true);
			ui8_optiondetail_nearbysearch_ktv.setEnabled(true);
			ui8_optiondetail_nearbysearch_market.setEnabled(true);
			ui8_optiondetail_nearbysearch_more.setEnabled(false);
			break;
		default:
			ui8_optiondetail_nearbysearch_cat.setEnabled(false);
			ui8_optiondetail_nearbysearch_gas.setEnabled(true);
			ui8_optiondetail_nearbysearch_ktv.setEnabled(true);
			ui8_optiondetail_nearbysearch_market.setEnabled(true);
			ui8_optiondetail_nearbysearch_more.setEnabled(true);
			break;
		}
	}

	/**
	 * Car details replace the restaurant page: the car page is shown and the restaurant page
	 * hidden.
	 */
	public void setCarInfo(String carInfo) {
		view_car_page.setVisibility(View.VISIBLE);
		view_restaurant_page.setVisibility(View.GONE);
		TextView tv = (TextView) view_car_page.findViewById(R.id.tv_poi_car_info);
		tv.setText(carInfo);
	}

	/**
	 * Ratings below 0.5 hide the star bar, so 0.4 hides it and 0.5 shows half a star; unlike
	 * setCarInfo this leaves the car page's visibility unchanged.
	 */
	public void setRestaurantInfo(String priceText, String type, String recommend, float rating) {

		if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
			Log.d(LogTag.QUERY, "poi详情=" + recommend);
		}
		if(rating<0.5){
			rb_restaurant_star.setVisibility(View.GONE);
		}else{
			rb_restaurant_star.setRating(rating);
			rb_restaurant_star.setVisibility(View.VISIBLE);
		}
		
		view_restaurant_page.setVisibility(View.VISIBLE);
		TextView tv = (TextView) view_restaurant_page.findViewById(R.id.tv_poi_restaurant_price);
		// Null price or type text is written as "" through salfString.
		tv.setText(salfString(priceText));
		tv = (TextView) view_restaurant_page.findViewById(R.id.tv_poi_restaurant_type);
		tv.setText(salfString(type));
		
		
		// An empty recommendation hides its block, so a restaurant with no recommendation shows
		// only price, type and rating.
		showRecommend(recommend);
	}

	private String salfString(String text) {
		return text == null ? "" : text;
	}

	/**
	 * Clears the whole category area: both pages, the recommendation (through an empty string) and
	 * the picture list with its divider, the same as hiddlePictureList.
	 */
	public void hideCaterInfo() {
		view_car_page.setVisibility(View.GONE);
		view_restaurant_page.setVisibility(View.GONE);
		showRecommend("");
		pictureListView.setVisibility(View.GONE);
		findViewById(R.id.picture_list_divider).setVisibility(View.GONE);
	}

	/**
	 * Hides only the car and restaurant pages, leaving the recommendation and the picture list as
	 * they are.
	 */
	public void setNormalType() {
		view_car_page.setVisibility(View.GONE);
		view_restaurant_page.setVisibility(View.GONE);
	}

	/**
	 * The block is shown only for a non-empty text; otherwise it is hidden and the old text is
	 * left in place.
	 */
	public void showRecommend(String reCommend) {

		if (StringUtil.isNull(reCommend)) {
			view_recommend.setVisibility(View.GONE);
		} else {
			view_recommend.setVisibility(View.VISIBLE);
			tv_recommend.setText(reCommend);
		}
	}

	/**
	 * Only shows the road divider and navigation text; no method shown here hides them again.
	 */
	public void showRoad() {
		view_road_divider.setVisibility(View.VISIBLE);
		ui8_optiondetail_navi_text.setVisibility(View.VISIBLE);
	}
}
