/*
 * Singleton that coordinates traffic-condition route subscriptions for the subscription page.
 * normalEnter runs sync, the push-notification check and the default-subscription check.
 * showRssList then sends the list-refresh event only when the three busy flags (syncingServer,
 * checkingDefaultRss, showingNotiDialog) are all clear. Whatever clears a flag, a network callback
 * or a dialog-close method, calls showRssList again. Adds and endpoint updates first pass
 * verifyRoutePlan, which checks the endpoints and plans a route before any network call. The class
 * also stages start and end points from a notification Intent so a later route browse can use
 * them.
 */
package com.ellaza.android.controller;

import android.content.Intent;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.SparseArray;

import com.ellaza.android.bean.AConfig;
import com.ellaza.android.bean.NaviConfig;
import com.ellaza.android.bean.TMCrss.HourMinutePeriodBean;
import com.ellaza.android.bean.TMCrss.PoiBean;
import com.ellaza.android.bean.TMCrss.TMCRssBean;
import com.ellaza.android.intermediate.aspect.AspectAnnotation;
import com.ellaza.android.manager.NaviDataManager2;
import com.ellaza.android.manager.NaviRouteManager;
import com.ellaza.android.manager.bean.RoutePoisInfo;
import com.ellaza.android.manager.tmcrss.TmcRssLocalManager;
import com.ellaza.android.manager.tmcrss.TmcRssNetManager;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.db.FavoriteProviderUtil;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GISUtils;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.page.routebrowse.RouteBrowsePage;
import com.ellaza.android.prefs.AppSettings;
import com.ellaza.android.prefs.TmcRssPrefs;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.util.LoadingDialog;
import com.ellaza.android.util.ToastUtil;

import java.util.List;

@AspectAnnotation
public class TMCRssController {
	
	/**
	 * This one is package-visible because VerifyRouteListener reports it on route failure. All
	 * five texts are read from the app context once, when the singleton is built.
	 */
	final String planFailedText = GlobalUtil.getContext().getString(R.string.plan_failed);
	private final String argsFailedText = GlobalUtil.getContext().getString(R.string.args_failed);
	private final String notFoundText = GlobalUtil.getContext().getString(R.string.cant_find_specified_item);
	private final String sameTmcPoiText = GlobalUtil.getContext().getString(R.string.add_tmc_error_same_poi);
	private final String distanceTooLongText = GlobalUtil.getContext().getString(R.string.distance_too_long);
	
	private final int stateIdle = 0;
	private final int stateActive = 1;
	
	/**
	 * Guards pendingRequests. updateDefaultTmcRss sets that counter to the number of default
	 * subscriptions it sends through updateListener.
	 */
	private final Object syncLock = new Object();

	/** 当前是否在显示包括，《是否打开推送通知》 对话框 */
	private boolean showingNotiDialog = false;
	/** 是否正在检查并生成默认订阅 */
	private boolean checkingDefaultRss = false;
	/** 是否正在执行一次全同步 */
	boolean syncingServer = false;
	
	/** 控制器正等待的网络请求。必须同步访问 */
	private int pendingRequests = 2;

	/** 暂存的起点 */
	Poi startPoi = null;
	/** 暂存的终点 */
	Poi endPoi = null;
	/** 暂存的起终点是否还未算过路 */
	private boolean firstRoutePending = false;

	/**
	 * The only instance is built in InstanceHolder. Both of its fields and
	 * TInstanceHolder.instance refer to that same object.
	 */
	private TMCRssController() {}
	
	public static final class InstanceHolder {
		public static final TMCRssController instance = new TMCRssController();
		public static final TMCRssController INSTANCE = instance;
	}
	public static final class TInstanceHolder { public static final TMCRssController instance = InstanceHolder.instance; }
	
	/** 用来描述某个订阅的更新的类型  */
	public enum UpdateType {
		/** 更改出发时间树 */
		TIME,
		/** 更改起终点 */
		POIS,
		/** 更改推送开关 */
		PUSHABLE,
		/** 同时更改起终点以及时间树 */
		ALL,
	}
	
	/**
	 * May return null; generateDefaultTmcRss and hasUsableAddress treat null as absent.
	 */
	private static Poi getHomePoi() {
		return FavoriteProviderUtil.queryOftenAddressByTrench(GlobalUtil.getContext(), 1, false);
	}

	private static Poi getCompanyPoi() {
		return FavoriteProviderUtil.queryOftenAddressByTrench(GlobalUtil.getContext(), 2, false);
	}

