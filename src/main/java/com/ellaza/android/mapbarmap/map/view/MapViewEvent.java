/*
 * Controls the main map screen: it wires the map's bars and overlays together, reacts to refresh
 * requests from other modules, and handles back presses, touches, the options menu and exit.
 * registerListener must run first, because most other methods use the bar fields it looks up from
 * the layout. Other modules send a ViewPara to doRefreshView; dealMap then draws search results
 * and sets the inherited status to INTERCEPTION or NO_INTERCEPTION. keyBack reads that state,
 * modTypeList and the static flags bAutoVoice_back and isOutcall to decide which layer a back
 * press closes. Two Handlers poll every 200 ms until location or navigation is ready, then start
 * one-key navigation or show a POI shared from WeChat.
 */
package com.ellaza.android.mapbarmap.map.view;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ellaza.android.MPoiObject;
import com.ellaza.android.base.TestHelper;
import com.ellaza.android.framework.core.view.IActivityProxy;
import com.ellaza.android.framework.core.view.event.ViewEventAbs;
import com.ellaza.android.framework.navi.ui.OverlayElectronicEyeHelper;
import com.ellaza.android.framework.struct.ActPara;
import com.ellaza.android.framework.struct.BackType;
import com.ellaza.android.framework.struct.FuncPara;
import com.ellaza.android.framework.struct.ModType;
import com.ellaza.android.framework.struct.ViewPara;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.mapbarmap.Configs;
import com.ellaza.android.mapbarmap.MapViewActivity;
import com.ellaza.android.mapbarmap.NaviApplication;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.ad.action.AdAction;
import com.ellaza.android.mapbarmap.ad.view.MapAdView;
import com.ellaza.android.mapbarmap.datastore.action.DataStoreAction;
import com.ellaza.android.mapbarmap.datastore.util.UpdateCompatibleDataUtil;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.map.ConfirmExit;
import com.ellaza.android.mapbarmap.map.NaviManager;
import com.ellaza.android.mapbarmap.map.action.MapAction;
import com.ellaza.android.mapbarmap.map.view.hud.MapHudView;
import com.ellaza.android.mapbarmap.nearby.action.NearbyAction;
import com.ellaza.android.mapbarmap.obdtwo.action.OBDAction;
import com.ellaza.android.mapbarmap.option.action.OptionAction;
import com.ellaza.android.mapbarmap.pojo.POIObject;
import com.ellaza.android.mapbarmap.route.action.RouteAction;
import com.ellaza.android.mapbarmap.route.view.RouteToParkingEvent;
import com.ellaza.android.mapbarmap.search.action.SearchAction;
import com.ellaza.android.mapbarmap.util.Config;
import com.ellaza.android.mapbarmap.util.FrameHelper;
import com.ellaza.android.mapbarmap.util.InitPreferenceUtil;
import com.ellaza.android.mapbarmap.util.MapNaviAnalysis;
import com.ellaza.android.mapbarmap.util.NaviTimeAnalysis;
import com.ellaza.android.mapbarmap.util.UMengShareUtil;
import com.ellaza.android.mapbarmap.util.Utils;
import com.ellaza.android.mapbarmap.util.ig.InverseGeocodeHelper;
import com.ellaza.android.mapbarmap.util.ig.InverseGeocodeResult;
import com.ellaza.android.mapbarmap.util.ig.OnInverseGeocodeListener;
import com.ellaza.android.mapbarmap.widget.MapNaviTopTitleBar;
import com.ellaza.android.mapbarmap.widget.SimpleTopBar;
import com.ellaza.android.mapbarmap.widget.SimpleTopBarClickListener;
import com.ellaza.android.mapbarmap.widget.SuperTopBar;
import com.ellaza.android.mapbarmap.wxapi.WeChatUtil;
import com.ellaza.android.navi.NaviMapView;
import com.ellaza.android.overlay.GLAnnotIconInfo;
import com.ellaza.android.overlay.MMarker;
import com.ellaza.android.search.route.RouteObject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also serves as the touch listener for the map. Every touch is passed on to a gesture detector
 * and to the map's tip handling.
 */
public class MapViewEvent extends ViewEventAbs implements View.OnTouchListener {

	public static final String TAG = "MapViewEvent";

	/**
	 * refreshView type that passes a ViewPara to the left bar as the new city name.
	 */
	public static final int CHANGE_CITY_BACK = 888;
	/**
	 * Stored in the inherited status field to mark that the bottom menu is hidden and owns back
	 * presses. NO_INTERCEPTION releases it again.
	 */
	public static final int INTERCEPTION = 25;
	public static final int NO_INTERCEPTION = 0;
	
	/**
	 * When a ViewPara's arg4 equals this value, dealMap makes the search bar's right button
	 * INVISIBLE instead of VISIBLE.
	 */
	public static final int NO_RIGHT_BTN = 111;

	// 底部浮层
	private MapBottomBar bottomBar;

	// 缩放
	private MapZoomBar zoomBar;

	private View bubbleLayout;

	/**
	 * Holds the POI built for the loading bubble, so the detail bubble shown after geocoding
	 * reuses its coordinates.
	 */
	private POIObject lastPoi;

	// 地图控制类
	private NaviManager naviManager = null;

	// 免责声明校正类
	private MapDisclaimer disclaimerBar;

	// 左边浮层
	private MapLeftBar leftBar;

	// 更多按钮浮层
	private MapNaviToolsBar toolBar;

	// 顶部浮层
	private MapNaviTopBar topBar;

	/**
	 * Route plan panel whose share button sends the current route. keyBack gives it a back press
	 * only while it is not GONE.
	 */
	private MapRoutePlanView topInfoBar;

	// 新搜索结果顶部浮层
	private SimpleTopBar navi_searchpoi_toptoolsbar;

	/**
	 * Created as a field initializer, so it runs after the superclass constructor and uses the
	 * context that exists at that point. Any drag or fling calls doLockMap(false), which frees the
	 * map from the locked view.
	 */
	private GestureDetector mGestureDetector = new GestureDetector(context,
			new GestureDetector.SimpleOnGestureListener() {
				@Override
				public boolean onScroll(MotionEvent e1, MotionEvent e2,
						float distanceX, float distanceY) {
					NaviManager.getNaviManager().getNaviController()
							.doLockMap(false);
					return true;
				}

				@Override
				public boolean onSingleTapUp(MotionEvent e) {
					// A single tap lets the bubble overlay clear itself through canClean.
					NaviManager.getNaviManager().getBubbleOverlay().canClean();
					return super.onSingleTapUp(e);
				}

				@Override
				public boolean onFling(MotionEvent e1, MotionEvent e2,
						float velocityX, float velocityY) {
					NaviManager.getNaviManager().getNaviController()
							.doLockMap(false);
					return super.onFling(e1, e2, velocityX, velocityY);
				}

				@Override
				public boolean onSingleTapConfirmed(MotionEvent e) {
					return super.onSingleTapConfirmed(e);
				}

				@Override
				public boolean onDoubleTap(MotionEvent e) {
					return super.onDoubleTap(e);
				}

				@Override
				public boolean onDoubleTapEvent(MotionEvent e) {
					// Only a drag inside a double tap unlocks the map. A plain double tap leaves
					// the lock as it is.
					if (e.getAction() == MotionEvent.ACTION_MOVE) {
						NaviManager.getNaviManager().getNaviController()
								.doLockMap(false);
					}
					return super.onDoubleTapEvent(e);
				}
			});

	// layer activity type tag
	private List<String> modTypeList = new ArrayList<String>();;

	/**
	 * Changed only by dealMute. Each call flips it and passes the new value to enableSound.
	 */
	private boolean isMute;

