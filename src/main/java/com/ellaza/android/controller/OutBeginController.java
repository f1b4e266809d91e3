/*
 * Routes an externally delivered Intent to the matching app page or action: data store, route
 * planning, keyword search, auto-navigation to home, company or coordinates, push-notification
 * pages and WeChat location messages. The caller stores the intent with setIntent, then begin runs
 * each handler against it, and each handler acts only when its own extras are present. While
 * navigation is active, begin records pending and pendingStart instead of dispatching, and refresh
 * replays begin once navigation ends. Auto-navigation to an unset home or company opens the search
 * center for a result, saves the chosen POI as that often-used address, then navigates to it.
 */
package com.ellaza.android.controller;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.ellaza.android.AppConstants;
import com.ellaza.android.bean.SpecifyPoiPurpose;
import com.ellaza.android.bean.wechat.WechatReceiveBean;
import com.ellaza.android.intermediate.aspect.AspectAnnotation;
import com.ellaza.android.manager.NaviDataManager2;
import com.ellaza.android.manager.NaviRouteManager;
import com.ellaza.android.manager.NaviSessionManager;
import com.ellaza.android.manager.WechatManager;
import com.ellaza.android.manager.overlay.poi.PoiFavoriteManager;
import com.ellaza.android.manager.push.AppPushManager;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.mapbarmap.core.page.BasePage;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.mapbarmap.core.page.CommonPageInterceptor;
import com.ellaza.android.mapbarmap.core.page.PageData;
import com.ellaza.android.mapbarmap.core.page.PageInterceptorChain;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.mapbarmap.db.FavoriteProviderUtil;
import com.ellaza.android.mapbarmap.db.OftenAddressSetter;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GISUtils;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.page.datastore.DataStorePage;
import com.ellaza.android.page.route.RoutePlanPage;
import com.ellaza.android.page.routebrowse.RouteBrowsePage;
import com.ellaza.android.page.search.SearchPageData;
import com.ellaza.android.page.search.SearchCenterPage;
import com.ellaza.android.page.search.SearchNearbyPage;
import com.ellaza.android.page.service.ServicePage;
import com.ellaza.android.page.violation.AddCarPage;
import com.ellaza.android.page.violation.ViolationCarListPage;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.task.ConfigTask;
import com.ellaza.android.task.SmartDestinationTask;
import com.ellaza.android.task.TaskManager;
import com.ellaza.android.task.UpdateCheckTask;
import com.ellaza.android.util.ThirdPartyUrlConfigs;
import com.ellaza.android.util.MarkUtil;
import com.ellaza.android.util.service.ActivityConfigurationContent;
import com.ellaza.android.viewer.search.MenuMode;
import com.ellaza.violation.bean.CarInfoBean;
import com.ellaza.violation.controller.ViolationController;
import com.umeng.social.UMengAnalysis;

import java.util.concurrent.TimeUnit;

import org.json.JSONException;

@AspectAnnotation
public class OutBeginController {

	/**
	 * Holder idiom: the single instance is created when InstanceHolder is first loaded, and every
	 * caller in this file reaches the controller through it.
	 */
	public static final class InstanceHolder {
		public static final OutBeginController INSTANCE = new OutBeginController();
	}

	/**
	 * Accepted values of the "endType" extra, matched exactly in goToNaviCenter.
	 */
	private static final String END_TYPE_HOME = "home";
	private static final String END_TYPE_COMPANY = "company";
	private static final String END_TYPE_NORMAL = "normal";
	/**
	 * Kept after begin returns, so refresh and routeNoti can read the same intent later; replaced
	 * only by setIntent.
	 */
	private Intent intent;
	/**
	 * Last purpose returned by the search center, written by updateRoutePoi even when it is null.
	 */
	private SpecifyPoiPurpose searchPurpose;
	private Poi homePoi;
	private Poi companyPoi;
	/**
	 * Value of the "actionType" extra, compared ignoring case, that triggers auto-navigation in
	 * goToNaviCenter.
	 */
	private static final String ACTION_AUTO_NAVI = "auto_navi";
	/**
	 * Stays 0 until a begin call completes, so before that the window check in isWithinRouteWindow
	 * sees a huge elapsed time and returns false.
	 */
	private long lastRouteTime = 0;
	/**
	 * begin 因导航中而未处理的 intent，导航结束后由 refresh 处理
	 */
	private boolean pending;
	/**
	 * The isStart argument saved alongside pending, so the replayed begin takes the same branch as
	 * the deferred call.
	 */
	private boolean pendingStart;