	/**
	 * The listener is set on the bean before routing, and the routing engine reports to the bean's
	 * own event listener. The bean's start and end must be non-null.
	 */
	public void planRoute(TMCRssBean.OnRoutePlanedListener onRoutePlanedListener, TMCRssBean bean) {
		bean.setRoutePlanedListener(onRoutePlanedListener);
		Poi start = bean.getStart().toPoi();
		Poi end = bean.getEnd().toPoi();
		NaviRouteManager.getInstance().routeFromTo(start, end, bean.getEventInfoListener());
	}

	public void browseRouteFromBeans(@NonNull PoiBean start, @NonNull PoiBean end) {
		browseRouteFromPois(start.toPoi(), end.toPoi());
	}

	public void browseRouteFromPois(@NonNull Poi start, @NonNull Poi end) {
		browseRouteWithOperation(start, end, null);
	}

	/**
	 * Writes both endpoints into the shared RoutePoisInfo, then starts navigation toward a new
	 * RouteBrowsePage. A null operation gives a plain config; otherwise the config carries the
	 * operation, such as the exit-navigation ones.
	 */
	public void browseRouteWithOperation(@NonNull Poi start, @NonNull Poi end, @Nullable AConfig.Operation operation) {
        final RoutePoisInfo routePoisInfo = NaviDataManager2.getInstance().getRoutePoisInfo();
        routePoisInfo.setStartPoi(start);
        routePoisInfo.setEndPoi(end);
        RouteBrowsePage naviPage = new RouteBrowsePage();
        NaviConfig configInstance = operation == null ? NaviConfig.getConfigInstance(naviPage) : NaviConfig.getConfigWithOperation(naviPage, operation);
        NaviRouteManager.getInstance().startNavigation(configInstance);
	}

	/**
	 * Does nothing unless debug logging is enabled for the TMCRSS tag.
	 */
	public void simulate() {
		if(Log.isLoggable(LogTag.TMCRSS, Log.DEBUG)) {
			PoiBean startPoi = new PoiBean("东环社区西门西40m", "39.93773", "116.43385", "39.93773", "116.43385");
			PoiBean endPoi = new PoiBean("公安部东南200m", "39.90601", "116.40483", "39.90601", "116.40483");
			browseRouteFromBeans(startPoi, endPoi);
		}
	}

	public void simulateWithOperation() {
		if(Log.isLoggable(LogTag.TMCRSS, Log.DEBUG)) {
			
			Log.i(LogTag.TMCRSS, "执行 simulateWithOperation 方法");
			
			PoiBean startPoi = new PoiBean("东环社区西门西40m", "39.93773", "116.43385", "39.93773", "116.43385");
			PoiBean endPoi = new PoiBean("公安部东南200m", "39.90601", "116.40483", "39.90601", "116.40483");
			
			Poi start = startPoi.toPoi();
			Poi end = endPoi.toPoi();
			
			if (hasValidCoordinates(start) && hasValidCoordinates(end)) {
				browseRouteWithOperation(start, end, new ExitNaviOperation(this));
			} else {
				if (Log.isLoggable(LogTag.TMCRSS, Log.DEBUG)) {
					Log.i(LogTag.TMCRSS, "simulateWithOperation 起点或者终点的 poi 是无效的");
				}
			}
		}
	}
	
	/**
	 * Unlike the other simulate methods, this one is not gated by the log level. It always stages
	 * the fixed pair and marks it as still to be routed.
	 */
	public void simulateStageRouteInfo() {
		if (Log.isLoggable(LogTag.TMCRSS, Log.DEBUG)) {
			Log.i(LogTag.TMCRSS, "执行 simulateStageRouteInfo 方法");
		}
		PoiBean startPoi = new PoiBean("东环社区西门西40m", "39.93773", "116.43385", "39.93773", "116.43385");
		PoiBean endPoi = new PoiBean("公安部东南200m", "39.90601", "116.40483", "39.90601", "116.40483");
		
		Poi start = startPoi.toPoi();
		Poi end = endPoi.toPoi();
		
		this.startPoi = start;
		this.endPoi = end;
		firstRoutePending = true;
	}

