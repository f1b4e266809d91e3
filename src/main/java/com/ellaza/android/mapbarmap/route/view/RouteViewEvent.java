/*
 * Drives the route-planning screen: it inflates a RouteView into the activity's content area,
 * wires the view's buttons back to this class, and turns the view's RouteBean into map actions.
 * Selections come in through refreshView, which fills the start, end or one of three midway points
 * of the bean and re-runs init to redisplay the view. The search button and the compute listener
 * both reload the bean from the view and check it with checkPoi before acting, and failures become
 * toasts. Valid requests send ViewPara actions to MapAction with history pushed and record the end
 * POI. deleteRoute tears down any existing route state through NaviManager.
 */
package com.ellaza.android.mapbarmap.route.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.ellaza.android.framework.core.view.IActivityProxy;
import com.ellaza.android.framework.core.view.event.ViewEventAbs;
import com.ellaza.android.framework.struct.ActPara;
import com.ellaza.android.framework.struct.FuncPara;
import com.ellaza.android.framework.struct.ModType;
import com.ellaza.android.framework.struct.ViewPara;
import com.ellaza.android.mapbarmap.MapBaseActivity;
import com.ellaza.android.mapbarmap.NaviApplication;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.map.NaviManager;
import com.ellaza.android.mapbarmap.map.action.MapAction;
import com.ellaza.android.mapbarmap.map.view.MapRoutePlanView;
import com.ellaza.android.mapbarmap.pojo.POIObject;
import com.ellaza.android.mapbarmap.route.bean.RouteBean;
import com.ellaza.android.mapbarmap.search.action.SearchAction;
import com.ellaza.android.mapbarmap.util.FrameHelper;
import com.ellaza.android.mapbarmap.util.MapNaviAnalysis;
import com.ellaza.android.mapbarmap.util.NetInfoUtil;
import com.ellaza.android.mapbarmap.util.db.FavoriteProviderUtil;
import com.ellaza.android.mapbarmap.util.db.OftenAddressSetter;

@SuppressLint("ResourceAsColor")
public class RouteViewEvent extends ViewEventAbs {
	/**
	 * The single route view, inflated on first use by init or refreshView and then reused; its
	 * listeners are bound again on every init.
	 */
	public RouteView mRouteView = null;
	
	
	/**构造器 */
	public RouteViewEvent(ModType tag, ViewPara viewPara, IActivityProxy proxy) {
		super(tag, viewPara, proxy);
	}

	@Override
	public void doRefreshView(ViewPara viewPara) {
		
	}

	/**计算路线按钮监听*/
	android.view.View.OnClickListener btnComputeListener = new android.view.View.OnClickListener() {
		
		// Handles the navigation button set in init: it marks plan type 1, applies the route type
		// chosen in RouteWayDialog, drops an existing walk route, then reloads the bean from the
		// view so checkPoi judges the current input.
		@Override
		public void onClick(View v) {
			//设置路线标志
			MapRoutePlanView.settype(1);
			// 设置算路方式（最短/最快）
			NaviManager.getNaviManager().setRouteType(
					RouteWayDialog.getRoutePlanTypeKey());
			if (NaviManager.getNaviManager().getNaviController().isWalkRouteExist()) {
				deleteRoute();
			}
			if (mRouteView != null) {
				mRouteView.refreshRouteBean();
			}
			/* 如果检查结果为起点，终点不为空，开始算路 */
			if (mRouteView.checkPoi() == RouteView.PoiErrorType.NO_ERROR) {

				// With valid points, only a CAR route starts navigation; other way types with
				// valid points do nothing here.
				if (mRouteView.getRouteBean().getWayType() == RouteBean.WayType.CAR) {
					if (mRouteView != null) {
						mRouteView.setControllerRoadType();
					}
					startNavi();
				}
			} else {
				// Each error type maps to a string: ERRAO_ALL and ERRAO_END_AND_START both use the
				// start-and-end message, and an unmatched type leaves the message empty.
				String errorMessage = "";
				if (mRouteView.checkPoi() == RouteView.PoiErrorType.ERRAO_ALL) {
					errorMessage = context.getString(R.string.error_pio_start_and_end);
				} else if (mRouteView.checkPoi() == RouteView.PoiErrorType.ERROR_END) {
					errorMessage = context.getString(R.string.error_pio_end);
				} else if (mRouteView.checkPoi() == RouteView.PoiErrorType.ERROR_START) {
					errorMessage = context.getString(R.string.error_pio_start);
				} else if (mRouteView.checkPoi() == RouteView.PoiErrorType.ERROR_MIDWAY) {
					errorMessage = context.getString(R.string.error_pio_midway);
				} else if (mRouteView.checkPoi() == RouteView.PoiErrorType.ERRAO_END_AND_MID) {
					errorMessage = context.getString(R.string.error_pio_end_midway);
				} else if (mRouteView.checkPoi() == RouteView.PoiErrorType.ERRAO_START_AND_MID) {
					errorMessage = context.getString(R.string.error_pio_start_midway);
				} else if (mRouteView.checkPoi() == RouteView.PoiErrorType.ERRAO_END_AND_START) {
					errorMessage = context.getString(R.string.error_pio_start_and_end);
				} else if (mRouteView.checkPoi() == RouteView.PoiErrorType.ERROR_UNKNOWS) {
					errorMessage = context.getString(R.string.error_pio_unknows);
				}
				//显示错误信息
				Toast t = null;
				// Any exception from building or showing the toast is swallowed, so the click
				// handler does not fail on it.
				try {
					t = Toast.makeText(context,
							errorMessage, 0);
					t.setDuration(1000);
					t.show();
				} catch (Exception e) {

				}
			}
		}
	};
	