	private OutBeginController() {

	}

	public void setIntent(Intent itn) {
		this.intent = itn;
	}

	/**
	 * 导航状态变化时调用：导航结束后处理导航中未处理的 intent。
	 */
	public void refresh() {
		// begin clears pending once it gets past the navigation check, so each deferred intent is
		// replayed at most once per end of navigation.
		if (pending && !NaviStatus.NAVI_RELATED.isActive()) {
			begin(pendingStart);
		}
	}

	/**
	 * Dispatches the stored intent; isStart chooses between staging-and-browsing the route info
	 * immediately and the timed routeNoti path.
	 */
	public void begin(boolean isStart) {
		if (intent == null) {
			return;
		}
		// Plain launcher intents skip the out-call analysis; every other action is reported.
		if (!Intent.ACTION_MAIN.equals(intent.getAction())) {
			OutCallAnalysisController.InstanceHolder.INSTANCE.callAnalysis(intent);
		}
		// 当从其他页面直接进入导航算路页或历史算路中，需要单独进入导航页面
		if (BackStackManager.getInstance().getCurrent() instanceof RouteBrowsePage
				|| BackStackManager.getInstance().getCurrent() instanceof RoutePlanPage) {
			goToNaviCenter(intent);
		}
		// This check comes after the route-page dispatch above, so that dispatch still runs while
		// navigating; everything below is deferred until refresh.
		if (NaviStatus.NAVI_RELATED.isActive()) {
			pendingStart = isStart;
			pending = true;
			return;
		}
		pending = false;
		// With the route plan page on top, the remaining handlers are skipped and lastRouteTime is
		// not updated.
		if (BackStackManager.getInstance().getCurrent() instanceof RoutePlanPage) {
			return;
		}
		if (Log.isLoggable(LogTag.OUT_CALL, Log.VERBOSE)) {
			Log.d(LogTag.OUT_CALL, " -->> , this = " + this + ", intent = " + intent.getAction());
		}
		// These handlers run in this order on the same intent, and one intent carrying several
		// extras can trigger more than one of them.
		gotoDatastore(intent);
		goToNavi(intent);
		goToSearchPage(intent);
		goToNaviCenter(intent);
		dealNotificaiton(intent);
		dealWechatNotification(intent);
		if (isStart) {
			TMCRssController.InstanceHolder.INSTANCE.stageRouteInfo(intent);
			TMCRssController.InstanceHolder.INSTANCE.browseStagedRoute();
		} else {
			// query tmcrss info if needed.
			routeNoti();
		}
		// Timestamp read by isWithinRouteWindow on later routeNoti calls.
		lastRouteTime = System.currentTimeMillis();

	}