	/**
	 * Consumes the staged pair once. For example, after stageRouteInfo the first call routes and
	 * resets firstRoutePending. A second call then finds the flag false and only clears the pair.
	 */
	public void browseStagedRoute() {
		if (startPoi != null && endPoi != null) {
			if (firstRoutePending) {
				if (Log.isLoggable(LogTag.TMCRSS, Log.DEBUG)) {
					Log.i(LogTag.TMCRSS, "toRouteBrowseViewer() 第一次算路,走,去算算");
				}
				// Cleared before routing, so a repeat call cannot start a second route for the
				// same pair.
				firstRoutePending = false;
				
				if (Log.isLoggable(LogTag.TMCRSS, Log.DEBUG)) {
					Log.i(LogTag.TMCRSS, "run toRouteBrowseViewer");
				}
				browseRouteWithOperation(startPoi, endPoi, new ExitNaviClearPoiOperation(this));
			} else {
				if (Log.isLoggable(LogTag.TMCRSS, Log.DEBUG)) {
					Log.i(LogTag.TMCRSS, "toRouteBrowseViewer() 不是第一次算路,那么不予算路");
				}
				startPoi = null;
				endPoi = null;
			}
		} else {
			if (Log.isLoggable(LogTag.TMCRSS, Log.DEBUG)) {
				Log.i(LogTag.TMCRSS, "startPoi == null || endPoi == null");
			}
		}
	}

	/**
	 * 这里的Intent是从路况订阅提醒中唤醒页面传过来的
	 */
	public void stageRouteInfo(Intent intent) {
		if (Log.isLoggable(LogTag.TMCRSS, Log.INFO)) {
			Log.i(LogTag.TMCRSS, "stageRouteInfo(Intent intent)");
		}
		// Only extras with page equal to "tmcrss", ignoring case, are read. Both points must be
		// non-null and pass hasValidCoordinates, or the previous staged pair is kept.
		String page = intent.getStringExtra("page");
		if (!TextUtils.isEmpty(page) && page.equalsIgnoreCase("tmcrss")) {
			Poi start = (Poi) intent.getSerializableExtra("start");
			Poi end = (Poi) intent.getSerializableExtra("end");
			
			if (start != null && end != null) {
				if (Log.isLoggable(LogTag.TMCRSS, Log.DEBUG)) {
					Log.i(LogTag.TMCRSS, "收到了路况订阅提醒,暂时存起来");
					Log.i(LogTag.TMCRSS, "起点>>>" + start);
					Log.i(LogTag.TMCRSS, "终点>>>" + end);
				}
				if (hasValidCoordinates(start) && hasValidCoordinates(end)) {
					startPoi = start;
					endPoi = end;
					firstRoutePending = true;
					
					if (Log.isLoggable(LogTag.TMCRSS, Log.DEBUG)) {
						Log.i(LogTag.TMCRSS, "收到了路况订阅提醒,且起终点都是有效的");
					}
				} else {
					if (Log.isLoggable(LogTag.TMCRSS, Log.DEBUG)) {
						Log.i(LogTag.TMCRSS, "收到了路况订阅提醒,但是起点或者终点的 poi 是无效的");
					}
				}
			} else {
				if (Log.isLoggable(LogTag.TMCRSS, Log.INFO)) {
					Log.i(LogTag.TMCRSS, "收到了路况订阅提醒,现在要算路；但是起点或者终点有一个为空");
				}
			}
		}
	}

	/**
	 * Routes at once instead of staging.
	 */
	public void browseRouteFromIntent(Intent intent) {
					
		String page = intent.getStringExtra("page");
		if (!TextUtils.isEmpty(page) && page.equalsIgnoreCase("tmcrss")) {
			Poi start = (Poi) intent.getSerializableExtra("start");
			// The fields are assigned before any validation, so null or invalid extras still
			// overwrite the staged pair.
			startPoi = start;
			Poi end = (Poi) intent.getSerializableExtra("end");
			endPoi = end;
			
			// 现在要算路，注意要非null
			if (start != null && end != null) {

				if (Log.isLoggable(LogTag.TMCRSS, Log.DEBUG)) {
					Log.i(LogTag.TMCRSS, "收到了路况订阅提醒,现在要算路，然后跳转到路线选择页面");
					Log.i(LogTag.TMCRSS, "起点>>>" + start);
					Log.i(LogTag.TMCRSS, "终点>>>" + end);
				}
				
				if (hasValidCoordinates(start) && hasValidCoordinates(end)) {
					/*
					 * 这个方法会自动寻找当前是否正在导航之类的，如果是的话，就退出导航状态，随后算路
					 */
					browseRouteWithOperation(start, end, new ExitNaviOperationAlt(this));
				} else {
					if (Log.isLoggable(LogTag.TMCRSS, Log.DEBUG)) {
						Log.i(LogTag.TMCRSS, "收到了路况订阅提醒,但是起点或者终点的 poi 无效");
					}
				}
			} else {
				if (Log.isLoggable(LogTag.TMCRSS, Log.INFO)) {
					Log.w(LogTag.TMCRSS, "收到了路况订阅提醒,现在要算路；但是起点或者终点有一个为空");
				}
			}
			
		} else {
			if (Log.isLoggable(LogTag.TMCRSS, Log.INFO)) {
				Log.w(LogTag.TMCRSS, "toRouteBrowseViewer(Intent intent) 方法中: TextUtils.isEmpty(page) || !page.equalsIgnoreCase(MapbarPushManager.TMC_RSS)");
			}
		}
	}
	
