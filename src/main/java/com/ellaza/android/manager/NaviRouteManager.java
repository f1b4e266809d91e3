/*
 * Turns route requests into queued tasks and changes the shared route points held by
 * NaviDataManager2 before asking it to route and navigate. The request methods (routeToEnd,
 * routeFromTo, routeFromToVia) build a fresh RoutePoisInfo and pass it through startRoute to
 * RouteTaskScheduler. The editing methods (toggleViaPoi, updateEndPoint, reverseRoute and others)
 * change the live RoutePoisInfo in place and then call navigate, which reaches startNavigation. A
 * listener registered in the constructor reacts to naviDataManager events. It shows the loading
 * dialog and starts a parking search when routing starts, and dismisses the dialog and notifies
 * ParkingSearcher on cancel, failure or completion.
 */
package com.ellaza.android.manager;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.ellaza.android.bean.NaviConfig;
import com.ellaza.android.bean.SpecifyPoiPurpose;
import com.ellaza.android.controller.NaviStatus;
import com.ellaza.android.manager.bean.RoutePoisInfo;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.mapbarmap.db.FavoriteProviderUtil;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GISUtils;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.listener.BaseEventInfo;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.page.route.RoutePlanPage;
import com.ellaza.android.page.routebrowse.RouteBrowsePage;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.util.LoadingDialog;
import com.ellaza.android.util.ToastUtil;
import com.ellaza.android.viewer.route.RoutePlanViewer;
import com.umeng.social.UMengAnalysis;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * 路线管理器。多个请求进来时，一个完成之后再进行下一个。<br>
 * 供 Page 或者其它 Service 调用。
 */
public class NaviRouteManager {

	/**
	 * The instance is built the first time getInstance loads this holder class, so the
	 * constructor, and its listener registration, runs once.
	 */
	public static class SingletonHolder{
		private static final NaviRouteManager INSTANCE = new NaviRouteManager();
	}

	/**
	 * Field initializers run before the constructor body, so this listener and naviDataManager
	 * both exist by the time the constructor registers one with the other.
	 */
	private final Listener.GenericListener<NaviConfigEventInfo> routeEventListener = new RouteStateListener();

	/**
	 * Every editing method reads the RoutePoisInfo returned by this object and changes it in
	 * place, so those changes are seen by later navigations.
	 */
	public NaviDataManager2 naviDataManager = NaviDataManager2.getInstance();

	private NaviRouteManager() {

		naviDataManager.addEventListener(routeEventListener);

	}

	public static NaviRouteManager getInstance() {
		return SingletonHolder.INSTANCE;
	}

	/**
	 * 算路，以给定终点为终点。
	 */
	public void routeToEnd(Poi end, Listener.GenericListener<RouteEventInfo> listener) {
		// Only the end is set here; the start and vias keep whatever a new RoutePoisInfo holds by
		// default.
		RoutePoisInfo pois = new RoutePoisInfo();
		pois.setEndPoi(end);
		startRoute(pois, listener);
	}

	/**
	 * 
	 * @param from 可能为空
	 */
	public void routeFromTo(@Nullable Poi from, @NonNull Poi to, Listener.GenericListener<RouteEventInfo> listener) {
		
		routeFromToVia(from, to, null, listener);
	}

	/**
	 * 
	 * @param from 可能为空
	 * @param via 可能为空
	 */
	public void routeFromToVia(@Nullable Poi from, @NonNull Poi to, @Nullable ArrayList<Poi> via, Listener.GenericListener<RouteEventInfo> listener) {
		RoutePoisInfo pois = new RoutePoisInfo();
		// A null start or an empty via list is simply not set, which leaves the same defaults as
		// routeToEnd.
		if(from != null){
			pois.setStartPoi(from);
		}
		pois.setEndPoi(to);
		if(via != null && via.size() > 0){
			pois.setViaPois(via);
		}
		startRoute(pois, listener);
	}