	/**
	 * The message is parsed up front and handled on the main handler 100 ms later. A JSONException
	 * only prints the stack trace, and nothing is posted.
	 */
	void dealWechatNotification(Intent intent) {
		if (intent != null && intent.getExtras() != null) {
			final String string = intent.getExtras().getString("wechat_message");
			if (!StringUtil.isEmpty(string)) {
				final WechatReceiveBean bean;
				try {
					bean = WechatManager.getInstance().parseReceiveMessage(string);
					GlobalUtil.getHandler().postDelayed(new Runnable() {

						@Override
						public void run() {
							WechatController.getInstance().handleLocation(string, bean, true);
						}
					}, 100);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Any non-empty "datastore_notify" opens the data store page, unless it is already on top. The
	 * intent must be non-null here; begin guarantees that.
	 */
	public void gotoDatastore(Intent intent) {
		String datastore_notify = intent.getStringExtra("datastore_notify");
		if (Log.isLoggable(LogTag.DATA, 1)) {
			Log.v(LogTag.DATA, " -->> key == " + datastore_notify);
		}
		if (Log.isLoggable(LogTag.UI, Log.VERBOSE)) {
			Log.d(LogTag.UI, " -->> gotoDatastore");
		}
		if (!TextUtils.isEmpty(datastore_notify)) {
			if (!(BackStackManager.getInstance().getCurrent() instanceof DataStorePage)) {
				PageManager.go(new DataStorePage());
			}
		}

	}

	void routeNoti() {
		// reference intent and notification to decide we should open which page,
		// should query them for information.
		if (intent == null) {
			if (Log.isLoggable(LogTag.TMCRSS, Log.DEBUG)) {
				Log.i(LogTag.TMCRSS, "routeNoti intent 为空");
			}
			return;
		}
		// Only a "page" extra equal to "tmcrss", ignoring case, is acted on; other values are left
		// to dealNotificaiton.
		String sPage = intent.getStringExtra("page");
		if (!TextUtils.isEmpty(sPage)) {
			if (sPage.equalsIgnoreCase("tmcrss")) {
				// If the last begin finished five seconds ago or less, the route info is only
				// staged; otherwise the route is browsed straight from the intent.
				if (isWithinRouteWindow()) {
					TMCRssController.InstanceHolder.INSTANCE.stageRouteInfo(intent);
					if (Log.isLoggable(LogTag.TMCRSS, Log.DEBUG)) {
						Log.i(LogTag.TMCRSS, "routeNoti第一次进来,那么意为\"一些初始化工作还没做好\",故而先将数据保存起来");
					}
				} else {
					if (Log.isLoggable(LogTag.TMCRSS, Log.DEBUG)) {
						Log.i(LogTag.TMCRSS, "routeNoti 方法,要进入导航算路啦");
					}
					TMCRssController.InstanceHolder.INSTANCE.browseRouteFromIntent(intent);
				}
			}
		}
	}

	/**
	 * Elapsed time is truncated to whole seconds: with lastRouteTime 10000 ms, a call at 15900 ms
	 * gives 5 s and returns true, while a call at 16000 ms gives 6 s and returns false.
	 */
	private boolean isWithinRouteWindow() {
		long current = System.currentTimeMillis();
		long elapseSeconds = TimeUnit.MILLISECONDS.toSeconds(current - lastRouteTime);
		if (elapseSeconds <= 5) {
			return true;
		}
		return false;
	}

	@SuppressWarnings(value = {"unused"})
	public void goToNavi(Intent intent) {
		// Any non-empty "key_navi" value opens route planning, unless that page is already
		// current.
		String key_navi = intent.getStringExtra("key_navi");
		if (!TextUtils.isEmpty(key_navi)) {
			if (BackStackManager.getInstance().getCurrent() instanceof RoutePlanPage) {
				return;
			}
			if (Log.isLoggable(LogTag.OUT_CALL, Log.DEBUG)) {
				Log.i(LogTag.OUT_CALL, "=====去路线规划页面");
			}
			PageManager.go(new RoutePlanPage());
		}
	}

	/**
	 * Slot 1 holds the home address and slot 2 the company address, the same numbering
	 * setHomeCompany and updateRoutePoi use when saving.
	 */
	private Poi queryOftenAddress(boolean isHome) {
		Poi pos = null;
		if (isHome) {
			pos = FavoriteProviderUtil.queryOftenAddressByTrench(GlobalUtil.getContext(), 1, false);
		} else {
			pos = FavoriteProviderUtil.queryOftenAddressByTrench(GlobalUtil.getContext(), 2, false);
		}
		return pos;
	}

	@SuppressWarnings("unused")
	void goHome(Poi homePoi) {
		// A missing or unavailable home sends the user to pick one, and navigation starts from
		// that search result instead.
		if (homePoi == null || !homePoi.isAvailable()) {
			selectHomeOrCompany(SpecifyPoiPurpose.HOME);
		} else {
			UMengAnalysis.sendEvent("route", "路线规划_家：导航");
			startAutoNavi(homePoi);
		}
	}

	@SuppressWarnings({"unused"})
	void goCompany(Poi companyPoi) {
		if (companyPoi == null || !companyPoi.isAvailable()) {
			selectHomeOrCompany(SpecifyPoiPurpose.COMPANY);
		} else {
			UMengAnalysis.sendEvent("route", "路线规划_公司：导航");
			startAutoNavi(companyPoi);
		}
	}

	@SuppressWarnings({"unused"})
	@Nullable
	void startAutoNavi(Poi poi) {
		NaviDataManager2.getInstance().getRoutePoisInfo().setEndPoi(poi);
		NaviSessionManager.getInstance().setWalkNavi(true);
		((UpdateCheckTask) TaskManager.getInstance().getTask(UpdateCheckTask.class)).setEnabled(false);
		((ConfigTask) TaskManager.getInstance().getTask(ConfigTask.class)).setEnabled(false);
		TaskManager.getInstance().removeTask(SmartDestinationTask.class);
		if (LocationController.getInstance().isLocating()) {
			NaviDataManager2.getInstance().getRoutePoisInfo().setStartPoi(LocationController.getInstance().getPoi());
		}
		NaviRouteManager.getInstance().navigate();
	}

	@SuppressWarnings({"unused", "ConstantConditions"})
	void goToNaviCenter(Intent intent) {
		// All four values are read as string extras; lat and lon are used only for the normal or
		// unrecognised endType.
		String actionType = intent.getStringExtra("actionType");
		String endType = intent.getStringExtra("endType");
		String lat = intent.getStringExtra("lat");
		String lon = intent.getStringExtra("lon");
		if (ACTION_AUTO_NAVI.equalsIgnoreCase(actionType)) {
			Poi poi = null;
			// A missing endType is treated as normal. Values other than home and company fall
			// through to the lat/lon extras.
			switch (endType == null ? END_TYPE_NORMAL : endType) {
				case END_TYPE_HOME:
					poi = queryOftenAddress(true);
					goHome(poi);
					break;
				case END_TYPE_COMPANY:
					poi = queryOftenAddress(false);
					goCompany(poi);
					break;
				case END_TYPE_NORMAL:
				default:
					poi = new Poi();
					// Coordinates arrive as strings and are converted to the integer form Poi
					// stores before navigating.
					poi.setLat(GISUtils.castToInt(lat));
					poi.setLon(GISUtils.castToInt(lon));
					startAutoNavi(poi);
					break;
			}
		}
	}

	void selectHomeOrCompany(SpecifyPoiPurpose purpose) {
		goSearchCenter(purpose);
	}

	/**
	 * Opens a global search center in return mode for the given purpose, and listens for its
	 * result on the page that is current now.
	 */
	void goSearchCenter(final SpecifyPoiPurpose params) {
		if (Log.isLoggable(LogTag.ENGINE_ROUTE, Log.VERBOSE)) {
			Log.d(LogTag.ENGINE_ROUTE, ", 去搜索页面传递的参数 params -> " + params + ", getSearchResultButtonName -> " + params.getSearchResultButtonName());

		}
		SearchCenterPage page = new SearchCenterPage();
		page.getPageData().setGlobalSearch(true);
		page.getPageData().setSpecifyPurpose(params);
		page.getPageData().setNeedReturn(true);
		page.getPageData().setMenuMode(MenuMode.RETURN);
		final BasePage current = BackStackManager.getInstance().getCurrent();
		current.addInterceptor(new CommonPageInterceptor() {

			@Override
			public void onPageResult(PageInterceptorChain chain, int requestCode, int resultCode, PageData data) {
				super.onPageResult(chain, requestCode, resultCode, data);
				// Request code 2 matches the goForResult call below. An OK result carrying
				// SearchPageData saves the address, then navigates, and is not passed down the
				// chain.
				if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
					if (data instanceof SearchPageData) {
						SearchPageData pData = (SearchPageData) data;
						Poi poi = pData.getPoi();
						onPoiReturnFromSearchCenter(pData);
						startAutoNavi(poi);
					}
					// The interceptor removes itself once the search page returns, with or without
					// a result.
					current.removeInterceptor(this);
				} else {
					// A cancelled or failed result for request 2 still detaches the interceptor,
					// so a later pick does not start navigation twice. Results for other request
					// codes just pass through.
					if (requestCode == 2) {
						current.removeInterceptor(this);
					}
					chain.onPageResult(requestCode, resultCode, data);
				}
			}
		});
		// The interceptor is attached before this call, so the result cannot arrive while nothing
		// is listening.
		PageManager.goForResult(page, 2);
	}

	public void onPoiReturnFromSearchCenter(SearchPageData pageData) {
		SpecifyPoiPurpose purpose = pageData.getSpecifyPurpose();
		if (Log.isLoggable(LogTag.ENGINE_ROUTE, Log.VERBOSE)) {
			Log.d(LogTag.ENGINE_ROUTE, ",  key -> " + purpose);
		}
		// Favorites state is reset before the new home or company address is written.
		PoiFavoriteManager.getInstance().reset();
		updateRoutePoi(pageData);
	}

	void updateRoutePoi(SearchPageData data) {
		// The purpose is stored before the null checks. With no purpose or no POI nothing is
		// saved, and purposes other than HOME and COMPANY are only logged.
		searchPurpose = data.getSpecifyPurpose();
		if (searchPurpose == null) {
			return;
		}
		Poi poi = data.getPoi();
		if (poi == null) {
			return;
		}
		if (Log.isLoggable(LogTag.UI, Log.VERBOSE)) {
			Log.d(LogTag.UI, " -->> " + poi);
		}

		switch (searchPurpose) {
			case HOME:
				setHomeCompany(poi, 1, searchPurpose);
				break;
			case COMPANY:
				setHomeCompany(poi, 2, searchPurpose);
				break;
			default:
				break;
		}

		if (Log.isLoggable(LogTag.ENGINE_ROUTE, Log.VERBOSE)) {
			Log.d(LogTag.ENGINE_ROUTE, ",  key -> " + searchPurpose + ",  remotePoi -> " + poi);

		}
	}

	void setHomeCompany(Poi destPoi, int config, final SpecifyPoiPurpose key) {
		// The current page's viewer is handed to the setter; its event listener ignores every
		// event.
		BaseViewer viewer = BackStackManager.getInstance().getCurrent().getViewer();
		OftenAddressSetter.strategy2(GlobalUtil.getContext(), destPoi, config, new OftenAddressSetter.OnEventListener() {

			@Override
			public void onEvent(OftenAddressSetter.Event event) {

			}
		}, viewer);
		// The slot is re-read after saving, so the cached homePoi or companyPoi reflects the
		// stored address.
		switch (key) {
			case HOME:
				homePoi = FavoriteProviderUtil.queryOftenAddressByTrench(GlobalUtil.getContext(), 1, false);
				break;
			case COMPANY:
				companyPoi = FavoriteProviderUtil.queryOftenAddressByTrench(GlobalUtil.getContext(), 2, false);
				break;
		}

	}

	@SuppressWarnings({"unused"})
	void goToSearchPage(Intent intent) {
		if (intent == null) {
			return;
		}
		// Assigned before the emptiness check, so an intent without "typeName" overwrites any
		// earlier token with null.
		AppConstants.cachedToken = intent.getStringExtra("typeName");
		boolean isGlobalSearch = intent.getBooleanExtra("isGlobalSearch", false);

		if (StringUtil.isEmpty(AppConstants.cachedToken)) {
			return;
		}
		// The suggest flag is set only when a keyword is present, before either search page opens.
		SearchController.isSuggestMode = true;
		if (isGlobalSearch) {
			goSearchCenterPage();
		} else {
			goNearNearbyPage();
		}
	}

	void goSearchCenterPage() {
		// If the page is already on top, only its keyword is changed, so no second copy is pushed.
		// A new page uses the navigation menu while navigating.
		if (BackStackManager.getInstance().getCurrent() instanceof SearchCenterPage) {
			((SearchCenterPage.SearchCenterPageData) BackStackManager.getInstance().getCurrent().getPageData()).setKeyword(AppConstants.cachedToken);
		} else {
			SearchCenterPage searchCenterPage = new SearchCenterPage();
			if (NaviStatus.NAVIGATING.isActive()) {
				searchCenterPage.getPageData().setMenuMode(MenuMode.NAVI);
			}
			searchCenterPage.getPageData().setKeyword(AppConstants.cachedToken);
			PageManager.go(searchCenterPage);
		}
	}

	void goNearNearbyPage() {
		// Same reuse rule as goSearchCenterPage, applied to the nearby search page.
		if (BackStackManager.getInstance().getCurrent() instanceof SearchNearbyPage) {
			((SearchNearbyPage.NearbyPageData) BackStackManager.getInstance().getCurrent().getPageData()).setKeyword(AppConstants.cachedToken);
		} else {
			SearchNearbyPage searchAroundPage = new SearchNearbyPage();
			if (NaviStatus.NAVIGATING.isActive()) {
				searchAroundPage.getPageData().setMenuMode(MenuMode.NAVI);
			}
			searchAroundPage.getPageData().setKeyword(AppConstants.cachedToken);
			PageManager.go(searchAroundPage);
		}
	}

	@SuppressWarnings(value = {"unused"})
	void dealNotificaiton(Intent intent) {
		if (intent == null) {
			if (Log.isLoggable(LogTag.PUSH, Log.DEBUG)) {
				Log.i(LogTag.PUSH, "intent == null || isFirst()");
			}
			return;
		}
		String sPage = intent.getStringExtra("page");
		if (Log.isLoggable(LogTag.PUSH, Log.DEBUG)) {
			Log.i(LogTag.PUSH, " -->> , intent = " + intent + ", sPage = " + sPage);
		}
		if (TextUtils.isEmpty(sPage)) {
			return;
		}
		// Both page names are matched ignoring case; any other value does nothing.
		if (sPage.equalsIgnoreCase("ViolationQuery")) {
			final ViolationCarListPage page = new ViolationCarListPage();
			// The car info extra is optional, and the list page opens without a preselected car
			// when it is absent.
			final CarInfoBean carInfo = (CarInfoBean) intent.getSerializableExtra("carInfoBean");
			if (carInfo != null) {
				page.getPageData().setNotifyCarInfoBean(carInfo);
			}
			ViolationController.CarStore carStore = ViolationController.SingletonHolder.INSTANCE.getCarStore();
			if (Log.isLoggable(LogTag.PUSH, Log.VERBOSE)) {
				Log.d(LogTag.PUSH, " -->> VoolationQuery");
			}
			// With no stored cars, the add-car page opens and any carInfoBean from the intent is
			// ignored. The violation entry is marked as opened in both branches.
			if (carStore.isEmpty()) {
				PageManager.go(new AddCarPage());
			} else {
				// Posted to the main handler; the shared push car info is cleared only after the
				// page has been opened.
				GlobalUtil.getHandler().post(new Runnable() {

					@Override
					public void run() {
						PageManager.go(page);
						AppPushManager.sCarInfo = null;
					}
				});
			}
			MarkUtil.setMark("violatior_business_mark");
		} else if (sPage.equalsIgnoreCase("MessageBox")) {
			// The message box opens as a service page showing the channel list URL, with the
			// map-ad checkbox hidden, its content passed under the "serviceView" key.
			ActivityConfigurationContent mArticleContent = new ActivityConfigurationContent();
			mArticleContent.setActivityTitle("消息盒子");
			mArticleContent.setPageUrl(ThirdPartyUrlConfigs.channelListUrl);
			mArticleContent.setMapAdCheckBoxShow(false);
			ServicePage servicePage = new ServicePage();
			Bundle bundle = new Bundle();
			bundle.putSerializable("serviceView", mArticleContent);
			servicePage.getPageData().setBundle(bundle);
			PageManager.go(servicePage);
		}
	}

}
