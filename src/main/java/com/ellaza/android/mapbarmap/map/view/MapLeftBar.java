/*
 * Runs a left-side map control bar that inflates its own layout, holds the locate-my-position
 * button and a nine-grid tool popup, and shows a sliding weather and driving-restriction panel
 * whose text is also spoken. It registers itself with NaviManager and reacts to numbered view
 * events in onNaviViewChangeEvent by toggling button visibility, icons and zoom. On the first
 * location event it resolves the city, either from cell-location extras or by reverse geocoding
 * through onResult, and then fires the weather and restriction HTTP requests. Their callbacks post
 * to mHandler, and the panel appears only once both replies, the main-view flag and the
 * weather-check flag are all set. Tool toggles and the last city are kept in shared preferences,
 * and the city also selects a push tag read from a bundled asset.
 */
package com.ellaza.android.mapbarmap.map.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.ellaza.android.base.view.MyLinearLayout;
import com.ellaza.android.framework.core.view.event.ViewEventAbs;
import com.ellaza.android.framework.struct.ViewPara;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.mapbarmap.Configs;
import com.ellaza.android.mapbarmap.NaviApplication;
import com.ellaza.android.mapbarmap.NaviStateInit;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.city.CityActivity;
import com.ellaza.android.mapbarmap.gpsstate.AHDGPSActivity;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.map.NaviManager;
import com.ellaza.android.mapbarmap.map.NetOverlayManager;
import com.ellaza.android.mapbarmap.map.action.MapAction;
import com.ellaza.android.mapbarmap.pojo.CityInfo;
import com.ellaza.android.mapbarmap.pojo.POIObject;
import com.ellaza.android.mapbarmap.push.MapbarPushManager;
import com.ellaza.android.mapbarmap.user.action.UserAction;
import com.ellaza.android.mapbarmap.user.model.NewMessageThread;
import com.ellaza.android.mapbarmap.util.FrameHelper;
import com.ellaza.android.mapbarmap.util.InitPreferenceUtil;
import com.ellaza.android.mapbarmap.util.MapNaviAnalysis;
import com.ellaza.android.mapbarmap.util.NetInfoUtil;
import com.ellaza.android.mapbarmap.util.PoiTransferUtil;
import com.ellaza.android.mapbarmap.util.Utility;
import com.ellaza.android.mapbarmap.util.WeatherHttpHandler;
import com.ellaza.android.mapbarmap.widget.NineGridClickListener;
import com.ellaza.android.mapbarmap.widget.NineGridWindow;
import com.ellaza.android.maps.MapController;
import com.ellaza.android.naviengine.MRouteInfo;
import com.ellaza.android.naviengine.MRoutePoisInfo;
import com.ellaza.android.net.HttpHandler;
import com.ellaza.android.search.SearchManager;
import com.ellaza.android.search.SearcherListener;
import com.ellaza.android.search.geocode.InverseGeocodeObject;
import com.ellaza.android.search.poi.POISearcher;
import com.ellaza.android.search.poi.POISearcherImpl;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.util.EncodingUtils;

/**
 * Listens for its own clicks, navigation view events, nine-grid popup callbacks and
 * reverse-geocode results. In landscape several button operations are delegated to the
 * MapBottomBar given through setBottomBar.
 */