	/**
	 * Makes exit do its saving only once per instance, even when exit is reached through more than
	 * one back path.
	 */
	private boolean isExit;

	private MapAdView mapAdView;

	public MapViewEvent(ModType tag, ViewPara viewPara, IActivityProxy proxy) {
		super(tag, viewPara, proxy);
		isMute = false;
		isExit = false;
	}

	/**
	 * Clears any bubble, shows a loading bubble at the pressed point right away, then starts an
	 * inverse geocode query that fills in the bubble when it returns. The point's y is passed as
	 * latitude and x as longitude.
	 */
	public void onLongPressDown(Point p) {
		NaviManager.getNaviManager().getBubbleOverlay().clean();
		prepareBubble(p.y, p.x, context
				.getString(R.string.map_bubble_loading), null, false);
		InverseGeocodeHelper.query(p, new OnInverseGeocodeListener() {

			@Override
			public void onInverseGeocode(InverseGeocodeResult result) {
				// The detail bubble takes its name and address from the result, but prepareBubble
				// with detail true keeps the coordinates saved in lastPoi by the loading bubble.
				// The result is also stored as the application's bubble POI.
				if (result.getInverseGeocodeObject() != null) {
					POIObject poi = result.toPOI();
					prepareBubble(poi.getLat(), poi.getLon(), poi.getName(),
							poi.getAddress(), true);
					NaviApplication.getInstance().setBubblePoi(poi);
				} else {
					// On a failed lookup the user sees a short toast, and the loading bubble is
					// removed so it does not stay on the map.
					Toast.makeText(getContext(),
							R.string.inverse_search_failed, Toast.LENGTH_SHORT)
							.show();
					NaviManager.getNaviManager().getBubbleOverlay().clean();
				}
			}
		});

	}

	/**
	 * Moves the map smoothly to the point where the long press ended.
	 */
	public void onLongPressUp(Point point) {
		NaviManager.getNaviManager().animateTo(point);
	}

	@SuppressWarnings("unused")
	private void movePointToMapCenter(Point point) {
		NaviManager.getNaviManager().getNaviMapView();
		NaviManager.getNaviManager().getNaviController().setCenter(point);
	}

	public void setBubbleLayout(View bubbleLayout) {
		this.bubbleLayout = bubbleLayout;
	}

	/**
	 * Returns INVISIBLE before registerListener has looked up the disclaimer bar, so callers never
	 * get a null reference.
	 */
	public int geDisclaimerVisibility() {
		return disclaimerBar == null ? View.INVISIBLE : disclaimerBar
				.getVisibility();
	}

	/**
	 * True when the disclaimer is INVISIBLE or GONE. It needs registerListener to have run,
	 * because disclaimerBar is not null-checked here.
	 */
	private boolean declareIsHide() {
		return disclaimerBar.getVisibility() != View.VISIBLE;
	}

	/**
	 * Finds every bar in the inflated layout and links them to each other and to this object. It
	 * must run before keyBack, dealMap, onTouch and the menu code, which use these fields without
	 * null checks.
	 */
	@Override
	public void registerListener(View v) {
		parentView = v;

		// Kept in a field for goExit. The rest of the class asks the singleton each time.
		naviManager = NaviManager.getNaviManager();

		UpdateCompatibleDataUtil.getInstance(context).setViewEvent(MapViewEvent.this);
		bottomBar = (MapBottomBar) v.findViewById(R.id.bottombar);
		bottomBar.setViewEvent(MapViewEvent.this);

		leftBar = (MapLeftBar) v.findViewById(R.id.navi_leftbar);
		leftBar.setViewEvent(MapViewEvent.this);
		bottomBar.setLeftBar(leftBar);

		topInfoBar = (MapRoutePlanView) v.findViewById(R.id.navi_top_info);
		topInfoBar.setOnClickShareListener(new MapRoutePlanView.OnClickShareListener() {
			
			// Uses the walking route's start and end points when isWalk is set, and the driving
			// route's otherwise. Name, address and point are copied into new POIObjects, which is
			// the type the share helper takes.
			@Override
			public void onClick(boolean isWalk, String dis, String time,String url) {
				if (isWalk) {
					MPoiObject startobj = NaviManager.getNaviManager().getNaviController().getWalkRouteInfo().getRoutePoisInfo().getStartPoi();
					MPoiObject endobj = NaviManager.getNaviManager().getNaviController().getWalkRouteInfo().getRoutePoisInfo().getEndPoi();
					
					POIObject startpoi = new POIObject();
					POIObject endpoi = new POIObject();
					startpoi.setName(startobj.getName());
					startpoi.setAddress(startobj.getAddress());
					
					startpoi.setPoint(startobj.getPoint());
					endpoi.setName(endobj.getName());
					endpoi.setAddress(endobj.getAddress());
					endpoi.setPoint(endobj.getPoint());
					UMengShareUtil.shareRoute(context, startpoi, endpoi, dis, time, url);
				} else {
					MPoiObject startobj = NaviManager.getNaviManager().getNaviController().getRouteInfo().getRoutePoisInfo().getStartPoi();
					MPoiObject endobj = NaviManager.getNaviManager().getNaviController().getRouteInfo().getRoutePoisInfo().getEndPoi();
					
					POIObject startpoi = new POIObject();
					POIObject endpoi = new POIObject();
					startpoi.setName(startobj.getName());
					startpoi.setAddress(startobj.getAddress());
					startpoi.setPoint(startobj.getPoint());
					endpoi.setName(endobj.getName());
					endpoi.setAddress(endobj.getAddress());
					endpoi.setPoint(endobj.getPoint());
					UMengShareUtil.shareRoute(context, startpoi, endpoi, dis, time, url);
				}
				
			}
		});
		topBar = (MapNaviTopBar) v.findViewById(R.id.navi_topbar);
		
		mapAdView = (MapAdView) v.findViewById(R.id.map_top_ad);
		mapAdView.setViewEvent(MapViewEvent.this);

		toolBar = (MapNaviToolsBar) v.findViewById(R.id.navi_toolbar);

		leftBar.setBottomBar(bottomBar);

		bottomBar.setMapToolsBar(toolBar);

		toolBar.setHudView((MapHudView) v.findViewById(R.id.map_hud));

		toolBar.setViewEvent(MapViewEvent.this);

		((MapDataStateView) v.findViewById(R.id.map_data_state_id))
				.setMapViewEvent(this);

		disclaimerBar = (MapDisclaimer) v.findViewById(R.id.map_disclaimer);
		// The disclaimer is hidden from the start when the activity was entered through either of
		// these entry modes.
		if (MapViewActivity.isEntry2 || MapViewActivity.isDirectModule()) {
			disclaimerBar.setVisibility(View.GONE);
		}
		disclaimerBar.setMapViewEvent(this);
		// Passes disclaimer visibility changes to the external listener, if one has been set.
		disclaimerBar.setOnVisibilityChangedListener(new MapDisclaimer.OnVisibilityChangedListener() {

			public void onVisibilityChanged(View sender, int visibility) {
				if (getOnMapViewEventChangedListener() != null) {
					getOnMapViewEventChangedListener()
							.onDisclaimerVisibilityChanged(sender, visibility);
				}

			}
		});

		topBar.setExpandView(
				(ImageView) v.findViewById(R.id.navi_expand_shu),
				(ImageView) v.findViewById(R.id.btn_close_expandview_shu), v
						.findViewById(R.id.expand_proxy));

		ImageView imageView = (ImageView) v.findViewById(R.id.expand_area);

		topBar.setLandsExpandView(imageView,
				(ImageView) v.findViewById(R.id.btn_close_expandview),
				v.findViewById(R.id.landexpand_proxy));

		zoomBar = (MapZoomBar) v.findViewById(R.id.navi_zoombar);
		zoomBar.setBottomBar(bottomBar);
		// Publishes this instance through a static field in Configs so other code can reach it.
		Configs.mapViewEvent = MapViewEvent.this;

		navi_searchpoi_toptoolsbar = (SimpleTopBar) v
				.findViewById(R.id.navi_searchpoi_toptoolsbar);

		// Both the left and right buttons of the search result bar act as a back press through
		// keyBack.
		navi_searchpoi_toptoolsbar.setOnClickListener(new SimpleTopBarClickListener() {

			public void onClick(SuperTopBar.SUPERTOPBUTTONID btnId) {
				switch (btnId) {
				case SUPER_L_LEFT: {
					keyBack();
					break;
				}

				case SUPER_RIGHT: {
					keyBack();
					break;
				}
				default:
					break;
				}
			}
		});
		// These static flags come from earlier dealMap calls and outlive this instance, so a new
		// screen also hides the list button after a voice or external search.
		if(bAutoVoice_back || isOutcall){
			navi_searchpoi_toptoolsbar.setSuperRightBtnVisibility(View.GONE);
		}else{
			navi_searchpoi_toptoolsbar.setSuperRightBtnVisibility(View.VISIBLE);
		}
		navi_searchpoi_toptoolsbar.setRightBtnText("列表");
		navi_searchpoi_toptoolsbar.setRightBtnDownVisibility(View.GONE);
		navi_searchpoi_toptoolsbar.setRightBtnPointVisibility(View.GONE);
		topBar.setSearchTopbar(navi_searchpoi_toptoolsbar);
		topBar.setTopInfoBar(topInfoBar);
	}