	/**
	 * 算路请求。
	 */
	public void startRoute(RoutePoisInfo pois, Listener.GenericListener<RouteEventInfo> listener) {
		// In bus mode the request is dropped and the listener is never called.
		if(!RoutePlanViewer.busMode){
			if (!pois.isNormalRoute()) {
				pois.setHomeOrCompanyOrTmcRoute(true);
			}
			
			//设置步行模式。
			pois.setWalkMode(NaviStatus.NAVI_WALK.isActive());
			// RouteTask clones the points, so later changes to pois do not affect the queued task.
			RouteTaskScheduler.getInstance().addTask(new RouteTask(pois, listener));
		}
	}

	/**
	 * 途经点切换：如果已经是途经点，则取消；否则，设置为途经点。<br>
	 * 该方法会处理业务，并导致消息和页面改变。
	 */
	public void toggleViaPoi(Poi via) {
		AnalysisEvents.sendManualRouteCall();
		// This list is the live one from naviDataManager, so removing or adding here changes the
		// next navigation directly.
		ArrayList<Poi> viaPois = naviDataManager.getRoutePoisInfo().getViaPois();
		for (int i = 0; i < viaPois.size(); i++) {
			// Points are matched by generateKey, not by object identity; only the first match is
			// removed before re-navigating.
			if (viaPois.get(i).generateKey().equals(via.generateKey())) {
				viaPois.remove(i);
				navigate();
				return;
			}
		}
		// A clone is stored, so later changes to the caller's Poi do not reach the via list.
		viaPois.add(Poi.clonePOI(via));
		navigate();
	}

	/**
	 * 导航到某个终点。此过程，因导航相关状态有别而不同。<br>
	 * 若为导航相关状态，则仅仅修改终点之后进行导航；<br>
	 * 若为其它状态，则启动“路线规划页面”。<br> 
	 * 调用本方法后，没有任何属于本业务方面的反馈。
	 */
	public void navigateToEnd(Poi end) {
		// During navigation-related status only the end is replaced and routing restarts.
		// Otherwise a RoutePlanPage is opened with the end as its terminal.
		if (NaviStatus.NAVI_RELATED.isActive()) {
			if(Log.isLoggable(LogTag.LIGHT_NAVI, Log.DEBUG)) {
				Log.i(LogTag.LIGHT_NAVI, "导航相关状态，直接更改终点");
			}
			getInstance().updateEndPoint(end);
		} else {
			if(Log.isLoggable(LogTag.LIGHT_NAVI, Log.DEBUG)) {
				Log.i(LogTag.LIGHT_NAVI, "非导航相关状态，跳转到 RoutePlanPage 页面，然后算路");
			}
			RoutePlanPage page = new RoutePlanPage();
			RoutePlanPage.RoutePlanPageData pd = page.getPageData();
			pd.setSpecifyPurpose(SpecifyPoiPurpose.TERMINAL);
			pd.setPoi(end);
			pd.setSource(1);
			PageManager.go(page);
		}
	}

	/**
	 * 切换终点和经过点之后进行导航。<br>
	 * @see #navigateToEnd(Poi)
	 */
	public void changeEndPointWithVias(Poi end, Poi... routeVias) {
		// With no varargs given, routeVias is an empty array, not null, so the VIAS_AND_END branch
		// below runs with no vias; TERMINAL is chosen only for an explicit null.
		if (NaviStatus.NAVI_RELATED.isActive()) {
			if(Log.isLoggable(LogTag.LIGHT_NAVI, Log.DEBUG)) {
				Log.i(LogTag.LIGHT_NAVI, "导航相关状态，直接更改终点");
			}
			getInstance().setViaPointsAndEnd(end, routeVias);
		} else {
			if(Log.isLoggable(LogTag.LIGHT_NAVI, Log.DEBUG)) {
				Log.i(LogTag.LIGHT_NAVI, "非导航相关状态，跳转到 RoutePlanPage 页面，然后算路");
			}
			RoutePlanPage page = new RoutePlanPage();
			RoutePlanPage.RoutePlanPageData pd = page.getPageData();
			if (routeVias != null) {
				pd.setSpecifyPurpose(SpecifyPoiPurpose.VIAS_AND_END);
				pd.setVias(routeVias);
				pd.setPoi(end);
			} else {
				pd.setSpecifyPurpose(SpecifyPoiPurpose.TERMINAL);
				pd.setPoi(end);
			}
			pd.setSource(1);
			PageManager.go(page);
		}
	}