	/**
	 * True when the Poi is non-null and any of naviLat, lon or lat is nonzero. A Poi with all
	 * three at 0 is rejected.
	 */
	private boolean hasValidCoordinates(@Nullable Poi poi) {
		return poi != null && (poi.getNaviLat() > 0 || poi.getNaviLat() != 0 || poi.getLon() != 0 || poi.getLat() != 0);
	}

	/**
	 * Verifies with type ALL, which covers the endpoint checks and a route plan. Only on success
	 * does it send the add request. Any verification error message goes to stringCallback.onError.
	 */
	public void subscribe(@NonNull final TMCRssBean bean, @NonNull final TmcRssNetManager.StringCallback stringCallback) {
		
		verifyRoutePlan(bean, UpdateType.ALL, new TmcRssNetManager.Callback() {
			
			@Override
			public void onError(Object pError) {
				onFailure((String) pError);
			}
			
			@Override
			public void onSuccess(Object r) {
				onSuccessResult((String) r);
			}

			public void onSuccessResult(@Nullable String result) {
				addTmcRss(bean, stringCallback);
			}
			
			public void onFailure(String msg) {
				stringCallback.onError(msg);
			}
			
		});
	}
	
	void addTmcRss(@NonNull TMCRssBean bean, @NonNull final TmcRssNetManager.StringCallback stringCallback) {
		// The add request's callback is given the bean and the caller's callback.
		TmcRssNetManager.Holder.instance.addSubscription(bean, new AddTmcRssCallback(this, bean, stringCallback));
	}

	public void deleteRss(String itemId) {
		// The dialog is shown before the request is sent; DeleteRssCallback handles the reply.
		LoadingDialog.show(R.string.msg_id_delete);
		if(Log.isLoggable(LogTag.TMCRSS, Log.DEBUG)) {
			Log.i(LogTag.TMCRSS, "要删除条目的唯一标识：" + itemId);
		}
		TmcRssNetManager.Holder.instance.deleteSubscription(itemId, new DeleteRssCallback(this));
	}

	/**
	 * Changes the cached bean's time in place before the update is sent.
	 */
	public void updateRssTime(String itemId, final HourMinutePeriodBean timeBeanEditted) {
		LoadingDialog.show(R.string.msg_id_update);
		if(Log.isLoggable(LogTag.TMCRSS, Log.DEBUG)) {
			Log.i(LogTag.TMCRSS, "updateTMCRSS target timeBean >>>" + timeBeanEditted + "; itemId >>>" + itemId);
		}
		TMCRssBean beanById = TmcRssLocalManager.Holder.instance.getBeanById(itemId);
		if (beanById == null) {
			if (Log.isLoggable(LogTag.TMCRSS, Log.INFO)) {
				Log.w(LogTag.TMCRSS, "updateTMCRSSTime 未找到指定项目>>> 这是个错误。。。对应的 item id>>>" + itemId);
			}
			// A missing id is reported through updateListener, which also counts down
			// pendingRequests.
			updateListener.onError(notFoundText);
			return;
		}
		beanById.setTime(timeBeanEditted);
		updateRss(beanById, UpdateType.TIME);
		if(Log.isLoggable(LogTag.TMCRSS, Log.DEBUG)) {
			Log.i(LogTag.TMCRSS, "updateTMCRSS 更改当前时间 timeBean>>>" + timeBeanEditted);
		}
	}

	public void updateRss(@NonNull TMCRssBean bean, UpdateType updateType) {
		// Every update through here ends in the shared updateListener and its pendingRequests
		// countdown.
		updateRssWithListener(bean, updateType, updateListener);
	}

	public void updateRssWithListener(@NonNull TMCRssBean bean, UpdateType updateType, TmcRssNetManager.Callback<TMCRssBean, String> listener) {
		verifyRoutePlan(bean, updateType, new UpdateRssCallback(this, updateType, bean, listener));
	}
	