	@Override
	public void registerListener(Dialog dialog) {

	}

	/**
	 * 刷新其他模块操作
	 * 
	 * @param type
	 *            指定刷新事件类型
	 * @param obj
	 *            刷新内容
	 */
	public void refreshView(int type, Object obj) {
		// Type 6 resets the bottom bar and intercepts back presses. Type 1 releases them. Type 2
		// sends an asynchronous action 4004 to the data store after 5000 ms. CHANGE_CITY_BACK and
		// 1021 update the left bar and tool bar from a ViewPara. Any other type does nothing.
		if (type == 6) {
			// 重置底部菜单状态
			reset();
			// 隐藏底部菜单
			status = INTERCEPTION;
		} else if (type == 1) {
			// 重置底部菜单
			status = NO_INTERCEPTION;
		} else if (type == 2) {
			// 延迟5秒后异步通知数据模块
			NaviApplication.getHandler().postDelayed(new Runnable() {
				@Override
				public void run() {
					FuncPara fp = new FuncPara();
					fp.actionType = 4004;
					fp.setFunctionType(FuncPara.FuncType.asynch);
					sendAction(fp, DataStoreAction.class);
				}
			}, 5000);
		} else if (type == CHANGE_CITY_BACK) {
			leftBar.setCityName((ViewPara) obj);
		} else if (type == 1021) {
			toolBar.setOftenAddress((ViewPara) obj);
		}

	}

	/**
	 * Always calls reset first, then either clears or adds to modTypeList based on arg1 and the
	 * source tag. After that it branches on actionType: only the first matching branch runs.
	 */
	@Override
	public void doRefreshView(ViewPara viewPara) {
		// 设置底部浮层状态为NO_INTERCEPTION
		reset();

		if (viewPara.arg1 == 1005) {
			modTypeList.clear();
		} else {
			if (viewPara == null || viewPara.srcTag == null) {
				// DO NOTHINK
			} else if (viewPara.srcTag.toString().equals(MapAction.class
					.getName())) {
				// DO NOTHINK
			} else if (viewPara.srcTag.toString().equals(RouteAction.class
					.getName())) {
				// DO NOTHINK
			} else if (viewPara.srcTag.toString().equals(OptionAction.class
					.getName())) {
				// DO NOTHINK
			} else if (viewPara.srcTag.toString().equals(NearbyAction.class
					.getName())) {
				// DO NOTHINK
			} else {
				// Any other source module is recorded, so the next back press goes to the bottom
				// bar and returns to that module.
				modTypeList.add(viewPara.srcTag.toString());

			}

		}

		// Sends map event 1 and intercepts back presses. When arg2 is 3, obj must be an Object[]
		// whose first element is a RouteObject. A getDis() of 10 or more shows the walk-too-far
		// toast.
		if (viewPara.actionType == 1010) {
			NaviManager.getNaviManager().sendNaviViewEvents(1);
			status = INTERCEPTION;
			if (viewPara.arg2 == 3) {
				RouteObject routeObj = (RouteObject) ((Object[]) viewPara.getObj())[0];
				if (routeObj.getDis() >= 10) {
					Toast.makeText(context, R.string.walk_toofar,
							Toast.LENGTH_SHORT).show();
				}
			}
		} else if (viewPara.actionType == 1008) {

			NaviManager.getNaviManager().getNaviController()
					.setMapOperationType(0);
			NaviManager.getNaviManager().sendNaviViewEvents(4, true);

		} else if (viewPara.actionType == 2001) {
			if (bottomBar != null) {
				bottomBar.setBottomMenuVisibility(View.VISIBLE);
			}
		} else if (viewPara.actionType == 1073742825) {

			// The same action type that naviHandler and wechatHandler send to MapAction. The
			// details are handled by arg1 in dealMap.
			dealMap(viewPara);
		} else if (SearchAction.class.getName().equals(
				viewPara.getSrcTag().toString())) {
			NaviManager.getNaviManager().sendNaviViewEvents(5);
		}
	}