	@Override
	public void registerListener(View v) {
		// No action type registers anything here; listeners are attached in init instead.
		switch (viewPara.getActionType()) {
		default:
			break;
		}
	}

	@Override
	public void registerListener(Dialog dialog) {
	}

	@Override
	public void appendRegisterListener(int tag, View v) {
		// Tag 0 and tag 393225 both build the view; 393225 is also the arg1 that getPoiFromMap
		// sends and a selection state handled in refreshView.
		switch (tag) {
		case 0:
			init(v);
			break;
		case 393225:
			init(v);
			break;
		default:
			break;
		}
		
	}
	
	/**
	 * Inflates RouteView only on first use. On every call it binds this event again, re-runs the
	 * view's init and listener setup, and attaches the back and navigate handlers. It then swaps
	 * the view in as the only child of v, which must be a ViewGroup. The back handler activates
	 * this event before calling keyBack.
	 */
	private void init(View v){
		
		LayoutInflater linflater = (LayoutInflater) this.context
		.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (null == mRouteView) {
			mRouteView = (RouteView) linflater.inflate(R.layout.route, null);
		}
		mRouteView.setViewEvent(this);
		mRouteView.init();  
		mRouteView.initListener();
		mRouteView.setOnClickListener(new RouteBackClickListener() {
			@Override
			public void onClick() {
				RouteViewEvent.this.setActivate(true);
				RouteViewEvent.this.keyBack();
			}
		});
		mRouteView.setNaviListener(btnComputeListener);
		mRouteView.addOnClickListener(R.id.route_search, this);
		((ViewGroup) v).removeAllViews();
		FrameHelper.showView(getContext());
		((ViewGroup) v).addView(mRouteView);
		
		
	}

	/** 获得主地图的POI点 */
	protected void getPoiFromMap(int viewId) {
		// Asks MapAction (action 1007, arg1 393225) for a point picked on the main map. arg2 is
		// 393248 for viewId 0 and 393249 otherwise; these are the two states refreshView uses to
		// store often-address slot 1 or 2. Track mode is turned off before the map opens.
		ViewPara vp = new ViewPara();
		vp.setActionType(1007);
		vp.arg1 = 393225;
		if (viewId == 0) {
			vp.arg2 = 393248;
		} else {
			vp.arg2 = 393249;
		}
		((NaviApplication) context.getApplicationContext()).setTrackMode(false);
		sendActionAndPushHistory(vp, MapAction.class);
	}

	/**
	 * 跳到搜索界面
	 * 
	 * @param viewId
	 */
	private void goToSearch(int viewId) {
		// Uses the same slot choice as getPoiFromMap, but sends action 10001 with arg1 4001 to
		// SearchAction.
		ViewPara vp = new ViewPara();
		vp.actionType = 10001;
		vp.arg1 = 4001;
		if (viewId == 0) {
			vp.arg2 = 393248;
		} else {
			vp.arg2 = 393249;
		}
		sendActionAndPushHistory(vp, SearchAction.class);
	}