	/**
	 * 设置经过点和终点。<br>
	 * 该方法会处理业务，并导致消息和页面改变。<br>
	 * 经过点列表中去除掉与终点重复的点。
	 * 
	 * @param end 终点
	 */
	public void setViaPointsAndEnd(Poi end, Poi... routeVias) {
		RoutePoisInfo info = naviDataManager.getRoutePoisInfo();
		// Clearing first means a null routeVias leaves the route with no vias at all, not with the
		// old ones.
		info.getViaPois().clear();
		info.setEndPoi(end);
		if (routeVias != null) {
			ArrayList<Poi> vias = new ArrayList<Poi>();
			// Arrays.asList is fixed-size, so the points are copied into an ArrayList before
			// removePoisSameAs removes from it.
			vias.addAll(Arrays.asList(routeVias));
			removePoisSameAs(vias, end);
			info.setViaPois(vias);
		}

		if(Log.isLoggable(LogTag.LIGHT_NAVI, Log.DEBUG)) {
			Log.i(LogTag.LIGHT_NAVI, "set end point");
		}
		navigate();
	}

	/**
	 * 从经过点列表中去除与终点相同的点
	 * @param end 终点
	 */
	private void removePoisSameAs(List<Poi> vias, Poi end) {
		// Matches are collected first and removed afterwards, because removing inside the for-each
		// loop would throw ConcurrentModificationException. Example: with vias [A, B, C] where C
		// has the same key as end, only C is removed.
		ArrayList<Poi> samePoi = new ArrayList<Poi>(vias.size());
		Poi.PoiKey key = end.generateKey();
		for (Poi poi : vias) {
			if(poi.generateKey().equals(key)){
				samePoi.add(poi);
			}
		}
		vias.removeAll(samePoi);
	}

	/**
	 * 更改终点，并且进行算路导航。<br>
	 * 该方法会处理业务，并导致消息和页面改变。
	 */
	public void updateEndPoint(Poi end) {
		RoutePoisInfo info = naviDataManager.getRoutePoisInfo();
		info.setEndPoi(end);
		//将与终点重复的途径点取消掉
		removePoisSameAs(info.getViaPois(), end);
		if(Log.isLoggable(LogTag.LIGHT_NAVI, Log.DEBUG)) {
			Log.i(LogTag.LIGHT_NAVI, "set end point");
		}
		navigate();
	}

	/**
	 * 重置终点，即将途经点清空，终点置为给定的终点，然后算路。
	 */
	public void resetEndPoint(Poi end) {
		
		// After the clear, the duplicate removal inside updateEndPoint has nothing left to remove.
		naviDataManager.getRoutePoisInfo().getViaPois().clear();
		updateEndPoint(end);
	}

	/**
	 * 逆向路线。<br>
	 * 该方法会处理业务，并导致消息和页面改变。
	 */
	public void reverseRoute() {
		if(NaviStatus.NAVI_WALK.isActive()){
			UMengAnalysis.sendEvent("walk_route", "步行_路线详情_查看返程");
		}
		RoutePoisInfo info = naviDataManager.getRoutePoisInfo();
		// Start and end are swapped and the vias reversed, so S→V1→V2→E becomes E→V2→V1→S.
		Poi temp = info.getEndPoi();
		info.setEndPoi(info.getStartPoi());
		info.setStartPoi(temp);
		ArrayList<Poi> vias = info.getViaPois();
		if (vias != null) {
			Collections.reverse(vias);
		}
		navigate();
	}

	/**
	 * 开始算路，并进行导航。<br>
	 * 该方法会处理业务，并导致消息和页面改变。
	 */
	public void navigate() {
		// The null config is passed unchanged to naviDataManager.startNavigation.
		startNavigation((NaviConfig) null);
	}