	/**
	 * arg1 1005 repeats the route-distance check from doRefreshView. arg1 1004 draws POI results:
	 * obj is an Object[] holding a List<POIObject> and a position, plus an optional third element.
	 * arg2 picks how the results are drawn.
	 */
	private void dealMap(ViewPara viewPara) {
		if (viewPara.arg1 == 1005) {
			status = INTERCEPTION;
			if (viewPara.arg2 == 3) {
				RouteObject routeObj = (RouteObject) ((Object[]) viewPara.getObj())[0];
				if (routeObj.getDis() >= 10) {
					Toast.makeText(context, R.string.walk_toofar,
							Toast.LENGTH_SHORT).show();
				}
			}
		} else if (viewPara.arg1 == 1004) {
			// These arg2 values set static flags. keyBack reads them later to return straight to
			// the map, and registerListener reads them to hide the right button.
			if(viewPara.arg2 == 32771){
				bAutoVoice_back = true;
			}else if(viewPara.arg2 == 103){
				isOutcall = true;
			}
			
			Object[] objs = (Object[]) viewPara.obj;
			@SuppressWarnings("unchecked")
			List<POIObject> pois = (List<POIObject>) objs[0];

			int pos = 0;
			try {
				// The position is parsed from the text form of objs[1], so Integer 2 gives "2" and
				// then 2. A null or non-numeric value throws, and pos stays 0.
				pos = Integer.parseInt(objs[1] + "");
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			// Tells the map how many results are shown, then switches to intercepting back
			// presses.
			NaviManager.getNaviManager().sendNaviViewEvents(6, pois.size());
			// 设置底部浮层状态为INTERCEPTION
			status = INTERCEPTION;
			switch (viewPara.arg2) {
			// Values 100–102 draw only the first POI with addPEOverlay, and the two boolean flags
			// differ per case. The list must not be empty here.
			case 100:
				NaviManager.getNaviManager().addPEOverlay(pois.get(0), true,
						false);
				break;
			case 101:
				NaviManager.getNaviManager().addPEOverlay(pois.get(0), false,
						false);
				break;
			case 102:

				NaviManager.getNaviManager().addPEOverlay(pois.get(0), true,
						true);
				break;

			case 103:
				// Value 103 draws only the first POI and stores its address in msearchkey. An
				// empty list draws nothing.
				if(pois.size()!= 0){
					NaviApplication.msearchkey = pois.get(0).getAddress();
					List<POIObject> poisExt = new ArrayList<POIObject>();
					poisExt.add(pois.get(0));
					NaviManager.getNaviManager().addPoiOverLays(poisExt, pos, true);
				}
				break;

			default:
				// A three-element obj passes false as the third argument to addPoiOverLays, and a
				// two-element obj passes true. For example, {pois, 0, false} has length 3 and
				// would pass false.
				if (objs.length == 3) {
					NaviManager.getNaviManager().addPoiOverLays(pois, pos, false);
				} else {
					NaviManager.getNaviManager().addPoiOverLays(pois, pos, true);
				}
				break;
			}
			// The title is arg3, or the first POI's name when StringUtil.isNull reports arg3
			// empty. In that case the list must contain at least one POI.
			String keywords = viewPara.arg3;
			if (StringUtil.isNull(keywords))
				keywords = pois.get(0).getName();
			navi_searchpoi_toptoolsbar.setCenterTitleText(keywords);
			// INVISIBLE keeps the button's space in the bar's layout, so the title does not move.
			if (viewPara.arg4 == NO_RIGHT_BTN) {
				navi_searchpoi_toptoolsbar.setSuperRightBtnVisibility(View.INVISIBLE);
			} else {
				navi_searchpoi_toptoolsbar.setSuperRightBtnVisibility(View.VISIBLE);
			}
		}
	}

	public void addBubble(NaviMapView naviMapView, View viewBubble) {
	}

	/**
	 * Boxes the current status for saving. reStoreUIData below is the matching restore.
	 */
	public Object storeUIData() {
		return new Integer(status);
	}

	/**
	 * Resets the bottom bar first, then puts back the saved status. A null object leaves the value
	 * that reset set.
	 */
	public void reStoreUIData(Object obj) {
		super.reStoreUIData(obj);
		// 重置底部浮层的状态
		reset();
		if (obj != null) {
			status = (Integer) obj;
		}
	}

	public void ModuleEvent(ActPara actPara) {
	}

	public void onClick(View view) {

	}

	/**
	 * 发送Action的方法，设置status为NO_INTERCEPTION, 目的在于重发一个action后底部按钮可以点击
	 */
	public void sendActionAndPushHistory(ActPara actPara, Class cls) {
		// status is written after the superclass returns, so it overrides any status change made
		// while the action was being sent.
		super.sendActionAndPushHistory(actPara, cls);
		status = NO_INTERCEPTION;
	}

	/**
	 * 发送Action的方法，设置status为NO_INTERCEPTION, 目的在于重发一个action后底部按钮可以点击
	 */
	public void sendActionAndPushHistory(ActPara actPara) {
		super.sendActionAndPushHistory(actPara);
		status = NO_INTERCEPTION;
	}
	/**
	 * Static, so they are shared by every instance. dealMap sets them, and keyBack or the outcall
	 * exit clears them.
	 */
	public static boolean bAutoVoice_back = false;
	public static boolean isOutcall = false;
	/**
	 * Offers the back press to one handler after another: the superclass, the voice-return flag,
	 * the bottom bar while modTypeList has entries, the tool bar, navigation back, the route
	 * panel, and the external listener. Then the bottom bar's own fallback logic runs. Every path
	 * returns true, so the activity never handles back itself.
	 */
	public boolean keyBack() {

		// 地图底部浮层状态为INTERCEPTION时，不对外进行事件传递
		if (super.keyBack()) {
			return true;
		} else {
			// After a voice search, back clears the flag, returns to the plain map view with
			// events 35 and 5, and truncates history instead of stepping back.
			if(bAutoVoice_back){
				bAutoVoice_back = false;
				if(NaviManager.getNaviManager().getNaviController().isRouteExist() ){
					NaviManager.getNaviManager().getNaviController().setMapOperationType(0);
				}
				NaviManager.getNaviManager().sendNaviViewEvents(35);
				NaviManager.getNaviManager().sendNaviViewEvents(5);
				ViewEventAbs.truncateHistory();
				return true;
			}
		}

		if (this.modTypeList.size() != 0 && bottomBar.keyBack()) {
			// 地图底部浮层状态为INTERCEPTION时，不对外进行事件传递
			modTypeList.clear();
			return true;
		} else {

			// 点击更多，返回到更多
			if (toolBar != null && toolBar.keyback()) {
				return true;
			} else if (bottomBar != null && bottomBar.naviBack()) {
				return true;
			} else if (topInfoBar != null && topInfoBar.getVisibility() != View.GONE && topInfoBar.keyBack()) {
				return true;
			} else {
				if (getOnMapViewEventChangedListener() != null) {
					boolean isInterrupt = getOnMapViewEventChangedListener()
							.onKeyback(MapViewEvent.this);
					if (isInterrupt)
						return true;
				}
				// Runs when the bottom bar did not take the press.
				if (bottomBar != null && !bottomBar.keyBack()) { // 地图底部浮层
					// In point-picking mode, back clears the bubble, leaves that mode and steps
					// back in history.
					if (NaviManager.getNaviManager().isGetPoint()) {
						NaviManager.getNaviManager().clearBubbleWithOverlay(false);
						NaviManager.getNaviManager().setGetPoint(false);
						goBack();
					} else {
						// Removes the end point, overlays and route lines only when at least one
						// line exists.
						if (NaviManager.getNaviManager().getLineSize() > 0) {
							NaviManager.getNaviManager().cleanEnd();
							NaviManager.getNaviManager().cleanOverlay();
							NaviManager.getNaviManager().clearLineView();
						}

						FrameHelper.hideView(parentView);
						
						// The rest of this branch runs only while MapBottomBar.tempFlag is 0.
						if(MapBottomBar.tempFlag == 0){
							if (!NaviManager.getNaviManager().getNaviController()
									.isSimulating()) {
								// Steps back in history. Only when that fails or gives unknow does
								// back leave the map: an external call returns to the map, the
								// tool bar gets another chance, and otherwise the navigation or
								// app exit dialog opens.
								BackType type = goBack();
								if (type == BackType.fail
										|| type == BackType.unknow) {

									
									if(isOutcall){
										isOutcall = false;
										if (NaviManager.getNaviManager().getNaviController().isRouteExist()) {
											NaviManager.getNaviManager().getNaviController().setMapOperationType(0);
										}
										
										NaviManager.getNaviManager().sendNaviViewEvents(35);
										NaviManager.getNaviManager().sendNaviViewEvents(5);
										ViewEventAbs.truncateHistory();
										return true;
									}else if (toolBar != null && toolBar.keyback()) {
										return true;
									}else{
										// During navigation, back leaves AR mode if it is active
										// and otherwise asks to stop navigating. Outside
										// navigation it asks to close the app.
										if (isNaviStatus()) {
											ArModeControl arModeControl = ArModeControl.getArModeControl();
											if (arModeControl.isArMode()) {
												arModeControl.exitArNavi();
											} else {
												goNaviExit();
											}
										} else {
											goExit();
										}
									}
									
									//清空导航的状态
									MapBottomBar.tempFlag = 0;
								}
							} else {
								// During route simulation, back stops the simulation, sends event
								// 17 and clears the stored electronic-eye data instead of going
								// back.
								NaviManager.getNaviManager().getNaviController().stopSimulation();
								NaviManager.getNaviManager().sendNaviViewEvents(17);
								OverlayElectronicEyeHelper.getInstance().clear();
			
							}
						}
					}
				} else if (disclaimerBar != null
						&& disclaimerBar.getVisibility() != View.GONE) { // disclaimer

					// While the disclaimer is showing, view type 1 opens its detail page.
					// Otherwise back calls exit, but only when not navigating.
					if (MapDisclaimer.currentViewType == 1) {
						disclaimerBar.goToDisclaimerDetail();
					} else if (!isNaviStatus()) {
						exit();
					}
				}
			}
		}
		return true;
	}

	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) {
		// Each touch sends event 40, feeds the gesture detector and unregisters the compass
		// listener. It returns false so the map view still receives the touch.
		NaviManager.getNaviManager().sendNaviViewEvents(40, false);

		mGestureDetector.onTouchEvent(motionEvent);

		MapCompassBar mapCompassBar = (MapCompassBar) topBar
				.findViewById(R.id.map_compass);
		mapCompassBar.unregisterListener();

		if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {

		}

		// A touch closes a shown tip with event 73. The AR guide mask closes once: its flag is
		// cleared before the event is sent.
		if (NaviApplication.getInstance().isTipShow()) {
			// 如果已经显示提示    则用户点击地图需要取消提示
			NaviManager.getNaviManager().sendNaviViewEvents(73, null);
		}
		if(NaviApplication.getInstance().isbShowArTip()){
			NaviApplication.getInstance().setbShowArTip(false);
			//去掉显示  进入AR引导遮罩
			NaviManager.getNaviManager().sendNaviViewEvents(153232159, null);
		}

		return false;
	}