public class MapLeftBar extends MyLinearLayout implements View.OnClickListener,
		NaviViewEvents, NineGridClickListener, SearcherListener {

	private Context mContext;
	private ViewEventAbs viewEvent;
	/**
	 * map_leftbar is the inflated root and this layout's only child; imbtn_mycar and
	 * map_nineBtn_news are looked up inside it in initView.
	 */
	private View map_leftbar, imbtn_mycar, map_nineBtn_news;
	// 九宫格按钮
	private ImageButton mapNineBtn = null;
	// 九宫格的弹出窗体
	private NineGridWindow nineWindow = null;
	// 底部详情栏
	private MapBottomBar bottomBar;

	// 九宫格按钮
	private FrameLayout map_nineBtn_layout;

	// 逆地理编码搜索
	private POISearcher inverseGeocodeSearcher;

	// 是否为首次定位
	private boolean firstLocation = true;

	// 3D视图按钮
	public static boolean is3D = false;
	
	//对push的判断
	private boolean pushTag;

	/**
	 * Base endpoint for the weather POST; requestWeather adds its query values as parameters
	 * rather than in the URL.
	 */
	private String mWeatherUrl = "http://wireless.navi-service.example/weather/";
	/**
	 * Restriction URL that already carries its fixed query; requestTrafficControl appends an
	 * encoded city as &ct= for every city except the one it compares against.
	 */
	private String mTrafficControlUrl = "http://wireless.navi-service.example/search/?tp=46_1&ch=utf-8";

	/**
	 * isNavi, isRouteView and isNaviViewed are set and cleared only by onNaviViewChangeEvent.
	 * isRouteView gates event 40, isNavi keeps event 28 from putting the normal car icon back
	 * during navigation, and isNaviViewed chooses which zoom rule event 28 applies.
	 */
	private boolean isNavi = false;
	private boolean isRouteView = false;
	private boolean isNaviViewed = false;
	/**
	 * Zoom level saved on event 34 under EXIT_NAVI_LEVEL and reloaded in initView; 0 means none
	 * has been recorded yet, which event 28 turns into zoom 12.
	 */
	private int exitNaviZoom = 0;

	/**
	 * tempHandler and runnable are field initializers, so they exist before this body runs;
	 * initView builds the bar and registers it, and the 10 s delayed runnable then fetches new
	 * messages unless getMboxNewMessage has already run and removed it.
	 */
	public MapLeftBar(Context context) {
		super(context);
		this.initView(context);
		tempHandler.postDelayed(runnable, 10*1000);
	}

	/**
	 * Same setup as the one-argument constructor, used when the bar is inflated from XML.
	 */
	public MapLeftBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.initView(context);
		tempHandler.postDelayed(runnable, 10*1000);
	}

	/**
	 * Must be called before any landscape event or click: get_imbtn_mycar, imbtn_view_show and
	 * imbtn_mycar_show call into bottomBar without a null check whenever isLandscape is true.
	 */
	public void setBottomBar(MapBottomBar bottomBar) {
		this.bottomBar = bottomBar;
	}

	@SuppressLint("InflateParams")
	private void initView(Context context) {
		// Builds the view tree, wires the click listeners, registers with NaviManager, restores
		// the saved exit zoom and prepares the reverse-geocode searcher, in that order.
		mContext = context;
		map_leftbar = LayoutInflater.from(mContext).inflate(
				R.layout.map_leftbar, null);

		imbtn_mycar = map_leftbar.findViewById(R.id.imbtn_mycar);
		// 当有消息时，显示提示
		map_nineBtn_news = map_leftbar.findViewById(R.id.map_nineBtn_news);
		map_nineBtn_layout = (FrameLayout) map_leftbar
				.findViewById(R.id.map_nineBtn_layout);
		mapNineBtn = (ImageButton) map_leftbar.findViewById(R.id.map_nineBtn);
		mapNineBtn.setOnClickListener(this);
		imbtn_mycar.setOnClickListener(this);

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// The layout is inflated with a null parent, so its params are set by hand; the 45 dp
		// bottom margin matches the portrait value that changeView uses.
		lp.setMargins(0, 0, 0, Utility.dipTopx(context, 45.0f));
		map_leftbar.setLayoutParams(lp);
		addView(map_leftbar);
		// Registering here is what makes NaviManager deliver onNaviViewChangeEvent calls to this
		// bar.
		NaviManager.getNaviManager().addNaviViewControllers(this);

		exitNaviZoom = InitPreferenceUtil.readSharedInt32(mContext,
				"EXIT_NAVI_LEVEL", 0);

		// 天气相关数据
		((ImageView) map_leftbar.findViewById(R.id.btn_weather_cancel))
				.setOnClickListener(this);
		map_leftbar.findViewById(R.id.rl_weather).setOnClickListener(this);

		// Reverse-geocode results come back through onResult on this object.
		inverseGeocodeSearcher = new POISearcherImpl(context);
		inverseGeocodeSearcher.setOnResultListener(this);
		updateNewsInfo();
	}

	/**
	 * 检查是否有最新信息
	 */
	private void updateNewsInfo() {
		// The badge shows only once per pending update: saving false right after showing it means
		// the next call, such as the one made after the nine grid opens, hides it.
		if (MapLeftBarSetter.getInstance().updateState()) {
			map_nineBtn_news.setVisibility(View.VISIBLE);
			MapLeftBarSetter.getInstance().saveValue(false);
		} else {
			map_nineBtn_news.setVisibility(View.GONE);
		}
	}

	public void setViewEvent(ViewEventAbs viewEvent) {
		this.viewEvent = viewEvent;
	}

	@Override
	public void onClick(View view) {
		// While a tip is on screen, any click first sends event 73 and only then gets its
		// button-specific handling.
		if (NaviApplication.getInstance().isTipShow()) {
			NaviManager.getNaviManager().sendNaviViewEvents(73, null);
		}
		
		switch (view.getId()) {
		case R.id.imbtn_mycar:
			locationMyposition(view);
			break;
		// 九宫格
		case R.id.map_nineBtn:
			// The popup is created on the first tap and reused afterwards; nineWindow stays null
			// until then, and setCityName dereferences it without a check.
			if (nineWindow == null) {
				nineWindow = new NineGridWindow(mapNineBtn);
				nineWindow.setNineGirdClickListener(this);
			}
			MapNaviAnalysis.onEvent(mContext, "option_event", "打开工具的九宫格");
			// The map-mode listener is set again on every open; each radio id maps to one
			// RoamingMapMode on the current map controller, and unknown ids do nothing.
			nineWindow
					.setMapModeCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(RadioGroup group,
								int checkedId) {
							MapController mc = FrameHelper.getMapController();
							switch (checkedId) {
							case R.id.ui8_popupwindow_radiobutton_1:
								MapNaviAnalysis.onEvent(mContext,
										"option_event", "点击工具九宫格里地图选项");
								mc.setRoamingMapMode(MapController.RoamingMapMode.COMMON);
								break;
							case R.id.ui8_popupwindow_radiobutton_2:
								MapNaviAnalysis.onEvent(mContext,
										"option_event", "点击工具九宫格里卫星选项");
								mc.setRoamingMapMode(MapController.RoamingMapMode.SATELLITE_IMAGERY_ONLY);
								break;
							case R.id.ui8_popupwindow_radiobutton_3:
								MapNaviAnalysis.onEvent(mContext,
										"option_event",
										"点击工具九宫格里卫星+路网选项");
								mc.setRoamingMapMode(MapController.RoamingMapMode.SATELLITE_IMAGERY_AND_INFO);
								break;
							default:
								break;
							}
						}
					});

			// 初始化CheckBox的状态,这个必须在show之前调用
			checkBoxInitState();
			// is3D is recomputed from the live camera on each open, so the popup's 3D switch
			// matches the map even when the tilt was changed elsewhere.
			check2D3D();
			if (is3D) {
				nineWindow.set3DCheckedState(true);
			} else {
				nineWindow.set3DCheckedState(false);
			}
			// Passing null makes setCityName show the center POI's city, or the last saved city
			// when the center has none.
			setCityName(null);
			nineWindow.show();
			updateNewsInfo();
			break;
		// Closing the weather panel also stops any speech that is still playing.
		case R.id.btn_weather_cancel:
			NaviManager.getNaviManager().getNaviController().playStop();
			showWeather(false);
			break;

		}
	}

	// 查看全览
	public void lookAllRoute() {
		// The engine's route overview is requested only when the bottom bar is not showing a bus
		// or walk plan; the three view events are sent in either case.
		if (!MapBottomBar.isShowBusOrWalk) {
			NaviManager.getNaviManager().viewRoute();
		}
		NaviManager.getNaviManager().sendNaviViewEvents(
				14, false);
		NaviManager.getNaviManager().sendNaviViewEvents(
				40, true);
		NaviManager.getNaviManager().sendNaviViewEvents(
				37);
	}

	// 定位我的位置
	public void locationMyposition(View view) {
		// Checks run in order: with a route and the cursor off-center it returns to locked car
		// mode; when not yet located, or located at a zero coordinate, it only shows a toast;
		// otherwise it centers the map on the user, or, when the cursor is already centered, hands
		// the button to event 32 and re-enables location.
		NaviApplication mp = (NaviApplication) mContext
				.getApplicationContext();

		/* 定位改成锁车模式 **/
		if (!NaviManager.getNaviManager().isCursorCener()
				&& NaviManager.getNaviManager().getNaviController() != null
				&& NaviManager.getNaviManager().getNaviController()
						.isRouteExist()) {
			// 将地图模式改成正常模式
			NaviManager.getNaviManager().getNaviController()
					.setMapOperationType(0);
			NaviManager.getNaviManager().getNaviController().setCarImage(true);
			NaviManager.getNaviManager().disEnableLoc();

			// 锁车模式
			NaviManager.getNaviManager().getNaviController().doLockMap(true);
			NaviManager.getNaviManager().disEnableLoc();
			return;
		}

		if (!mp.isLocated()) {
			boolean gps = false;
			LocationManager alm = (LocationManager) mContext
					.getSystemService(Context.LOCATION_SERVICE);
			// Any exception from the provider check leaves gps false, which produces the
			// cannot-locate toast when there is also no network.
			try {
				if (alm.getAllProviders().contains(LocationManager.GPS_PROVIDER)
						&& alm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
					gps = true;
				} else {
					gps = false;
				}
			} catch (Exception s) {
			}

			// With neither network nor GPS the user gets the cannot-locate message; with either
			// one present, the still-locating message.
			if (!NetInfoUtil.getInstance().isNetLinked() && !gps) {
				Toast.makeText(mContext,
						R.string.mapview_toast_position_unable,
						Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(mContext, R.string.mapview_toast_positioning,
						Toast.LENGTH_LONG).show();
			}
			return;
		}
		// A longitude or a latitude of exactly 0 is treated as having no fix yet.
		if (mp.getMyPosPoi().getLon() == 0 || mp.getMyPosPoi().getLat() == 0) {
			Toast.makeText(mContext, R.string.mapview_toast_positioning,
					Toast.LENGTH_LONG).show();
			return;
		}

		if (!NaviManager.getNaviManager().isCursorCener()) {
			POIObject tpoi = mp.getMyPosPoi();

			tpoi.setName(mContext.getString(R.string.my_location));

			mp.setMyPosPoi(tpoi);
			((NaviApplication) mContext.getApplicationContext())
					.setTrackMode(true);

			// 发送请求：将定位按钮修改成我的位置
			NaviManager.getNaviManager().sendNaviViewEvents(
					29, 2);

			// Accuracy stays -1 when there is no Location, which skips the suffix; otherwise it is
			// truncated to int, so 12.8 m becomes 12 in the precision text.
			int accuracy = -1;
			if (mp.getLocation() != null) {
				accuracy = (int) mp.getLocation().getAccuracy();
			}
			if (accuracy >= 0) {
				String precision = "";
				try {
					precision = String.format(
							mContext.getString(R.string.mapview_precision),
							accuracy);
				} catch (Resources.NotFoundException e) {
					e.printStackTrace();
				}
				// The name becomes the my-location string followed by the precision in
				// parentheses; if the format resource is missing, the parentheses are empty.
				tpoi.setName(tpoi.getName() + "(" + precision + ")");
			}

			if (Log.isLoggable(LogTag.TEMP, Log.VERBOSE)) {
				Log.ds(LogTag.TEMP, " beiminglang -->> ");
			}
			if (!NetOverlayManager.getInstance().isInNetOverlay()) {
				NaviManager.getNaviManager().getNaviLocation().showMyLocTip();
			} else {
				NaviManager.getNaviManager().getNaviLocation().hideMyLocTip();
			}

			mp.cloneMyPos2CenterPoi();
			mp.setBubblePoi(tpoi);

			NaviManager.getNaviManager().getNaviController()
					.setMapOperationType(1);

			float zoomValue = NaviManager.getNaviManager().getNaviMapView()
					.getController().getZoomLevel();
			// The zoom is raised to at least 12 but never lowered: a level of 9 becomes 12, while
			// 15 stays 15.
			if (zoomValue < 12) {
				zoomValue = 12;
			}

			NaviManager
					.getNaviManager()
					.getNaviMapView()
					.getController()
					.setZoomAndCenter(zoomValue,
							mp.getMyPosPoi().getPoint());

			// 游标居中
			NaviManager.getNaviManager().cursorInCenter();
			ImageBackgroundUtils.setBackground(get_imbtn_mycar(),
					R.drawable.ui8_mylocation_normal_model);

			// 3D导航：切换按钮图标并开启3D罗盘
			if (2 == NaviManager.getNaviManager()
					.getNaviController().getNaviType()) {
				// Navigation type 2 replaces the icon set just above and turns on the 3D compass.
				ImageBackgroundUtils.setBackground(get_imbtn_mycar(),
						R.drawable.ui8_mylocation_3d_mode);
				NaviManager.getNaviManager().getNaviLocation().enableCompass3D();
			}

		} else {
			// The cursor is already centered, so the tap is forwarded as event 32 with the visible
			// car button, and location tracking is then enabled.
			NaviManager.getNaviManager().sendNaviViewEvents(
					32, get_imbtn_mycar());
			NaviManager.getNaviManager().enableLoc();
		}
	}

	public View getMyCarView() {
		return imbtn_mycar;
	}

	private View get_imbtn_mycar() {
		// In landscape the car button lives in the bottom bar, so icon changes go there; in
		// portrait they go to this bar's own button.
		return isLandscape() ? bottomBar.get_imbtn_mycar() : imbtn_mycar;
	}

	public boolean isLandscape() {
		Configuration config = getResources().getConfiguration();
		return config.orientation == Configuration.ORIENTATION_LANDSCAPE;
	}

	// 我的位置按钮和全览展开显示状态
	private void setMyCarShow(boolean isShow) {
		// Forces the bar visible, then shows either the car button or the overview button.
		setVisibility(View.VISIBLE);
		imbtn_mycar_show(isShow);
		imbtn_view_show(!isShow);
	}

	/**
	 * Shows the bar and hides the overview button; the car button is shown only when ifViewAll is
	 * false.
	 */
	public void viewShowAllBtn(boolean ifViewAll) {
		setVisibility(View.VISIBLE);
		imbtn_mycar_show(!ifViewAll);
		imbtn_view_show(false);
	}

	/**
	 * In landscape this delegates to the bottom bar and also hides its car button when the
	 * overview button appears; in portrait it only hides this bar's car button when isShow is true
	 * and otherwise changes nothing.
	 */
	private void imbtn_view_show(boolean isShow) {
		if (isLandscape()) {
			bottomBar.imbtn_view_plus_show(isShow ? true : false);
			if (isShow) {
				bottomBar.imbtn_mycar_show(false);
			}
		} else {
			if (isShow
					&& !NaviManager.getNaviManager().getNaviController()
							.isSimulating()) {
			}

			if (isShow) {
				imbtn_mycar.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * In portrait the whole bar is shown or hidden, and that goes through the overridden
	 * setVisibility, which may drop the hide.
	 */
	private void imbtn_mycar_show(boolean isShow) {
		if (isLandscape()) {
			bottomBar.imbtn_mycar_show(isShow);
		} else {
			setVisibility(isShow ? View.VISIBLE : View.GONE);

		}
	}

	/**
	 * Hide requests are dropped while NaviManager exists and the map is not locked, so for example
	 * event 27 with true hides the bar only in lock mode; setViewGone hides it without this rule.
	 */
	@Override
	public void setVisibility(int visibility) {
		// 非锁车模式下忽略隐藏请求
		if (visibility == View.GONE
				&& NaviManager.getNaviManager() != null
				&& !NaviManager.getNaviManager().getNaviController()
						.isLockMap()) {
			return;
		}
		super.setVisibility(visibility);
	}

	/**
	 * Calls the base implementation directly, bypassing the lock-mode rule of setVisibility.
	 */
	public void setViewGone(int visibility) {
		super.setVisibility(visibility);
	}

	@Override
	public void onNaviViewChangeEvent(int event, Object obj) {
		// Computed once per event; in landscape this reads the bottom bar's button, so bottomBar
		// must already be set.
		View get_imbtn_mycar = get_imbtn_mycar();
		// 隐藏或显示我的位置和剩余距离
		switch (event) {
		// Events 1 and 17 enter route view: the car button and the nine-grid layout are hidden,
		// and event 40 is sent again with true.
		case 1:
		case 17:
			isRouteView = true;
			viewShowAllBtn(true);
			NaviManager.getNaviManager().sendNaviViewEvents(40, true);
			imbtn_mycar.setVisibility(View.GONE);
			map_nineBtn_layout.setVisibility(View.GONE);
			break;
		// Event 4 marks navigation as active and viewed, which changes how event 28 picks its
		// zoom.
		case 4:
			isNavi = true;
			isNaviViewed = true;
			isRouteView = false;

			imbtn_mycar.setVisibility(View.GONE);
			map_nineBtn_layout.setVisibility(View.GONE);
			break;

		// Events 5 and 6 are ignored while simulating; otherwise they restore the browsing
		// controls, showing the car button only in portrait and only when there is no route, and
		// then try to show the weather panel.
		case 5:
		case 6:
			if (NaviManager.getNaviManager().getNaviController()
					.isSimulating()) {
				return;
			}
			isNavi = false;
			viewShowAllBtn(false);
			isRouteView = false;
			if (!NaviManager.getNaviManager().getNaviController()
					.isRouteExist()) {
				if (!isLandscape()) {
					imbtn_mycar.setVisibility(View.VISIBLE);
				} else {
					imbtn_mycar.setVisibility(View.GONE);
				}
				map_nineBtn_layout.setVisibility(View.VISIBLE);
			} else {
				// 引入路线的时候
				imbtn_mycar.setVisibility(View.GONE);
			}
			// 播放天气
			checkWeather();
			break;
		// Event 7 keeps the bar itself visible but hides both of its buttons and the nine-grid
		// layout.
		case 7:
			isNavi = true;
			isRouteView = false;
			setVisibility(View.VISIBLE);
			imbtn_mycar_show(false);
			imbtn_view_show(false);
			map_nineBtn_layout.setVisibility(View.GONE);
			break;
		// Event 8 hides the weather panel at once, without the slide-out animation.
		case 8:
			if (map_leftbar.findViewById(R.id.rl_weather).getVisibility() == View.VISIBLE) {
				map_leftbar.findViewById(R.id.rl_weather).setVisibility(View.GONE);
			}
			break;
		// obj must be a Boolean here; the nine-grid layout comes back only when it is true and no
		// route exists.
		case 15:
			// 不存在路线的时候，展示
			if ((Boolean) obj
					&& !NaviManager.getNaviManager().getNaviController()
							.isRouteExist()) {
				map_nineBtn_layout.setVisibility(View.VISIBLE);
			} else {
				map_nineBtn_layout.setVisibility(View.GONE);
			}
			setMyCarShow(true);
			showWeather(false);
			break;
		case 22:
			// 首次定位成功后获取城市并请求天气、限行数据
			if (firstLocation) {
				// Flipped at once, so later location events never repeat this setup.
				firstLocation = !firstLocation;
				Location location = (Location) obj;
				// mCity is filled only for cell-provider fixes that carry a city extra; other
				// fixes leave it empty and fall through to reverse geocoding.
				if (location.getExtras() != null
						&& "cell".equals(location.getProvider())) {
					mCity = location.getExtras().getString("city");
				}
				// Setting 2, which is also the default, skips the weather; setting 1 skips it when
				// the date saved by showWeather equals today's yyyy-MM-dd string; any other value
				// always proceeds.
				int weatherControlType = InitPreferenceUtil.readSharedInt32(
						mContext, "SETTINGWEATHER", 2);
				String savedDay = InitPreferenceUtil.readSharedData(mContext,
						"showWeatherDate");
				SimpleDateFormat mDateFormat = new SimpleDateFormat(
						"yyyy-MM-dd");
				Date today = new Date();
				String mday = mDateFormat.format(today).toString();
				if (weatherControlType != 2
						&& (weatherControlType != 1 || !savedDay
								.equalsIgnoreCase(mday))) {
					// With no city yet, the requests are deferred to onResult; pushTag is still
					// false, so that callback starts them.
					if (StringUtil.isNull(mCity)) {
						SearchManager.OFFLINE = true;
						// Degrees are scaled by 100000 and truncated, so a longitude of 116.4
						// becomes 11640000.
						Point point = new Point(
								(int) (location.getLongitude() * 100000),
								(int) (location.getLatitude() * 100000));
						if (Log.isLoggable(LogTag.TEMP, Log.VERBOSE)) {
							Log.d(LogTag.TEMP, " -->> point = " + point);
						}
						inverseGeocodeSearcher.getInverseGeocoding(point, true);
						if (Log.isLoggable(LogTag.TEMP, Log.VERBOSE)) {
							Log.ds(LogTag.TEMP, " -->> ");
						}
						break;
					}
					// The city is already known, so both requests go out now and their replies
					// meet in mHandler.
					requestTrafficControl();
					requestWeather();
					getMboxNewMessage();
					break;
				}
				// 不播报天气时只获取城市用于push
				pushTag = true;
				// Weather is off for this launch, so pushTag tells onResult to use the geocoded
				// city only for the push tag and to skip the requests.
				Point point = new Point(
						(int) (location.getLongitude() * 100000),
						(int) (location.getLatitude() * 100000));
				inverseGeocodeSearcher.getInverseGeocoding(point, true);
			}
			break;
		// true asks to hide the bar, subject to the lock-mode rule in setVisibility.
		case 27:

			setVisibility(((Boolean) obj) ? View.GONE : View.VISIBLE);
			break;
		case 28:
			// 正常模式，则显示正常车图标
			if (!(Boolean) obj && !isNavi) {
				// The normal car icon is applied only when obj is false and navigation is not
				// active.
				ImageBackgroundUtils.setBackground(get_imbtn_mycar,
						R.drawable.ui8_mylocation_my_mode);
			}

			// Before any navigation has been viewed, the saved exit level decides: 0 gives 12, 1
			// to 11 gives 11, and 12 or more is restored as is, so 9 becomes 11 and 15 stays 15.
			// After one has been viewed, the current level is truncated and the same below-12 rule
			// applies.
			if ((Boolean) obj) {
				if (!isNaviViewed) {
					if (exitNaviZoom == 0) {
						NaviManager.getNaviManager().getNaviController()
								.zoomTo(12);
					} else if (exitNaviZoom < 12) {
						NaviManager.getNaviManager().getNaviController()
								.zoomTo(11);
					} else {
						NaviManager.getNaviManager().getNaviController()
								.zoomTo(exitNaviZoom);
					}
				} else {
					int nowLev = (int) NaviManager.getNaviManager()
							.getNaviMapView().getController().getZoomLevel();
					if (nowLev < 12) {
						NaviManager.getNaviManager().getNaviController()
								.zoomTo(11);
					} else {
						NaviManager.getNaviManager().getNaviController()
								.zoomTo(nowLev);
					}
				}
			}
			break;
		case 35:
			// Shows the inner root that setGone hid and clears the automatic-voice back flag on
			// MapViewEvent.
			map_leftbar.setVisibility(View.VISIBLE);
			MapViewEvent.bAutoVoice_back = false;
			break;
		// obj is a drawable id; the normal-mode icon is applied only while the cursor is not
		// centered, and any other icon always is.
		case 36:
			Integer id = (Integer) obj;
			// 正常模式下才能切换图片
			if (id == R.drawable.ui8_mylocation_my_mode) {
				// 不是在navimode下
				if (!NaviManager.getNaviManager().isCursorCener()) {
					ImageBackgroundUtils.setBackground(get_imbtn_mycar, id);
				}
			} else {
				// 其他模式可以切换
				ImageBackgroundUtils.setBackground(get_imbtn_mycar, id);
			}
			break;
		// Acts only in route view and only for a Boolean obj: the overview button is shown for
		// false and hidden for true.
		case 40:
			if (obj != null
					&& obj instanceof Boolean
					&& isRouteView
					) {

					imbtn_view_show(!((Boolean) obj).booleanValue());

					// 判断该路线上是否有途径点，如果有的话就不显示查看全览
					MRouteInfo mRouteInfo = NaviManager.getNaviManager()
							.getNaviController().getRouteInfo();
					// A route with at least one via point keeps the overview button hidden,
					// overriding the line above.
					if (NaviManager.getNaviManager().getNaviController()
							.isRouteExist() && mRouteInfo != null) {
						MRoutePoisInfo mRoutePoisInfo = mRouteInfo.mRoutePoisInfo;
						if (mRoutePoisInfo != null) {
							if (mRoutePoisInfo.getViaPois() != null
									&& mRoutePoisInfo.getViaPois().size() > 0) {
								imbtn_view_show(false);
							}
						}
					}
				
			}
			break;
		// Events 56 and 60 each set one of the three flags that checkWeather needs; the panel
		// still waits for mHandler to set the network flag.
		case 56:
			mainViewCanShow = true;
			checkWeather();
			break;
		case 60:
			weatherCheckCanShow = true;
			checkWeather();
			break;
		// obj is compared by identity with the ArModeControl values; the hide goes through
		// setVisibility's rule, and the show needs no existing route.
		case 1945050812:
			if (obj == ArModeControl.CurrentEvent.hideOther) {
				setVisibility(View.GONE);
				break;
			}
			// 不存在路线时才显示
			if (obj == ArModeControl.CurrentEvent.showOther
					&& !NaviManager.getNaviManager().getNaviController()
							.isRouteExist()) {
				setVisibility(View.VISIBLE);
			}
			break;
		}
		
		// This second switch handles its events independently of the first; it is reached for
		// every event except the early return in events 5 and 6 during simulation.
		switch (event) {
		// 记录退出导航时的level
		case 34:
			// The current zoom is truncated to int, kept in the field and persisted, and
			// isNaviViewed is reset so event 28 uses this saved level next time.
			exitNaviZoom = (int) NaviManager.getNaviManager().getNaviMapView()
					.getController().getZoomLevel();
			InitPreferenceUtil.saveSharedInt32(mContext,
					"EXIT_NAVI_LEVEL", exitNaviZoom);
			isNaviViewed = false;
			break;
		case 45:
			ImageBackgroundUtils.setBackground(get_imbtn_mycar,
					R.drawable.ui8_mylocation_normal_model);
			break;
		case 46:

			// obj must be a Boolean: true shows the bar, and false hides it subject to the
			// lock-mode rule.
			setVisibility((Boolean) obj ? View.VISIBLE : View.GONE);
			break;
		
		case 1311251037:
			viewShowAllBtn(false);
			map_nineBtn_layout.setVisibility(View.GONE);
			break;
		case 1311251038:
				if (!FrameHelper.getMapController().isNaviMode()) {
					map_nineBtn_layout.setVisibility(View.VISIBLE);
				}
			break;

		// 设置底部边距
		case 1311251040:
			// 45 dp base plus 60 dp, or 105 dp in total, applied only in portrait.
			setMapZoomBottomMargin(45 + 60);
			break;
		case 1311251041:
			setMapZoomBottomMargin(45);
			break;
		}

	}

	/**
	 * Replaces the root's layout params instead of editing them; in landscape it does nothing, so
	 * the 48 dp margin that changeView sets there is kept.
	 */
	private void setMapZoomBottomMargin(int bottomMargin) {
		if (!isLandscape()) {
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.setMargins(0, 0, 0, Utility.dipTopx(mContext, bottomMargin));
			map_leftbar.setLayoutParams(lp);
		}
	}

	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		// changeView resets the portrait margin to 45 dp, so the raised 105 dp margin is applied
		// again while a net overlay is active, and the car button is hidden again while a POI is
		// shown.
		super.onConfigurationChanged(newConfig);
		changeView();

		if(MapBottomBar.bisshowpoi&&!isLandscape()){
			imbtn_mycar.setVisibility(View.GONE);
		}
		
		if(!isLandscape()&&MapBottomBar.isNetOverlay){
			setMapZoomBottomMargin(45 + 60);
		}
		
	}

	private void changeNineGridView() {
		//判断是否显示
		if (nineWindow != null) {
			// A showing popup is dismissed and reopened 250 ms later through a Handler on the
			// calling thread's looper, so it is laid out again for the new orientation.
			if(nineWindow.isShowing()){
				nineWindow.dismiss();
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						nineWindow.show();
					}
				}, 250);
			}
		}
	}
	
	// 转屏重新设置横竖屏布局
	private void changeView() {
		
		// 方向改变的时候，重新设置九宫格信息
		changeNineGridView();
		
		// Landscape uses a 48 dp bottom margin and portrait 45 dp.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		if (isLandscape()) {
			// 多加了border
			lp.setMargins(0, 0, 0, Utility.dipTopx(mContext, 48.0f));
			map_leftbar.setLayoutParams(lp);
		} else {
			lp.setMargins(0, 0, 0, Utility.dipTopx(mContext, 45.0f));
			map_leftbar.setLayoutParams(lp);
		}

	}

	/****
	 * 显示我的位置和我的路线公共类
	 * 
	 * @param route
	 */

	public void showMyPosAndRoute(boolean route) {
		// Does nothing unless the map is locked or the operation type is non-zero.
		if (!(NaviManager.getNaviManager().getNaviController().isLockMap() || NaviManager
				.getNaviManager().getNaviController().getMapOperationType() != 0)) {
			return;
		}

		// 在地图浏览模式没有路线的情况下，根据显示底部控制栏类型
		if (MapBottomBar.getViewType() == 1) {
			imbtn_mycar.setVisibility(View.GONE);
		} else if (NaviManager.getNaviManager().getLineSize() == 0
				|| bottomBar.getVisibility() == View.VISIBLE
				&& MapBottomBar.getViewType() == 0) {

			// Reached when there are no lines, or when the bottom bar is visible with view type 0,
			// since && binds tighter than ||; even here, simulation in lock mode or an existing
			// route keeps the car button hidden.
			if (NaviManager.getNaviManager().getNaviController()
					.isSimulating()
					&& NaviManager.getNaviManager().getNaviController()
							.isLockMap()) {
				imbtn_mycar.setVisibility(View.GONE);
			} else {
				if (NaviManager.getNaviManager().getNaviController()
						.isRouteExist()) {
					// 引入路线的时候
					imbtn_mycar.setVisibility(View.GONE);
				} else {
					imbtn_mycar.setVisibility(View.VISIBLE);
				}
			}
			// Navigation type 2 takes the 3D icon; otherwise the icon follows whether the cursor
			// is centered.
			if (2 == NaviManager.getNaviManager()
					.getNaviController().getNaviType()) {
				ImageBackgroundUtils.setBackground(imbtn_mycar,
						R.drawable.ui8_mylocation_3d_mode);
			} else {
				if (NaviManager.getNaviManager().isCursorCener()) {
					ImageBackgroundUtils.setBackground(imbtn_mycar,
							R.drawable.ui8_mylocation_normal_model);
				} else {
					ImageBackgroundUtils.setBackground(imbtn_mycar,
							R.drawable.ui8_mylocation_my_mode);
				}
			}
		} else {
			imbtn_mycar.setVisibility(View.GONE);
		}
	}

	public void hideMyPosAndRoute() {
		// Acts only once setBottomBar has been called and the button has been inflated.
		if (bottomBar != null && imbtn_mycar != null) {
			imbtn_mycar.setVisibility(View.GONE);
		}
	}

	/**
	 * 去除原有的起点和终点搜索
	 */
	private void delViaStartRoute() {

		// Requires an existing route, since the route info and its POI info are dereferenced
		// without checks; start and end are converted to POIObjects, and track mode is turned off
		// before the action is sent to MapAction.
		MRouteInfo mRouteInfo = NaviManager.getNaviManager()
				.getNaviController().getRouteInfo();
		MRoutePoisInfo mRoutePoisInfo = mRouteInfo.mRoutePoisInfo;

		final POIObject[] pois = new POIObject[] {
				PoiTransferUtil.transferToPOI(mRoutePoisInfo.getStartPoi()),
				PoiTransferUtil.transferToPOI(mRoutePoisInfo.getEndPoi()) };

		ViewPara vp = new ViewPara();
		vp.setActionType(1073742825);
		vp.arg1 = 1002;
		vp.setObj(pois);
		((NaviApplication) getContext().getApplicationContext())
				.setTrackMode(false);

		viewEvent.sendAction(vp, MapAction.class);
	}

	@Override
	public void onNineGridClick(NineGridWindow.CLICKTYPE clickType) {
		// Every case except REALROUTE dismisses the popup before acting; REALROUTE only records an
		// analytics event here, and its toggle is handled in onNineGridCheckedChange.
		switch (clickType) {

		case CURRENTCITY:
			nineWindow.dismiss();
			MapNaviAnalysis.onEvent(mContext, "other_event", "工具-城市切换");
			// mContext must be an Activity for this cast; the picker's result comes back with
			// request code 888.
			Intent intent = new Intent(mContext, CityActivity.class);
			((Activity) mContext).startActivityForResult(intent, 888);
			break;
		case REALROUTE:
			MapNaviAnalysis.onEvent(getContext(), "other_event",
					"工具栏TMC关闭_地图");
			break;
		case STARCHART:
			nineWindow.dismiss();
			// 转到星图界面
			MapNaviAnalysis.onEvent(getContext(), "other_event",
					"工具栏星图开启_地图");
			goGPSView();
			break;
		case SCREENSHOT:
			nineWindow.dismiss();
			// Sent through sendActionAndPushHistory, so the screenshot view joins the map view's
			// history.
			ViewPara vp = new ViewPara();
			vp.setActionType(32768);
			NaviManager.getNaviManager().getMapViewEvent()
					.sendActionAndPushHistory(vp);
			break;
		case LIMIT:
			nineWindow.dismiss();
			// 限行图层
			NetOverlayManager.getInstance().setNetOverlayType(
					NetOverlayManager.NetOverlayType.BRIDGE_THREE_LIMIT);
			// LIMIT, HIGHT and STOP send the same action to UserAction; only the overlay type set
			// on NetOverlayManager just before tells them apart, so that call must come first.
			ViewPara vp1 = new ViewPara();
			vp1.setActionType(28672);
			NaviManager.getNaviManager().getMapViewEvent()
					.sendActionAndPushHistory(vp1, UserAction.class);
			break;
		case HIGHT:
			nineWindow.dismiss();
			// 违章高发路段
			NetOverlayManager.getInstance().setNetOverlayType(
					NetOverlayManager.NetOverlayType.HIGH_INCIDENCE_ILLEGAL);
			ViewPara vp2 = new ViewPara();
			vp2.setActionType(28672);
			NaviManager.getNaviManager().getMapViewEvent()
					.sendActionAndPushHistory(vp2, UserAction.class);
			break;
		case STOP:
			nineWindow.dismiss();
			// 违章停车
			NetOverlayManager.getInstance().setNetOverlayType(
					NetOverlayManager.NetOverlayType.ILLEGAL_PARKING);
			ViewPara vp3 = new ViewPara();
			vp3.setActionType(28672);
			NaviManager.getNaviManager().getMapViewEvent()
					.sendActionAndPushHistory(vp3, UserAction.class);
			break;
		}

	}

	// 跳转到星图
	private void goGPSView() {
		// Opens the satellite status screen as a plain activity, without waiting for a result.
		Intent intent = new Intent();
		intent.setClass(mContext, AHDGPSActivity.class);
		mContext.startActivity(intent);
	}

	// 设置的cityName
	public void setCityName(ViewPara obj) {

		// With null, the city comes from the center POI, or from the saved lastlocationcity with
		// its default when the center has no city. With a ViewPara, obj must hold the city
		// picker's Intent, whose cityResult extra is applied first. Either way the name is shown
		// in the popup, so nineWindow must already exist.
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(mContext);
		SharedPreferences.Editor editor = sp.edit();

		String cityname = null;

		if (obj == null) {

			// 中心点没有城市时，显示最后一次保存的城市
			POIObject centerPOI = ((NaviApplication) mContext
					.getApplicationContext()).getCenterPoi();

			if (centerPOI != null
					&& !StringUtil.isNull(centerPOI.getCity())) {
				cityname = ((NaviApplication) mContext
						.getApplicationContext()).getCenterPoi().getCity();
				// Only a name that passes both checks is saved, so the fallback keeps the last
				// usable city.
				if (!StringUtil.isequals(cityname)
						&& !StringUtil.isNull(cityname)) {
					editor.putString("lastlocationcity", cityname);
					editor.commit();
				}
			} else {
				cityname = sp.getString("lastlocationcity", "北京市");
			}

		} else {
			Intent i = (Intent) obj.getObj();
			if (i == null) {
				return;
			}
			// A null Intent returns early above, before anything is saved or shown.
			CityInfo cityInfo = (CityInfo) i.getSerializableExtra("cityResult");
			// 有经纬度时移动到该城市中心点
			if (!StringUtil.isNull(cityInfo.getLocation())
					&& !StringUtil.isequals(cityInfo.getName())) {
				try {
					// location is split on a comma: the second field becomes the longitude and the
					// first the latitude, each scaled by 100000 and rounded, so "39.9,116.4" gives
					// lon 11640000 and lat 3990000.
					String[] latlon = cityInfo.getLocation().split(",");
					Point gp = new Point(
							(int) Math.round(Double.parseDouble(latlon[1]) * 100000),
							(int) Math.round(Double.parseDouble(latlon[0]) * 100000));
					// Sets zoom 9, turns track mode off and animates to the city, then replaces
					// the center POI and geocodes it again.
					NaviManager.getNaviManager().onMapZoomChanged(9);
					((NaviApplication) mContext.getApplicationContext())
							.setTrackMode(false);
					NaviManager.getNaviManager().animateTo(gp);
					// 得到该城市的poi
					POIObject poiObject = new POIObject();
					poiObject.setCity(cityInfo.getName());
					poiObject.setLon((int) Math.round(Double.parseDouble(latlon[1]) * 100000));
					poiObject.setLat((int) Math.round(Double.parseDouble(latlon[0]) * 100000));
					((NaviApplication) mContext.getApplicationContext())
							.cloneCenterPoi(poiObject);
					NaviManager.getNaviManager().getCenterPoiGenCodeing();
				} catch (NumberFormatException e) {
					// A malformed number skips the move, but the name is still read from the
					// center POI below.
					e.printStackTrace();
				}
			}
			cityname = ((NaviApplication) mContext.getApplicationContext())
					.getCenterPoi().getCity().trim();
			if (!StringUtil.isequals(cityname)
					&& !StringUtil.isNull(cityname)) {
				editor.putString("lastlocationcity", cityname);
				editor.commit();
			}
		}

		// Names longer than three characters are cut to their first two plus "...", so a
		// five-character name shows two characters and the ellipsis; three or fewer show in full.
		cityname = cityname.trim();
		if (cityname.length() > 3) {
			nineWindow.setCityText(cityname.substring(0, 2) + "...");
		} else {
			nineWindow.setCityText(cityname);
		}
	}

	/**
	 * The constant names double as the preference keys in the save and read methods.
	 */
	private enum CHECKBOX {
		checkbox_oil, checkbox_mypoi, checkbox_tmc, checkbox_hotel,
	}

	/**
	 * 保存checkbox的状态
	 * 
	 * @param checkBox
	 * @param isChecked
	 */
	private void saveCheckBoxState(CHECKBOX checkBox, boolean isChecked) {
		// checkbox_mypoi goes through InitPreferenceUtil while the others use the default shared
		// preferences; commit runs for every case, including mypoi, whose value never enters this
		// editor.
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(mContext);
		SharedPreferences.Editor editor = sp.edit();

		switch (checkBox) {
		case checkbox_oil:
			editor.putBoolean("checkbox_oil", isChecked);
			break;
		case checkbox_hotel:
			editor.putBoolean("checkbox_hotel", isChecked);
			break;
		case checkbox_mypoi:
			InitPreferenceUtil.saveSharedBoolean(mContext,
					"checkbox_mypoi", isChecked);

			break;
		case checkbox_tmc:
			editor.putBoolean("checkbox_tmc", isChecked);
			break;
		default:
			break;
		}
		editor.commit();
	}

	/**
	 * 从配置文件中，获取checkbox的状态
	 * 
	 * @param checkBox
	 * @return
	 */
	private boolean getCheckBoxState(CHECKBOX checkBox) {
		// Defaults differ: traffic and my-POI are on unless saved otherwise, while oil and hotel
		// are off.
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(mContext);

		boolean state = false;
		switch (checkBox) {
		case checkbox_oil:
			state = sp.getBoolean("checkbox_oil", false);
			break;
		case checkbox_hotel:
			state = sp.getBoolean("checkbox_hotel", false);
			break;
		case checkbox_mypoi:
			state = InitPreferenceUtil.readSharedBoolean(mContext,
					"checkbox_mypoi", true);
			break;
		case checkbox_tmc:
			state = sp.getBoolean("checkbox_tmc", true);
			break;
		default:
			break;
		}
		return state;
	}

	/**
	 * 初始化CheckBox的状态
	 */
	private void checkBoxInitState() {
		// Skipped when there is no map view; otherwise the saved traffic flag, on by default, goes
		// both to the popup and to the map, so opening the popup also re-applies the traffic
		// layer.
		if (NaviManager.getNaviManager() == null
				|| NaviManager.getNaviManager().getNaviMapView() == null) {
			return;
		}

		// 默认打开实时路况
		boolean checkBoxState = getCheckBoxState(CHECKBOX.checkbox_tmc);
		nineWindow.setTMCCheckedState(checkBoxState);
		NaviManager.getNaviManager().getNaviMapView().getController()
				.setTraffic(checkBoxState);
	}

	/**
	 * check是2D还是3D
	 */
	private void check2D3D() {
		// 3D means the camera is tilted away from 90 degrees and the zoom is at least 12; at zoom
		// 11 a tilted map still counts as 2D.
		if (NaviManager.getNaviManager() == null
				|| NaviManager.getNaviManager().getNaviMapView() == null) {
			return;
		}
		if (NaviManager.getNaviManager().getNaviMapView().getController()
				.getElevation() != 90.0f
				&& NaviManager.getNaviManager().getNaviMapView().getController()
						.getZoomLevel() >= 12) {
			is3D = true;
		} else {
			is3D = false;
		}

	}

	/**
	 * 根据checkbox显示实际内容
	 * 
	 * @param clickType
	 * @param isChanged
	 */
	@Override
	public void onNineGridCheckedChange(NineGridWindow.CLICKTYPE clickType, boolean isChanged) {
		// Turning traffic off always takes effect and is saved; every case closes the popup
		// afterwards.
		switch (clickType) {
		case REALROUTE:
			if (!isChanged) {
				NaviManager.getNaviManager().getNaviMapView().getController()
						.setTraffic(false);
				saveCheckBoxState(CHECKBOX.checkbox_tmc, false);
			} else {
				// 未联网时提示
				if (!new NaviStateInit(mContext).checkPhoneNet()) {
					// Turning traffic on needs a network; without one only a toast shows, and the
					// saved state is left unchanged.
					Toast.makeText(mContext, "实时路况未开启，需要联网使用。",
							Toast.LENGTH_SHORT).show();
				} else {
					NaviManager.getNaviManager().getNaviMapView()
							.getController().setTraffic(true);
					MapNaviAnalysis.onEvent(getContext(), "other_event",
							"实时路况图层");
					saveCheckBoxState(CHECKBOX.checkbox_tmc, true);
				}
			}
			nineWindow.dismiss();
			break;
		case VIEWSWITCH:

			// Switching from 2D first raises the zoom to at least 13, above the 12 that check2D3D
			// requires; elevation 90 gives 2D and 0 gives 3D, and is3D then flips to match.
			if (!is3D
					&& NaviManager.getNaviManager().getNaviMapView()
							.getController().getZoomLevel() < 13) {
				NaviManager.getNaviManager().getNaviController().zoomTo(13);
			}
			if (is3D) {
				NaviManager.getNaviManager().getNaviMapView().getController()
						.setElevation(90.0f);
			} else {
				// 工具栏3D切换统计
				MapNaviAnalysis.onEvent(getContext(), "other_event",
						"工具栏3D切换");
				NaviManager.getNaviManager().getNaviMapView().getController()
						.setElevation(0);
			}
			is3D = !is3D;
			NaviManager.getNaviManager().enableLoc();
			nineWindow.dismiss();

			break;
		}
	}

	// 设置消失
	public void setGone() {
		// Hides the inner root directly, so the lock-mode rule of setVisibility does not apply;
		// event 35 shows it again.
		map_leftbar.setVisibility(View.GONE);
	}

	// 天气和限行数据是否都已获取
	boolean netGettedCanShow = false;
	// 主界面是否可以显示天气
	boolean mainViewCanShow = false;
	// 天气检查是否允许显示
	boolean weatherCheckCanShow = false;

	/**
	 * All three flags must be true, and the panel is also withheld while a route exists or any
	 * upper view is open; only netGettedCanShow is cleared in this class, so later attempts need
	 * fresh network data alone.
	 */
	private void checkWeather() {
		if (netGettedCanShow && mainViewCanShow && weatherCheckCanShow) {
			//已经有路线或有上层界面时不显示天气播报
			if (!NaviManager.getNaviManager().getNaviController().isRouteExist() && 
					viewEvent.getTopViewEventCount()<=0) {
				setWeatherInfo();
			}
			
		}
	}

	// 限行尾号
	private String trafficControl = "";

	/**
	 * Filled by praseWeather with the reply's keys plus nowDayTemperature; entries are only added
	 * or overwritten, never removed.
	 */
	private HashMap<String, String> weatherMap = new HashMap<String, String>();

	// 是否正在获取数据
	private boolean getTrafficControling = true;
	/**
	 * Both flags start true, so netGettedCanShow is set only after each reply has been handled
	 * once.
	 */
	private boolean getWeathering = true;
	private String playWeatherText = "";
	// 天气面板自动隐藏计时器
	private Timer weatherTimer;
	
	@SuppressLint("HandlerLeak") 
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 20秒后如果没有点击，隐藏
			case 0:
				showWeather(false);
				break;
			// 限行数据
			case 1:
				getTrafficControling = false;
				// 只有当天气已经搜索完之后才可以
				if (!getWeathering) {
					netGettedCanShow = true;
					checkWeather();
				}
				break;
			// 天气的
			case 2:
				getWeathering = false;
				if (!getTrafficControling) {
					netGettedCanShow = true;
					checkWeather();
				}

				break;
			}

		};
	};
	/**
	 * Filled from cell-location extras in event 22 or from reverse geocoding in onResult; the
	 * requests encode it as sent.
	 */
	private String mCity = "";

	private void setWeatherInfo() {
		
		// Returns at once if the panel is already visible, so a repeated trigger neither redraws
		// it nor speaks again.
		if (map_leftbar.findViewById(R.id.rl_weather).getVisibility() == View.VISIBLE) {
			return;
		}

		TypedArray weatherArrIcons = mContext.getResources().obtainTypedArray(
				R.array.weather_icon);
		String[] weatherArr = mContext.getResources().getStringArray(
				R.array.weather_string);

		// These fixed keys must be present in weatherMap; the temperature value in particular must
		// contain a slash.
		String weather = weatherMap.get("1,天气");
		String temperature = weatherMap.get("1,气温");
		String wind = weatherMap.get("1,风力");
		String uv = weatherMap.get("1,紫外线");
		String img = weatherMap.get("3,图片");
		String pm = weatherMap.get("1,pm2.5");
		String pmIndex = weatherMap.get("1,PM指标");
		String carWash = weatherMap.get("1,洗车指数");
		String nowTemp = weatherMap.get("nowDayTemperature");

		// The temperature is split on '/', and index 1 is spoken first, so "30/20" reads as 20 to
		// 30.
		String[] temps = temperature.split("\\/");
		String startTemp = temps[1];
		String endTemp = temps[0];

		playWeatherText = "现在播报天气，气温" + startTemp + "到"
				+ endTemp + "，" + weather;

		// Every minus sign in the spoken text is replaced by the word for below zero.
		if (playWeatherText.contains("-")) {
			playWeatherText = playWeatherText.replace("-", "零下");
		}

		if (!StringUtil.isNull(carWash)) {
			playWeatherText = playWeatherText + "，" + carWash + "洗车";
		}

		if (!StringUtil.isNull(pm)) {
			playWeatherText = playWeatherText + "，PM2.5指数" + pm + "，" + pmIndex;
		}

		((TextView) findViewById(R.id.weather_city)).setText(mCity);
		((TextView) findViewById(R.id.now_temp)).setText(nowTemp + "℃");
		((TextView) findViewById(R.id.temp)).setText(weather + "  " + startTemp
				+ "~" + endTemp);

		// The restriction row hides for an empty value, for the non-restricted-city marker or for
		// the no-restriction marker.
		if (StringUtil.isNull(trafficControl)
				|| "非限行城市".equals(trafficControl)) {
			findViewById(R.id.car_control).setVisibility(View.GONE);
		} else {
			if (trafficControl.equalsIgnoreCase("无停驶尾号")) {
				findViewById(R.id.car_control).setVisibility(View.GONE);
			} else {
				String left = null;
				String right = null;
				if (!StringUtil.isNull(trafficControl)) {
					// The value is split on the joining character and each side is kept only if it
					// is a single digit, so "3和8" gives 3 and 8, while "10和5" keeps only 5.
					String[] split = trafficControl.split("和");
					if (split.length > 0 && split[0].matches("\\d")) {// 是否为数字
						left = split[0];
					}
					if (split.length > 1 && split[1].matches("\\d")) {
						right = split[1];
					}
				}
				if (StringUtil.isNull(left) && StringUtil.isNull(right)) {
					findViewById(R.id.car_control).setVisibility(View.GONE);
				} else {
					findViewById(R.id.car_control)
							.setVisibility(View.VISIBLE);
				}
				if (!StringUtil.isNull(left)) {
					((TextView) findViewById(R.id.control_text_restrictions_left))
							.setText(left);
					((TextView) findViewById(R.id.control_text_restrictions_left))
							.setVisibility(View.VISIBLE);
				} else {
					((TextView) findViewById(R.id.control_text_restrictions_left))
							.setVisibility(View.GONE);
				}
				if (!StringUtil.isNull(right)) {
					((TextView) findViewById(R.id.control_text_restrictions_right))
							.setText(right);
					((TextView) findViewById(R.id.control_text_restrictions_right))
							.setVisibility(View.VISIBLE);
				} else {
					((TextView) findViewById(R.id.control_text_restrictions_right))
							.setVisibility(View.GONE);
				}
			}
		}

		// 洗车指数
		if (StringUtil.isNull(carWash)) {
			findViewById(R.id.rl_washcar).setVisibility(View.GONE);
		} else {
			findViewById(R.id.rl_washcar).setVisibility(View.VISIBLE);
			// Each of the four known car-wash ratings picks a star image; any other value leaves
			// the image as it was.
			if (carWash.equalsIgnoreCase("不宜")) {
				((ImageView) findViewById(R.id.wash_car_image))
						.setBackgroundResource(R.drawable.weather_star2);
			} else if (carWash.equalsIgnoreCase("较不宜")) {
				((ImageView) findViewById(R.id.wash_car_image))
						.setBackgroundResource(R.drawable.weather_star3);
			} else if (carWash.equalsIgnoreCase("较适宜")) {
				((ImageView) findViewById(R.id.wash_car_image))
						.setBackgroundResource(R.drawable.weather_star4);
			} else if (carWash.equalsIgnoreCase("适宜")) {
				((ImageView) findViewById(R.id.wash_car_image))
						.setBackgroundResource(R.drawable.weather_star5);
			}
		}

		// pm指数
		if (StringUtil.isNull(pm)) {
			findViewById(R.id.rl_pm25).setVisibility(View.GONE);
		} else {
			findViewById(R.id.rl_pm25).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.pm25_text)).setText("PM2.5=" + pm);
			((TextView) findViewById(R.id.pm_text)).setText(pmIndex);
		}

		// The icon is taken from the weather_icon entry at the index of the first weather_string
		// entry equal to the image name; with no match the previous icon stays, and the typed
		// array is recycled afterwards.
		for (int i = 0; i < weatherArr.length; i++) {
			if (img.equalsIgnoreCase(weatherArr[i])) {
				((ImageView) findViewById(R.id.weather_icon))
						.setImageResource(weatherArrIcons.getResourceId(i, 0));
				break;
			}
		}
		weatherArrIcons.recycle();
		
		// One phrase is rewritten for speech only; the text views were already filled above.
		if (playWeatherText.contains("重度污染")) {
			playWeatherText = playWeatherText.replace("重度污染", "众度污染");
		}
		// 播放天气
		playWeather(playWeatherText);

		// 如果不是限号就不播报
		if (!StringUtil.isNull(trafficControl)
				&& !"非限行城市".equals(trafficControl)) {
			// The restriction line is spoken as a second playText call, after the weather text.
			String trafficText;
			if (!trafficControl.equalsIgnoreCase("无停驶尾号")) {
				// The spoken form goes into a local, so the field keeps the raw reply value.
				trafficText = "，限型尾号" + trafficControl;
			} else {
				trafficText = trafficControl + "，今天不限行";
			}
			playWeather(trafficText);
		}

		// The panel is shown last, and netGettedCanShow is then cleared so the next display waits
		// for both replies again.
		showWeather(true);
		netGettedCanShow = false;

	}

	// 语音播报天气和限行信息
	private void playWeather(String weatherText) {
		// Hands the text to the navigation controller's speech output.
		NaviManager.getNaviManager().getNaviController().playText(weatherText);
	}

	public void showWeather(boolean show) {
		// Showing dismisses the popup, records today's date for the once-per-day setting, slides
		// the panel in from one own width to the left over 200 ms and restarts the 20 s auto-hide.
		if (show) {
			// 关闭9宫格显示
			if (nineWindow != null) {
				nineWindow.dismiss();
			}
			
			//记录当前显示的日期
			SimpleDateFormat bartDateFormat = new SimpleDateFormat(
					"yyyy-MM-dd");
			Date date = new Date();
			String strToday = bartDateFormat.format(date).toString();
			InitPreferenceUtil.saveSharedData(mContext,
					"showWeatherDate", strToday);

			
			// 滑入动画
			TranslateAnimation leftIn = new TranslateAnimation(
					TranslateAnimation.RELATIVE_TO_SELF, -1.0f,
					TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
					TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
					TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
			leftIn.setDuration(200);
			map_leftbar.findViewById(R.id.rl_weather).setVisibility(View.VISIBLE);
			map_leftbar.findViewById(R.id.rl_weather).startAnimation(leftIn);
			

			// 重新计时
			if (weatherTimer != null) {
				// Any earlier timer and any pending hide message are cleared, so only the newest
				// 20 s countdown can hide the panel.
				weatherTimer.cancel();
			}
			mHandler.removeMessages(0);
			// A daemon Timer runs off the looper thread, so it only posts message 0 to mHandler
			// and then cancels itself.
			final Timer timer = new Timer(true);
			weatherTimer = timer;
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					mHandler.sendEmptyMessage(0);
					timer.cancel();
				}
			}, 20000);// 20秒后隐藏
		} else {
			// 需要改用显示状态来判断是否已经被隐藏
			if (map_leftbar.findViewById(R.id.rl_weather).getVisibility() == View.GONE) {
				// Already gone, so there is nothing to animate.
				return;
			}
			TranslateAnimation leftOut = new TranslateAnimation(
					TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
					TranslateAnimation.RELATIVE_TO_SELF, -1.0f,
					TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
					TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
			leftOut.setDuration(200);
			leftOut.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// GONE is set only when the slide-out ends, so the panel stays visible through
					// the 200 ms animation.
					map_leftbar.findViewById(R.id.rl_weather).setVisibility(View.GONE);
				}
			});
			map_leftbar.findViewById(R.id.rl_weather).startAnimation(leftOut);

		}
	}

	/*** 限行尾号 */
	private static String dataTrafficControl = "";

	// 获得当前Traffic
	public static String getTrafficControl() {
		// Static copy of the last restriction value, so it is shared by every instance and
		// readable without one.
		return dataTrafficControl;
	}

	/***
	 * 请求当前城市的限行尾号
	 */
	public void requestTrafficControl() {
		// No caching is used. The reply is split on '|' and its second-to-last field is taken, so
		// "a|b|3和8|end" yields "3和8"; message 1 is posted whatever the outcome, so mHandler always
		// marks this request as finished.
		HttpHandler http = new WeatherHttpHandler(mContext);
		http.setCacheType(HttpHandler.CacheType.NOCACHE);
		String url = mTrafficControlUrl;
		// For the one city compared here the URL is sent with no ct parameter.
		if (!mCity.equalsIgnoreCase("北京市")) {
			String cc = "";
			try {
				cc = URLEncoder.encode(mCity, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			// If encoding fails, cc stays empty and an empty ct is appended.
			url = url + "&ct=" + cc;
		}
		http.setRequest(url, HttpHandler.HttpRequestType.POST);
		http.setGzipEnabled(false);
		http.setResponseListener(new HttpHandler.ResponseListener() {
			@Override
			public void onResponse(int responseCode,
					String responseStatusLine, byte[] result) {
				try {
					if (responseCode == 200) {
						// A reply with fewer than two fields throws inside the try and leaves both
						// stored values unchanged.
						if (result.length != 0) {
							String data = new String(result, "utf-8");
							String[] temp = data.split("\\|");
							trafficControl = temp[temp.length - 2];
							dataTrafficControl = temp[temp.length - 2];
						}
					}
				} catch (Exception e) {
				}
				Message msg = mHandler.obtainMessage();
				msg.what = 1;
				mHandler.sendMessage(msg);
			}
		});
		http.execute();
	}

	/**
	 * 根据城市名从城市列表中设置推送标签
	 */
	private void setCityTag(String cityName) {
		// Reads the whole push/cities.json asset in 4 KB chunks, decodes it as UTF-8 and passes
		// the text to the two-argument overload; any failure is logged, and the stream is closed
		// in finally.
		if (StringUtil.isNull(cityName)) {
			return;
		}
		InputStream is = null;
		try {
			is = mContext.getAssets().open("push/cities.json");
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int length;
			while ((length = is.read(buffer)) != -1) {
				out.write(buffer, 0, length);
			}
			String cities = EncodingUtils.getString(out.toByteArray(), "UTF-8");
			setCityTag(cityName, cities);
		} catch (Exception e) {
			e.printStackTrace();
			if (Log.isLoggable(LogTag.PUSH, Log.VERBOSE)) {
				Log.d(LogTag.PUSH, " -->> 城市解析出错 ");
			}
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	// 在按行分隔的城市列表中找出包含该城市的那一行
	private void setCityTag(String cityName, String cities) {
		// Uses the first occurrence of the name. If no CRLF comes before it, the first line is
		// taken; otherwise the slice runs from the CRLF before the match to the CRLF after it, and
		// setTag trims the leading line break.
		int index = cities.indexOf(cityName);
		if (index != -1) {
			if (!cities.substring(0, index).contains("\r\n")) {
				String sub = cities.substring(0, cities.indexOf("\r\n"));
				setTag(sub);
			} else {
				int beforeIndex = cities.substring(0, index).lastIndexOf("\r\n");
				int endIndex = cities.indexOf("\r\n", index);
				String sub = cities.substring(beforeIndex, endIndex);
				setTag(sub);
			}
		} else if (Log.isLoggable(LogTag.PUSH, Log.VERBOSE)) {
			Log.d(LogTag.PUSH, " -->> " + "不存在该城市TAG");
		}
	}

	// 城市标签变化时替换推送标签
	private void setTag(String sub) {
		// The text before the first ':' is the tag. The stored tag is read with the new tag as its
		// default, so the first call replaces nothing and only saves; later, a change of city
		// makes the push manager replace the old tag with the new one.
		String[] split = sub.trim().split(":");
		String oldCityTag = InitPreferenceUtil.readSharedData(mContext,
				Configs.CITYNAME, split[0]);
		if (!oldCityTag.trim().equals(split[0].trim())) {
			MapbarPushManager.getInstance().replaceTag(mContext, oldCityTag,
					split[0]);
		}
		InitPreferenceUtil.saveSharedData(mContext, Configs.CITYNAME, split[0]);
	}

	public void getCity() {
		((NaviApplication) mContext.getApplicationContext()).getCenterPoi();
	}

	@SuppressLint("HandlerLeak")
	private Handler tempHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			NewMessageThread ntThread = new NewMessageThread(mContext);
			ntThread.start();
		};
	};

	/**
	 * getMboxNewMessage sets this to null, which limits the message fetch to one per view.
	 */
	Runnable runnable = new Runnable() {
		public void run() {
			getMboxNewMessage();
		}
	};

	/***
	 * 请求当前城市的天气
	 */
	public void requestWeather() {
		// Sends the URL-encoded city and fixed parameters plus the current time in milliseconds.
		// Only a 200 reply with a body posts message 2, so a failed weather request leaves
		// netGettedCanShow false and the panel unshown.
		HttpHandler http = new WeatherHttpHandler(mContext);
		http.setCacheType(HttpHandler.CacheType.NOCACHE);
		String cc = "";
		try {
			cc = URLEncoder.encode(mCity, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		http.setRequest(mWeatherUrl, HttpHandler.HttpRequestType.POST);
		http.addParam("ct", cc);
		http.addParam("ch", "utf-8");
		http.addParam("tp", "121_2");
		http.addParam("day", "1");
		http.addParam("ten", "1");
		http.addParam("time", String.valueOf(new Date().getTime()));

		http.setGzipEnabled(false);
		http.setResponseListener(new HttpHandler.ResponseListener() {
			@Override
			public void onResponse(int responseCode,
					String responseStatusLine, byte[] result) {
				try {
					if (responseCode == 200) {
						if (result.length != 0) {
							String data = new String(result, "utf-8");
							// Parsing finishes before the message is posted, so weatherMap is
							// filled by the time mHandler sees it.
							praseWeather(data);
							Message msg = mHandler.obtainMessage();
							msg.what = 2;
							mHandler.sendMessage(msg);
						}
					}
				} catch (Exception e) {
				}
			}
		});
		http.execute();
	}

	/***
	 * 逆地理编码结果回调
	 * 
	 */
	@Override
	public void onResult(Object object, int resultCode, int resultExtra) {
		// A null result is ignored; otherwise the geocoded city replaces mCity before anything
		// else uses it.
		if (object != null) {
			InverseGeocodeObject inverseDetail = (InverseGeocodeObject) object;
			if (inverseDetail != null) {
				mCity = inverseDetail.getCity();
				
				// 延迟后根据城市设置推送标签
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							// The push tag is set after a 20 s sleep on a new thread, reading
							// mCity at that moment, so a newer geocode result within that window
							// takes its place.
							Thread.sleep(20 * 1000);
							if (Log.isLoggable(LogTag.PUSH, Log.VERBOSE)) {
								Log.d(LogTag.PUSH, " -->> 开始解析城市 ");
							}
							setCityTag(mCity);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}

					}
				}).start();
				
				// When pushTag is set, weather was turned off in event 22 and only the push tag is
				// updated; otherwise the user's position POI takes the geocoded city and
				// coordinates, and the requests start if a city was found.
				if (!pushTag) {
					POIObject myPoi = NaviApplication.getInstance().getMyPosPoi();
					myPoi.setCity(mCity);
					// 经纬度设置
					myPoi.setLat(inverseDetail.getLat());
					myPoi.setLon(inverseDetail.getLon());
					
					if (Log.isLoggable(LogTag.TEMP, Log.VERBOSE)) {
						Log.d(LogTag.TEMP, " -->> city = " + mCity);
					}
					if (!StringUtil.isNull(mCity)) {
						requestWeather();// 拿到城市之后回去加载天气相关的数据，播放天气
						requestTrafficControl();// 请求限行数据
						getMboxNewMessage();
					}
				}
			}

		}
	}

	/**
	 * Fields 0 to 4 and the last one are dropped. In the rest, the first value is a key count n,
	 * the next n values are keys and the following n are their values, and the current temperature
	 * sits at index 2n+3; with n = 2 the list is [2, k1, k2, v1, v2, x, y, t], so k1 maps to v1
	 * and t is item 7.
	 */
	private void praseWeather(String weatherData) {
		// 根据返回数据解析天气
		String[] temp = weatherData.split("\\|");
		ArrayList<String> arr = new ArrayList<String>();
		for (int i = 5; i < temp.length - 1; i++) {
			arr.add(temp[i]);
		}
		// 第一个值为键的个数，其后依次为键和值
		int mapLength = Integer.valueOf(arr.get(0));
		for (int i = 1; i <= mapLength; i++) {
			weatherMap.put(arr.get(i), arr.get(mapLength + i));
		}
		
		// 当前气温
		weatherMap.put("nowDayTemperature", arr.get(mapLength * 2 + 3));
	}
	
	/**
	 * Runs only once: the first caller cancels the delayed runnable, nulls it and starts the
	 * message thread; later calls, including those from the weather flow, find null and do
	 * nothing.
	 */
	private void getMboxNewMessage() {
		if (runnable != null) {
			tempHandler.removeCallbacks(runnable);
			runnable = null;
			NewMessageThread ntThread = new NewMessageThread(mContext);
			ntThread.start();
		}
	}
}
