/*
 * Lets the user pick a city from a last-opened tab (history, top-level regions or all cities), a
 * grid of hot cities, or a typed search, then returns it to the caller. `currentView` is the
 * shared state that decides which list `onItemClick` reads a tapped row from. Search runs through
 * the POI searcher, and its results come back in `onResult` into the all-cities list. Every final
 * pick moves the map through `NaviManager`, stores the city with `CityUtil.insertCityHistory`,
 * puts it in a `RESULT_OK` intent and finishes. The chosen tab index is saved in default shared
 * preferences so the next launch reopens it.
 */
package com.ellaza.android.mapbarmap.city;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.mapbarmap.CloseReceiver;
import com.ellaza.android.mapbarmap.NaviApplication;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.city.LetterListView.OnTouchingLetterChangedListener;
import com.ellaza.android.mapbarmap.city.util.CityUtil;
import com.ellaza.android.mapbarmap.map.NaviManager;
import com.ellaza.android.mapbarmap.pojo.CityInfo;
import com.ellaza.android.mapbarmap.pojo.POIObject;
import com.ellaza.android.mapbarmap.util.MapNaviAnalysis;
import com.ellaza.android.mapbarmap.db.SuggestionProviderUtil;
import com.ellaza.android.mapbarmap.util.widget.suggest.SuggestAble;
import com.ellaza.android.mapbarmap.widget.BottomBar;
import com.ellaza.android.mapbarmap.widget.BottomBarClickListener;
import com.ellaza.android.mapbarmap.widget.EditTopBar;
import com.ellaza.android.mapbarmap.widget.EditTopBarClickListener;
import com.ellaza.android.mapbarmap.widget.SimpleTopBar;
import com.ellaza.android.mapbarmap.widget.SimpleTopBarClickListener;
import com.ellaza.android.mapbarmap.widget.SuperTopBar;
import com.ellaza.android.search.SearcherListener;
import com.ellaza.android.search.poi.POISearcher;
import com.ellaza.android.search.poi.POISearcherImpl;
import com.ellaza.android.search.poi.PoiCityObj;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.statistics.api.MapbarMobStat;

import java.util.ArrayList;
import java.util.List;

public class CityActivity extends Activity implements OnClickListener, OnItemClickListener,  SuggestAble, SearcherListener {

	private Button btn_all_city, btn_history_city,btn_province_city; // 全部城市按钮
	private ListView  ll_city_list_all,province_city_list;  // 全部城市城市列表
	private ListView lv_city_list; // 历史记录城市列表
	private List<CityInfo> allCityList; // 全部城市城市列表
	private List<CityInfo> historyCityList; // 历史记录城市列表
	private List<CityInfo> provinceCityList; // 一级城市列表
	private List<CityInfo> searchResultCity = new ArrayList<CityInfo>(); // 输入提示匹配的地市
	
	
	private CityAdapter historyCityAdapter; // 历史记录城市Adapter
	private ParentCityAdapter allCityAdapter; // 全部城市城市Adapter
	private ProvinceAdapter provinceCityAdapter; // 一级城市列表  
	/**
	 * 即使更新的放大镜textview
	 */
	private TextView overlay;
	/**
	 * Runnable that hides the floating letter overlay; it is posted on `mHandler`, so it runs on
	 * the main thread rather than a separate thread.
	 */
	private OverlayThread overlayThread;
	private POISearcher mPoiSearcher; //城市搜索
	 private LinearLayout ll_city_load_info; // 搜索时显示正在搜索
	private TextView noInfoText; // 错误提示信息
	private ListView oneprovince_city_list;// 二级级城市列表
	private List<CityInfo> oneprivincecityList;// 二级级城市列表
	private OneProvinceAdapter oneprivinceCityAdapter; //二级级城市列表  
	private LetterListView letterListView; // 26个字母
	
	private enum CurrentView {
		historyview, allcityview,searchview,provinceview,oneprovinceview;
	}

	/**
	 * Set by each `set…View` method and read by `onItemClick`, `onKeyDown` and
	 * `onConfigurationChanged`. A list row is only looked up correctly if this matches the list
	 * that is currently visible.
	 */
	private CurrentView currentView; // 当前View

	protected int mColorHight = 0x6F1C20;

	/**
	 * Tab index: 0 is history, 1 is the top-level list and 2 is all cities. It is restored in
	 * `onCreate` and written back by `saveLastCityPosition` when a tab button is clicked.
	 */
	private int currIndex = 1;
	Handler mHandler = new Handler(); // 用于绑定全部城市页面的选择文字的更新UI线程
	private WindowManager windowManager;
	
	private EditTopBar ui8_citylist_titlebar;
	private BottomBar ui8_citylist_bottombar;
	private GridView ui8_citylist_hotcity;
	private SimpleTopBar ui8_citylist_simpletitlebar;
	
	private CloseReceiver closeReceiver;
	//热门城市
	private String[] hotcityname = new String[]{"北京市", "上海市", "天津市", "广州市", "苏州市", "杭州市", "武汉市", "深圳市"};
	private String[] hotcitypoint = new String[]{"39.9045,116.4072","31.2303,121.4737","39.1227,117.1891","23.129,113.2643","31.3003,120.585","30.2737,120.1551","30.5927,114.3052","22.5436,114.0578"};