	/**
	 * 定位等待进度框
	 */
	private static ProgressDialog checkProgressDialog;

	/**
	 * 提示是否继续上次导航
	 */
	public void showContinueDialog() {
		// Does nothing while the activity is finishing. The context must be an Activity, or the
		// cast throws.
		if (!((Activity) context).isFinishing()) {
			LayoutInflater inflater = (LayoutInflater) context
					.getApplicationContext().getSystemService(
							Context.LAYOUT_INFLATER_SERVICE);
			final View middleView = inflater.inflate(
					R.layout.navi_dialog_continue, null);
			com.ellaza.android.mapbarmap.widget.Dialog dialog = new com.ellaza.android.mapbarmap.widget.Dialog(context);
			dialog.setMiddleView(middleView);
			dialog.setCancelable(false);

			final TextView tv_txt1 = (TextView) middleView
					.findViewById(R.id.tv_txt1);

			String nametxt = String.format(context.getResources().getString(
					R.string.dialog_msg_navi_continue), NaviManager
					.getNaviManager().getNaviController().getSaveRouteEndName());
			tv_txt1.setText(nametxt);
			dialog.setConfirmText("确认");
			dialog.setConfirmClick(new DialogInterface.OnClickListener() {

				// Confirm turns off track mode, shows the car image, turns off location following,
				// reloads the saved route, starts navigation and logs the event.
				public void onClick(DialogInterface dialog, int which) {
					((NaviApplication) context.getApplicationContext())
							.setTrackMode(false);
					NaviManager.getNaviManager().getNaviController()
							.setCarImage(true);
					NaviManager.getNaviManager().disEnableLoc();
					NaviManager.getNaviManager().getNaviController().initRoute();
					NaviManager.getNaviManager().mustToNavi();
					MapNaviAnalysis.onEvent(context, "navi_event", "继续上次导航");
					MapNaviAnalysis.onResume(context,
							"com.ellaza.android.mapbarmap.MapNaviFirstActivity");
					dialog.cancel();

				}
			});
			dialog.setCancelClick(new DialogInterface.OnClickListener() {

				// Cancel removes the saved route and applies the no-route playback setting from
				// preferences, which defaults to true when unset.
				public void onClick(DialogInterface dialog, int which) {

					NaviManager.getNaviManager().getNaviController()
							.removeRouteInfo();

					SharedPreferences pur = PreferenceManager
							.getDefaultSharedPreferences(context);
					boolean enable = pur.getBoolean("ENABLENOROUTEPLAYSTATE",
							true);
					NaviManager.getNaviManager().getNaviController()
							.enableNoRoutePlay(enable);

					MapViewHandle.onInitActEevent();
					dialog.cancel();
				}
			});

			// A failed show is logged and ignored, so the caller is not interrupted.
			try {
				dialog.show();
			} catch (Exception e) {
				Log.e("MAPBAR", "无法正常弹出对话框！！");
			}
		}
	}

	/**
	 * preparing bubble.
	 * 
	 * @param lat
	 *            lat.
	 * @param lon
	 *            lon.
	 * @param name
	 *            name.
	 * @param address
	 *            address.
	 */
	private void prepareBubble(int lat, int lon, String name, String address,
			boolean detail) {
		// Receiving the network-failed string as the name is treated as a failure: it shows a
		// toast and clears the bubble instead of drawing it.
		if (context.getString(R.string.network_failed).equals(name)) {
			Toast.makeText(context, R.string.network_failed, Toast.LENGTH_LONG)
					.show();
			NaviManager.getNaviManager().getBubbleOverlay().clean();
		} else {
			POIObject poi = new POIObject();
			// A loading bubble stores its new POI in lastPoi. A detail bubble copies lastPoi's
			// coordinates, so it needs an earlier non-detail call.
			if (!detail) {
				lastPoi = poi;
				poi.setLat(lat);
				poi.setLon(lon);
			} else {
				poi.setLat(lastPoi.getLat());
				poi.setLon(lastPoi.getLon());
			}
			poi.setName(name);
			poi.setAddress(address);
			GLAnnotIconInfo mIconInfo = new GLAnnotIconInfo();
			mIconInfo.iconId = 1101;
			MMarker marker = new MMarker(poi, mIconInfo);
			marker.offsetX = 2;
			marker.offsetY = 0;
			marker.mIsDetailTip = detail;
			showTip(marker);
		}
	}

	/**
	 * Ignores a marker without a POI. A phone number that is not blank enables the phone option,
	 * and any existing bubble is cleared before the marker is added.
	 */
	private void showTip(MMarker marker) {
		if (marker == null || marker.mPoi == null) {
			return;
		}
		String phone = marker.mPoi.getPhone();
		if (phone != null && !"".equals(phone.trim())) {
			marker.mIsAvailPhone = true;
		}
		NaviManager.getNaviManager().clearBubbleWithOverlay(false);
		NaviManager.getNaviManager().getBubbleOverlay()
				.addOverlay(marker, false);
	}

	/**
	 * In AR mode it returns false and no menu is shown. Otherwise the superclass can build the
	 * menu first, and this class adds its own items only when the superclass built none and
	 * canPopMenu allows it.
	 */
	@Override
	public boolean createOptionsMenu(Menu menu) {
		// 判断当前是否是AR模式
		if (ArModeControl.getArModeControl().isArMode()) {
			return false;
		}
		boolean barMenuCreate = super.createOptionsMenu(menu);

		if (!barMenuCreate) {
			if (canPopMenu()) {
				createMenu(menu);
			}
		}
		return true;
	}

	@Override
	public boolean prepareOptionsMenu(Menu menu) {
		// Returns false on every call, so the menu is not redrawn on later presses.
		return false;
	}

	/**
	 * True only when a controller exists, this view is active, no simulation is running and the
	 * disclaimer is hidden.
	 */
	private boolean canPopMenu() {
		return NaviManager.getNaviManager().getNaviController() != null
				&& isActivate
				&& !NaviManager.getNaviManager().getNaviController().isSimulating()
				&& declareIsHide();
	}