	/**
	 * TIME and PUSHABLE updates succeed at once, with the message "success". POIS and ALL need
	 * both endpoints non-null, distinct and within range, and then a successful route plan
	 * reported through VerifyRouteListener.
	 */
	void verifyRoutePlan(@NonNull TMCRssBean bean, UpdateType updateType, final TmcRssNetManager.Callback<String, String> listener) {
		PoiBean start = bean.getStart();
		PoiBean end = bean.getEnd();
		boolean checkingCoordinates = true;
		switch (updateType) {
			case TIME:
			case PUSHABLE:
				checkingCoordinates = false;
				break;
		}
		
		if (!checkingCoordinates) {
			listener.onSuccess("success");
			return;
		}
		
		if (start == null || end == null) {
			listener.onError(argsFailedText);
			return;
		}
		
		String errorMsg = checkEndpoints(start, end);
		
		if (!TextUtils.isEmpty(errorMsg)) {
			listener.onError(errorMsg);
			return;
		}
		
		NaviRouteManager.getInstance().routeFromTo(start.toPoi(), end.toPoi(), new VerifyRouteListener(this,
				listener));
	}

	/**
	 * Returns null when the endpoints are usable. Equal lat and lon give the same-point text.
	 * Otherwise the distance is treated as metres and divided by 1000 in long arithmetic, so
	 * 500,900 m becomes 500 km and passes, while 501,000 m becomes 501 and is rejected.
	 */
	private String checkEndpoints(PoiBean start, PoiBean end) {
		String errorMsg = null;
		Poi _start = start.toPoi();
		Poi _end = end.toPoi();
		if (_start.getLat() == _end.getLat() && _start.getLon() == _end.getLon()) {
			errorMsg = sameTmcPoiText;
		} else {
			long calculateDistance = GISUtils.calculateDistance(_start.getPoint(), _end.getPoint());
			calculateDistance = calculateDistance / METERS_PER_KM;
			if (calculateDistance > MAX_DISTANCE_KM) {
				errorMsg = distanceTooLongText;
			}
		}
		return errorMsg;
	}

	/**
	 * The order matters. syncRss may set syncingServer, so checkDefaultRss defers. checkNotiable
	 * may set showingNotiDialog. showRssList then waits until those flags are cleared elsewhere.
	 */
	public void normalEnter() {
		if(Log.isLoggable(LogTag.TMCRSS, Log.DEBUG)) {
			Log.i(LogTag.TMCRSS, "normalEnter 方法");
		}
		syncRss();
		checkNotiable();
		checkDefaultRss();
		showRssList();
	}
	
	/**
	 * Resumes the default-subscription check that the notification dialog held back.
	 */
	public void notiAboutDialogClosed() {
		showingNotiDialog = false;
		checkDefaultRss();
		showRssList();
	}

	public void defaultRssAboutDialogClosed() {
		checkingDefaultRss = false;
		showRssList();
	}
	
	final void showRssList() {
		if(Log.isLoggable(LogTag.TMCRSS, Log.DEBUG)) {
			Log.i(LogTag.TMCRSS, "调用 showRSSList 方法");
		}

		// Any set flag holds the list back; each flag's clearing path calls this method again.
		if (!syncingServer && !checkingDefaultRss && !showingNotiDialog) {
			if (Log.isLoggable(LogTag.TMCRSS, Log.DEBUG)) {
				Log.i(LogTag.TMCRSS, "符合显示订阅列表的要求，通知显示订阅列表");
			}
			sendEvent(R.id.update_tmc_rss_list);
		} else {
			if (Log.isLoggable(LogTag.TMCRSS, Log.DEBUG)) {
				Log.i(LogTag.TMCRSS, "处于 isSyncingServer || isCheckingDefaultRssAbout || isShowingNotiDialog 三者之一，故而不显示列表");
			}
		}
	}

	/**
	 * The flag set here is cleared only by notiAboutDialogClosed.
	 */
	void checkNotiable() {
		if(Log.isLoggable(LogTag.TMCRSS, Log.DEBUG)) {
			Log.i(LogTag.TMCRSS, "checkNotiable 方法");
		}

		// 是否打开了通知
		if (!AppSettings.bdPushSwitch.get()) {
			showingNotiDialog = true;
			sendEvent(R.id.show_noti_about_dialog);
		}
	}

	public List<TMCRssBean> getAllRss() {
		return TmcRssLocalManager.Holder.instance.getRssList();
	}

	@Nullable
	public TMCRssBean getRssById(String itemId) {
		TMCRssBean beanById = TmcRssLocalManager.Holder.instance.getBeanById(itemId);
		if (beanById == null) {
			return null;
		}
		return beanById;
	}
	
	/** 最大距离，单位：千米。*/
	private static final int	MAX_DISTANCE_KM = 500;

	/** 每千米的米数 */
	private static final int METERS_PER_KM = 1000;

	
	/**
	 * When the preference says no sync is needed, syncingServer stays false and nothing is shown.
	 */
	void syncRss() {
		if(Log.isLoggable(LogTag.TMCRSS, Log.DEBUG)) {
			Log.i(LogTag.TMCRSS, "syncRss 方法");
		}

		if (TmcRssPrefs.isNeedSync()) {
			syncingServer = true;
			LoadingDialog.show(R.string.tmc_syning);
			TmcRssNetManager.Holder.instance.fetchRssList(new SyncRssCallback(this));
		}
		
	}