	/**
	 * 通过第一个POI点，和我的位置画一条线
	 * @param poi
	 */
	private void startNavigation(POIObject poi) {
		// The current position leads the POI array only when it exists and neither latitude nor
		// longitude is -1; otherwise the array holds just poi. For example, a position at (-1,
		// 116) gives a one-element array.
		POIObject myPoi = ((NaviApplication) context.getApplicationContext())
				.getMyPosPoi();
		ViewPara vp = new ViewPara();
		vp.setActionType(1073742825);
		vp.arg1 = 1002;
		vp.arg2 = 3001;
		POIObject[] pois;
		if (myPoi != null && myPoi.getLat() != -1 && myPoi.getLon() != -1) {
			pois = new POIObject[] { myPoi, poi };
		} else {
			pois = new POIObject[] { poi };
		}
		vp.setObj(pois);
		((NaviApplication) context.getApplicationContext()).setTrackMode(false);
		sendActionAndPushHistory(vp, MapAction.class);
	}

	/***
	 * 在地图上画一条路线
	 */
	private void startDrawLine() {
		// Sends the bean's full POI array to MapAction with the same action type and arg1 as
		// startNavi, but with no arg2.
		ViewPara vp = new ViewPara();
		vp.setActionType(1073742825);
		vp.arg1 = 1002;
		vp.setObj(mRouteView.getRouteBean().getPoiArray());
		((NaviApplication) getContext().getApplicationContext())
				.setTrackMode(false);
		sendActionAndPushHistory(vp, MapAction.class);
		// When the history holds exactly four nodes after this push, the top two are dropped; any
		// other size is left as it is.
		if(getHistorySize() == 4){
			deleteTopHistoryNode();
			deleteTopHistoryNode();
		}
		// The end point is recorded unless it is the user's own location (see saveHistory).
		saveHistory(mRouteView.getRouteBean().getEndPoi());
	}

	@Override
	public void ModuleEvent(ActPara actPara) {

	}

	/**
	 * 开启导航
	 */
	private void startNavi() {

		// 发送统计事件
		MapNaviAnalysis.onEvent(context, "route_event",
				"线路进入驾车导航");
		// The route event is logged and the RouteActivity page is reported as paused before
		// leaving for navigation.
		MapNaviAnalysis.onPause(context,
				"com.ellaza.android.mapbarmap.RouteActivity");
		
		// Builds action 1073742825 with arg1 1002, arg2 3001 and the bean's POI array;
		// startNavigation builds the same request from a different array.
		ViewPara vp = new ViewPara();
		vp.setActionType(1073742825);
		vp.setObj(mRouteView.getRouteBean().getPoiArray());
		vp.arg1 = 1002;
		vp.arg2 = 3001;
		
		((NaviApplication) getContext().getApplicationContext())
				.setTrackMode(false);
		sendActionAndPushHistory(vp, MapAction.class);
		saveHistory(mRouteView.getRouteBean().getEndPoi());
		// View event 74 is sent only after the map action is pushed and the history is saved.
		NaviManager.getNaviManager().sendNaviViewEvents(74);
	}
	@Override
	public Object storeUIData() {

		return null;
	}

