/*
 * Keeps one shared controller for the map screen's overlay buttons, bound to a MapBaseActivity
 * held in a static field. setActivityContext must run first: it stores the activity, then looks up
 * the views, registers this object as their click and touch listener, and builds a floating tip
 * label. View lookup, resources and map access all go through that activity. Clicks change map
 * state (traffic, zoom, my location, tool panel) and then refresh the zoom buttons and scale text.
 * A touch-down shows a positioned tip that a Handler hides one second later, and clear() drops the
 * drawables and the shared instance.
 */
package com.ellaza.android.mapbarmap;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ellaza.android.location.CellLocationProvider;
import com.ellaza.android.maps.GeoPoint;
import com.ellaza.android.maps.MapController;
import com.ellaza.android.maps.MapView;
import com.ellaza.android.maps.OnZoomChangeListener;

/**
 * 地图以及选择地图操作
 */
public class MapUIController implements View.OnClickListener, View.OnTouchListener,
		OnZoomChangeListener {

	// 各缩放级别对应的比例尺
	private static final int[] mScales = { 1600000, 800000, 320000, 160000,
			80000, //0-4
			32000, 16000, 8000, 3200, 1600, // 5-9
			800, 400, 200, 50, 25 // 10-14
	};

	/* 缩放的Level */
	/** 地图缩放的最大Level */
	public static final int MAP_MAX_ZOOM = 13;
	/** 地图缩放的最小Level */
	public static final int MAP_MIN_ZOOM = 0;
	/**
	 * Created when the class loads; getUiController builds a new one only after clear() has set
	 * this to null.
	 */
	private static MapUIController uiController = new MapUIController();
	/**
	 * Shared by every instance and read by findViewById, getResources and the map accessors, so it
	 * must be set through setActivityContext before any of them runs.
	 */
	private static MapBaseActivity mapBaseActivity;

	// 按钮Up监听提示
	private static TextView mTipTextView;
	/**
	 * Pixel height of the search button bitmap, taken from initMapBasicUI and subtracted from tip
	 * positions; setMenuHeight lets only the first non-zero value in.
	 */
	private static int menuHeight = 0;
	/**
	 * Traffic layer state; each traffic click flips it, applies it to the map and writes it to the
	 * default SharedPreferences.
	 */
	private boolean pressedTagTMC = false;
	/**
	 * Whether the four tool buttons are shown; it starts false, so the first tool-expand click
	 * makes them visible.
	 */
	private boolean isexpand=false;
	

	/**
	 * Layout params of the tip's wrapper, aligned to the parent bottom; onTouch rewrites its left
	 * and bottom margins before each showButtonTip(true).
	 */
	private static RelativeLayout.LayoutParams mTipLayoutParams;

	/**
	 * Built in addListener; onTouch feeds every event to it, so touches must not arrive before
	 * addListener has run.
	 */
	private GestureDetector mGestureDetector;

	/**
	 * Set only through setTipBackground here and released in clear().
	 */
	private Drawable mTipBackground;
	/**
	 * Marker icons are loaded in initView with preset bounds, so each draws anchored at the point
	 * it is placed on, as chosen by the bound helpers below.
	 */
	private Drawable mPoiIcon;
	private Drawable mStartIcon;
	private Drawable mEndIcon;
	private Drawable mBusStationIcon;
	private Drawable mGotonIcon;
	private Drawable mWalkIcon;
	private Drawable mGetoffIcon;

	// 气泡
	private Drawable mAnnotateBg;

	// Menu底部Btn
	private ImageView btn_search;
	private ImageView btn_more;
	private ImageView btn_route;
	private ImageView btn_service;
	private ImageView btn_zoom_up;
	private ImageView btn_zoom_down;
	private ImageView btn_traffic, btn_tool_expand, btn_screenshot,
			btn_imagereader;
	private ImageView iv_reality;
	private LinearLayout tool_bar,tool_expand;
	// 提示列表、地图步骤
	private View ll_search_list_step;
	// 比例尺按钮
	private View ll_zoom;
	// 标尺
	private TextView scale_text;
	// 菜单
	private View ll_menu_main;
	// 列表
	private ImageView btn_show_list;
	// 下一步
	private ImageView btn_maps_next;
	// 上一步
	private ImageView btn_maps_back;
	private ImageView iv_mylocation;
	private ImageView iv_nearby_search;
	/**
	 * Only its left edge is read, as the x anchor for the list and my-location tips.
	 */
	private View rl_loc_list;

	// 延时隐藏按钮提示
	private Handler mHandler = new Handler() {
		// Any message hides the tip; showButtonTip posts message code 18 with a delay and removes
		// earlier ones before posting.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			showButtonTip(false);
		}
	};

	/**
	 * Private, so instances come only from the static field and getUiController.
	 */
	private MapUIController() {
	};

	/**
	 * 设置路况开关状态
	 */
	public void setPressedTagTMC(boolean PressedTagTMC) {
		// Only stores the flag; the button image and map layer stay as they are until the next
		// traffic click, which flips this stored value.
		this.pressedTagTMC = PressedTagTMC;
	}

	/**
	 * 设置句柄，获取drawable
	 * 
	 * @param act
	 */
	public static void setActivityContext(MapBaseActivity act) {
		// The activity must be stored first because the three calls below look up views through
		// it; addListener follows initView because it registers on the fields initView fills.
		mapBaseActivity = act;
		getUiController().initView();
		getUiController().addListener();
		initButtonTip();
	}

	/**
	 * Does nothing while MapViewActivity reports the map as not clickable; otherwise it dispatches
	 * on the clicked view's id.
	 */
	public void onClick(View v) {
		// 地图可点击时才处理
		if(!MapViewActivity.isOnClickable())
			return;
		int id = v.getId();
		switch (id) {
		case R.id.btn_traffic:
			// Flip first, then the button image, the map layer and the saved preference all follow
			// the new value.
			pressedTagTMC = !pressedTagTMC;
			if(pressedTagTMC){
				btn_traffic.setBackgroundResource(R.drawable.btn_traffic_open);
			}else{
				btn_traffic.setBackgroundResource(R.drawable.btn_traffic);
			}
			getMapView().setTraffic(pressedTagTMC);
			//保存设置	
			SharedPreferences sp=PreferenceManager.getDefaultSharedPreferences(mapBaseActivity);
			SharedPreferences.Editor editor=sp.edit();
			editor.putBoolean(mapBaseActivity.getString(R.string.sharedPreferences_key_tmc), pressedTagTMC);
			editor.commit();
			break;
			
		case R.id.iv_reality:
			Intent increaseIntent = new Intent();
			increaseIntent.setClass(mapBaseActivity, MRealityActivity.class);
			// Opens MRealityActivity through the activity's own goTo helper.
			mapBaseActivity.goTo(mapBaseActivity, increaseIntent);
			break;
		case R.id.btn_tool_expand:
			// Shows or hides the traffic, reality, screenshot and image-reader buttons together,
			// then records the new state.
			if(isexpand){
				btn_traffic.setVisibility(View.GONE);
				iv_reality.setVisibility(View.GONE);
				btn_screenshot.setVisibility(View.GONE);
				btn_imagereader.setVisibility(View.GONE);
				isexpand=false;
			}else{
				btn_traffic.setVisibility(View.VISIBLE);
				iv_reality.setVisibility(View.VISIBLE);
				btn_screenshot.setVisibility(View.VISIBLE);
				btn_imagereader.setVisibility(View.VISIBLE);
				isexpand=true;	
			}
			break;
			
		case R.id.iv_mylocation:
			GeoPoint gp = getMyLocationOverlay().getMyLocation();
			MapApplication app = ((MapApplication) mapBaseActivity
					.getApplicationContext());
			// Track mode is turned on even when no fix is known yet.
			app.setTrackMode(true);
			if (gp != null) {
				// Zooms in only, never out: at level 5 with a default of 10 it jumps to 10, while
				// at level 12 it stays at 12. It then animates to the fix and refreshes the
				// buttons and scale.
				if (getMapView().getZoomLevel() < app.getMyLocDefaultZoom()) {
					getMapController().setZoom(app.getMyLocDefaultZoom());
				}
				getMapController().animateTo(gp);
				updateZoomState();
				if (MapViewActivity.getViewType() != 3) {
					getMyLocationOverlay().dispatchTap();
				}
			} else {
				// Without a fix, the user is told positioning is in progress, and cell-based
				// location is started if that provider exists.
				Toast.makeText(mapBaseActivity, R.string.mapview_toast_positioning,
						Toast.LENGTH_SHORT).show();
				if (getCellLocation() != null)
					getCellLocation().enableLocation();
			}
			break;
		case R.id.btn_zoom_up:
			// The controller changes the level first, so updateZoomState reads the new level;
			// postInvalidate then asks for a redraw.
			getMapController().zoomIn();
			updateZoomState();
			mapBaseActivity.postInvalidate();
			break;
		case R.id.btn_zoom_down:
			getMapController().zoomOut();
			updateZoomState();
			mapBaseActivity.postInvalidate();
			break;
		default:
			break;
		}
	}

	/**
	 * 判断Zoom按钮状态
	 */
	public void updateZoomState() {
		// Returns early before initView has found the zoom buttons, for example when onZoomChanged
		// fires early.
		if (btn_zoom_down == null || btn_zoom_up == null)
			return;
		// Both buttons are re-enabled first, so leaving the minimum or maximum level unlocks the
		// button that was disabled there.
		btn_zoom_down.setEnabled(true);
		btn_zoom_up.setEnabled(true);
		int zoom = getMapView().getZoomLevel();
		// Levels above 13 count as 13, so zoom-in stays disabled: level 14 becomes 13, and the up
		// button is turned off.
		if (zoom > MAP_MAX_ZOOM)
			zoom = MAP_MAX_ZOOM;
		if (zoom == MAP_MIN_ZOOM)
			btn_zoom_down.setEnabled(false);
		if (zoom == MAP_MAX_ZOOM)
			btn_zoom_up.setEnabled(false);
		Log.e("11111", "zoom = " + zoom);
		updateScale();
	}

	public void updateScale() {
		// Indexes mScales directly by the unclamped zoom level. For example, level 5 gives 32000,
		// which is 1000 or more, so 32000/1000 = 32 goes into the kilometre format. Level 10 gives
		// 800, which goes into the metre format as 800. Integer division drops fractions, so 1600
		// shows as 1.
		int zm = getMapView().getZoomLevel();
		int scale = mScales[zm];
		String scaleText = null;
		if (scale >= 1000) {
			scaleText = String.format(
					getResources().getString(R.string.unit_kilometre), scale / 1000);
		} else {
			scaleText = String.format(getResources().getString(R.string.unit_meter),
					scale);
		}
		scale_text.setText(scaleText);
	}

	public LinearLayout getTool_bar() {
		return tool_bar;
	}

	public void setTool_bar(LinearLayout tool_bar) {
		this.tool_bar = tool_bar;
	}



	/**
	 * 初始化地图上的控件和图标
	 */
	private void initView() {
		// Each lookup returns null when the current layout lacks that id, which is why addListener
		// and updateZoomState check for null.
		tool_bar = (LinearLayout) findViewById(R.id.tool_bar);
		btn_search = (ImageView) findViewById(R.id.btn_search);
		btn_zoom_up = (ImageView) findViewById(R.id.btn_zoom_up);
		btn_zoom_down = (ImageView) findViewById(R.id.btn_zoom_down);
		btn_service = (ImageView) findViewById(R.id.iv_btn_service);
		btn_more = (ImageView) findViewById(R.id.iv_btn_more);
		btn_route = (ImageView) findViewById(R.id.iv_btn_route);
		btn_search = (ImageView) findViewById(R.id.btn_search);
		btn_traffic = (ImageView) findViewById(R.id.btn_traffic);
		tool_expand = (LinearLayout) findViewById(R.id.tool_expand);
		btn_tool_expand = (ImageView) findViewById(R.id.btn_tool_expand);
		btn_screenshot = (ImageView) findViewById(R.id.btn_screenshot);
		btn_imagereader = (ImageView) findViewById(R.id.btn_imagereader);
		btn_show_list = (ImageView) findViewById(R.id.btn_show_list);
		btn_maps_next = (ImageView) findViewById(R.id.btn_maps_next);
		btn_maps_back = (ImageView) findViewById(R.id.btn_maps_back);
		ll_search_list_step = findViewById(R.id.ll_search_list_step);
		ll_zoom = findViewById(R.id.ll_zoom);
		ll_menu_main = findViewById(R.id.ll_menu_main);
		rl_loc_list = findViewById(R.id.rl_loc_list);
		iv_mylocation = (ImageView) findViewById(R.id.iv_mylocation);
		iv_reality = (ImageView) findViewById(R.id.iv_reality);
		iv_nearby_search = (ImageView) findViewById(R.id.iv_nearby_search);
		scale_text = (TextView) findViewById(R.id.scale_text);

		mPoiIcon = getResources().getDrawable(R.drawable.ic_maps_indicator_pin_marker);
		mStartIcon = getResources().getDrawable(R.drawable.navi_start);
		mEndIcon = getResources().getDrawable(R.drawable.navi_end);
		mBusStationIcon = getResources().getDrawable(R.drawable.bus_station);
		mGotonIcon = getResources().getDrawable(R.drawable.exchange_geton);
		mWalkIcon = getResources().getDrawable(R.drawable.exchange_walk);
		mGetoffIcon = getResources().getDrawable(R.drawable.exchange_getoff);

		mAnnotateBg = getResources().getDrawable(R.drawable.map_annotate);

		// Stop-style markers (POI, start, end, bus station) hang from bottom centre; the get-on
		// and walk icons hang from their bottom-left corner, and the get-off icon from its
		// bottom-right corner.
		boundCenterBottom(mPoiIcon);
		boundCenterBottom(mStartIcon);
		boundCenterBottom(mEndIcon);
		boundCenterBottom(mBusStationIcon);
		boundLeftBottom(mGotonIcon);
		boundLeftBottom(mWalkIcon);
		boundRightBottom(mGetoffIcon);
	}

	protected static Drawable boundCenterBottom(Drawable balloon) {
		// Centres horizontally and ends one pixel below the anchor row. For a 21x30 icon, w2 = 10,
		// so the bounds are (-10, -29, 11, 1).
		int width = balloon.getIntrinsicWidth();
		int w2 = width / 2;
		int height = balloon.getIntrinsicHeight();
		balloon.setBounds(-w2, (1 - height), (width - w2), 1);
		return balloon;
	}

	protected static Drawable boundCenterMiddle(Drawable balloon) {
		// Centres on both axes. For a 21x30 icon the bounds are (-10, -15, 11, 15), and the odd
		// pixel goes to the right and bottom.
		int width = balloon.getIntrinsicWidth();
		int w2 = width / 2;
		int height = balloon.getIntrinsicHeight();
		int h2 = height / 2;
		balloon.setBounds(-w2, -h2, (width - w2), (height - h2));
		return balloon;
	}

	protected static Drawable boundLeftBottom(Drawable balloon) {
		// Puts the icon to the right of the anchor. For a 21x30 icon the bounds are (0, -29, 21,
		// 1).
		int width = balloon.getIntrinsicWidth();
		int height = balloon.getIntrinsicHeight();
		balloon.setBounds(0, (1 - height), width, 1);
		return balloon;
	}

	protected static Drawable boundRightBottom(Drawable balloon) {
		// Puts the icon to the left of the anchor. For a 21x30 icon the bounds are (-21, -29, 0,
		// 1).
		int width = balloon.getIntrinsicWidth();
		int height = balloon.getIntrinsicHeight();
		balloon.setBounds(-width, (1 - height), 0, 1);
		return balloon;
	}

	public static void setMenuHeight(int num) {
		// Zero is ignored and the first non-zero value sticks. Calls with 0, 60 and then 80 leave
		// menuHeight at 60.
		if (num == 0)
			return;
		if (menuHeight == 0) {
			menuHeight = num;
		}
	}

	public boolean onTouch(View v, MotionEvent event) {
		// Every event goes to the gesture detector first, so a single tap hides the bubble
		// whatever view was touched.
		mGestureDetector.onTouchEvent(event);
		// Tips are positioned only while the annotation drawable exists, that is, after initView
		// and before clear().
		if (mAnnotateBg != null) {
			int screenHeight = ((MapBaseActivity) mapBaseActivity)
					.getWindowManager().getDefaultDisplay().getHeight();
			int titleHeight = 0;
			// The action bar height is subtracted only on API 11 and later when the device has no
			// hardware menu key; otherwise titleHeight stays 0.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				if (!ViewConfiguration.get(mapBaseActivity)
						.hasPermanentMenuKey()) {
					titleHeight = ((MapBaseActivity) mapBaseActivity)
							.getActionBar().getHeight();
				}
			}
			int titleWidth = mAnnotateBg.getIntrinsicWidth();
			int id = v.getId();
			switch (id) {
			case R.id.btn_show_list:
				// Only ACTION_DOWN sets and shows a tip; the later move and up events fall
				// through, and the Handler hides the tip.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					mTipTextView.setText(getResources().getString(
							R.string.mapview_result_list));
					mTipLayoutParams.leftMargin = (rl_loc_list.getLeft()-12);
					// The button's top on screen is its own top plus its parent's top. For
					// example, with a screen of 800, a parent top of 300, a button top of 50,
					// menuHeight 60, titleHeight 0 and a height of 40, the margin is 800 - 350 -
					// 60 - 0 + 20 = 410.
					mTipLayoutParams.bottomMargin = screenHeight
							- (btn_show_list.getTop() + ((View) btn_show_list
									.getParent()).getTop()) - menuHeight
							- titleHeight + btn_show_list.getHeight() / 2;
					showButtonTip(true);
				}
				break;
			case R.id.btn_maps_next:
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					mTipTextView.setText(getResources().getString(
							R.string.mapview_next));
					mTipLayoutParams.leftMargin = btn_maps_next.getLeft() - 7;
					// For next and back, only the parent's top is used, not the button's own top
					// within it.
					mTipLayoutParams.bottomMargin = screenHeight
							- ((View) btn_maps_next.getParent()).getTop()
							- menuHeight - titleHeight
							+ btn_maps_next.getHeight() / 2;
					showButtonTip(true);
				}
				break;
			case R.id.btn_maps_back:
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					mTipTextView.setText(getResources().getString(
							R.string.mapview_back));
					mTipLayoutParams.leftMargin = btn_maps_back.getLeft();
					mTipLayoutParams.bottomMargin = screenHeight
							- ((View) btn_maps_back.getParent()).getTop()
							- menuHeight - titleHeight
							+ btn_maps_back.getHeight() / 2;
					showButtonTip(true);
				}
				break;
			case R.id.iv_mylocation:
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					// Sets the same TextView that every tip reuses, so this width limit stays in
					// effect for tips shown later.
					mTipTextView.setMaxEms(12);
					mTipTextView.setText(getResources().getString(
							R.string.mapview_my_location));
					mTipLayoutParams.leftMargin = rl_loc_list.getLeft()-12;
					mTipLayoutParams.bottomMargin = screenHeight
							- (iv_mylocation.getTop() + ((View) iv_mylocation
									.getParent()).getTop()) - menuHeight
							- titleHeight + iv_mylocation.getHeight() / 2;
					showButtonTip(true);
				}
				break;
			case R.id.btn_zoom_up:
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					mTipTextView.setText(getResources().getString(
							R.string.mapview_zoom_in));
					mTipLayoutParams.leftMargin = ll_zoom.getLeft() - 7;
					mTipLayoutParams.bottomMargin = screenHeight
							- (btn_zoom_up.getTop() + ((View) btn_zoom_up
									.getParent()).getTop()) - menuHeight
							- titleHeight + btn_zoom_up.getHeight() / 2;
					showButtonTip(true);
				}
				break;
			case R.id.btn_zoom_down:
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					mTipTextView.setText(getResources().getString(
							R.string.mapview_zoom_out));
					mTipLayoutParams.leftMargin = ll_zoom.getLeft() - 7;
					mTipLayoutParams.bottomMargin = screenHeight
							- (btn_zoom_down.getTop() + ((View) btn_zoom_down
									.getParent()).getTop()) - menuHeight
							- titleHeight + btn_zoom_down.getHeight() / 2;
					showButtonTip(true);
				}
				break;
			}
		}
		// Returning false leaves the event unconsumed, so the view still handles it and onClick
		// fires on release.
		return false;
	}

	/**
	 * 初始化按钮提示
	 */
	private static void initButtonTip() {
		// The root view with id main is cast to RelativeLayout. The tip goes inside its own
		// RelativeLayout wrapper, whose params are the shared mTipLayoutParams that onTouch moves.
		RelativeLayout map_rl = (RelativeLayout) mapBaseActivity
				.findViewById(R.id.main);
		RelativeLayout mark_ll = new RelativeLayout(mapBaseActivity);
		mTipLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		mTipLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		// 要显示的按钮内容
		RelativeLayout.LayoutParams tv = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);

		mTipTextView = new TextView(mapBaseActivity);
		mTipTextView.setBackgroundResource(R.drawable.map_annotate);
		mTipTextView.setText(mapBaseActivity.getResources().getString(
				R.string.mapview_my_location));
		mTipTextView.setTextColor(Color.WHITE);
		mTipTextView.setTextSize(10);
		mTipTextView.setSingleLine(false);
		mTipTextView.setGravity(Gravity.CENTER_HORIZONTAL);
		// Starts hidden and is shown only through showButtonTip.
		mTipTextView.setVisibility(View.GONE);
		mark_ll.addView(mTipTextView, tv);
		map_rl.addView(mark_ll, mTipLayoutParams);
	}

	/**
	 * 是否显示按钮提示
	 * 
	 * @param flag
	 */
	private void showButtonTip(boolean flag) {
		if (mHandler != null) {
			// Pending hide messages are removed first, so repeated presses restart the timer. A
			// press at 0 ms and another at 600 ms hide the tip at 1600 ms, not 1000 ms.
			mHandler.removeMessages(18);
			if (flag) {
				mTipTextView.setVisibility(View.VISIBLE);
				int fadeTime = 1000;
				mHandler.sendEmptyMessageDelayed(18, fadeTime);
			} else {
				mTipTextView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 添加菜单监听
	 */
	private void addListener() {
		/** ****************************Menu底部Button监听******************************** */
		if (btn_zoom_up != null)
			btn_zoom_up.setOnClickListener(this);
		// Each found view gets both listeners. Views with no case in onTouch still feed the
		// gesture detector, and nearby search gets only a click listener.
		if (btn_zoom_up != null)
			btn_zoom_up.setOnTouchListener(this);
		if (btn_zoom_down != null)
			btn_zoom_down.setOnClickListener(this);
		if (btn_zoom_down != null)
			btn_zoom_down.setOnTouchListener(this);
		if (btn_more != null)
			btn_more.setOnClickListener(this);
		if (btn_more != null)
			btn_more.setOnTouchListener(this);
		if (btn_service != null)
			btn_service.setOnClickListener(this);
		if (btn_service != null)
			btn_service.setOnTouchListener(this);
		if (btn_route != null)
			btn_route.setOnClickListener(this);
		if (btn_route != null)
			btn_route.setOnTouchListener(this);
		if (btn_search != null)
			btn_search.setOnClickListener(this);
		if (btn_search != null)
			btn_search.setOnTouchListener(this);
		if (btn_traffic != null)
			btn_traffic.setOnClickListener(this);
		if (btn_traffic != null)
			btn_traffic.setOnTouchListener(this);
		if (btn_tool_expand != null)
			btn_tool_expand.setOnClickListener(this);
		if (btn_tool_expand != null)
			btn_tool_expand.setOnTouchListener(this);
		if (btn_screenshot != null)
			btn_screenshot.setOnClickListener(this);
		if (btn_screenshot != null)
			btn_screenshot.setOnTouchListener(this);
		if (btn_imagereader != null)
			btn_imagereader.setOnClickListener(this);
		if (btn_imagereader != null)
			btn_imagereader.setOnTouchListener(this);
		
		if (btn_show_list != null)
			btn_show_list.setOnClickListener(this);
		if (btn_show_list != null)
			btn_show_list.setOnTouchListener(this);
		if (btn_maps_next != null)
			btn_maps_next.setOnClickListener(this);
		if (btn_maps_next != null)
			btn_maps_next.setOnTouchListener(this);
		if (btn_maps_back != null)
			btn_maps_back.setOnClickListener(this);
		if (btn_maps_back != null)
			btn_maps_back.setOnTouchListener(this);
		if (iv_mylocation != null)
			iv_mylocation.setOnClickListener(this);
		if (iv_mylocation != null)
			iv_mylocation.setOnTouchListener(this);
		if (iv_reality != null)
			iv_reality.setOnClickListener(this);
		if (iv_reality != null)
			iv_reality.setOnTouchListener(this);
		if (iv_nearby_search != null)
			iv_nearby_search.setOnClickListener(this);
		mGestureDetector = new GestureDetector(mapBaseActivity,
				new GestureDetector.SimpleOnGestureListener() {
					// A single tap hides the bubble layout and its price view when the activity
					// has a bubble layout.
					public boolean onSingleTapUp(MotionEvent e) {
						if (((MapBaseActivity) mapBaseActivity)
								.getBubbleLayout() != null) {
							((MapBaseActivity) mapBaseActivity)
									.getBubbleLayout().setVisibility(View.GONE);
							((MapBaseActivity) mapBaseActivity)
									.getBubbleLayout()
									.findViewById(R.id.map_bubble_price)
									.setVisibility(View.GONE);

						}
						return super.onSingleTapUp(e);
					}
				});

		/** ***********************Menu底部Button监听结束********************************** */
	}

	public static MapUIController getUiController() {
		// An instance built after clear() has null views and drawables until setActivityContext
		// runs initView on it again.
		if (uiController == null) {
			uiController = new MapUIController();
		}
		return uiController;
	}

	/**
	 * 初始化查询未界面
	 * 
	 * @param integer
	 */
	public void initMapViewUI(int integer) {
		// Search, nearby, route, service and the more button take the given visibility, while the
		// list button is always hidden.
		getBtn_search().setVisibility(integer);
		getIv_nearby_search().setVisibility(integer);
		getBtn_route().setVisibility(integer);
		getBtn_service().setVisibility(integer);
		getBtn_user().setVisibility(integer);
		getBtn_show_list().setVisibility(View.GONE);
	}

	/**
	 * 初始化关键字列表界面
	 */
	public void initSelectViewUI() {
		// Hides the same buttons that initMapViewUI sets and shows only the list button.
		getBtn_search().setVisibility(View.GONE);
		getIv_nearby_search().setVisibility(View.GONE);
		getBtn_route().setVisibility(View.GONE);
		getBtn_service().setVisibility(View.GONE);
		getBtn_user().setVisibility(View.GONE);
		getBtn_show_list().setVisibility(View.VISIBLE);
	}

	/**
	 * 初始化地图界面中间按钮
	 */
	public void initMapLayOutUI(int index) {
		// Back, next and list take one shared visibility.
		getBtn_maps_back().setVisibility(index);
		getBtn_maps_next().setVisibility(index);
		getBtn_show_list().setVisibility(index);
	}

	/**
	 * 初始化地图基本界面中间按钮
	 * 
	 * @param index
	 */
	public void initMapBasicUI(int index) {
		getLl_menu_main().setVisibility(index);
		getIv_mylocation().setVisibility(index);
		getBtn_zoom_down().setVisibility(index);
		getBtn_zoom_up().setVisibility(index);
		getScale_text().setVisibility(index);
		getLl_zoom().setVisibility(index);
		// The search button bitmap is decoded only to measure its height for menuHeight, then
		// recycled.
		Bitmap bmp = BitmapFactory
				.decodeResource(getResources(), R.drawable.btn_search_normal);
		int bmpHeigt=bmp.getHeight();
		Log.v("MapbarTrunk", "bmpHeigt="+bmpHeigt);
		setMenuHeight(bmpHeigt);
		if (!bmp.isRecycled())
			bmp.recycle();
	}

	public void onZoomChanged(int zoomLevel) {
		// Zoom changes made on the map itself get the same button and scale refresh as zoom button
		// clicks.
		updateZoomState();
	}

	/**
	 * 释放UiController
	 */
	public void clear() {
		// Each drawable's callback is detached before dropping it, so it no longer points at a
		// view. Nulling uiController afterwards makes the next getUiController build a fresh
		// instance.
		if (mPoiIcon != null) {
			mPoiIcon.setCallback(null);
			mPoiIcon = null;
		}

		if (mTipBackground != null) {
			mTipBackground.setCallback(null);
			mTipBackground = null;
		}

		if (mStartIcon != null) {
			mStartIcon.setCallback(null);
			mStartIcon = null;
		}
		if (mEndIcon != null) {
			mEndIcon.setCallback(null);
			mEndIcon = null;
		}
		if (mBusStationIcon != null) {
			mBusStationIcon.setCallback(null);
			mBusStationIcon = null;
		}
		if (mGotonIcon != null) {
			mGotonIcon.setCallback(null);
			mGotonIcon = null;
		}
		if (mWalkIcon != null) {
			mWalkIcon.setCallback(null);
			mWalkIcon = null;
		}
		if (mGetoffIcon != null) {
			mGetoffIcon.setCallback(null);
			mGetoffIcon = null;
		}
		// 气泡
		if (mAnnotateBg != null) {
			mAnnotateBg.setCallback(null);
			mAnnotateBg = null;
		}
		uiController = null;
	}

	public View findViewById(int id) {
		// Delegates to the static activity, so it works only after setActivityContext.
		return mapBaseActivity.findViewById(id);
	}

	public Resources getResources() {
		return mapBaseActivity.getResources();
	}

	public ImageView getBtn_search() {
		return btn_search;
	}

	public void setBtn_search(ImageView btn_search) {
		this.btn_search = btn_search;
	}

	public ImageView getBtn_zoom_up() {
		return btn_zoom_up;
	}

	public void setBtn_zoom_up(ImageView btn_zoom_up) {
		this.btn_zoom_up = btn_zoom_up;
	}

	public ImageView getBtn_zoom_down() {
		return btn_zoom_down;
	}

	public void setBtn_zoom_down(ImageView btn_zoom_down) {
		this.btn_zoom_down = btn_zoom_down;
	}

	public ImageView getBtn_user() {
		// The user button is the view found under the more-button id.
		return btn_more;
	}

	public void setBtn_user(ImageView btn_more) {
		this.btn_more = btn_more;
	}

	public ImageView getBtn_route() {
		return btn_route;
	}

	public void setBtn_route(ImageView btn_route) {
		this.btn_route = btn_route;
	}

	public ImageView getBtn_service() {
		return btn_service;
	}

	public void setBtn_service(ImageView btn_service) {
		this.btn_service = btn_service;
	}

	public ImageView getIv_mylocation() {
		return iv_mylocation;
	}

	public void setIv_mylocation(ImageView iv_mylocation) {
		this.iv_mylocation = iv_mylocation;
	}

	public ImageView getIv_nearby_search() {
		return iv_nearby_search;
	}

	public void setIv_nearby_search(ImageView iv_nearby_search) {
		this.iv_nearby_search = iv_nearby_search;
	}

	public ImageView getBtn_traffic() {
		return btn_traffic;
	}

	public void setBtn_traffic(ImageView btn_traffic) {
		this.btn_traffic = btn_traffic;
	}

	public ImageView getBtn_show_list() {
		return btn_show_list;
	}

	public void setBtn_show_list(ImageView btn_show_list) {
		this.btn_show_list = btn_show_list;
	}

	public ImageView getBtn_maps_next() {
		return btn_maps_next;
	}

	public void setBtn_maps_next(ImageView btn_maps_next) {
		this.btn_maps_next = btn_maps_next;
	}

	public ImageView getBtn_maps_back() {
		return btn_maps_back;
	}

	public void setBtn_maps_back(ImageView btn_maps_back) {
		this.btn_maps_back = btn_maps_back;
	}

	public View getLl_menu_main() {
		return ll_menu_main;
	}

	public void setLl_menu_main(View ll_menu_main) {
		this.ll_menu_main = ll_menu_main;
	}

	public View getLl_zoom() {
		return ll_zoom;
	}

	public void setLl_zoom(View ll_zoom) {
		this.ll_zoom = ll_zoom;
	}

	public View getLl_search_list_step() {
		return ll_search_list_step;
	}

	public void setLl_search_list_step(View ll_search_list_step) {
		this.ll_search_list_step = ll_search_list_step;
	}

	public TextView getScale_text() {
		return scale_text;
	}

	public void setScale_text(TextView scale_text) {
		this.scale_text = scale_text;
	}

	public Drawable getTipBackground() {
		return mTipBackground;
	}

	public void setTipBackground(Drawable mTipBackground) {
		this.mTipBackground = mTipBackground;
	}

	public Drawable getPoiIcon() {
		return mPoiIcon;
	}

	public void setPoiIcon(Drawable mPoiIcon) {
		this.mPoiIcon = mPoiIcon;
	}

	public Drawable getStartIcon() {
		return mStartIcon;
	}

	public void setStartIcon(Drawable mStartIcon) {
		this.mStartIcon = mStartIcon;
	}

	public Drawable getEndIcon() {
		return mEndIcon;
	}

	public void setEndIcon(Drawable mEndIcon) {
		this.mEndIcon = mEndIcon;
	}

	public Drawable getBusStationIcon() {
		return mBusStationIcon;
	}

	public void setBusStationIcon(Drawable mBusStationIcon) {
		this.mBusStationIcon = mBusStationIcon;
	}

	public Drawable getWalkIcon() {
		return mWalkIcon;
	}

	public void setWalkIcon(Drawable mWalkIcon) {
		this.mWalkIcon = mWalkIcon;
	}

	public Drawable getGotonIcon() {
		return mGotonIcon;
	}

	public void setGotonIcon(Drawable mGotonIcon) {
		this.mGotonIcon = mGotonIcon;
	}

	public Drawable getGetoffIcon() {
		return mGetoffIcon;
	}

	public void setGetoffIcon(Drawable mGetoffIcon) {
		this.mGetoffIcon = mGetoffIcon;
	}

	public Drawable getAnnotateBg() {
		return mAnnotateBg;
	}

	public void setAnnotateBg(Drawable mAnnotateBg) {
		this.mAnnotateBg = mAnnotateBg;
	}

	protected MapView getMapView() {
		// The map view, controller, cell location and my-location overlay all come from the static
		// activity.
		return ((MapBaseActivity) mapBaseActivity).getMapView();
	}

	public MapController getMapController() {
		return ((MapBaseActivity) mapBaseActivity).getMapController();
	}

	protected CellLocationProvider getCellLocation() {
		return ((MapBaseActivity) mapBaseActivity).getCellLocation();
	}

	protected MyLocation getMyLocationOverlay() {
		return ((MapBaseActivity) mapBaseActivity).getMyLocationOverlay();
	}

	public ImageView getIv_reality() {
		return iv_reality;
	}

	public void setIv_reality(ImageView iv_reality) {
		this.iv_reality = iv_reality;
	}

	public ImageView getBtn_tool_expand() {
		return btn_tool_expand;
	}

	public void setBtn_tool_expand(ImageView btn_tool_expand) {
		this.btn_tool_expand = btn_tool_expand;
	}

	public ImageView getBtn_screenshot() {
		return btn_screenshot;
	}

	public void setBtn_screenshot(ImageView btn_screenshot) {
		this.btn_screenshot = btn_screenshot;
	}

	public ImageView getBtn_imagereader() {
		return btn_imagereader;
	}

	public void setBtn_imagereader(ImageView btn_imagereader) {
		this.btn_imagereader = btn_imagereader;
	}

	public LinearLayout getTool_expand() {
		return tool_expand;
	}

	public void setTool_expand(LinearLayout tool_expand) {
		this.tool_expand = tool_expand;
	}

}