	/** 检查是否需要生成或更新默认路况提醒 */
	final void checkDefaultRss() {
		// The checks run in a fixed priority order: the notification dialog, then a running sync,
		// then generate, then update. Only the first match acts; the first two defer to the
		// caller's later re-invocation.
		if(Log.isLoggable(LogTag.TMCRSS, Log.DEBUG)) {
			Log.i(LogTag.TMCRSS, "checkDefaultRss 方法");
		}

		// 当前正在显示包括是否打开通知的对话框
		if (showingNotiDialog) {
			
			if(Log.isLoggable(LogTag.TMCRSS, Log.DEBUG)) {
				Log.i(LogTag.TMCRSS, "正在显示‘是否打开通知对话框’，故而此处不再检查默认路况提醒订阅情况");
			}
			
			// 当前正在同步服务器数据
		} else if (syncingServer) {
			
			if(Log.isLoggable(LogTag.TMCRSS, Log.DEBUG)) {
				Log.i(LogTag.TMCRSS, "需要同步服务器中的数据，应该先同步完成之后再检查‘默认路况订阅提醒’情况");
			}

			// 需要检查是否需要生成默认路况提醒
		} else if (needGenerateDefaultRss()){

			if (Log.isLoggable(LogTag.TMCRSS, Log.DEBUG)) {
				Log.i(LogTag.TMCRSS, "needGenerateDefaultTMCRSS  需要生成默认订阅路况提醒");
			}
			// Stays set until generateDefaultTmcRss or defaultRssAboutDialogClosed clears it.
			checkingDefaultRss = true;
			sendEvent(R.id.show_generate_default_rss_dialog);
			
			// 需要检查是否需要更新默认路况提醒 
		} else if (needUpdateDefaultRss()){
			
			if (Log.isLoggable(LogTag.TMCRSS, Log.DEBUG)) {
				Log.i(LogTag.TMCRSS, "needUpdateDefaultTMCRSS  需要更新默认订阅路况提醒");
			}
			// Stays set until updateListener has counted down the default updates sent.
			checkingDefaultRss = true;
			updateDefaultTmcRss();
		}
	}
	
	public void dontShowGenerateDefaultDialogAgain() {
		TmcRssPrefs.markNeedGenerateDone();
	}

	/** 生成默认路况提醒 */
	public void generateDefaultTmcRss() {
		
		// Cleared first so that showRssList, called by GenerateDefaultCallback, is not blocked by
		// this flag.
		checkingDefaultRss = false;
		
		if(Log.isLoggable(LogTag.TMCRSS, Log.DEBUG)) {
			Log.i(LogTag.TMCRSS, "调用 generateDefaultTMCRss 方法");
		}
		
		Poi incPoi = getCompanyPoi();
		Poi homePoi = getHomePoi();
		
		if(Log.isLoggable(LogTag.TMCRSS, Log.DEBUG)) {
			if (incPoi != null) {
				Log.i(LogTag.TMCRSS, "公司>>> fit name:" + incPoi.getFitName() + "; name :" + incPoi.getName() + "; type name " + incPoi.getTypeName());
			} else {
				Log.i(LogTag.TMCRSS, "company poi 为空");
			}
			if (homePoi != null) {
				Log.i(LogTag.TMCRSS, "家>>> fit name:" + homePoi.getFitName() + "; name :" + homePoi.getName() + "; type name " + homePoi.getTypeName());
			} else {
				Log.i(LogTag.TMCRSS, "homePoi poi 为空");
			}
		}
		
		// The company-to-home bean is sent only after the home-to-company one succeeds, inside
		// GenerateDefaultCallback.
		if (incPoi != null && homePoi != null) {
			final TMCRssBean home2Inc = TMCRssBean.getHome2IncBean(homePoi, incPoi);
			final TMCRssBean inc2Home = TMCRssBean.getInc2HomeBean(homePoi, incPoi);
			
			LoadingDialog.show(R.string.generate_default_tmc_rss);
			TmcRssNetManager.StringCallback callback = new GenerateDefaultCallback(this, inc2Home);
			subscribe(home2Inc, callback);
		} else {
			if(Log.isLoggable(LogTag.TMCRSS, Log.DEBUG)) {
				Log.i(LogTag.TMCRSS, "incPoi == null || homePoi == null ，所以不生成了");
			}
		}
		
	}