	/**
	 * 开始算路，并进行导航。<br>
	 * 该方法会处理业务，并导致消息和页面改变。
	 */
	public void startNavigation(@Nullable NaviConfig config) {
		// In bus mode nothing happens, not even the too-far toast.
		if(!RoutePlanViewer.busMode){
			//步行模式下判断起终点距离是否过远
			if (!isTooFar(naviDataManager.getRoutePoisInfo())) {
				boolean isWalkActive = NaviStatus.NAVI_WALK.isActive();
				if(Log.isLoggable(LogTag.NAVI, Log.VERBOSE)) {
					Log.d(LogTag.NAVI, " -->> isWalkActive = " + isWalkActive);
				}
				if(Log.isLoggable(LogTag.ROUTE, Log.DEBUG)) {
					Log.i(LogTag.ROUTE, (config == null ? "navigationRoute方法 null" : "navigationRoute方法 targetPage:"
									+ config.getTargetPage().getClass().getSimpleName() + "; useMineConfig:"
									+ config.useMineConfig()));

				}
				// Walk mode and restriction mode are refreshed on the live points just before
				// starting, so they match the current status, not the status when the points were
				// set.
				naviDataManager.getRoutePoisInfo().setWalkMode(isWalkActive);
				naviDataManager.getRoutePoisInfo().setRestrictionMode();
				naviDataManager.startNavigation(config);
				//导航后将终点存入搜索历史记录
				FavoriteProviderUtil.recordHistory(GlobalUtil.getContext(), naviDataManager.getRoutePoisInfo().getEndPoi());						
			} else {
				ToastUtil.showLong("距离过远，建议选择公交或驾车"); // 距离过远
			}
		}
	}

	/**
	 * 步行模式下起终点距离是否过远
	 */
	private boolean isTooFar(RoutePoisInfo pois) {
		// Only walk mode is limited: a straight distance of 50001 between start and end shows the
		// toast, while exactly 50000 is still routed.
		return NaviStatus.NAVI_WALK.isActive() && GISUtils.calculateDistance(pois
				.getStartPoi().getPoint(), pois
				.getEndPoi().getPoint()) > 50000;
	}

	/**
	 * This uses the raw GenericListener type, so onEvent receives a BaseEventInfo and casts it to
	 * NaviConfigEventInfo.
	 */
	private class RouteStateListener implements Listener.GenericListener {

		@Override
		public void onEvent(BaseEventInfo event) {
			handleRouteEvent((NaviConfigEventInfo) event);
		}
		
		public void handleRouteEvent(NaviConfigEventInfo eventInfo){
			switch(eventInfo.getEvent()){
				case START:
					// The token is kept in loadingToken so the end event can dismiss this same
					// dialog; the parking search runs while the route is being computed.
					loadingToken = LoadingDialog.show(cancelListener, R.string.routing);
					//算路时开始停车场搜索
					ParkingSearcher.SingletonHolder.INSTANCE.searchParkingNear(naviDataManager.getRoutePoisInfo().getEndPoi());
					break;
				// There is no break here, so after leaving RouteBrowsePage a cancel also dismisses
				// the dialog and notifies ParkingSearcher, as FAIL and COMPLETE do.
				case CANCEL:
					if(BackStackManager.getInstance().getCurrent() instanceof RouteBrowsePage){
						PageManager.back();
					}
				case FAIL:
				case COMPLETE:{
					LoadingDialog.dismiss(loadingToken);
					
					// 取消、失败、成功，都需要告诉停车场搜索一声。
					
					ParkingSearcher.SingletonHolder.INSTANCE.onRouted();
					break;
				}
				default:
					break;
			}
		}
	};
	
	/**
	 * Holds the token of the most recently shown dialog; a second START before any end event
	 * overwrites it.
	 */
	int loadingToken;

	/**
	 * When the user cancels the loading dialog, this asks naviDataManager to cancel the current
	 * routing.
	 */
	private LoadingDialog.OnLoadingCancelListener cancelListener = new LoadingDialog.OnLoadingCancelListener() {
		@Override
		public void onCancel() {
			if(Log.isLoggable(LogTag.LOADING, Log.DEBUG)) {
				Log.i(LogTag.LOADING, "取消算路。。。cancle listener on cancle");
			}
			naviDataManager.cancelRoute();
		}
	};
}