	@Override
	public void onClick(View v) {

		// Only R.id.route_search is handled; like the compute listener, it applies the dialog's
		// route type and reloads the bean before checking points.
		switch (v.getId()) {
		/*** 路径搜索按钮 */
		case R.id.route_search:
			// 设置算路方式（最短/最快）
			NaviManager.getNaviManager().setRouteType(
					RouteWayDialog.getRoutePlanTypeKey());
			if (mRouteView != null) {
				mRouteView.refreshRouteBean();
			}
			/* 如果检查结果为起点，终点不为空，开始算路 */
			if (!(mRouteView.checkPoi() == RouteView.PoiErrorType.NO_ERROR)) {
				String errorMessage = "";
				if (mRouteView.checkPoi() == RouteView.PoiErrorType.ERRAO_ALL) {
					errorMessage = context
							.getString(R.string.error_pio_start_and_end);
				} else if (mRouteView.checkPoi() == RouteView.PoiErrorType.ERROR_END)
					errorMessage = context.getString(R.string.error_pio_end);
				else if (mRouteView.checkPoi() == RouteView.PoiErrorType.ERROR_START)
					errorMessage = context.getString(R.string.error_pio_start);
				else if (mRouteView.checkPoi() == RouteView.PoiErrorType.ERROR_MIDWAY)
					errorMessage = context
							.getString(R.string.error_pio_midway);
				else if (mRouteView.checkPoi() == RouteView.PoiErrorType.ERRAO_END_AND_MID) {
					errorMessage = context
							.getString(R.string.error_pio_end_midway);
				} else if (mRouteView.checkPoi() == RouteView.PoiErrorType.ERRAO_START_AND_MID) {
					errorMessage = context
							.getString(R.string.error_pio_start_midway);
				} else if (mRouteView.checkPoi() == RouteView.PoiErrorType.ERRAO_END_AND_START) {
					errorMessage = context
							.getString(R.string.error_pio_start_and_end);
				} else if (mRouteView.checkPoi() == RouteView.PoiErrorType.ERROR_UNKNOWS)
					errorMessage = context
							.getString(R.string.error_pio_unknows);
				// A BUS request with invalid points opens the bus flow with no start or end
				// instead of showing the error message.
				if (mRouteView.getRouteBean().getWayType() == RouteBean.WayType.BUS) {
					mRouteView.startRainBowBus(true, null, null);
				} else {
					Toast t = Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT);
					t.setDuration(1000);
					t.show();
				}
			} else {
				FuncPara fp = new FuncPara();
				fp.setObj(mRouteView.getRouteBean());
				//根据RouteType算不同的路线
				switch (mRouteView.getRouteBean().getWayType()) {
				// CAR: plan type 1 is set, any walk route is removed first, the road type comes
				// from the view, and then the line is drawn.
				case CAR:
					MapRoutePlanView.settype(1);
					if(NaviManager.getNaviManager().getNaviController().isWalkRouteExist()){
						deleteRoute();
					}
					if (mRouteView != null) {
						mRouteView.setControllerRoadType();
					}
					startDrawLine();
					MapNaviAnalysis.onEvent(context, "route_event", "查询驾车方案");
					break;
				// BUS: plan type 0 is set and the bus flow gets the bean's start and end; the
				// return skips the history save below.
				case BUS:
					MapRoutePlanView.settype(0);
					mRouteView.startRainBowBus(false, mRouteView
							.getRouteBean().getStartPoi(), mRouteView
							.getRouteBean().getEndPoi());
					return;
				case WALK:
					// WALK needs a network link: route type 4 overrides the dialog choice set
					// above and plan type 3 is marked. Offline, only a toast is shown. The
					// analytics event is logged either way.
					if (NetInfoUtil.getInstance().isNetLinked()) {
						NaviManager.getNaviManager().setRouteType(4);
						MapRoutePlanView.settype(3);
						startDrawLine();
					} else {
						Toast.makeText(context,
								"网络暂时无法连接，请稍候再试", 0).show();
					}
					MapNaviAnalysis.onEvent(context, "route_event", "查询步行方案");
					break;
				default:
					break;
				}
				// Reached for CAR, WALK and any other way type, including a WALK request made
				// offline.
				saveHistory(mRouteView.getRouteBean().getEndPoi());
			}
			break;
		default:
			break;
		}
		
	}

	@Override
	public void refreshView(int selectState, Object obj) {
		// Applies a selection result to the route bean and redisplays the view; the view is
		// inflated here too in case refreshView arrives before init.
		LayoutInflater linflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// 如果初始化还没完成就开始刷新布局，调用初始化
		if (null == mRouteView) {
			mRouteView = (RouteView) linflater.inflate(R.layout.route, null);
		}
		// States 397316 to 397318 change nothing; every other state goes through the bean update
		// below.
		switch (selectState) {
		case 397316:

			break;
		case 397317:

			break;
		case 397318:
			break;

		default:
			// A new bean is used when the view has none yet.
			RouteBean rb = mRouteView.getRouteBean();
			if (rb == null) {
				rb = new RouteBean();
			}
			switch (selectState) {
			
			case 393225: {
				// When the title's tab button c is enabled, it is disabled, tab buttons l and r
				// are enabled, and the body's car click handler runs. The same switch happens when
				// a midway point is added (states 393233 to 393235).
				if(mRouteView.mRouteTitle != null && mRouteView.mRouteTitle.isTabBtncEnabled()){
					mRouteView.mRouteTitle.setTabBtncEnabled(false);
					mRouteView.mRouteTitle.setTabBtnlEnabled(true);
					mRouteView.mRouteTitle.setTabBtnrEnabled(true);
					mRouteView.mRouteBody.ibCarOnClick();
				}
				// obj must be a POIObject array of at least two entries: index 0 is the start, 1
				// the end, and 2 to 4 fill midway slots 1 to 3; later entries are ignored. The
				// midway slots are cleared first so old ones don't survive, so a four-element
				// array sets mid1 and mid2 and leaves mid3 null.
				POIObject[] list = (POIObject[])obj;
				rb.setStartPoi(list[0]);
				rb.setEndPoi(list[1]);
				rb.setMidPoi1(null);
				rb.setMidPoi2(null);
				rb.setMidPoi3(null);
				if(list.length>2){
					for(int i=2;i<list.length;i++){
						switch (i) {
						case 2:
							rb.setMidPoi1(list[2]);
							break;
						case 3:
							rb.setMidPoi2(list[3]);
							break;
						case 4:
							rb.setMidPoi3(list[4]);
							break;
						}
					}
				}
				mRouteView.setRouteBean(rb);
				ViewGroup v = (ViewGroup) ((MapBaseActivity)context).findViewById(R.id.common_area);
				init(v);
				// Returning here keeps state 393225 out of the single-POI switch below.
				return;
			}
			}
				/* obj不是POIObject类型时poi为null */
				POIObject poi = null;
				// Any obj that is not a single POIObject yields null, which then clears the chosen
				// slot.
				if (obj instanceof POIObject) {
					poi = (POIObject) obj;
				}
				switch (selectState) {
				// Several states write the same slot. The start is set by 393217, 393226, 393232
				// and 393237, and the end by 393221, 393231, 393236 and 393241. Midway slots are
				// set by 393227 to 393229 and by 393233 to 393235 and 393238 to 393240.
				case 393217:
					rb.setStartPoi(poi);
					break;
				case 393221:
					rb.setEndPoi(poi);
					break;
				case 393226:
					rb.setStartPoi(poi);
					break;
				case 393227:
					rb.setMidPoi1(poi);
					break;
				case 393228:
					rb.setMidPoi2(poi);
					break;
				case 393229:
					rb.setMidPoi3(poi);
					break;
				case 393231:
					rb.setEndPoi(poi);
					break;
				case 393232:
					rb.setStartPoi(poi);
					break;
				
				/** 添加途经点 */
				case 393233:
					if(mRouteView.mRouteTitle != null && mRouteView.mRouteTitle.isTabBtncEnabled()){
						mRouteView.mRouteTitle.setTabBtncEnabled(false);
						mRouteView.mRouteTitle.setTabBtnlEnabled(true);
						mRouteView.mRouteTitle.setTabBtnrEnabled(true);
						mRouteView.mRouteBody.ibCarOnClick();
					}
					rb.setMidPoi1(poi);
					break;
				case 393234:
					if(mRouteView.mRouteTitle != null && mRouteView.mRouteTitle.isTabBtncEnabled()){
						mRouteView.mRouteTitle.setTabBtncEnabled(false);
						mRouteView.mRouteTitle.setTabBtnlEnabled(true);
						mRouteView.mRouteTitle.setTabBtnrEnabled(true);
						mRouteView.mRouteBody.ibCarOnClick();
					}
					rb.setMidPoi2(poi);
					break;
				case 393235:
					if(mRouteView.mRouteTitle != null && mRouteView.mRouteTitle.isTabBtncEnabled()){
						mRouteView.mRouteTitle.setTabBtncEnabled(false);
						mRouteView.mRouteTitle.setTabBtnlEnabled(true);
						mRouteView.mRouteTitle.setTabBtnrEnabled(true);
						mRouteView.mRouteBody.ibCarOnClick();
					}
					rb.setMidPoi3(poi);
					break;
				case 393236:
					rb.setEndPoi(poi);
					break;
				case 393237:
					rb.setStartPoi(poi);
					break;
				case 393238:
					rb.setMidPoi1(poi);
					break;
				case 393239:
					rb.setMidPoi2(poi);
					break;
				case 393240:
					rb.setMidPoi3(poi);
					break;
				case 393241:
					rb.setEndPoi(poi);
					break;
					
				// States 393248 and 393249 store poi as often-address slot 1 or 2 and leave the
				// bean unchanged; a toast appears only when the result code is 0.
				case 393248:
					OftenAddressSetter.strategy2(context, poi, 1, new OftenAddressSetter.OnEventListener() {
						
						@Override
						public void onEvent(OftenAddressSetter.Event result) {
							int errorCode = result.getOperationResultCode();
							if(0 == errorCode){
								Toast.makeText(context, R.string.often_address_setup_success_tips, Toast.LENGTH_LONG).show();
							}
						}
					});
					break;
				case 393249:
					OftenAddressSetter.strategy2(context, poi, 2, new OftenAddressSetter.OnEventListener() {
						
						@Override
						public void onEvent(OftenAddressSetter.Event result) {
							int errorCode = result.getOperationResultCode();
							if(0 == errorCode){
								Toast.makeText(context, R.string.often_address_setup_success_tips, Toast.LENGTH_LONG).show();
							}
						}
					});
					break;
					
				default:
					break;
				}
				// Every single-POI state, including unmatched ones, stores the bean and re-runs
				// init on the activity's common_area, which requires context to be a
				// MapBaseActivity.
				mRouteView.setRouteBean(rb);
				ViewGroup v2 = (ViewGroup) ((MapBaseActivity)context).findViewById(R.id.common_area);
				init(v2);
			break;
		}
	}

	@Override
	public boolean keyBack() {
		// Event 76 is sent with false first. If a car or walk route exists, it is torn down and
		// the parking points are cleared before going back, and map operation type 1 is set after
		// goBack.
		NaviManager.getNaviManager().sendNaviViewEvents(76, Boolean.valueOf(false));
		if(NaviManager.getNaviManager().getNaviController().isRouteExist() || NaviManager.getNaviManager().getNaviController().isWalkRouteExist()){
			deleteRoute();
			RouteToParkingEvent.getInstance().clearMyPois();
			goBack();
			NaviManager.getNaviManager().getNaviController().setMapOperationType(1);
			}else{
				goBack();
		}
		// Always returns true, so the back key is consumed here.
		return true;
	}

	/**
	 * Clears the end point, overlays, line view and route info, leaves navi mode, and restores
	 * no-route play from the ENABLENOROUTEPLAYSTATE preference (true when unset). It then sends
	 * map action 1009, resets the car image and location, turns track mode back on, and sets
	 * display mode 2 both through view event 29 and on the application.
	 */
	private void deleteRoute(){
		NaviManager.getNaviManager().sendNaviViewEvents(34);
		NaviManager.getNaviManager().sendNaviViewEvents(5);
		NaviManager.getNaviManager().cleanEnd();
		NaviManager.getNaviManager().cleanOverlay();
		NaviManager.getNaviManager().clearLineView();
		NaviManager.getNaviManager().getNaviController().removeRouteInfo(false);
		NaviManager.getNaviManager().enableNaviMode(false);
		boolean bl = PreferenceManager.getDefaultSharedPreferences(context)
		.getBoolean("ENABLENOROUTEPLAYSTATE", true);
		NaviManager.getNaviManager().getNaviController().enableNoRoutePlay(bl);
		ViewPara viewPara = new ViewPara();
		viewPara.setActionType(1009);
		sendAction(viewPara);
		NaviManager.getNaviManager().getNaviController().setCarImage(false);
		NaviManager.getNaviManager().enableLoc();
		NaviManager.getNaviManager().sendNaviViewEvents(5);
		NaviManager.getNaviManager().sendNaviViewEvents(32, Boolean.valueOf(true));
		NaviManager.getNaviManager().enableLoc();
		((NaviApplication) context.getApplicationContext())
		.setTrackMode(true);
		/***调用接口设置地图的显示模式*/
		NaviManager.getNaviManager().sendNaviViewEvents(29, Integer.valueOf(2));
		((NaviApplication)context.getApplicationContext()).setDisplayMode(context, 2);
		MapNaviAnalysis.onEvent(getContext(),"other_event","MENU键删除路线");
	}

	/**
	 * 保存历史记录
	 */
	public void saveHistory(POIObject aPoi) {
		// The user's own location is never written to history.
		if (!POIObject.isMyLocation(aPoi)) {
			FavoriteProviderUtil.recordHistory(this.context, aPoi);
		}
	}

	@Override
	public void sendActionAndPushHistory(ActPara ap) {
		super.sendActionAndPushHistory(ap);
	}

	@Override
	public void configurationChanged(Configuration newConfig) {
		// Landscape and portrait do the same work: the POI window is reset only when the view
		// exists and contains route_body. Either early return also skips
		// super.configurationChanged, which otherwise runs for every orientation.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			if(mRouteView == null){
				return;
			}
			if(mRouteView.findViewById(R.id.route_body) == null){
				return;
			}
			mRouteView.setPoiWindow();
		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			if(mRouteView == null){
				return;
			}
			if(mRouteView.findViewById(R.id.route_body) == null){
				return;
			}
			mRouteView.setPoiWindow();
		}
		super.configurationChanged(newConfig);
	}
}