	/**
	 * Requires a non-null Poi with a non-empty address that also reports itself available.
	 */
	private boolean hasUsableAddress(@Nullable Poi poi) {
		return poi != null && !TextUtils.isEmpty(poi.getAddress()) && poi.isAvailable();
	}
	
	/**
	 * Rewrites the endpoints of the stored default subscriptions from the current favourites and
	 * sends them as POIS updates. For example, if only home-to-company exists, pendingRequests
	 * becomes 1, and its single reply clears checkingDefaultRss and shows the list.
	 */
	void updateDefaultTmcRss() {
		
		Poi incPoi = getCompanyPoi();
		Poi homePoi = getHomePoi();
		
		SparseArray<TMCRssBean> findHomeAndCompanyRss = findHomeAndCompanyRss();
		
		if (findHomeAndCompanyRss != null && findHomeAndCompanyRss.size() != 0 ){
			TMCRssBean home2Inc = findHomeAndCompanyRss.get(0);
			TMCRssBean inc2Home = findHomeAndCompanyRss.get(1);
			synchronized (syncLock) {
				// The count is set before any update is sent, so each reply decrements the value
				// that matches this batch.
				pendingRequests = (home2Inc != null ? 1 : 0) + (inc2Home != null ? 1 : 0);
			}
			if (home2Inc != null) {
				home2Inc.setStart(new PoiBean(homePoi));
				home2Inc.setEnd(new PoiBean(incPoi));
				updateRss(home2Inc, UpdateType.POIS);
			}
			if (inc2Home != null) {
				inc2Home.setStart(new PoiBean(incPoi));
				inc2Home.setEnd(new PoiBean(homePoi));
				updateRss(inc2Home, UpdateType.POIS);
			}
		}
	}

	/**
	 * Returns null for a null or empty list. Key 0 holds the home-to-company bean and key 1 the
	 * company-to-home bean. foundCount starts at min(2, size) and each match lowers it, so the
	 * scan stops early. For example, with five beans and the two defaults at indexes 1 and 3, it
	 * stops after index 3.
	 */
	@Nullable
	private SparseArray<TMCRssBean> findHomeAndCompanyRss() {
		SparseArray<TMCRssBean> result = null;
		List<TMCRssBean> rssList = TmcRssLocalManager.Holder.instance.getRssList();
		int foundCount = 0;
		if (rssList != null && rssList.size() != 0) {
			int size = rssList.size();
			foundCount = Math.min(2, size);
			result = new SparseArray<TMCRssBean>(foundCount);
			TMCRssBean tmp;
			for (int i = 0; i < rssList.size() && foundCount > 0; i++) {
				tmp = rssList.get(i);
				if (!tmp.isNormalType()) {
					
					if (tmp.isHome2Inc()) {
						result.put(0, tmp);
						foundCount--;
					}
					if (tmp.isInc2Home()) {
						result.put(1, tmp);
						foundCount--;
					}
				}
			}
		}
		return result;
	}
	
	/**
	 * Needs both no generated defaults yet and two usable favourite addresses.
	 */
	private boolean needGenerateDefaultRss() {
		return !hasGeneratedDefaultRss() && hasHomeAndCompanyPois();
	}
	
	private boolean hasHomeAndCompanyPois() {
		Poi incPoi = getCompanyPoi();
		Poi homePoi = getHomePoi();
		if (Log.isLoggable(LogTag.TMCRSS, Log.DEBUG)) {
			Log.i(LogTag.TMCRSS, "家 >>>" + homePoi);
			Log.i(LogTag.TMCRSS, "公司 >>>" + incPoi);
		}
		return hasUsableAddress(incPoi) && hasUsableAddress(homePoi);
	}
	
	
	/**
	 * Scanning is skipped once the preference says generation is done. Finding either default bean
	 * clears that preference, so later calls return at once. A null list gives false.
	 */
	private boolean hasGeneratedDefaultRss() {

		if (!TmcRssPrefs.isNeedGenerate()) {
			// prefs 中已记录无需生成，不再查询订阅列表
			return true;
		}

		List<TMCRssBean> rssList = TmcRssLocalManager.Holder.instance.getRssList();
		if (rssList != null) {
			TMCRssBean tmp;
			for (int i = 0; i < rssList.size(); i++) {
				tmp = rssList.get(i);
				if (!tmp.isNormalType()) {
					if (tmp.isHome2Inc()) {
						TmcRssPrefs.clearNeedGenerate();
						return true;
						
					}
					if (tmp.isInc2Home()) {
						TmcRssPrefs.clearNeedGenerate();
						return true;
					}
				}
			}
		}
		
		return false;
	}
	