	@Override
	public void configurationChanged(Configuration newConfig) {
		// A missing bar ends the method before super.configurationChanged runs. Portrait shows the
		// zoom bar, and landscape hides it.
		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) { // 竖屏
			if (bottomBar == null || zoomBar == null) {
				return;
			}
			bottomBar.landscape_orention(false);
			zoomBar.setZoomBarVisible(true);
		} else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) { // 横屏
			if (bottomBar == null || zoomBar == null || leftBar == null) {
				return;
			}
			bottomBar.landscape_orention(true);
			zoomBar.setZoomBarVisible(false);
		}
		super.configurationChanged(newConfig);
	}

	/**
	 * Counts as navigating when a route exists and the top progress view is visible, when the
	 * bottom bar is in its navigation menu, or when the map operation type is 0. Other methods in
	 * this class set that type to 0 themselves.
	 */
	private boolean isNaviStatus() {
		boolean isCurrentNavi = false;
		if (NaviManager.getNaviManager().getNaviController().isRouteExist()) {
			boolean naviTopVisible = ((MapNaviTopTitleBar) topBar
					.findViewById(R.id.mapNaviTopBar)).getNaviTopProgress()
					.getVisibility() == View.VISIBLE ? true : false;
			if (naviTopVisible) {
				isCurrentNavi = true;
			}
		}
		return isCurrentNavi || bottomBar.isNaviMenu()
				|| NaviManager.getNaviManager().getNaviController()
						.getMapOperationType() == 0;

	}

	public static final int REFRESH_TYPE_MENU = 2001;

	private void createMenu(Menu menu) {
		// Removes group 0 first, so repeated calls do not add the items twice.
		menu.removeGroup(0);
		// 导航状态下的处理
		if (isNaviStatus()) {
			// In navigation no items are added. When the map is locked, event 46 tells the map
			// whether the on-screen menu button is missing; if it is, event 47 also opens the
			// menu.
			if (NaviManager.getNaviManager().getNaviController().isLockMap()) {
				if (toolBar != null) {
					if (!toolBar.getMeauBtnVisibilty()) {// 如果导航界面的菜单按钮不显示，那么菜单弹出
						NaviManager.getNaviManager().sendNaviViewEvents(46, true);
						NaviManager.getNaviManager().sendNaviViewEvents(47, null);
					} else {
						NaviManager.getNaviManager().sendNaviViewEvents(46, false);
					}
				}
			}
		} else {
			String[] menuText = context.getResources().getStringArray(
					R.array.menu_map);
			// Each item's id and order equal its index in menu_map, so index 0–5 matches the cases
			// in responeMapMenu.
			for (int i = 0; i < menuText.length; i++) {
				menu.add(0, i, i, menuText[i]).setIcon(Utils.getMapMenuIcon(i));
			}
		}
	}

	@Override
	public boolean optionsItemSelected(MenuItem item) {
		// Selections are ignored while navigating, but the event is still reported as handled.
		if (isNaviStatus()) {
			return true;
		} else {
			responeMapMenu(item.getItemId());
		}
		return true;
	}

	/**
	 * 地图菜单
	 * 
	 * @param itemId
	 *            菜单id.
	 */
	private void responeMapMenu(int itemId) {
		// Runs the chosen action, then logs it for analytics. Ids outside 0–5 do nothing.
		switch (itemId) {
		case 0: {// 搜索
			startSearch();
			MapNaviAnalysis.onEvent(getContext(), "other_event", "MENU键搜索");
			break;
		}
		case 1: {// 路线
			startRoute();
			MapNaviAnalysis.onEvent(getContext(), "other_event", "MENU键路线");
			break;
		}
		case 2: {// 图层
			showLayer();
			MapNaviAnalysis.onEvent(getContext(), "other_event", "MENU键图层");
			break;
		}
		case 3: {// 更多
			startOption();
			MapNaviAnalysis.onEvent(getContext(), "other_event", "MENU键更多");
			break;
		}
		case 4: {// 清空
			clearLayer();
			MapNaviAnalysis.onEvent(getContext(), "other_event", "MENU键清空");
			break;
		}
		case 5: {// 退出
			goExit();
			MapNaviAnalysis.onEvent(getContext(), "other_event", "MENU键退出");
			break;
		}
		}
	}

	/**
	 * 驾车菜单
	 * 
	 * @param itemId
	 *            菜单id.
	 */
	private void responeNaviMenu(int itemId) {
		// Maps navigation menu ids 0–5 to actions. Cases 3 and 5 log no analytics event.
		switch (itemId) {
		case 0: {// 搜索
			startSearch();
			MapNaviAnalysis.onEvent(getContext(), "other_event", "MENU键搜索");
			break;
		}
		case 1: {// 重新规划
			startRoute();
			MapNaviAnalysis.onEvent(getContext(), "other_event", "MENU键重新规划");
			break;
		}
		case 2: {// 路线全览
			routeLineDetail();
			MapNaviAnalysis.onEvent(getContext(), "other_event", "MENU键路线全览");
			break;
		}
		case 3: { // 清除路线
			delRouteLine();
			break;
		}
		case 4: { // 静音
			dealMute();
			MapNaviAnalysis.onEvent(getContext(), "other_event", "MENU键静音");
			break;
		}
		case 5: { // 退出
			goExit();
			break;
		}
		}
	}

	/**
	 * confirm exit.
	 */
	private void goExit() {
		// Opens the exit confirmation, then saves the last start point. It uses the naviManager
		// field, so registerListener must have run.
		new ConfirmExit().exit(context, MapViewEvent.this);
		naviManager.getNaviController().saveLastOrigPoint();
	}

	private void goNaviExit() {
		new ConfirmExit().exitNavi(context, this);
	}

	@Override
	public void resume() {
		super.resume();
		// 向地图发送事件   onResume
		NaviManager.getNaviManager().sendNaviViewEvents(38,
				NaviManager.ActivityState.resume);
		MapNaviAnalysis.onResume(context);
		if (MapViewActivity.isMapInitialized) {
			NaviManager.getNaviManager().getNaviLocation().disEnableCompass3D();
		}
	}

	@Override
	public void pause() {
		super.pause();

		// 向地图发送事件  onPause
		NaviManager.getNaviManager().sendNaviViewEvents(38,
				NaviManager.ActivityState.pause);
		MapNaviAnalysis.onPause(context);
	}

	private void routeLineDetail() {
		bottomBar.showAllRoute();
	}

	/**
	 * 静音
	 */
	private void dealMute() {
		// Flips isMute and passes the new value to enableSound: when isMute is false, the call is
		// enableSound(true) and isMute becomes true.
		if (isMute) {
			NaviManager.getNaviManager().getNaviController().enableSound(false);
			isMute = false;
		} else {
			NaviManager.getNaviManager().getNaviController().enableSound(true);
			isMute = true;
		}
	}

	/**
	 * 删除路线
	 */
	private void delRouteLine() {
		bottomBar.delRouteLine();
	}

	/**
	 * The notifyEvent method.
	 * 
	 * @param type
	 *            type
	 */
	public void notifyEvent(int type) {
		// Forwards any event type to the map with the argument false.
		NaviManager.getNaviManager().sendNaviViewEvents(type, false);
	}

	/**
	 * 图层
	 */
	private void showLayer() {

	}

	private void clearLayer() {
		// Truncates history, removes overlays, the end point, route lines and route info, and
		// re-applies the no-route playback preference. It then shows the location marker, sends
		// events 5 and 34, and calls refreshView(1) to release back presses.
		ViewEventAbs.truncateHistory();
		NaviManager naviManager = NaviManager.getNaviManager();
		naviManager.cleanOverlay();
		naviManager.cleanEnd();
		naviManager.cleanOverlay();
		naviManager.clearLineView();
		naviManager.getNaviController().removeRouteInfo();

		SharedPreferences pur = PreferenceManager
				.getDefaultSharedPreferences(context);
		boolean enable = pur.getBoolean("ENABLENOROUTEPLAYSTATE", true);
		NaviManager.getNaviManager().getNaviController()
				.enableNoRoutePlay(enable);
		naviManager.getNaviController().setCarImage(false);
		naviManager.enableLoc();
		naviManager.sendNaviViewEvents(5);
		NaviManager.getNaviManager().sendNaviViewEvents(34);
		refreshView(1, null);
	}

	public void destory() {
		// toolBar is set in registerListener, so that must have run first.
		toolBar.destory();
	}

	private void startRoute() {
		bottomBar.startRoute();
	}

	/**
	 * Runs the superclass exit only once, then saves the zoom level, the city and the map center.
	 * This saving happens only when the user's position POI has both a name and an address.
	 */
	public void exit() {
		if (!isExit) {
			super.exit();
			isExit = true;
			NaviApplication app = (NaviApplication) getContext()
					.getApplicationContext();
			POIObject poi = app.getMyPosPoi();
			if (poi != null && poi.getName() != null
					&& poi.getAddress() != null) {
				// 保存缩放级别、城市和地图中心
				InitPreferenceUtil.saveSharedInt32(
						context,
						"key_quit_mapzoom",
						(int) NaviManager.getNaviManager().getNaviMapView()
								.getController().getZoomLevel());
				
					// The city is saved only when it is not empty, so an earlier saved city is
					// kept otherwise.
					if (poi.getCity() != null && !"".equals(poi.getCity())) {
						InitPreferenceUtil.saveSharedData(context,
								"my_position_city", poi.getCity());
					}
				
				Point centerPoint = NaviManager
						.getNaviManager().getNaviMapView().getController().getMapCenter();
				// The center's y is saved as latitude and x as longitude, the same mapping that
				// onLongPressDown uses.
				InitPreferenceUtil.saveSharedInt32(context,"center_position_lat", centerPoint.y);
				InitPreferenceUtil.saveSharedInt32(context,"center_position_lon", centerPoint.x);
			}
		}
	}


	/**
	 * Opens the option screen through the history-pushing override, which also releases back
	 * presses.
	 */
	private void startOption() {
		ViewPara para = new ViewPara();
		para.setActionType(24576);
		sendActionAndPushHistory(para, OptionAction.class);
	}

	/**
	 * Opens the search screen through the history-pushing override, which also releases back
	 * presses.
	 */
	private void startSearch() {
		ViewPara para = new ViewPara();
		para.actionType = 10001;
		sendActionAndPushHistory(para, SearchAction.class);
	}

	public void initUserSetting() {
		// Posts to initHandler, so the car icon is changed on the thread whose Looper the handler
		// was bound to when this object was built.
		initHandler.sendEmptyMessage(0);
	}

	Handler initHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Logo modes 1–3 choose the car icon over the same halo. Any other mode keeps the
			// current icons but still redraws the map.
			int logotype = ((NaviApplication) context.getApplicationContext())
					.getCarLogoMode(context);
			if (logotype == 1) {
				NaviManager
						.getNaviManager()
						.getNaviMapView()
						.getUiController()
						.setCarBgDrawable("res/loc/ic_car_halos.png");
				NaviManager
						.getNaviManager()
						.getNaviMapView()
						.getUiController()
						.setCarDrawable("res/loc/cars0.png");

			} else if (logotype == 2) {
				NaviManager
						.getNaviManager()
						.getNaviMapView()
						.getUiController()
						.setCarBgDrawable("res/loc/ic_car_halos.png");
				NaviManager
						.getNaviManager()
						.getNaviMapView()
						.getUiController()
						.setCarDrawable("res/loc/car_open.png");
			} else if (logotype == 3) {
				NaviManager
						.getNaviManager()
						.getNaviMapView()
						.getUiController()
						.setCarBgDrawable("res/loc/ic_car_halos.png");
				NaviManager
						.getNaviManager()
						.getNaviMapView()
						.getUiController()
						.setCarDrawable("res/loc/car_sport.png");
			}
			NaviManager.getNaviManager().getNaviMapView().postInvalidate();

			super.handleMessage(msg);
		}
	};

	public void exitNavi() {
		// Closes navigation in the bottom bar. It then optionally opens the OBD screen, restores
		// the default screen orientation and clears the saved navigation screen mode. Finally it
		// clears parking POIs, ends the navigation timer and clears electronic-eye data.
		bottomBar.exitNavi();
		String replaceURL = TestHelper.getInstance().getReplaceURL(
				TestHelper.URL_TYPE.OBD_INFO);
		// Boolean.parseBoolean is true only for the text "true", ignoring case, so any other
		// replacement value skips the OBD screen.
		if (!StringUtil.isNull(replaceURL)
				&& Boolean.parseBoolean(replaceURL)) {
			ViewPara vp = new ViewPara();
			vp.setActionType(32776);
			NaviManager.getNaviManager().getMapViewEvent()
					.sendActionAndPushHistory(vp, OBDAction.class);
		}
		// The default orientation is read with 0 as the fallback when nothing is saved.
		int requestedOrientation = InitPreferenceUtil.readSharedInt32(
				getContext(), "screen_switch_defuit", 0);
		NaviManager.getNaviManager().setRequestedOrientation(getContext(),
				requestedOrientation);
		// 退出导航后清除导航时的屏幕模式记录
		InitPreferenceUtil.saveSharedBoolean(getContext(),
				"screen_switch_navi", false);
		RouteToParkingEvent.getInstance().clearMyPois();
		
		// 捕获用户结束一次导航
		NaviTimeAnalysis.getNaviInstance().end();

		// 清除电子眼数据存储
		OverlayElectronicEyeHelper.getInstance().clear();
	}

	public MapDisclaimer getDisclaimerBar() {
		return disclaimerBar;
	}

	/**
	 * 等待定位完成后发起一键导航
	 */
	private Handler naviHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Message 0 retries goToNavi unless a key was pressed on the progress dialog. Message
			// 1 sends a route request from the user's position to Config.poiObject, turns off
			// track mode and truncates history.
			switch (msg.what) {
			case 0:
				if(!isOnClickBack){
					goToNavi();
				}
				break;

			case 1:
				POIObject myPoiObject = ((NaviApplication) context
						.getApplicationContext()).getMyPosPoi();
				ViewPara vp = new ViewPara();
				vp.setActionType(1073742825);
				vp.setObj(new POIObject[] { myPoiObject, Config.poiObject });
				vp.arg1 = 1002;
				vp.arg2 = 3001;
				((NaviApplication) getContext().getApplicationContext())
						.setTrackMode(false);

				sendActionAndPushHistory(vp, MapAction.class);
				ViewEventAbs.truncateHistory();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 显示微信过来的POI
	 */
	private Handler wechatHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Message 0 retries showWeChatPoi. Message 1 parses Config.wechatpoistr as JSON: type
			// 0 shows one POI through dealMap with arg2 103, type 1 loads a route, and a missing
			// type counts as -1 and is ignored.
			switch (msg.what) {
			case 0:
				showWeChatPoi();
				break;

			case 1:
				if (!StringUtil.isNull(Config.wechatpoistr)) {
					JSONObject jsonobj;
					try {
						jsonobj = new JSONObject(Config.wechatpoistr);
						int type = -1;
						if (jsonobj.has("type")) {
							type = jsonobj.getInt("type");
						}
						if (type == 0) {
							POIObject wxpoi = WeChatUtil
									.wxResolvePoiJson(jsonobj
											.getJSONObject("wxjson").toString());
							if (wxpoi != null) {
								NaviManager.getNaviManager().doNotLockMapFirstFix = true;
								ViewPara viewPara = new ViewPara();
								viewPara.actionType = 1073742825;
								viewPara.arg1 = 1004;
								viewPara.arg2 = 103;
								List<POIObject> pois = new ArrayList<POIObject>();
								pois.add(wxpoi);
								// The three-element obj matches what dealMap's arg1 1004 branch
								// expects: the POI list, position 0, and a third entry.
								viewPara.obj = new Object[] { pois, 0, false };
								sendAction(viewPara, MapAction.class);
							}
						} else if (type == 1) {
							boolean b = WeChatUtil
									.wxResolveRouteJson(jsonobj.getJSONObject(
											"wxjson").toString());
							if (!b) {
								Toast.makeText(context, "路线数据解析失败", Toast.LENGTH_SHORT).show();
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * AlertDialog 点击返回
	 */
	private boolean isOnClickBack = false;

	/**
	 * Polls every 200 ms while the user's position is missing or has -1 as a coordinate, showing
	 * the progress dialog meanwhile. Once a position exists, it stops polling, closes the dialog
	 * and starts one-key navigation 100 ms later if a target is set. Nothing happens, and no retry
	 * is queued, while the data view is showing.
	 */
	public void goToNavi() {
		isOnClickBack = false;
		if (!Configs.isDataViewShowing) {
			MapHudView mapHudView = (MapHudView) parentView
					.findViewById(R.id.map_hud);
			if (mapHudView != null
					&& mapHudView.getVisibility() == View.VISIBLE) {
				mapHudView.setVisibility(View.GONE);
			}

			POIObject myPoiObject = ((NaviApplication) context
					.getApplicationContext()).getMyPosPoi();
			if (myPoiObject == null || myPoiObject.getLat() == -1
					|| myPoiObject.getLon() == -1) {

				showPrgressDialog(context.getResources().getString(
						R.string.navi_shortcut_locing));

				naviHandler.sendEmptyMessageDelayed(0, 200);

			} else {
				naviHandler.removeMessages(0);
				dismissPrgressDialog();
				if (Config.isOneKeyNavi && Config.poiObject != null) {
					naviHandler.sendEmptyMessageDelayed(1, 100);
				}
			}
		}
	}

	/**
	 * Polls every 200 ms until navigation is initialized. It then sends message 1 if a WeChat POI
	 * string is waiting. Nothing happens while the data view is showing.
	 */
	public void showWeChatPoi() {
		if (!Configs.isDataViewShowing) {
			if (!NaviApplication.getInstance().isbNaviInited()) {
				wechatHandler.sendEmptyMessageDelayed(0, 200);
			} else {
				wechatHandler.removeMessages(0);
				if (Config.iswechatpoi && !StringUtil.isNull(Config.wechatpoistr)) {
					// 发Message 过来
					wechatHandler.sendEmptyMessageDelayed(1, 100);
				}
			}
		}
	}

	/**
	 * 显示定位进度框
	 * 
	 * @param msg
	 *            提示信息
	 */
	public void showPrgressDialog(String msg) {
		// Reuses the shared dialog and only sets it up when none is showing, so repeated polling
		// calls do not stack dialogs.
		if (checkProgressDialog == null || !checkProgressDialog.isShowing()) {
			if (checkProgressDialog == null) {
				checkProgressDialog = new ProgressDialog(context);
			}
			checkProgressDialog.setMessage(msg);
			checkProgressDialog.setCanceledOnTouchOutside(false);
			checkProgressDialog
					.setOnKeyListener(new DialogInterface.OnKeyListener() {
						// Any key on the dialog stops the location polling and sets isOnClickBack.
						// It returns false so the dialog still handles the key itself, for example
						// cancelling on back.
						@Override
						public boolean onKey(DialogInterface dialog,
								int keyCode, KeyEvent event) {
							naviHandler.removeMessages(0);
							isOnClickBack = true;
							return false;
						}
					});
			checkProgressDialog
					.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
							checkProgressDialog = null;
						}
					});

			checkProgressDialog
					.setOnCancelListener(new DialogInterface.OnCancelListener() {

						public void onCancel(DialogInterface dialog) {
							checkProgressDialog = null;
						}

					});
			checkProgressDialog.show();
		}
	}

	/**
	 * 释放定位进度框
	 */
	public void dismissPrgressDialog() {
		// Also clears the static reference, so the next showPrgressDialog builds a new dialog.
		if (checkProgressDialog != null && checkProgressDialog.isShowing()) {
			checkProgressDialog.dismiss();
			checkProgressDialog = null;
		}
	}

	public void setLeftBar(MapLeftBar leftBar) {
		this.leftBar = leftBar;
	}

	/**
	 * 显示推送内容
	 */
	public void showPushView() {
		// Push flag "1" with content shows a prompt, and confirming it clears all push fields in
		// Configs. Flag "2" opens the ad screen, adding it to history only when no ad view is
		// already running. Any other flag does nothing.
		if (!StringUtil.isNull(Configs.pushFlag)
				&& Configs.pushFlag.equals("1")) {
			if (!StringUtil.isNull(Configs.pushContent)) {
				LayoutInflater inflater = (LayoutInflater) context
						.getApplicationContext().getSystemService(
								Context.LAYOUT_INFLATER_SERVICE);
				final View middleView = inflater.inflate(
						R.layout.navi_dialog_continue, null);
				final com.ellaza.android.mapbarmap.widget.Dialog pushDialog = new com.ellaza.android.mapbarmap.widget.Dialog(context);
				pushDialog.setCancelable(false);
				pushDialog.setMiddleView(middleView);
				pushDialog.setTitle(R.string.mapbar_prompt);

				final TextView pushTextView = (TextView) middleView
						.findViewById(R.id.tv_push_content);
				pushTextView.setText(Configs.pushContent);

				pushDialog.setSingleText("确认");
				pushDialog
						.setSingleClick(new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int which) {
								pushDialog.dismiss();
								Configs.isPush = false;
								Configs.pushContent = null;
								Configs.pushFlag = null;
							}
						});
				pushDialog.show();
			}
		} else if (!StringUtil.isNull(Configs.pushFlag)
				&& Configs.pushFlag.equals("2")) {
			ViewPara ap = new ViewPara();
			ap.actionType = 6;
			if (Configs.isAdViewIsRunning) {
				sendAction(ap, AdAction.class);
			} else {
				sendActionAndPushHistory(ap, AdAction.class);
			}
		}
	}

	/**
	 * 地图事件监听
	 * 
	 */
	public static interface OnMapViewEventChangedListener {
		/**
		 * 当免责发生改变的时候
		 * 
		 * @param sender
		 * @param visibility
		 */
		void onDisclaimerVisibilityChanged(View sender, int visibility);

		/**
		 * 地图点击back的时候
		 * 
		 * @param sender
		 * @return 是否拦截
		 */
		boolean onKeyback(MapViewEvent sender);

	}

	/**
	 * Holds one listener for both callbacks: disclaimer visibility changes, and back presses that
	 * it can consume before the map's own fallback.
	 */
	private OnMapViewEventChangedListener mOnDisclaimerVisibilityChangedListener;

	/**
	 * 设置免责事件
	 * 
	 * @param listener
	 *            免责事件变化的回调
	 */
	public void setOnMapViewEventChangedListener(
			OnMapViewEventChangedListener listener) {
		mOnDisclaimerVisibilityChangedListener = listener;
	}

	/**
	 * 获取免责事件
	 * 
	 * @return OnMapViewEventChangedListener
	 */
	public OnMapViewEventChangedListener getOnMapViewEventChangedListener() {
		return mOnDisclaimerVisibilityChangedListener;
	}
	
	public static boolean isNoShowRightBtn = false;

}