	/**
	 * Main-thread handler keyed on `msg.what`. Message 1 hides the loading and error views and
	 * rebuilds the all-cities adapter from `allCityList`. Message 3 only shows the error text.
	 * Other values are ignored.
	 */
	Handler cityHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				ll_city_load_info.setVisibility(View.GONE);
				noInfoText.setVisibility(View.GONE);
				allCityAdapter = new ParentCityAdapter(CityActivity.this, allCityList, true);
				ll_city_list_all.setAdapter(allCityAdapter);
				ll_city_list_all.setVisibility(View.VISIBLE);
				break;
			case 3:
				noInfoText.setVisibility(View.VISIBLE);
				break;
			}
		}
	};
 
	/**
	 * Finds every view and wires listeners before choosing the initial tab, because the `set…View`
	 * methods touch the bottom bar, grid and lists. After that it creates the overlay, the close
	 * receiver, the searcher and the title bars.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		NaviApplication.getMyView(getLayoutInflater());
		LayoutInflater linflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
		linflater.inflate(R.layout.city_list, null);
		setContentView(R.layout.city_list);  
		
		ui8_citylist_hotcity = (GridView) findViewById(R.id.ui8_citylist_hotcity);
		ui8_citylist_hotcity.setAdapter(new GridViewAdapter(this));
		ui8_citylist_hotcity.setOnItemClickListener(hotcityitemclick);
		
		
		ll_city_list_all = (ListView) findViewById(R.id.ll_city_list_all); // 城市列表
		btn_all_city = (Button) findViewById(R.id.btn_all_city); // 全部城市按钮
		lv_city_list = (ListView) findViewById(R.id.lv_city_list); // 历史记录城市列表
		btn_history_city = (Button) findViewById(R.id.btn_history_city); // 历史记录按钮
		province_city_list = (ListView) findViewById(R.id.province_city_list); // 一级城市列表
		btn_province_city = (Button) findViewById(R.id.btn_province_city); // 一级城市按钮 
		oneprovince_city_list = (ListView) findViewById(R.id.oneprovince_city_list); // 二级城市列表
		
		noInfoText = (TextView) findViewById(R.id.map_layout_favorite_list_tv_without_info); // 提示信息
		ll_city_load_info = (LinearLayout) findViewById(R.id.ll_city_load_info); // 搜索时的布局
		btn_all_city.setOnClickListener(this);
		btn_history_city.setOnClickListener(this);
		btn_province_city.setOnClickListener(this);
			
		lv_city_list.setOnItemClickListener(this);
		ll_city_list_all.setOnItemClickListener(this);
		province_city_list.setOnItemClickListener(this);
		oneprovince_city_list.setOnItemClickListener(this);
		
		ll_city_list_all.setOnScrollListener(scrolllistener);
		noInfoText.setOnClickListener(this);
		letterListView = (LetterListView) findViewById(R.id.letterListView); // 26个字母
		letterListView
				.setOnTouchingLetterChangedListener(new LetterListViewListener());
		//删除历史
		ui8_citylist_bottombar = (BottomBar) findViewById(R.id.ui8_citylist_bottombar);
		ui8_citylist_bottombar.oneButtonMode(R.drawable.ui8_delete_normal, R.string.ui8_citylist_bottombar_cleanhistory);
		ui8_citylist_bottombar.setOnClickListener(new BottomBarClickListener() {
			@Override
			public void onClick(BottomBar.BUTTONID aBtnId) {
				if (aBtnId == BottomBar.BUTTONID.MENU1_ONLY) {
					clearAllHistory();
				}
			}
		});
		
		
		
		// 设置当前选择View
		currIndex = getLastCityPosition();
		// Any stored index other than 0, 1 or 2 matches no case, which leaves `currentView` null
		// and no tab drawn.
		switch (currIndex) {
		case 0:
			currentView = CurrentView.historyview;
			setHistorView();
			break;
		case 1:
			currentView = CurrentView.provinceview;
			setProvinceView(); 
			break; 
		case 2:
			currentView = CurrentView.allcityview;
			setAllCityView();
			break;
		}
		// Created after the first tab is shown. The letter listener only posts it when the user
		// touches the index.
		overlayThread = new OverlayThread();
		initOverlay();
		
		
		// Registered for a fixed action string so another screen can broadcast a request to close
		// this activity. It is unregistered in `onDestroy`.
		closeReceiver = new CloseReceiver();
		closeReceiver.setActivity(this);

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.ellaza.android.mapbarmap.closeReceiver");
		registerReceiver(closeReceiver, intentFilter);// 注册接收广播的实例
		
		
		// Search results arrive later through `onResult`, because this activity is the result
		// listener.
		mPoiSearcher = new POISearcherImpl(this);// （POI）检索
		mPoiSearcher.setOnResultListener(this);
		
		
		//搜索城市文本框
		ui8_citylist_titlebar = (EditTopBar) findViewById(R.id.ui8_citylist_titlebar);
		ui8_citylist_titlebar.addTextChangedListener(searchTextWatcher);
		ui8_citylist_titlebar.setVoiceVisibility(View.GONE);
		ui8_citylist_titlebar.setDelVisibility(View.GONE);
				
		ui8_citylist_titlebar.setOnClickListener(new EditTopBarClickListener() {
			@Override
			public void onClick(SuperTopBar.SUPERTOPBUTTONID btnId) {
				// The left button hides the keyboard and leaves without a result. The delete
				// button clears the text and shows all cities. The search button starts a search
				// on the current text.
				switch (btnId) {
				case SUPER_L_LEFT: // 返回图片的点击
					clearInput();
					finish();
					break;
				case EDIT_DEL:// 点击搜索中的”x“
					reSetAllDateView();
					break;
				case EDIT_RIGHT_SEARCH://点击搜索
					clearInput();
					setSearchView();
					break;
				}
			}
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Returning false leaves editor actions to the field's default handling.
				return false;
			}
		});
		ui8_citylist_titlebar.setEditHint("请输入城市名或首字母，如bj");
		
		
		//二级城市标题栏
		ui8_citylist_simpletitlebar = (SimpleTopBar) findViewById(R.id.ui8_citylist_simpletitlebar);
		// The second-level list has its own title bar. Its back button restores the top-level
		// layout the same way the hardware back key does in `onKeyDown`.
		ui8_citylist_simpletitlebar.setOnClickListener(new SimpleTopBarClickListener() {
			@Override
			public void onClick(SuperTopBar.SUPERTOPBUTTONID btnId) {
				if (btnId == SuperTopBar.SUPERTOPBUTTONID.SUPER_L_LEFT) {
					currentView = CurrentView.provinceview;
					ui8_citylist_hotcity.setVisibility(View.VISIBLE);
					findViewById(R.id.city_level_body).setVisibility(View.VISIBLE);
					ui8_citylist_titlebar.setVisibility(View.VISIBLE);
					ui8_citylist_simpletitlebar.setVisibility(View.GONE);
					oneprovince_city_list.setVisibility(View.GONE);
				}
			}
		});
	}
	
	//加载热门城市点击事件
	private OnItemClickListener hotcityitemclick = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
			// A `CityInfo` is built from the two hot-city arrays at the tapped grid position.
			CityInfo mCityInfo = new CityInfo();
			mCityInfo.setName(hotcityname[position]);
			mCityInfo.setLocation(hotcitypoint[position]);
			// Every hot city recenters the map, then is stored in history and returned.
			if (!StringUtil
							.isNull(mCityInfo.getLocation())) {
				try {
					String[] latlon = mCityInfo.getLocation().split(
							",");
					// The string splits as latitude then longitude, so `x` is longitude and `y` is
					// latitude, each scaled by 100000 and rounded. For example, "39.9045,116.4072"
					// gives `Point(11640720, 3990450)`.
					Point gp = new Point(
							(int) Math.round(Double
									.parseDouble(latlon[1]) * 100000),
									(int) Math.round(Double
									.parseDouble(latlon[0]) * 100000));
					NaviManager.getNaviManager()
					.getNaviController().setMapOperationType(
							1);
					NaviManager.getNaviManager()
							.getNaviController().getEngineVersion();
					// Zoom level 9 is applied before the map animates to the city's point.
					NaviManager.getNaviManager()
					.getNaviController().zoomTo(
							9);
					((NaviApplication) getApplicationContext())
					.setTrackMode(false);
					NaviManager.getNaviManager()
					.animateTo(gp); 
					
					// Stores the same scaled coordinates as the map centre POI, then asks for its
					// reverse geocode and resets the cursor.
					POIObject poiObject = new POIObject();
				
					poiObject.setCity(mCityInfo.getName());
					poiObject.setLon((int) Math.round(Double.
									parseDouble(latlon[1]) * 100000));
					
					poiObject.setLat((int) Math.round(Double.
							parseDouble(latlon[0]) * 100000));
					((NaviApplication) getApplicationContext())
							.cloneCenterPoi(poiObject); 
					NaviManager.getNaviManager().getCenterPoiGenCodeing();// 获取中心点逆地理编码
					NaviManager.getNaviManager().reSetCursor();

				} catch (NumberFormatException e) {
					// A malformed coordinate string only skips the map move. The city is still
					// recorded and returned below.
					e.printStackTrace();
				}
			}
			// 插入选中的记录
			CityUtil.insertCityHistory(CityActivity.this, mCityInfo);
			// The result intent carries the `CityInfo` under `BUNDLE_KEY_CITY_RESULT` and `true`
			// under `BUNDLE_KEY_RETURN_MAP`. The caller reads these after `RESULT_OK`.
			getIntent();
			Intent intent = new Intent();
			intent.putExtra(BUNDLE_KEY_CITY_RESULT, mCityInfo);
			intent.putExtra(BUNDLE_KEY_RETURN_MAP, true);
			setResult(RESULT_OK, intent);
			clearInput();
			finish();
		}
	};
	

	/**
	 * 历史记录的赋值
	 */
	private void setHistoryData() {
		// The fresh list is replaced at once by whatever `CityUtil` returns from storage.
		historyCityList = new ArrayList<CityInfo>(); // 获取保存在sp的城市信息
		historyCityList = CityUtil.getCityHistoryList(CityActivity.this); // 获取保存在sp的城市信息
		CityInfo deleteInfo = new CityInfo();
		// An empty history gets one placeholder entry whose name is the "no search history"
		// string, and the clear-history bar is hidden. `CityAdapter` recognises this entry by that
		// name when the list has exactly one item.
		if (historyCityList == null || historyCityList.size() == 0) {
			deleteInfo.setName(getString(R.string.sch_no_search_history));
			ui8_citylist_bottombar.setVisibility(View.GONE);
			historyCityList.add(deleteInfo);
		}else{
			ui8_citylist_bottombar.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 设置历史记录视图
	 */ 
	private void setHistorView() {
		// Shows only the history list. The hot grid, letter index, all-cities list and top-level
		// list are hidden, and a new adapter is built so the list reflects storage as it is now.
		currentView = CurrentView.historyview;
		setBtnBG(R.id.btn_history_city);
		setHistoryData();

		ui8_citylist_hotcity.setVisibility(View.GONE);
		ll_city_load_info.setVisibility(View.GONE);
		noInfoText.setVisibility(View.GONE);
		letterListView.setVisibility(View.GONE);
		ll_city_list_all.setVisibility(View.GONE);
		province_city_list.setVisibility(View.GONE);
		lv_city_list.setVisibility(View.VISIBLE);
		
 
		historyCityAdapter = new CityAdapter(this,historyCityList);
		lv_city_list.setAdapter(historyCityAdapter);
		((BaseAdapter) lv_city_list.getAdapter()).notifyDataSetChanged();
	}

	/**
	 * 设置全部城市视图
	 */
	private void setAllCityView() { // 全部城市界面隐藏历史记录列表
		// Reloads the full city list each time. An empty or null list shows the error text instead
		// of the list.
		currentView = CurrentView.allcityview;
		setBtnBG(R.id.btn_all_city);

		allCityList = CityUtil.getAllNoPCityList();
		
		ui8_citylist_hotcity.setVisibility(View.GONE);
		province_city_list.setVisibility(View.GONE); 
		lv_city_list.setVisibility(View.GONE);
		ui8_citylist_bottombar.setVisibility(View.GONE);
		
		if (allCityList == null || allCityList.size() < 1) { // 异常处理
			noInfoText.setVisibility(View.VISIBLE);
			letterListView.setVisibility(View.GONE);
			ll_city_list_all.setVisibility(View.GONE);
		} else {
			ll_city_load_info.setVisibility(View.GONE);
			noInfoText.setVisibility(View.GONE);
			// The letter index is shown only in portrait. `onConfigurationChanged` keeps this rule
			// when the device rotates while this tab is open.
			if (isportrait()) {
				letterListView.setVisibility(View.VISIBLE);
			} else {
				letterListView.setVisibility(View.GONE);
			}
			ll_city_list_all.setVisibility(View.VISIBLE);	

			// `true` turns on first-letter headers. Search results reuse this adapter class with
			// the headers off.
			allCityAdapter = new ParentCityAdapter(CityActivity.this, allCityList,true); // 解析检索回到的地市名称+ID
			ll_city_list_all.setAdapter(allCityAdapter);
		}
		

	}
	/**
	 * 设置一级视图
	 */
	private void setProvinceView() { 
		// Shows the hot-city grid above the top-level list, which is reloaded from `CityUtil` on
		// every call.
		currentView = CurrentView.provinceview;
		setBtnBG(R.id.btn_province_city);

		provinceCityList = CityUtil.getprovinceCityList();
		letterListView.setVisibility(View.GONE);
		ll_city_list_all.setVisibility(View.GONE);
		lv_city_list.setVisibility(View.GONE);
		ui8_citylist_bottombar.setVisibility(View.GONE);
		ui8_citylist_hotcity.setVisibility(View.VISIBLE);
		
		if (provinceCityList == null || provinceCityList.size() < 1) { // 异常处理
			noInfoText.setVisibility(View.VISIBLE);
			province_city_list.setVisibility(View.GONE);
		} else {
			ll_city_load_info.setVisibility(View.GONE);
			noInfoText.setVisibility(View.GONE);
			province_city_list.setVisibility(View.VISIBLE);
			provinceCityAdapter = new ProvinceAdapter(CityActivity.this, provinceCityList); // 解析检索回到的地市名称+ID
			province_city_list.setAdapter(provinceCityAdapter);
			
			// Sets the list's height to the sum of all measured row heights plus the dividers
			// between rows, so every row fits without scrolling inside the list. For example, 3
			// rows of 50 px with a 1 px divider give 150 + 2 = 152 px.
			int totalHeight = 0;
			// 高度设置
			for (int i = 0; i < provinceCityAdapter.getCount(); i++) {
				View listItem = provinceCityAdapter.getView(i, null, province_city_list);
				listItem.measure(0, 0);
				totalHeight += listItem.getMeasuredHeight();
			}

			ViewGroup.LayoutParams params = province_city_list.getLayoutParams();
			params.height = totalHeight + province_city_list.getDividerHeight() * (provinceCityAdapter.getCount() - 1);
			province_city_list.setLayoutParams(params);
		}
	}
	/**
	 * 设置二级城市列表
	 */
	private void setOneProvinceView(){
		
		// Needs `oneprivincecityList` filled first. `onItemClick` sets it from the tapped region's
		// child list before calling this.
		currentView = CurrentView.oneprovinceview;
		setBtnBG(R.id.btn_province_city);

		// Swaps the editable title bar for the simple one and hides the tab body, so back has to
		// restore both. Back is handled in `onKeyDown` and in the simple bar's listener.
		ui8_citylist_titlebar.setVisibility(View.GONE);
		findViewById(R.id.ui8_citylist_simpletitlebar).setVisibility(View.VISIBLE);
		findViewById(R.id.ui8_citylist_bottombar).setVisibility(View.GONE);
		findViewById(R.id.city_level_body).setVisibility(View.GONE);
		
		ui8_citylist_bottombar.setVisibility(View.GONE);
		ui8_citylist_hotcity.setVisibility(View.GONE);
		oneprovince_city_list.setVisibility(View.VISIBLE);
		oneprivinceCityAdapter = new OneProvinceAdapter(CityActivity.this, oneprivincecityList); // 解析检索回到的地市名称+ID
		oneprovince_city_list.setAdapter(oneprivinceCityAdapter);
		
	 
	}
	/**
	 * 设置搜索城市视图
	 */
	private void setSearchView(){
		
		// A blank or whitespace-only keyword starts no search and shows a toast.
		String keyWord = ui8_citylist_titlebar.getEditString().trim();
		if (!StringUtil.isNull(keyWord)) {
			ll_city_load_info.setVisibility(View.VISIBLE);
			
			// Search has no tab of its own, so the history button is shown as the current tab
			// while results are shown.
			setBtnBG(R.id.btn_history_city);
			currentView = CurrentView.searchview;
			ui8_citylist_hotcity.setVisibility(View.GONE);
			lv_city_list.setVisibility(View.GONE);			
			province_city_list.setVisibility(View.GONE);
			letterListView.setVisibility(View.GONE);
			// Runs asynchronously. The loading layout shown above stays visible until `onResult`
			// hides it.
			mPoiSearcher.searchCityID(keyWord);
		} else {
			toastMsg(R.string.wait);
		}
	}
	/**
	 * 重置View
	 */
	private void reSetAllDateView() {
		// Clears the search text, then always lands on the all-cities tab.
		ui8_citylist_titlebar.delEditString();
		setAllCityView();
		
	}

	// 清除历史记录
	private void clearAllHistory() {
		// Deletes the stored city history, then rebuilds the history view so the placeholder row
		// and hidden bottom bar appear.
		SuggestionProviderUtil.deleteSuggestion(CityActivity.this, null, 1, true);
		setHistorView();
	}

	/**
	 * 初始化更新浮动textview的UI
	 */
	private void initOverlay() {
 
		// The letter overlay lives in its own window over the activity. It is not touchable or
		// focusable, so touches pass through to the list and letter index underneath.
		overlay = (TextView) LayoutInflater.from(this).inflate(R.layout.overlay, null);
		overlay.setVisibility(View.INVISIBLE);
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
						| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
				PixelFormat.TRANSLUCENT);
		windowManager = (WindowManager) this
				.getSystemService(Context.WINDOW_SERVICE);
		// If adding the window fails, the exception is ignored. The overlay then stays unattached,
		// and later `setText` and visibility calls have no visible effect.
		try {
			windowManager.addView(overlay, lp);
		} catch (Exception e) {
		}
	}

	/**
	 * 清除城市列表搜索框的输入法
	 */
	private void clearInput() {
		// Uses the search field's window token, so it works whichever view currently has focus.
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(ui8_citylist_titlebar.getEditWindowToken(), 0);
	}

	@Override
	public void onClick(View v) {

		// Each tab button shows its view, records the tab index (0, 1 or 2) and saves it for the
		// next launch. Clicks on other views registered here, such as the error text, match no
		// case and do nothing.
		switch (v.getId()) {
		case R.id.btn_history_city: // 历史记录的点击事件
			MapNaviAnalysis.onEvent(CityActivity.this, "other_event", "城市历史");
			setHistorView();
			setBtnBG(R.id.btn_history_city);
			currIndex = 0;
			saveLastCityPosition();
			break;
		case R.id.btn_province_city: 
			setProvinceView(); 
			setBtnBG(R.id.btn_province_city);
			currIndex = 1;
			saveLastCityPosition();
			break;
		case R.id.btn_all_city: // 全部城市点击事件
			setAllCityView();
			setBtnBG(R.id.btn_all_city);
			currIndex = 2;
			saveLastCityPosition();
			break;
		}
	}

	/**
	 * 显示城市状态
	 * 
	 * @param focusId
	 */
	private void setBtnBG(int focusId) {
		// The disabled button marks the selected tab. Exactly one of the three is disabled for
		// each known id, and any other id changes nothing.
		switch (focusId) {
		case R.id.btn_history_city:
			btn_all_city.setEnabled(true);
			btn_history_city.setEnabled(false);
			btn_province_city.setEnabled(true);
			break;
		case R.id.btn_all_city:
			btn_all_city.setEnabled(false);
			btn_history_city.setEnabled(true);
			btn_province_city.setEnabled(true);
			break;
			
			
		case R.id.btn_province_city:
			btn_all_city.setEnabled(true);
			btn_history_city.setEnabled(true);
			btn_province_city.setEnabled(false);
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MapbarMobStat.onResume(this, this.getClass().getSimpleName());
		MapNaviAnalysis.onResume(CityActivity.this);
	}

	public void onPause() {
		super.onPause();
		MapbarMobStat.onPause(this);
		MapNaviAnalysis.onPause(this);
	}

	/**
	 * Removes the overlay window, clears a background and unregisters the close receiver. All of
	 * these steps share one try block, and any exception is ignored.
	 */
	public void onDestroy() {
		super.onDestroy();
		try {
			windowManager.removeView(overlay);
			
			findViewById(R.id.back_back_parent)
			.setBackgroundDrawable(null);
			if (closeReceiver != null) {
				unregisterReceiver(closeReceiver);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Intent extra keys used for the chosen city and the "return to map" flag in the result.
	 */
	public static final String BUNDLE_KEY_CITY_RESULT = "cityResult";
	public static final String BUNDLE_KEY_RETURN_MAP = "returnmap";

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key is consumed; other keys get the default handling. Back from the second-level list
		// returns to the province view, and back from any other view hides the keyboard and
		// finishes.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (currentView ==CurrentView.oneprovinceview) {
				currentView = CurrentView.provinceview;
				ui8_citylist_hotcity.setVisibility(View.VISIBLE);
				findViewById(R.id.city_level_body).setVisibility(View.VISIBLE);
				oneprovince_city_list.setVisibility(View.GONE);
				ui8_citylist_titlebar.setVisibility(View.VISIBLE);
				ui8_citylist_simpletitlebar.setVisibility(View.GONE);
			}else{
				clearInput();
				finish();
			}
			
			break;
		}
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// The tapped position is resolved against the list that belongs to `currentView`. In
		// search view that is the list held by the search-result adapter, not `allCityList`.
		MapNaviAnalysis.onEvent(CityActivity.this, "search_event", "城市切换");
		CityInfo mCityInfo ;
		if(currentView == CurrentView.allcityview){
			mCityInfo = allCityList.get(position);
		}else if(currentView == CurrentView.searchview){
			mCityInfo = allCityAdapter.showCityDataList.get(position);
		}else if(currentView == CurrentView.provinceview){
			mCityInfo = provinceCityList.get(position); 
		}else if(currentView == CurrentView.oneprovinceview){
			mCityInfo = oneprivincecityList.get(position); 
		} else {
			mCityInfo = historyCityList.get(position);
		}
		// A null entry at the position finishes without setting a result.
		if (mCityInfo == null) {
			clearInput();
			finish();
		} else {
			// `&&` binds tighter than `||`, so the special-admin test applies only to the
			// top-level view. Every other view returns the tapped city directly. In the top-level
			// view, a region is returned only when `getSpecialAdmin()` is true.
			if (currentView == CurrentView.historyview
					|| currentView == CurrentView.allcityview
					|| currentView == CurrentView.searchview
					|| currentView == CurrentView.oneprovinceview
					|| currentView == CurrentView.provinceview && mCityInfo.getSpecialAdmin()) {
				// An entry named "全国" or one without a location is still recorded and returned,
				// but the map is not moved.
				if (!"全国".equals(mCityInfo.getName())
						&& !StringUtil
								.isNull(mCityInfo.getLocation())) {
					try {
						String[] latlon = mCityInfo.getLocation().split(
								",");
						// Uses the same latitude/longitude order and ×100000 scaling as the
						// hot-city click. Here `forceTouch` is also called before animating.
						Point gp = new Point(
								(int) Math.round(Double
										.parseDouble(latlon[1]) * 100000),
								(int) Math.round(Double
										.parseDouble(latlon[0]) * 100000));
						NaviManager.getNaviManager()
						.getNaviController().setMapOperationType(
								1);
						NaviManager.getNaviManager()
								.getNaviController().getEngineVersion();
						NaviManager.getNaviManager()
						.getNaviController().zoomTo(
								9);
						((NaviApplication) getApplicationContext())
						.setTrackMode(false);
						NaviManager.getNaviManager().forceTouch();
						NaviManager.getNaviManager()
						.animateTo(gp);
						POIObject poiObject = new POIObject();
						poiObject.setCity(mCityInfo.getName());
						poiObject.setLon((int) Math.round(Double.
										parseDouble(latlon[1]) * 100000));
						
						poiObject.setLat((int) Math.round(Double.
								parseDouble(latlon[0]) * 100000));
						((NaviApplication) getApplicationContext())
								.cloneCenterPoi(poiObject);
						NaviManager.getNaviManager().getCenterPoiGenCodeing();// 获取中心点逆地理编码
						NaviManager.getNaviManager().reSetCursor();

					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
				}
				// 插入选中的记录
				CityUtil.insertCityHistory(CityActivity.this, mCityInfo);
				getIntent();
				Intent intent = new Intent();
				intent.putExtra(BUNDLE_KEY_CITY_RESULT, mCityInfo);
				intent.putExtra(BUNDLE_KEY_RETURN_MAP, true);
				setResult(RESULT_OK, intent);
			}
			// A top-level region that is not special opens its child list in place of finishing.
			// If that child list is null or empty, nothing further happens and the top-level view
			// stays.
			if (currentView == CurrentView.provinceview && !mCityInfo.getSpecialAdmin()) {
				oneprivincecityList = provinceCityList.get(position).getChildCityList();
				if(oneprivincecityList!=null&&oneprivincecityList.size()>0){
					ui8_citylist_simpletitlebar.setCenterTitleText(provinceCityList.get(position).getName());
					clearInput();
					setOneProvinceView();
				}
			} else{
				clearInput();
				finish();
			}
		}

	}
	/**
	 * 全部城市字母更新放大镜View
	 */
	OnScrollListener scrolllistener = new OnScrollListener() {

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {

		}

		// When the all-cities list starts or stops scrolling, the keyboard is hidden and the
		// first-letter highlight is cleared.
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// 隐藏软键盘
			clearInput();
			allCityAdapter.setItemSelected(null);
		}
	};

	@Override
	public ArrayList<String[]> getSuggestList(String keyword) {
		// Loads stored suggestions of kind 2 for the keyword. Each becomes a pair of name and
		// empty extra text.
		List<Poi> suggesttions = SuggestionProviderUtil.findAlls(CityActivity.this, keyword, 2);
		// String(显示提示项目，显示提示之外的额外信息)
		ArrayList<String[]> list = new ArrayList<String[]>();
		if (suggesttions != null) {
			// Beyond five suggestions, the extras are deleted from storage, so only the first five
			// are kept and returned. For example, 8 stored entries give 5 returned and 3 deleted.
			if (suggesttions.size() > 5) {
				for (int i = 0; i < suggesttions.size(); i++) {
					if (i < 5) {
						list.add(new String[] { suggesttions.get(i).getName(), "" });
					} else {
						// 删除历史记录
						SuggestionProviderUtil.deleteSuggestion(CityActivity.this, suggesttions.get(i).getName(), 2, true);
					}
				}
			} else {
				for (int i = 0; i < suggesttions.size(); i++) {
					list.add(new String[] { suggesttions.get(i).getName(), "" });
				}
			}
		}
		return list;
	}

	@Override
	public void getURLSuggestList(String keyword) {
	}
	/**
	 * The toast text is fixed, and `aMsgId` does not affect it.
	 */
	public void toastMsg(int aMsgId) {
		  Toast.makeText(this, "请输入", Toast.LENGTH_LONG).show();
	}
	@Override
	public void SetSuggextList(ArrayList<String[]> suggests) {
	}
	/**
	 * Always reports that back should go directly.
	 */
	public boolean getGOBackDirect() {
		return true;
	}
	public void setGOBackDirect(Boolean isGOBackDirect) {
	} 
 
	@Override
	public void onResult(Object result, int type, int arg2) {
		// The loading layout is hidden for any result type. Only type 242 is treated as a city
		// search result.
		ll_city_load_info.setVisibility(View.GONE);
		if (type == 242) {
			searchResultCity.clear(); // 清空上次的搜索结果
			// The result is cast to a list of `PoiCityObj`. Each entry becomes a `CityInfo` built
			// from its name and city code, with `null` as the third constructor argument.
			List<PoiCityObj> poiCityList = (List<PoiCityObj>) result;
			for (PoiCityObj obj : poiCityList) {
				CityInfo city = new CityInfo(obj.getName(),obj.getCityCode(),null); 
				searchResultCity.add(city);
			}
			
			if (searchResultCity == null || searchResultCity.size() < 1) { // 异常处理
				noInfoText.setVisibility(View.VISIBLE);
				noInfoText.setText(R.string.without_info); // 显示提示信息
				noInfoText.setBackgroundDrawable(null);// 这里需要重置“维护完善中”状态中的图片
				ll_city_list_all.setVisibility(View.GONE);
			} else {
				noInfoText.setVisibility(View.GONE);
				ll_city_list_all.setVisibility(View.VISIBLE);
				// Search results reuse the all-cities list view with first-letter headers turned
				// off. onItemClick therefore reads from the list shown by allCityAdapter while currentView is
				// searchview.
				allCityAdapter = new ParentCityAdapter(CityActivity.this, searchResultCity,false); // 解析检索回到的地市名称+ID
				ll_city_list_all.setAdapter(allCityAdapter);
				((BaseAdapter) ll_city_list_all.getAdapter()).notifyDataSetChanged();
			}
			// The letter index is hidden for search results, because they have no first-letter
			// headers to jump to.
			letterListView.setVisibility(View.GONE);
		}

	}

	private class LetterListViewListener implements OnTouchingLetterChangedListener {

		@Override
		public void onTouchingLetterChanged(String s) {
			// Starts at row 0, which is where the list jumps if the letter lookup throws.
			int position = 0;
			try {
				if ("U".equals(s.trim()) || "V".equals(s.trim())) {
					s = "W";
				}
				if ("O".equals(s.trim()) ) {
					s = "P";
				}
				if ("I".equals(s.trim())) {
					s = "J";
				}
				position = CityUtil.getListSelect().get(s);

			} catch (Exception e) {
				e.printStackTrace();
			}
			if (s != null) {
				// Highlights name initials, scrolls the all-cities list to the letter's row and
				// shows the letter in the overlay.
				allCityAdapter.setItemSelected(s);
				ll_city_list_all.setSelection(position);
				overlay.setText(s);
				overlay.setVisibility(View.VISIBLE);

				// Removing the pending hide first restarts the one-second timer, so the overlay
				// stays visible while the finger keeps moving over letters.
				mHandler.removeCallbacks(overlayThread);
				mHandler.postDelayed(overlayThread, 1000);
			}
		}
	}

	/**
	 * 隐藏浮动的字母提示
	 *
	 */
	private class OverlayThread implements Runnable {

		@Override
		public void run() {
			overlay.setVisibility(View.GONE);
		}

	}

	/**
	 * Feeds the all-cities list and search results. With `isShowFirstLetter` true, rows whose
	 * first-letter field ends in "0" carry a group header. A non-empty `selcetePostion` colours
	 * the first character of every name.
	 */
	class ParentCityAdapter extends BaseAdapter {

		private LayoutInflater linflater;
		private List<CityInfo> showCityDataList;
		private String selcetePostion = null;
		private boolean isShowFirstLetter;

		/**
		 * The list is kept as given, and `getItem` returns null. Callers read rows through
		 * `showCityDataList` directly.
		 */
		public ParentCityAdapter(Context mContext, List<CityInfo> allCityList,boolean isShowFirstLetter) {
			linflater = LayoutInflater.from(mContext);
			showCityDataList = allCityList;
			this.isShowFirstLetter = isShowFirstLetter;
		}

		@Override
		public int getCount() {
			return showCityDataList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Stores the highlight text and refreshes the adapter held in the activity's
		 * `allCityAdapter` field.
		 */
		public void setItemSelected(String text) {
			selcetePostion = text;
			allCityAdapter.notifyDataSetChanged();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			CityItemHolder cHolder;
			// A recycled view is reused only if its tag is this adapter's holder type. Otherwise a
			// fresh row is inflated.
			if (convertView == null
					|| !(convertView.getTag() instanceof CityItemHolder)) {
				convertView = linflater.inflate(R.layout.city_item, null);
				cHolder = new CityItemHolder();
				cHolder.tv_city_firstletter = (TextView) convertView
						.findViewById(R.id.tv_city_firstletter);
				cHolder.tv_city_name = (TextView) convertView
						.findViewById(R.id.tv_city_name);
				cHolder.iv_right_arrow = (ImageView) convertView
						.findViewById(R.id.iv_right_arrow);
				cHolder.iv_right_arrow.setImageResource(R.drawable.right_arrow);
				convertView.setTag(cHolder);
			} else {
				cHolder = (CityItemHolder) convertView.getTag();
			}
			// The arrow is hidden on every row here, because cities in this list have no children.
			cHolder.iv_right_arrow.setVisibility(View.GONE);
			CityInfo cInfo = showCityDataList.get(position);
			String firstLetter = cInfo.getFirstLetter();
			// The header text is the first-letter field up to its last "0". For example, "B0"
			// shows "B". Rows without the trailing "0" hide the header.
			if (isShowFirstLetter && firstLetter != null && firstLetter.endsWith("0")) {
				String showText = firstLetter.substring(0,
						firstLetter.lastIndexOf("0"));
				cHolder.tv_city_firstletter.setVisibility(View.VISIBLE);
				cHolder.tv_city_firstletter.setText(showText);
				cHolder.tv_city_firstletter.setBackgroundResource(R.drawable.ui8_citylist_firstletter_bk);
				cHolder.tv_city_firstletter.setPadding(40, 0, 10, 0);
			} else {
				cHolder.tv_city_firstletter.setVisibility(View.GONE);
			}
			if(!StringUtil.isNull(selcetePostion)){
				// With a highlight set, the first character is wrapped in a coloured font tag and
				// parsed as HTML. This needs a name of at least one character.
				cHolder.tv_city_name.setText(Html.fromHtml("<font color='#0ecbb2'>"+cInfo.getName().substring(0, 1) +"</font>"+ cInfo.getName().substring(1)));
			}else {
				cHolder.tv_city_name.setText(cInfo.getName());
			}
			if (convertView != null) {
				// The row's view id is set to its position.
				convertView.setId(position);
			}
			return convertView;
		}

		class CityItemHolder {
			TextView tv_city_firstletter; // 字母titeview
			TextView tv_city_name;
			ImageView iv_right_arrow;
		}
	}
	
	/**
	 * Feeds the top-level list. Non-special regions show a right arrow because tapping them opens
	 * their child list in `onItemClick`. Special ones show no arrow because they are returned
	 * directly.
	 */
	class ProvinceAdapter extends BaseAdapter {

		private LayoutInflater linflater;
		private List<CityInfo> showCityDataList;
		private String selcetePostion = null;
		public ProvinceAdapter(Context mContext, List<CityInfo> allCityList) { 
			linflater = LayoutInflater.from(mContext);
			showCityDataList = allCityList;
		}

		@Override
		public int getCount() {
			return showCityDataList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			CityItemHolder cHolder;
			if (convertView == null
					|| !(convertView.getTag() instanceof CityItemHolder)) {
				convertView = linflater.inflate(R.layout.city_item, null);
				cHolder = new CityItemHolder();
				cHolder.tv_city_name = (TextView) convertView
						.findViewById(R.id.tv_city_name);
				cHolder.iv_right_arrow = (ImageView) convertView
						.findViewById(R.id.iv_right_arrow);
				convertView.setTag(cHolder);
			} else {
				cHolder = (CityItemHolder) convertView.getTag();
			}
			CityInfo cInfo = showCityDataList.get(position);
			if (!StringUtil.isNull(selcetePostion)) {
				cHolder.tv_city_name.setText(Html.fromHtml("<font color='#3399ff'>"+cInfo.getName().substring(0, 1) +"</font>"+ cInfo.getName().substring(1)));
			} else {
				cHolder.tv_city_name.setText(cInfo.getName());
			}
			if(!cInfo.getSpecialAdmin()){
				cHolder.iv_right_arrow.setVisibility(View.VISIBLE);
				cHolder.iv_right_arrow.setImageResource(R.drawable.ui8_citylist_right_arrow);
			}else{
				cHolder.iv_right_arrow.setVisibility(View.GONE);
			}
			if (convertView != null) {
				convertView.setId(position);
			}
			return convertView;
		}

		class CityItemHolder {
			TextView tv_city_name;
			ImageView iv_right_arrow;
		}
	}
	/**
	 * Feeds the second-level list with plain city names and no arrow or header. Its rows always
	 * finish the activity when tapped.
	 */
	class OneProvinceAdapter extends BaseAdapter {

		private LayoutInflater linflater;
		private List<CityInfo> showCityDataList;
		private String selcetePostion = null;
		public OneProvinceAdapter(Context mContext,
				List<CityInfo> allCityList) {
			linflater = LayoutInflater.from(mContext);
			showCityDataList = allCityList;
		}

		@Override
		public int getCount() {
			return showCityDataList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			CityItemHolder cHolder;
			if (convertView == null
					|| !(convertView.getTag() instanceof CityItemHolder)) {
				convertView = linflater.inflate(R.layout.city_item, null);
				cHolder = new CityItemHolder();
				cHolder.tv_city_name = (TextView) convertView
						.findViewById(R.id.tv_city_name);
				convertView.setTag(cHolder);
			} else {
				cHolder = (CityItemHolder) convertView.getTag();
			}
			CityInfo cInfo = showCityDataList.get(position);
			if (!StringUtil.isNull(selcetePostion)) {
				cHolder.tv_city_name.setText(Html.fromHtml("<font color='#3399ff'>"+cInfo.getName().substring(0, 1) +"</font>"+ cInfo.getName().substring(1)));
			} else {
				cHolder.tv_city_name.setText(cInfo.getName());
			}
			if (convertView != null) {
				convertView.setId(position);
			}
			return convertView;
		}

		class CityItemHolder {
			TextView tv_city_name;
			ImageView iv_right_arrow;
		}
	}


	/**
	 * 全部城市文本框编辑事件监听
	 */
	private TextWatcher searchTextWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

		// Reacts after every edit. Empty text hides the delete button and shows history. Any other
		// text shows the delete button and starts a new search, so each keystroke triggers a
		// search.
		@Override
		public void afterTextChanged(Editable s) {
			String txt = s.toString();
 			if (StringUtil.isNull(txt)) {
 				ui8_citylist_titlebar.setDelVisibility(View.GONE);
				setHistorView();
			}else{
				ui8_citylist_titlebar.setDelVisibility(View.VISIBLE);
				setSearchView();
			}
		}
	};

	/**
	 * Set on the detail text of each history row. Tapping that text clears the whole history.
	 */
	OnClickListener deleteClicker = new OnClickListener() {
		@Override
		public void onClick(View v) {
			clearAllHistory();
		}
	};

 

	/**
	 * Feeds the history list. It also renders the single placeholder row added by `setHistoryData`
	 * when no history exists.
	 */
	class CityAdapter extends BaseAdapter {
		private LayoutInflater linflater;
		private List<CityInfo> currentHistoryData;

		public CityAdapter(Context context, List<CityInfo> historyCityList) {
			linflater = LayoutInflater.from(context);
			currentHistoryData = historyCityList;
		}

		@Override
		public int getCount() {
			return currentHistoryData == null ? 0 : currentHistoryData.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			CityItemHolder holder; 
			// Unlike the other adapters, the tag type is not checked before reuse. This list is
			// only ever given this adapter's own rows.
			if (convertView == null ) {
				convertView = linflater.inflate(R.layout.item_sch_city_history_listitem, parent, false);
				holder = new CityItemHolder();		
				
				holder.tv_city_name = (TextView) convertView.findViewById(R.id.item_history_title_id);

				holder.tv_city_firstletter = (TextView) convertView.findViewById(R.id.item_history_detail);
				convertView.setTag(holder);
				holder.tv_city_firstletter.setOnClickListener(deleteClicker);
			} else {
				holder = (CityItemHolder) convertView.getTag();
			}	
			// The placeholder is recognised by exactly one entry whose name equals the "no search
			// history" string. It is shown in the detail text with its background and drawables
			// removed.
			if (currentHistoryData != null && currentHistoryData.size() == 1 && currentHistoryData.get(position).getName().equals(getString(R.string.sch_no_search_history))) {
				holder.tv_city_name.setVisibility(View.GONE);
				holder.tv_city_firstletter.setVisibility(View.VISIBLE);
				holder.tv_city_firstletter.setText(getString(R.string.sch_no_search_history));
				holder.tv_city_firstletter.setBackgroundDrawable(null);
				holder.tv_city_firstletter.setCompoundDrawables(null, null, null, null);
				// A clickable row view consumes its own clicks, so the placeholder never reaches
				// `onItemClick`. Real history rows are made non-clickable so that taps on them do.
				convertView.setClickable(true);
			} else {
				holder.tv_city_firstletter.setVisibility(View.GONE);
				holder.tv_city_name.setVisibility(View.VISIBLE); 
				holder.tv_city_name.setText(currentHistoryData.get(position).getName());
				convertView.setClickable(false);
			}
			if (convertView != null) {
				convertView.setId(position);
			}
			return convertView;
		}
		class CityItemHolder {
			TextView tv_city_firstletter; // 字母titeview
			TextView tv_city_name;
			ImageView iv_right_arrow;
		}
	}
	/**
	 * Defaults to 1, the top-level tab, when nothing has been saved yet.
	 */
	private int getLastCityPosition(){
		int lastPagePosi = PreferenceManager.getDefaultSharedPreferences(this)
				.getInt("search_lastCity_position", 1);
		return lastPagePosi;
	} 
	private void saveLastCityPosition(){
		SharedPreferences mPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		Editor editor = mPreferences.edit();
		// `commit` writes synchronously, so the saved tab is stored before the user can leave.
		editor.putInt("search_lastCity_position", currIndex);
		editor.commit();

	} 
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// Only the all-cities tab shows the letter index, and only in portrait. Other tabs keep it
		// hidden on rotation.
		if (currentView == CurrentView.allcityview) { // 若为全部城市界面 隐藏字母对应的列表
			if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
				letterListView.setVisibility(View.VISIBLE);
			} else {
				letterListView.setVisibility(View.GONE);
			}
		}
	}
	private boolean isportrait() {
		return getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
	}
	/**
	 * Builds a new centred `TextView` for each cell without recycling. Its item count follows
	 * `hotcityname`, and the click listener reads both hot-city arrays at the same position.
	 */
	private class GridViewAdapter extends BaseAdapter{
		private Context context;   
		public GridViewAdapter(Context context){
			this.context = context;
		}
		@Override
		public int getCount() {
			return hotcityname.length;
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself as the item.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView result = new TextView(context);
			result.setText(hotcityname[position]);
			result.setTextColor(Color.BLACK);
			result.setTextSize(18);
			result.setPadding(10, 10, 10, 10);
			result.setLayoutParams(new AbsListView.LayoutParams(new WindowManager.LayoutParams(-1,-1)));
			result.setGravity(Gravity.CENTER);
			return result;
		}
	}

}