	/** 判断是否默认订阅需要更新 */
	public boolean needUpdateDefaultRss() {
		// Only already generated defaults can be outdated.
		if (hasGeneratedDefaultRss()) {
			if (Log.isLoggable(LogTag.TMCRSS, Log.DEBUG)) {
				Log.i(LogTag.TMCRSS, "needUpdateDefaultTMCRSS 已经生成过家和公司了");
			}

			// 看看家和公司是否有所改变
			if (isDefaultRssOutdated()) {
				
				if (Log.isLoggable(LogTag.TMCRSS, Log.DEBUG)) {
					Log.i(LogTag.TMCRSS, "needUpdateDefaultTMCRSS 家和公司的地址更改了");
				}

				return true;
			}
			
		}
		return false;
	}

	/**
	 * Returns false when either favourite is unusable. It returns true on the first default bean
	 * whose endpoints differ from the current favourites in its own direction. Home-to-company
	 * compares start with home and end with company, and company-to-home does the reverse.
	 */
	private boolean isDefaultRssOutdated() {
		boolean upggradable = false;
		Poi incPoi = getCompanyPoi();
		Poi homePoi = getHomePoi();
		if (!hasUsableAddress(incPoi) || !hasUsableAddress(homePoi)) {
			return false;
		}
		List<TMCRssBean> rssList = TmcRssLocalManager.Holder.instance.getRssList();
		if (rssList != null) {
			TMCRssBean tmp;
			for (int i = 0; i < rssList.size(); i++) {
				tmp = rssList.get(i);
				if (!tmp.isNormalType()) {
					
					if (tmp.isHome2Inc()) {
						if (!tmp.isStartLatLonSame(homePoi)) {
							return true;
						} else {
							if (!tmp.isEndLatLonSame(incPoi)) {
								return true;
							}
						}
					}

					if (tmp.isInc2Home()) {
						if (!tmp.isStartLatLonSame(incPoi)) {
							return true;
						} else {
							if (!tmp.isEndLatLonSame(homePoi)) {
								return true;
							}
						}
					}
				}
			}
		}
		return upggradable;
	}
	
	/**
	 * 对话框关闭后的相应操作。
	 * @return true，表示确实分发了关闭事件；false ；表示未分发
	 */
	public boolean dispatchPendingDialogClose() {
		// The notification dialog takes precedence, and only one close is dispatched per call.
		if (showingNotiDialog) {
			notiAboutDialogClosed();
		} else if (checkingDefaultRss) {
			defaultRssAboutDialogClosed();
		} else {
			return false;
		}
		
		return true;
	}

	void sendEvent(@IdRes int eventId) {
		// Posts the id to the EventManager cycle; listeners there react to it, for example by
		// refreshing the list.
		EventManager.getInstance().sendToCycle(eventId);
	}
	
	
	/**
	 * onSuccess casts the result to a bean and writes it to the local store; subclasses must
	 * supply onError.
	 */
	public abstract static class BaseRssListener implements TmcRssNetManager.Callback {

		@Override
		public void onSuccess(Object type) {
			onBeanUpdated((TMCRssBean) type);
		}
		
		/** 成功后更新本地保存的订阅 */
		public void onBeanUpdated(TMCRssBean bean) {
			TmcRssLocalManager.Holder.instance.update(bean);
		}
		
	}
	

	/** 更新路况订阅（包括默认路况订阅）时的回调监听器 */
	TmcRssNetManager.Callback<TMCRssBean, String> updateListener = new TmcRssNetManager.Callback<TMCRssBean, String>() {

		@Override
		public void onError(String pMsg) {
			// Errors still count down, so a failed default update cannot leave checkingDefaultRss
			// set while other replies complete.
			sendEvent(R.id.update_tmc_rss_list_failed);
			ToastUtil.postShowLong(String.valueOf(pMsg));
			synchronized (syncLock) {
				pendingRequests--;
				// Using <= 0 means a reply that arrives with the counter already at 0, such as
				// from a plain time update, still clears the flag and shows the list.
				if (pendingRequests <= 0) {
					checkingDefaultRss = false;
					showRssList();
				}
			}
		}

		@Override
		public void onSuccess(final TMCRssBean bean) {
			TmcRssLocalManager.Holder.instance.update(bean);
			if(Log.isLoggable(LogTag.TMCRSS, Log.DEBUG)) {
				Log.i(LogTag.TMCRSS, "update contro listener>>>" + bean.toString());
			}
			// Success also counts down. At zero the flag is cleared and the list is shown.
			synchronized (syncLock) {
				pendingRequests--;
				if (pendingRequests <= 0) {
					checkingDefaultRss = false;
					showRssList();
				}
			}
		}
		
	};

}
