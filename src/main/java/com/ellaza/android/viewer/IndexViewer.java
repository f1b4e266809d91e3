/*
 * Drives the map home page: it places the floating map icons in the constraint layout, slides the
 * title, bottom menu and icons away and back on map touches, shows a smart destination prompt that
 * hides itself, manages the ad entry and its banner, and sends the top buttons to other pages.
 * appear() is the hub: based on base-class phase flags it creates the sub viewers and registers
 * the four map listeners once, reacts to orientation and layout changes, and on every call
 * refreshes the layer toggles, the home and company points, launch reporting and the red dot. The
 * overlayFlagOn field is shared by the map click listener, onMapLongPress and appear to track
 * whether the controls are currently slid away. The nested ContentRectProvider computes the map
 * area those controls leave visible.
 */
package com.ellaza.android.viewer;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.support.constraint.ConstraintLayout.LayoutParams;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.limpidj.android.anno.AnnotationProvider;
import com.limpidj.android.anno.ClickAnno;
import com.limpidj.android.anno.InjectView;
import com.limpidj.android.anno.OnClick;
import com.limpidj.android.anno.ViewInject;
import com.ellaza.android.controller.AnnotationPanelController;
import com.ellaza.android.controller.ElectronEyeController;
import com.ellaza.android.controller.NaviController;
import com.ellaza.android.controller.Send2CarAndLastMileController;
import com.ellaza.android.interceptor.MapStateRestoreInterceptor;
import com.ellaza.android.intermediate.map.MapManager;
import com.ellaza.android.listener.LocationInfo;
import com.ellaza.android.listener.MapClickEvent;
import com.ellaza.android.listener.MapLongPressEventInfo;
import com.ellaza.android.listener.MarkClickEvent;
import com.ellaza.android.listener.MarkEventType;
import com.ellaza.android.listener.PoiClickEvent;
import com.ellaza.android.manager.AnalysisEvents;
import com.ellaza.android.manager.MapLockManager;
import com.ellaza.android.manager.MapbarControllable;
import com.ellaza.android.manager.NaviRouteManager;
import com.ellaza.android.manager.NetStatusManager;
import com.ellaza.android.manager.ViewAnimator;
import com.ellaza.android.manager.overlay.cursor.MapCursorHelper;
import com.ellaza.android.manager.overlay.poi.PoiFavoriteManager;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.aop.LogPrint;
import com.ellaza.android.mapbarmap.core.BasicManager;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.mapbarmap.core.page.MapPageViewer;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.mapbarmap.core.util.ViewAlignmentShifter;
import com.ellaza.android.mapbarmap.db.FavoriteProviderUtil;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.mapbarmap.util.NetUtil;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.page.IndexPage;
import com.ellaza.android.page.electron.ElectronEyeCenterPage;
import com.ellaza.android.page.route.RoutePlanPage;
import com.ellaza.android.page.search.SearchCenterPage;
import com.ellaza.android.page.search.SearchNearbyPage;
import com.ellaza.android.page.user.UserCenterPage;
import com.ellaza.android.prefs.AppSettings;
import com.ellaza.android.prefs.ElectronicEyePrefs;
import com.ellaza.android.prefs.LayerPrefs;
import com.ellaza.android.query.bean.POIType;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.task.IndexPageTask;
import com.ellaza.android.task.NetGpsDialogTask;
import com.ellaza.android.task.TaskManager;
import com.ellaza.android.util.MarkUtil;
import com.ellaza.android.util.ToastUtil;
import com.ellaza.android.util.dialog.CloseNavigationDialogHelper;
import com.ellaza.android.util.dialog.ContinueNaviDialogHelper;
import com.ellaza.android.util.dialog.GpsWifiDialog;
import com.ellaza.android.viewer.ad.MapBannerLayer;
import com.ellaza.android.viewer.bubble.ViewProvider;
import com.ellaza.android.viewer.mapicon.ActivityIconViewer;
import com.ellaza.android.viewer.mapicon.AroundIconViewer;
import com.ellaza.android.viewer.mapicon.BaseMapIconViewer;
import com.ellaza.android.viewer.mapicon.MapCompassIconViewer;
import com.ellaza.android.viewer.mapicon.HomeIconViewer;
import com.ellaza.android.viewer.mapicon.MapLocationIconViewer;
import com.ellaza.android.viewer.mapicon.MapMyIconViewer;
import com.ellaza.android.viewer.mapicon.MapPlottingScaleViewer;
import com.ellaza.android.viewer.mapicon.MapStyleIconViewer;
import com.ellaza.android.viewer.mapicon.MapTrafficSwitchIconViewer;
import com.ellaza.android.viewer.mapicon.MapZoomIconViewer;
import com.ellaza.android.viewer.statusbar.MapStatusBarViewer;
import com.ellaza.android.viewer.title.TitleSearchViewer;
import com.umeng.social.UMengAnalysis;

import java.lang.annotation.Annotation;
import java.lang.ref.WeakReference;

/**
 * <b>此类作为：</b>首页（任务、底部菜单栏、图层面板）
 *
 */
@ViewerSetting(layoutIds = {R.layout.lay_index, R.layout.lay_land_index})
public class IndexViewer extends PageViewer implements AnnotationProvider, InjectViewListener, MapPageViewer, ExternalTypeListener, ViewProvider {
	/** 两次自动弹出广告的最小间隔（5小时） */
	public static final int AD_INTERVAL_MILLIS = 1000 * 60 * 60 * 5;
	// Created lazily by ensureOverlayManager. registerViewsToManager uses it without a null check,
	// and it is only reached once overlayFlagOn is false, which first happens after a map click
	// has created it.
	private ViewAnimator overlayManager;
	// The poi last passed to showSmartDestination. It is kept so that appear can rebuild the
	// prompt after a layout change while smartDestinationShowing is still true.
	private Poi smartDestinationPoi;
	/** 智能目的地是否处于显示状态 */
	private boolean smartDestinationShowing;
	/** 广告图片是否已加载完成 */
	private boolean adImageLoaded;
	// Built from IndexViewerAspect on the first getAnnotation call and reused after that.
	private AnnotationProvider annotationInjector;
	// Shared by injectView and injectViewToSubViewer; whichever of them runs first creates it from
	// IndexViewerAspect.
	private InjectViewListener viewInjector;
	private ContinueNaviDialogHelper continueNaviDialogHelper;
	// Stays null until the first appear that creates the viewers. Until then onBackPressed can
	// fall through every branch and report the key as unhandled.
	private CloseNavigationDialogHelper closeNavigationDialogHelper;
	private GpsWifiDialog gpsWifiDialog;
	/** 广告入口按钮是否已添加 */
	private boolean adViewAdded;
	/** 第一次进入的标识 */
	private boolean launchDone;
	/** 首页控件是否处于原始位置（未被平移） */
	private boolean overlayFlagOn;
	/** 智能目的地隐藏时间 */
	private static final int SMART_DESTINATION_HIDE_DELAYED_MILLIS = 1000 * 5;
	// Inflated prompt in portrait. hideSmartDestination hides only the view that matches the
	// current orientation.
	private View smartDestinationView;
	// Inflated prompt when not in portrait; kept apart from the portrait view for the same reason.
	private View smartDestinationViewNotPortrait;
	// Cached by getMapRectProvider. It subtracts the title and the bottom menu from the map area.
	private ViewAlignmentShifter.RectProvider portraitRectProvider;
	// Pending auto-hide runnable. It sets this field back to null after it runs, so the next
	// inflation builds a fresh one.
	private Runnable hideSmartDestinationTask;
	// Cached by getMapRectProvider for non-portrait layouts, where no top or bottom view is
	// subtracted.
	private ViewAlignmentShifter.RectProvider notPortraitRectProvider;
	private Listener.GenericListener<MapClickEvent> onEventListener;
	private Listener.GenericListener<MapLongPressEventInfo> onLongPressListener;
	private Listener.GenericListener<PoiClickEvent> onMapClickListener;
	private Listener.GenericListener<MarkClickEvent> onMarkClickListener;
	@ViewInject(id = R.id.page_title)
	TitleSearchViewer titleViewer;
	// Plain view rather than a sub viewer. Map clicks translate it by its height, and
	// setControlsVisible hides it in portrait.
	@InjectView(R.id.bottom_menu)
	View bottomMenuView;
	@InjectView(R.id.iv_red_dot)
	ImageView redDotView;
	@ViewInject(id = R.id.v_navi_button)
	BottomGuideViewer2 navButton;
	@ViewInject
	LayersPanelViewer layersPanelViewer;
	@ViewInject
	MapBannerLayer mapBannerLayer;
	@ViewInject
	MapCompassIconViewer compassIconViewer;
	@ViewInject
	MapMyIconViewer mapMyIconViewer;
	@ViewInject
	AroundIconViewer aroundIconViewer;
	@ViewInject
	MapTrafficSwitchIconViewer mapTrafficSwitchIconViewer;
	@ViewInject
	HomeIconViewer homeIconViewer;
	@ViewInject
	MapPlottingScaleViewer mapPlottingScaleViewer;
	@ViewInject
	MapStyleIconViewer mapStyleIconViewer;
	@ViewInject
	MapLocationIconViewer mapLocationIconViewer;
	@ViewInject
	ActivityIconViewer activityIconViewer;
	@ViewInject
	MapZoomIconViewer mapZoomIconViewer;
	@ViewInject
	MapStatusBarViewer mapStatusBarViewer;
	@ViewInject
	AnnotationPanelViewer annotationPanelViewer;

	// overlayFlagOn starts true, meaning the controls are in their layout positions. The four
	// listeners built here do nothing until appear registers them with MapManager during viewer
	// init.
	public IndexViewer() {
		continueNaviDialogHelper = ContinueNaviDialogHelper.getInstance();
		gpsWifiDialog = new GpsWifiDialog();
		overlayFlagOn = true;
		onEventListener = new Listener.GenericListener<MapClickEvent>() {

			@Override
			public void onEvent(MapClickEvent info) {
				handleMapClick(info);
			}


			// Slides the controls only when the index page is current, no annotation bubble is
			// open, the click is valid and the layout is portrait. Each translate call gets the
			// current flag and the flag is then flipped, so successive clicks alternate the
			// direction passed to the animator.
			public void handleMapClick(MapClickEvent info) {
				boolean instanceOfIndexPage = BackStackManager.getInstance().getCurrent() instanceof IndexPage;
				boolean isShowingBubble = AnnotationPanelController.InstanceHolder.instance.isBubbleShowing();
				if (instanceOfIndexPage && !isShowingBubble && info.isValid() && !LayoutUtils.isNotPortrait()) {
					ensureOverlayManager();
					overlayManager.translateUpByBottom(titleViewer.getContentView(), overlayFlagOn);
					overlayManager.translateDownByBottom(mapTrafficSwitchIconViewer.getContentView(), overlayFlagOn);
					overlayManager.translateByBottomEdge(mapStyleIconViewer.getContentView(), overlayFlagOn);
					overlayManager.translateByTopEdge(compassIconViewer.getContentView(), overlayFlagOn);
					overlayManager.translateFromParentBottom(mapLocationIconViewer.getContentView(), overlayFlagOn);
					overlayManager.translateFromParentBottom(mapPlottingScaleViewer.getContentView(), overlayFlagOn);
					overlayManager.translateFromParentTop(mapZoomIconViewer.getContentView(), overlayFlagOn);
					overlayManager.translateByHeight(bottomMenuView, overlayFlagOn);
					overlayFlagOn = !overlayFlagOn;
				}
			}
		};
		onLongPressListener = new Listener.GenericListener<MapLongPressEventInfo>() {
			@Override
			public void onEvent(MapLongPressEventInfo info) {
				handleLongPress(info);
			}

			// Only the press-down phase of a long press restores the slid controls; other phases
			// are ignored.
			public void handleLongPress(MapLongPressEventInfo info) {
				if (info.getType() == MapLongPressEventInfo.LongPressType.LONG_PRESS_DOWN) {
					onMapLongPress();
				}
			}
		};
		onMapClickListener = new Listener.GenericListener<PoiClickEvent>() {
			@Override
			public void onEvent(PoiClickEvent info) {
				handlePoiClick(info);
			}

			// A click on a map POI restores slid controls through onMapLongPress, the same as a
			// mark click below; every other event kind is ignored.
			public void handlePoiClick(PoiClickEvent poiEvent) {
				switch (poiEvent.getEvent()) {
				case CLICK:
					onMapLongPress();
					break;
				default:
					break;
				}
			}
		};
		onMarkClickListener = new Listener.GenericListener<MarkClickEvent>() {
			@Override
			public void onEvent(MarkClickEvent info) {
				handleMarkClick(info);
			}

			// A click on a map mark restores the slid controls through onMapLongPress; other mark
			// event types do nothing.
			public void handleMarkClick(MarkClickEvent markEvent) {
				MarkEventType type = markEvent.getEvent();
				switch (type) {
				case CLICK:
					onMapLongPress();
					break;
				default:
					break;
				}
			}
		};
	}

	@Override
	public Annotation getAnnotation(@SuppressWarnings("rawtypes") Class type) {
		if (annotationInjector == null) {
			annotationInjector = IndexViewerAspect.getAspect().createAnnotationProvider(this);
		}
		return annotationInjector.getAnnotation(type);
	}

	@Override
	public void injectView() {
		if (viewInjector == null) {
			viewInjector = IndexViewerAspect.getAspect().createViewInjector(this);
		}
		viewInjector.injectView();
	}

	@Override
	public void injectViewToSubViewer() {
		if (viewInjector == null) {
			viewInjector = IndexViewerAspect.getAspect().createViewInjector(this);
		}
		viewInjector.injectViewToSubViewer();
	}

	// The first call after construction shows the GPS/Wi-Fi dialog and sets launchDone. Every
	// later call shows nothing and only finishes the NetGpsDialogTask.
	public void showStartup() {
		if (!launchDone) {
			// 首次进入页面时
			gpsWifiDialog.show();
			launchDone = true;
		} else {
			TaskManager.getInstance().getTask(NetGpsDialogTask.class).finish();
		}
	}
	/**
	 * 隐藏 Index Page 弹出的Dialog
	 */
	public void hideDialogs() {
		continueNaviDialogHelper.dismiss();
	}

	@Override
	@LogPrint
	public void appear() {
		// Runs only on the viewer-init pass, so the map listeners are added once per viewer
		// instance, and closeNavigationDialogHelper comes into being here.
		if (isInitViewer()) {
			mapBannerLayer.useByCreate(this, getPageContainer());
			closeNavigationDialogHelper = new CloseNavigationDialogHelper(false);
			initViewers();
			MapManager manager = MapManager.getInstance();
			// 监听地图点击事件
			manager.addMapClickListener(onEventListener, 0);
			manager.addPoiSelectedListener(onMapClickListener);
			manager.addMarkSelectedListener(onMarkClickListener);
			manager.addLongPressListener(onLongPressListener);
		}
		// On the orientation-init pass, portrait may pop the ad, still gated by the image having
		// loaded and the 5-hour window, while other orientations close the banner layers.
		// setLockMode is called again with its own current value for the new orientation.
		if (isInitOrientation()) {
			boolean isNotPortrait = isNotPortrait();
			if (!isNotPortrait) {
				showAdOnOrientationChange();
			} else {
				hideAdView();
			}
			MapLockManager.getInstance().setLockMode(MapLockManager.getInstance().getLockMode());
		}
		// On the layout-init pass the title is re-anchored. The smart destination prompt is
		// rebuilt from the stored poi if it had not been dismissed.
		if (isInitLayout()) {
			adjustTitleLayout();
			if (smartDestinationShowing) {
				showSmartDestinationOnMain(smartDestinationPoi);
			}
		}
		if (isLayoutChange()) {
			// If the controls were slid away when the layout changed, their Y offsets are reset.
			// The flag returns to true only in portrait; in other orientations it stays false.
			if (!overlayFlagOn) {
				// 复位已平移的控件
				registerViewsToManager();
				if (!LayoutUtils.isNotPortrait()) {
					overlayFlagOn = !overlayFlagOn;
				}
			}
			updateMarkVisibility();
			// The cursor, its distance line and label are shown by orientation on a cursor event,
			// and a turn sends none.
			MapCursorHelper.InstanceHolder.instance.forceUpdate();
			setControlsVisible(!AnnotationPanelController.InstanceHolder.instance.isBubbleShowing());
			// In non-portrait layouts the nav button gets its style and click handler again, and
			// the home icon is made visible if it was GONE.
			if (isNotPortrait()) {
				initNavButton();
				showLayoutView();
			}
			// The ad entry is ensured only in portrait with a network link, and it is skipped on
			// the init pass. Otherwise the banner layers are closed.
			if (!isNotPortrait() && NetUtil.isNetLinked(GlobalUtil.getContext())) {
				if (!isInitViewer()) {
					ensureAdViewer();
				}
			} else {
				hideAdView();
			}
			// The style icon click is bound again after each layout change, so the handler is set
			// for the newly created content.
			bindTrafficClick();
			// If the prompt was already dismissed, any inflated view for the new orientation is
			// hidden as well.
			if (!smartDestinationShowing) {
				hideSmartDestination();
			}
		}
		// When the page is reached by going back, the red dot, the controls and a possible delayed
		// ad are refreshed through onMapRestore.
		if (isBacking()) {
			onMapRestore();
		}
		// The steps from here run on every appear. refreshMarkVisibility runs last, so in portrait
		// its red-dot decision overrides the one updateMarkVisibility made above.
		refreshOnResume();
		reportLaunchStatus();
		resetScreenState();
		annotationPanelViewer.addViewerLazily(this, true);
		refreshMarkVisibility();
	}

	@Override
	public void onExternalTypeChanged(MapbarControllable.ExternalType oldType) {
		// Any change of external type closes the layers panel through silentDismiss.
		layersPanelViewer.silentDismiss();
	}

	private void showLayoutView() {
		// Shows the home icon only if it is GONE. A view that is INVISIBLE is left as it is.
		View homeView = homeIconViewer.getContentView();
		if (homeView != null && homeView.getVisibility() == View.GONE) {
			homeView.setVisibility(View.VISIBLE);
		}
	}

	private void adjustTitleLayout() {
		// For any layout other than portrait, the title is pinned to the left with bias 0 and ends
		// at the status bar's left edge. That id is assigned only in initStatusBarViewer for
		// non-portrait layouts. goneRightMargin matches rightMargin so the gap stays the same when
		// the status bar is GONE. Other layout names get the anchor but keep their margins and
		// width.
		if (!getLayoutName().equals("layout_portrait")) {
			View titleView = titleViewer.getContentView();
			LayoutParams params = (LayoutParams) titleView.getLayoutParams();
			params.horizontalBias = 0f;
			params.rightToLeft = R.id.id_map_icon_status_bar;
			if (getLayoutName().equals("layout_landscape")) {
				params.goneRightMargin = LayoutUtils.getPxByDimens(R.dimen.CT30);
				params.rightMargin = LayoutUtils.getPxByDimens(R.dimen.CT30);
				params.matchConstraintMaxWidth = LayoutUtils.getPxByDimens(R.dimen.title_width_h);
			} else if (getLayoutName().equals("layout_square")) {
				params.goneRightMargin = LayoutUtils.getPxByDimens(R.dimen.CT43);
				params.rightMargin = LayoutUtils.getPxByDimens(R.dimen.CT43);
				params.matchConstraintMaxWidth = LayoutUtils.getPxByDimens(R.dimen.title_width_square);
			}
			titleView.setLayoutParams(params);
		}
	}

	@Override
	public void onDisappear() {
		// The banner cycle is stopped only while an ad is showing.
		if (mapBannerLayer != null && mapBannerLayer.isAdShowing()) {
			mapBannerLayer.stopCycle();
		}
		super.onDisappear();
		// When isGoing() is true, the automatic electron eye check is turned off. refreshOnResume
		// turns it back on when the page appears.
		if (isGoing()) {
			ElectronEyeController.InstanceHolder.instance.checkAutoElectronEye(false);
		}
		// Layers that the prefs mark as shown are turned off while the page is away.
		// refreshOnResume turns them back on from the same prefs.
		if (LayerPrefs.isFavouritePanelShown()) {
			layersPanelViewer.toggleCollection(false);
		}
		if (LayerPrefs.isHistoryPanelShown()) {
			layersPanelViewer.toggleHistory(false);
		}
		if (LayerPrefs.isHeatMapShown()) {
			layersPanelViewer.toggleHeatMap(false);
		}
		PoiFavoriteManager.getInstance().reset();
	}

	@Override
	public boolean onBackPressed() {
		// Checks run in a fixed order: the annotation panel, the GPS/Wi-Fi dialog, the layers
		// panel, the continue-navigation dialog, the banner mask, and then the close-navigation
		// dialog. The continue-navigation dialog consumes the key without being dismissed. The
		// close dialog is shown on one press and dismissed on the next.
		boolean handled = false;
		if (annotationPanelViewer.onBackPressed()) {
			handled = true;
		} else {
			if (gpsWifiDialog.isShowing()) {
				gpsWifiDialog.dismiss();
				handled = true;
			} else if (layersPanelViewer.isShowing()) {
				layersPanelViewer.dismiss();
				handled = true;
			} else if (continueNaviDialogHelper.isShowing()) {
				handled = true;
			} else if (mapBannerLayer.isMaskShowing()) {
				mapBannerLayer.dismissLayers();
				handled = true;
			} else if (closeNavigationDialogHelper != null) {
				if (!closeNavigationDialogHelper.isShowing()) {
					closeNavigationDialogHelper.show();
					handled = true;
				} else {
					closeNavigationDialogHelper.dismiss();
					handled = true;
				}
			}
		}
		return handled;
	}

	private void resetScreenState() {
		mapStatusBarViewer.setMode(0);
	}

	// Called on every appear, so each visit finishes IndexPageTask again and schedules another
	// launch event. Five seconds later an offline or online label is chosen from NetStatusManager
	// at that moment.
	private void reportLaunchStatus() {
		// 计时结束，上报启动状态
		TaskManager.getInstance().getTask(IndexPageTask.class).finish();
		GlobalUtil.getHandler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (!NetStatusManager.getInstance().isConnected()) {
					UMengAnalysis.sendEvent("launch", "启动：离线");
				} else {
					UMengAnalysis.sendEvent("launch", "启动：在线");
				}
			}
		}, 5000);
	}

	@ClickAnno(R.id.iv_ad)
	public void onAdImageLoaded() {
		if (Log.isLoggable(LogTag.ADVERTISE, Log.VERBOSE)) {
			Log.d(LogTag.ADVERTISE, "MapToolsViewer update 第一张图片更新完毕 异步添加广告入口");
		}
		adImageLoaded = true;
		if (!isNotPortrait()) {
			ensureAdViewer();
			if (isAdIntervalElapsed()) {
				showAdViewPager();
			}
		}
	}

	/**
	 * 地图主页面，点击广告入口按钮时弹出广告。
	 */
	public void showAdViewPager() {
		if (Log.isLoggable(LogTag.ADVERTISE, Log.VERBOSE)) {
			Log.d(LogTag.ADVERTISE, " -->> showAdViewPager 点击广告入口按钮");
		}
		// Without a network link only a toast is shown and the banner is left untouched. Otherwise
		// the banner is attached to the ad icon before its layers are initialised.
		if (NetUtil.isNetLinked(GlobalUtil.getContext())) { // 网络是连接的
			showAdViewInternal();
			mapBannerLayer.initLayers();
		} else {
			ToastUtil.showLong(GlobalUtil.getContext().getResources().getString(R.string.connect_service_fail));
		}
	}

	private void hideAdView() {
		if (mapBannerLayer != null) {
			mapBannerLayer.dismissLayers();
		}
	}

	private void showAdOnOrientationChange() {
		// Does nothing until the first ad image has loaded, so an orientation change before that
		// cannot pop the banner.
		if (adImageLoaded) {
			if (Log.isLoggable(LogTag.ADVERTISE, Log.VERBOSE)) {
				Log.d(LogTag.ADVERTISE, "地图主页面首次横屏->竖屏，广告显示需要弹出。。。。");
			}
			ensureAdViewer();
			if (isAdIntervalElapsed()) {
				showAdViewPager();
			}
		}
	}

	public void removeAdView() {
		View adView = activityIconViewer.getContentView();
		ViewGroup parent = (ViewGroup) adView.getParent();
		// The flag is cleared before the view is detached, so a later ensureAdViewer adds the
		// entry again. A null parent means the view is already detached.
		adViewAdded = false;
		if (parent != null) {
			parent.removeView(adView);
		}
	}

	/**
	 * 更新地图上的小红点
	 */
	private void updateMarkVisibility() {
		// 仅竖屏模式下显示小红点
		if (!isNotPortrait()) {
			// In portrait the dot shows while the violation entry has not been opened (no mark) and
			// no bubble is showing.
			boolean visible = !MarkUtil.isMarked("violatior_business_mark")
					&& !AnnotationPanelController.InstanceHolder.instance.isBubbleShowing();
			setMarkVisible(visible);
		}
	}

	// INVISIBLE rather than GONE keeps the dot's space, so views constrained to it do not move.
	private void setMarkVisible(boolean visible) {
		if (visible) {
			redDotView.setVisibility(View.VISIBLE);
		} else {
			redDotView.setVisibility(View.INVISIBLE);
		}
	}

	public void refreshMarkVisibility() {
		// Portrait only: the dot follows Send2CarAndLastMileController. In other orientations it
		// keeps its current visibility.
		if (!isNotPortrait()) {
			Send2CarAndLastMileController control = Send2CarAndLastMileController.getInstance();
			setMarkVisible(control.isShouldShowRedDot());
		}
	}

	/**
	 * 满足条件时自动进入电子眼页面
	 */
	@ClickAnno(R.id.iv_red_dot)
	public void checkElectronEye() {
		// Only runs while the app is in the foreground. Example: with auto switch on, a speed of
		// 12 and the last activation 15000 ms ago, both the speed check (12 > 10) and the time
		// check (15000 > 10000) pass, and the page switch is posted to the handler.
		if (!GlobalUtil.isBackGround()) {
			/*
			 * 电子眼自动切换前台的条件：
			 * 1. 电子眼开关打开
			 * 2. 定位点不能是空
			 * 3. 行驶速度大于10
			 * 4. 距上次切换前台间隔大于10s
			 */
			LocationInfo locationInfo = NaviController.InstanceHolder.instance.getNaviInfo();
			long activeTime = System.currentTimeMillis();
			long lastActiveTime = ElectronEyeController.InstanceHolder.instance.getLastActiveTime();
			if (ElectronicEyePrefs.electronAutoSwitch.get() && locationInfo != null && locationInfo.getSpeed() > 10
					&& activeTime - lastActiveTime > 10 * 1000) {
				GlobalUtil.getHandler().post(new Runnable() {
					@Override
					public void run() {
						PageManager.go(new ElectronEyeCenterPage());
					}
				});
			}
		}
	}

	/**
	 * 显示广告图入口
	 */
	private void showAdViewInternal() {
		if (mapBannerLayer == null) {
			mapBannerLayer.useByCreate(this, getPageContainer());
		}
		mapBannerLayer.attachToParent(activityIconViewer);
	}
	
	private void showAdViewDelayed() {
		// Unlike showAdViewPager, this skips the network check and the attach to the ad icon, and
		// only initialises the banner layers again.
		if (Log.isLoggable(LogTag.ADVERTISE, Log.VERBOSE)) {
			Log.d(LogTag.ADVERTISE, " -->> showAdViewPagerDelay 从WebView返回广告页面");
		}
		mapBannerLayer.initLayers();
	}

	@OnClick({ R.id.tv_around, R.id.tv_my, R.id.iv_navi, R.id.v_navi_button, R.id.page_title })
	public void onTopButtonClick(View v) {
		// v_navi_button is listed but has no case, so it ends in default here; initNavButton gives
		// that button its own listener.
		switch (v.getId()) {
		case R.id.tv_around:
			onAroundClick();
			break;
		case R.id.iv_navi:
			onNaviClick();
			break;
		case R.id.tv_my:
			onMyClick();
			break;
		case R.id.page_title:
			PageManager.go(new SearchCenterPage());
			break;
		default:
			break;
		}
	}

	// Each of the three entry handlers sends an analytics event first and then opens its page.
	public void onAroundClick() {
		UMengAnalysis.sendEvent("map", "首页_附近");
		PageManager.go(new SearchNearbyPage());
	}

	public void onNaviClick() {
		UMengAnalysis.sendEvent("map", "首页_导航");
		PageManager.go(new RoutePlanPage());
	}

	public void onMyClick() {
		UMengAnalysis.sendEvent("map", "首页_我的");
		PageManager.go(new UserCenterPage());
	}

	private void refreshOnResume() {
		if (Log.isLoggable(LogTag.TMCRSS, Log.DEBUG)) {
			Log.i(LogTag.TMCRSS, "index viewer onResume");
		}
		// Turns the automatic electron eye check back on and applies the three layer toggles from
		// prefs, the reverse of what onDisappear does.
		ElectronEyeController.InstanceHolder.instance.checkAutoElectronEye(true);
		layersPanelViewer.toggleCollection(LayerPrefs.isFavouritePanelShown());
		layersPanelViewer.toggleHistory(LayerPrefs.isHistoryPanelShown());
		layersPanelViewer.toggleHeatMap(LayerPrefs.isHeatMapShown());

		/**
		 * 设置家和公司
		 */
		Poi companyPOI = FavoriteProviderUtil.queryOftenAddressByTrench(GlobalUtil.getContext(), 2, false);
		Poi homePOI = FavoriteProviderUtil.queryOftenAddressByTrench(GlobalUtil.getContext(), 1, false);
		if (homePOI != null && homePOI.isAvailable()) {
			homePOI.getPOITags().add(POIType.HOME);
			PoiFavoriteManager.getInstance().setHomePoi(homePOI);
		}
		if (companyPOI != null && companyPOI.isAvailable()) {
			companyPOI.getPOITags().add(POIType.COMPANY);
			PoiFavoriteManager.getInstance().setCompanyPoi(companyPOI);
		}
	}

	private void setViewVisible(View view, boolean visible) {
		// Null-safe. It uses INVISIBLE, so the hidden controls keep their layout space.
		if (view != null) {
			view.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
		}
	}

	private void setControlsVisible(boolean visible) {
		// Portrait toggles the bottom menu. Other layouts toggle the nav, my and around icons
		// instead. The title uses GONE, which lets the constraints that depend on it collapse.
		if (!isNotPortrait()) {
			setViewVisible(bottomMenuView, visible);
		} else {
			setViewVisible(navButton.getContentView(), visible);
			setViewVisible(mapMyIconViewer.getContentView(), visible);
			setViewVisible(aroundIconViewer.getContentView(), visible);
		}
		titleViewer.getContentView().setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	@ClickAnno(R.id.tip)
	public void onMapRestore() {
		// Used both as the tip click handler and by appear on a back navigation. It syncs the red
		// dot and the controls with the bubble state, and initialises the banner layers again if
		// the ad setting allows it.
		if (Log.isLoggable(LogTag.MAP_RESTORE, Log.VERBOSE)) {
			Log.d(LogTag.MAP_RESTORE, " -->> 界面中的水滴更新了,更新状态为：" + AnnotationPanelController.InstanceHolder.instance.isBubbleShowing());
		}
		updateMarkVisibility();
		setControlsVisible(!AnnotationPanelController.InstanceHolder.instance.isBubbleShowing());
		if (isAdNeedShow()) {
			showAdViewDelayed();
		}
	}

	@ClickAnno(value = { R.id.btn_restore }, flag = 2)
	public void openInterceptedPanel() {
		// The restore button clears the state held by MapStateRestoreInterceptor.
		getRestoreInterceptor().clearState();
	}

	private MapStateRestoreInterceptor getRestoreInterceptor() {
		return getInterceptorManager().getInterceptor(MapStateRestoreInterceptor.class);
	}

	@ClickAnno(value = { R.id.btn_restore_close }, flag = 2)
	public void closeInterceptedPanel() {
		// The close button marks the intercepted panel as not restorable.
		getRestoreInterceptor().setPanelRestorable(false);
	}

	@Override
	public ViewAlignmentShifter.RectProvider getMapRectProvider() {
		// Keeps one cached provider per orientation. Both wrap the current content view, so they
		// are built lazily the first time each orientation asks.
		if (isNotPortrait()) {
			if (notPortraitRectProvider == null) {
				notPortraitRectProvider = new ContentRectProvider(getContentView(), null, null);
			}
			return notPortraitRectProvider;
		}
		if (portraitRectProvider == null) {
			portraitRectProvider = new ContentRectProvider(getContentView(), titleViewer.getContentView(), bottomMenuView);
		}
		return portraitRectProvider;
	}

	@Override
	public void hideBottomMenu() {
	}

	@Override
	public Point getTop() {
		Rect bounds = new Rect();
		if (isNotPortrait()) {
			titleViewer.getContentView().getGlobalVisibleRect(bounds);
			return new Point(bounds.right, bounds.bottom - bounds.top);
		}
		return new Point(0, 0);
	}

	@Override
	public Point getButton() {
		return new Point(0, 0);
	}

	@Override
	public Point getLeft() {
		return new Point(0, 0);
	}

	@Override
	public Point getRight() {
		return new Point(0, 0);
	}

	public boolean isAdNeedShow() {
		return AppSettings.isMapAdShow.get();
	}

	// Has a side effect: when it returns true it stores now as the last popup time, which uses up
	// the window. Example: a last popup at T and a call at T+6h give a delta of 21,600,000 >
	// 18,000,000, so it returns true and stores T+6h. A call at T+4h returns false and stores
	// nothing. abs also counts a clock set backwards by the size of the gap.
	public boolean isAdIntervalElapsed() {
		boolean result = false;
		long now = System.currentTimeMillis();
		long delta = Math.abs(now - getLastAdTime());
		if (delta > AD_INTERVAL_MILLIS) {
			result = true;
			setLastAdTime(now);
		}
		return result;
	}

	private long getLastAdTime() {
		return AppSettings.adLastPopupTime.get();
	}

	private void setLastAdTime(long lastTime) {
		AppSettings.adLastPopupTime.set(lastTime);
	}

	@ClickAnno({ R.id.iv_wifi, R.id.iv_gps })
	public void refreshNetworkState() {
		// An option of 0 skips the check entirely. If both Wi-Fi and GPS are on, the dialog is
		// dismissed; otherwise it is updated with both states.
		int option = AppSettings.startupShowNetCheck.get();
		if (option != 0) {
			NetStatusManager.getInstance().updateWifiState();
			boolean isWifiOn = NetStatusManager.getInstance().getNetState().isWifiEnabled();
			boolean isGpsOn = NetStatusManager.getInstance().getNetState().isGpsEnabled();
			if (isWifiOn && isGpsOn) {
				gpsWifiDialog.dismiss();
			} else if (!isWifiOn || !isGpsOn) {
				gpsWifiDialog.updateStatus(isWifiOn, isGpsOn);
			}
		}
	}

	@Override
	public View getView() {
		// For ViewProvider, the title's content view is exposed.
		return titleViewer.getContentView();
	}

	/**
	 * 计算地图可视区域：去掉标题、底部菜单以及标注面板所占的部分
	 */
	private class ContentRectProvider implements ViewAlignmentShifter.RectProvider {
		/**
		 * Weak references keep a cached provider from holding views after a layout rebuild. Once
		 * the main view has been collected, getRect returns null.
		 */
		private final WeakReference<View> mainView;
		private final WeakReference<View> topView;
		private final WeakReference<View> bottomView;

		private ContentRectProvider(View mainView, View topView, View bottomView) {
			this.mainView = new WeakReference<>(mainView);
			this.topView = new WeakReference<>(topView);
			this.bottomView = new WeakReference<>(bottomView);
		}

		@Override
		public Rect getRect() {
			// Starts from the main view's global rect. In portrait the top moves down to the
			// title's bottom and the bottom up to the menu's top, and it returns null if either
			// view is gone. Example: main (0,0,1080,1920), title bottom 200 and menu top 1700 give
			// (0,200,1080,1700). An open bubble panel with top 1400 then cuts the bottom to 1400.
			View mainView = ContentRectProvider.this.mainView.get();
			View topView = ContentRectProvider.this.topView.get();
			View bottomView = ContentRectProvider.this.bottomView.get();
			if (mainView == null) {
				return null;
			}
			Rect rect = new Rect();
			Rect temp = new Rect();
			mainView.getGlobalVisibleRect(temp);
			rect.set(temp);
			if (!LayoutUtils.isNotPortrait()) {
				if (topView == null || bottomView == null) {
					return null;
				}
				topView.getGlobalVisibleRect(temp);
				rect.top = temp.bottom;
				bottomView.getGlobalVisibleRect(temp);
				rect.bottom = temp.top;
			}
			MapViewer mapViewer = BasicManager.getInstance().getOrCreateViewer(MapViewer.class);
			View annotationPanelView = annotationPanelViewer.getContentView();
			boolean isAnnotation = AnnotationPanelController.InstanceHolder.instance.isBubbleShowing();
			if (Log.isLoggable(LogTag.MAP, Log.VERBOSE)) {
				Log.d(LogTag.MAP, " -->> , before result = " + rect + ", annotationPanelView = "
						+ annotationPanelView + ", showAnnotationPanel = " + isAnnotation);
			}
			if (annotationPanelView != null) {
				annotationPanelView.getGlobalVisibleRect(temp);
				if (isAnnotation) {
					// The side cut by the panel follows MapViewer's orientation, not this
					// viewer's: it cuts the left edge when not in portrait and the bottom edge in
					// portrait.
					if (mapViewer.isNotPortrait()) {
						rect.left = temp.right;
					} else {
						rect.bottom = temp.top;
					}
				}
			}
			// Applies the inset points. Only getTop can be non-zero, and only in non-portrait
			// layouts.
			rect.left += getLeft().x;
			rect.top += getTop().y;
			rect.right -= getRight().x;
			rect.bottom -= getButton().y;
			return rect;
		}
	}

	public void initNavButton() {
		// Rebuilt on each non-portrait layout change. The click goes to onNaviClick, because
		// onTopButtonClick has no case for this button.
		BottomGuideViewer2.GuideButtonStyle style = new BottomGuideViewer2.GuideButtonStyle();
		style.setText("导航");
		style.setBackgroundRes(R.drawable.bg_blue_button_with_shadow);
		style.setIconRes(R.drawable.plane);
		navButton.setStyle(style);
		navButton.setClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onNaviClick();
			}
		});
	}

	// Order matters for the constraint chains. Compass and traffic sit below the smart destination
	// stub in portrait. Style sits below traffic, and the scale sits to the right of location. In
	// landscape, around sits above location and my sits above around, while the status bar sits
	// left of home.
	private void initViewers() {
		initSmartDestinationViewer();
		initRightTopViewer();
		initRightMiddleViewer();
		initTrafficViewer();
		initBottomRightViewer();
		initBottomLeftViewer();
		initLeftMenuViewer();
		initWeatherViewer();
		initZoomViewer();
		initStatusBarViewer();
	}

	private void initSmartDestinationViewer() {
		// The compass is always added to the page root, with its top under the smart destination
		// stub, so it shifts when the prompt is inflated or gone.
		compassIconViewer.useByCreateWithAdd(this, new BaseViewer.AutoAddContentViewListener(compassIconViewer) {
			@Override
			public ViewGroup root() {
				return (ViewGroup) IndexViewer.this.getContentView();
			}

			@Override
			protected void doAdd(ViewGroup parent, View content, int expectWidth) {
				LayoutParams params = (LayoutParams) content.getLayoutParams();
				params.leftToLeft = LayoutParams.PARENT_ID;
				params.topToBottom = R.id.vs_smart_destination;
				super.doAdd(parent, content, 0);
			}
		});
	}

	private void initLeftMenuViewer() {
		// The my icon is added only in non-portrait layouts; in portrait doAdd adds nothing.
		mapMyIconViewer.useByCreateWithAdd(this, new BaseViewer.AutoAddContentViewListener(mapMyIconViewer) {
			@Override
			public ViewGroup root() {
				if (IndexViewer.this.isNotPortrait()) {
					return (ViewGroup) IndexViewer.this.getContentView();
				}
				return null;
			}

			@Override
			protected void doAdd(ViewGroup parent, View content, int expectWidth) {
				if (IndexViewer.this.isNotPortrait()) {
					LayoutParams params = (LayoutParams) content.getLayoutParams();
					params.leftToLeft = LayoutParams.PARENT_ID;
					params.bottomToTop = R.id.id_map_icon_around;
					params.bottomMargin = BaseMapIconViewer.mapMarginLand;
					super.doAdd(parent, content, 0);
				}
			}
		});
	}

	private void initBottomLeftViewer() {
		// The around icon is added only in non-portrait layouts. It sits above the location icon,
		// and the my icon chains above it.
		aroundIconViewer.useByCreateWithAdd(this, new BaseViewer.AutoAddContentViewListener(aroundIconViewer) {
			@Override
			public ViewGroup root() {
				if (IndexViewer.this.isNotPortrait()) {
					return (ViewGroup) IndexViewer.this.getContentView();
				}
				return null;
			}

			@Override
			protected void doAdd(ViewGroup parent, View content, int expectWidth) {
				if (IndexViewer.this.isNotPortrait()) {
					LayoutParams params = (LayoutParams) content.getLayoutParams();
					params.leftToLeft = LayoutParams.PARENT_ID;
					params.bottomToTop = R.id.id_map_icon_location;
					params.bottomMargin = BaseMapIconViewer.mapMarginLand;
					super.doAdd(parent, content, 0);
				}
			}
		});
	}

	private void initBottomRightViewer() {
		mapLocationIconViewer.useByCreateWithAdd(this, new BaseViewer.AutoAddContentViewListener(mapLocationIconViewer) {
			@Override
			public ViewGroup root() {
				return (ViewGroup) IndexViewer.this.getContentView();
			}

			@Override
			protected void doAdd(ViewGroup parent, View content, int expectWidth) {
				LayoutParams params = (LayoutParams) content.getLayoutParams();
				params.leftToLeft = LayoutParams.PARENT_ID;
				// The location icon sits at the parent bottom (in landscape on the bottom menu). The
				// around, my and scale views are positioned relative to its id.
				if (IndexViewer.this.isNotPortrait()) {
					params.bottomToBottom = LayoutParams.PARENT_ID;
					params.bottomToTop = R.id.bottom_menu;
				} else {
					params.bottomToBottom = LayoutParams.PARENT_ID;
					params.bottomMargin = LayoutUtils.getPxByDimens(R.dimen.CT30);
				}
				super.doAdd(parent, content, 0);
			}
		});
	}

	private void initRightTopViewer() {
		// The home icon is added only in non-portrait layouts, at the top right. The traffic
		// switch and the status bar are positioned from its id.
		homeIconViewer.useByCreateWithAdd(this, new BaseViewer.AutoAddContentViewListener(homeIconViewer) {
			@Override
			public ViewGroup root() {
				if (IndexViewer.this.isNotPortrait()) {
					return (ViewGroup) IndexViewer.this.getContentView();
				}
				return null;
			}

			@Override
			protected void doAdd(ViewGroup parent, View content, int expectWidth) {
				if (IndexViewer.this.isNotPortrait()) {
					LayoutParams params = (LayoutParams) content.getLayoutParams();
					params.rightToRight = LayoutParams.PARENT_ID;
					params.topToTop = LayoutParams.PARENT_ID;
					super.doAdd(parent, content, 0);
				}
			}
		});
	}

	private void initRightMiddleViewer() {
		// The traffic switch hangs under the home icon in non-portrait layouts and under the smart
		// destination stub in portrait.
		mapTrafficSwitchIconViewer.useByCreateWithAdd(this, new BaseViewer.AutoAddContentViewListener(mapTrafficSwitchIconViewer) {
			@Override
			public ViewGroup root() {
				return (ViewGroup) IndexViewer.this.getContentView();
			}

			@Override
			protected void doAdd(ViewGroup parent, View content, int expectWidth) {
				LayoutParams params = (LayoutParams) content.getLayoutParams();
				params.rightToRight = LayoutParams.PARENT_ID;
				if (IndexViewer.this.isNotPortrait()) {
					params.topToBottom = R.id.id_map_icon_home;
					params.topMargin = BaseMapIconViewer.mapMarginLand;
				} else {
					params.topToBottom = R.id.vs_smart_destination;
				}
				super.doAdd(parent, content, 0);
			}
		});
	}

	private void initTrafficViewer() {
		// The style icon is always placed under the traffic switch. Its top margin is the
		// landscape or the portrait value.
		mapStyleIconViewer.useByCreateWithAdd(this, new BaseViewer.AutoAddContentViewListener(mapStyleIconViewer) {

			@Override
			public ViewGroup root() {
				return (ViewGroup) IndexViewer.this.getContentView();
			}

			@Override
			protected void doAdd(ViewGroup parent, View content, int expectWidth) {
				LayoutParams params = (LayoutParams) content.getLayoutParams();
				params.rightToRight = LayoutParams.PARENT_ID;
				params.topToBottom = R.id.id_map_icon_traffic;
				params.topMargin = getViewer().isNotPortrait() ? BaseMapIconViewer.mapMarginLand : BaseMapIconViewer.mapMargin;
				super.doAdd(parent, content, 0);
			}
		});
	}
	
    private void bindTrafficClick() {
        // Every click hands the style icon to the layers panel before showing it, so the panel
        // refers to the current icon instance.
        mapStyleIconViewer.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layersPanelViewer.setMapStyleIconViewer(mapStyleIconViewer);
                layersPanelViewer.show();
            }
        });
    }
    private void ensureAdViewer() {
		// Adds the ad entry at most once, and only after the first image has loaded. removeAdView
		// resets the guard.
		if (adImageLoaded && !adViewAdded) {
			adViewAdded = true;
			initAdViewer();
		}
	}
    
    private void initAdViewer() {
    	// In portrait the ad icon goes under the toolkit icon; in other layouts doAdd adds
    	// nothing.
    	activityIconViewer.useByCreateWithAdd(this, new BaseViewer.AutoAddContentViewListener(activityIconViewer) {
			@Override
			public ViewGroup root() {
				if (IndexViewer.this.isNotPortrait()) {
					return null;
				}
				return (ViewGroup) IndexViewer.this.getContentView();
			}

			@Override
			protected void doAdd(ViewGroup parent, View content, int expectWidth) {
				if (!IndexViewer.this.isNotPortrait()) {
					LayoutParams params = (LayoutParams) content.getLayoutParams();
					params.rightToRight = LayoutParams.PARENT_ID;
					params.topToBottom = R.id.id_map_icon_toolkit;
					params.topMargin = BaseMapIconViewer.mapMargin;
					super.doAdd(parent, content, 0);
				}
			}
		});
    	activityIconViewer.setClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showAdViewPager();
			}
		});
    	// The banner is attached on the first pre-draw, once the icon is in the tree. The listener
    	// removes itself so this happens once. Returning false cancels that one draw pass.
    	this.activityIconViewer.getContentView().getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
    		@Override
    		public boolean onPreDraw() {
    			IndexViewer.this.activityIconViewer.getContentView().getViewTreeObserver().removeOnPreDrawListener(this);
    			IndexViewer.this.mapBannerLayer.attachToParent(activityIconViewer);
    			return false;
    		}
    	});
		// Sent each time the entry is added, so also again after removeAdView.
		UMengAnalysis.sendEvent("map", "首页_广告按钮");
    }

	private void initWeatherViewer() {
		// The scale sits right of the location icon at the bottom, with a landscape or portrait
		// margin.
		mapPlottingScaleViewer.useByCreateWithAdd(this, new BaseViewer.AutoAddContentViewListener(mapPlottingScaleViewer) {
			@Override
			public ViewGroup root() {
				return (ViewGroup) IndexViewer.this.getContentView();
			}

			@Override
			protected void doAdd(ViewGroup parent, View content, int expectWidth) {
				LayoutParams params = (LayoutParams) content.getLayoutParams();
				params.leftToRight = R.id.id_map_icon_location;
				params.leftMargin = getViewer().isNotPortrait() ? BaseMapIconViewer.mapMarginLand : BaseMapIconViewer.mapMargin;
				if (IndexViewer.this.isNotPortrait()) {
					params.bottomToBottom = LayoutParams.PARENT_ID;
					params.bottomMargin = LayoutUtils.getPxByDimens(R.dimen.margin_slid_map_common_land);
				} else {
					// 竖屏
					params.bottomToBottom = LayoutParams.PARENT_ID;
					params.bottomMargin = LayoutUtils.getPxByDimens(R.dimen.CT30);
				}
				super.doAdd(parent, content, 0);
			}
		});
	}

	private void initZoomViewer() {
		// The zoom control sits at the bottom right. Only portrait adds a bottom margin.
		mapZoomIconViewer.useByCreateWithAdd(this, new BaseViewer.AutoAddContentViewListener(mapZoomIconViewer) {
			@Override
			public ViewGroup root() {
				return (ViewGroup) IndexViewer.this.getContentView();
			}

			@Override
			protected void doAdd(ViewGroup parent, View content, int expectWidth) {
				LayoutParams params = (LayoutParams) content.getLayoutParams();
				params.rightToRight = LayoutParams.PARENT_ID;
				if (IndexViewer.this.isNotPortrait()) {
					params.bottomToBottom = LayoutParams.PARENT_ID;
				} else {
					// 竖屏
					params.bottomToBottom = LayoutParams.PARENT_ID;
					params.bottomMargin = LayoutUtils.getPxByDimens(R.dimen.CT30);
				}
				super.doAdd(parent, content, 0);
			}
		});
	}

	private void initStatusBarViewer() {
		// Only in non-portrait layouts does the status bar get the id that adjustTitleLayout
		// constrains the title to, placed left of the home icon and level with its top.
		mapStatusBarViewer.useByCreateWithAdd(this, new BaseViewer.AutoAddContentViewListener(mapStatusBarViewer) {
			@Override
			public ViewGroup root() {
				return (ViewGroup) IndexViewer.this.getContentView();
			}

			@Override
			protected void doAdd(ViewGroup parent, View content, int expectWidth) {
				if (IndexViewer.this.isNotPortrait()) {
					content.setId(R.id.id_map_icon_status_bar);
					LayoutParams params = (LayoutParams) content.getLayoutParams();
					params.rightToLeft = R.id.id_map_icon_home;
					params.rightMargin = BaseMapIconViewer.mapMarginLand;
					params.topToTop = R.id.id_map_icon_home;
					params.topMargin = 0;
					super.doAdd(parent, content, 0);
				}
			}
		});
	}

	// The showing flag and the poi are recorded before any early return in
	// showSmartDestinationOnMain, so a prompt that cannot be built now is rebuilt by appear later.
	public void showSmartDestination(final Poi poi) {
		// 智能目的地显示统计
		AnalysisEvents.sendRecommendUserCount();
		smartDestinationShowing = true;
		smartDestinationPoi = poi;
		showSmartDestinationOnMain(poi);
	}

	private void showSmartDestinationOnMain(final Poi poi) {
		// Quietly does nothing without content or a poi. Off the main thread the inflation is
		// posted to the handler, because views may only be changed on the main thread.
		if(getContentView() == null || poi == null){
			return;
		}
		if (Looper.myLooper() == Looper.getMainLooper()) { // 判断是否运行于主线程
			inflateSmartDestination(poi);
		} else {
			GlobalUtil.getHandler().post(new Runnable() {
				@Override
				public void run() {
					inflateSmartDestination(poi);
				}
			});
		}
	}

	private void inflateSmartDestination(final Poi poi) {
		// Inflates only while the stub is still in the tree. An inflated ViewStub is removed from
		// its parent, so later calls skip the whole block, including the timer.
		View view = getContentView().findViewById(R.id.vs_smart_destination);
		ViewStub smartDestination = null;
		if (view instanceof ViewStub) {
			smartDestination = (ViewStub) view;
		}
		if (smartDestination != null && smartDestination.getParent() != null) {
			View content = smartDestination.inflate();
			if (isNotPortrait()) {
				smartDestinationViewNotPortrait = content;
			} else {
				smartDestinationView = content;
			}
			TextView noteView = (TextView) content.findViewById(R.id.tv_smart_destination_note);
			ImageView closeView = (ImageView) content.findViewById(R.id.iv_smart_destination_close);
			Resources resources = getContext().getResources();
			String text = resources.getString(R.string.smart_destination_note);
			int length = text.length();
			String name = poi.getName();
			String totalText = text + name;
			// The note text gets the F1 size and the poi name gets the colour. Example: a note of
			// 5 characters and a name of 4 give a size span over 0..5 and a colour span over 5..9.
			SpannableStringBuilder spannable = new SpannableStringBuilder(text);
			spannable.append(name);
			spannable.setSpan(new AbsoluteSizeSpan(resources.getDimensionPixelSize(R.dimen.F1)), 0, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#3C78FF")), length, totalText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			noteView.setText(spannable);
			// Tapping the note reports analytics, starts navigation to the poi and hides the
			// prompt. Tapping close only reports and hides.
			noteView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AnalysisEvents.sendRecommendClickCount();
					AnalysisEvents.sendPredictDestination();
					NaviRouteManager.getInstance().navigateToEnd(poi);
					hideSmartDestination();
				}
			});
			closeView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AnalysisEvents.sendRecommendCloseCount();
					hideSmartDestination();
				}
			});
			if (hideSmartDestinationTask == null) {
				hideSmartDestinationTask = new Runnable() {
					@Override
					public void run() {
						hideSmartDestination();
						hideSmartDestinationTask = null;
					}
				};
			}
			Handler handler = GlobalUtil.getHandler();
			// Removing first means a re-post restarts the full 5000 ms countdown instead of adding
			// a second hide.
			handler.removeCallbacks(hideSmartDestinationTask);
			handler.postDelayed(hideSmartDestinationTask, SMART_DESTINATION_HIDE_DELAYED_MILLIS);
		}
	}

	public void ensureOverlayManager() {
		if (overlayManager == null) {
			overlayManager = new ViewAnimator();
		}
	}

	private void hideSmartDestination() {
		// Clears the showing flag even if nothing was inflated, so appear will not rebuild the
		// prompt.
		smartDestinationShowing = false;
		if (isNotPortrait()) {
			if (smartDestinationViewNotPortrait != null) {
				smartDestinationViewNotPortrait.setVisibility(View.GONE);
			}
		} else {
			if (smartDestinationView != null) {
				smartDestinationView.setVisibility(View.GONE);
			}
		}
	}

	// Resets the Y of the same eight views that handleMapClick translates, putting the controls
	// back in their layout positions.
	private void registerViewsToManager() {
		overlayManager.resetY(titleViewer.getContentView());
		overlayManager.resetY(mapTrafficSwitchIconViewer.getContentView());
		overlayManager.resetY(mapStyleIconViewer.getContentView());
		overlayManager.resetY(compassIconViewer.getContentView());
		overlayManager.resetY(mapLocationIconViewer.getContentView());
		overlayManager.resetY(mapPlottingScaleViewer.getContentView());
		overlayManager.resetY(mapZoomIconViewer.getContentView());
		overlayManager.resetY(bottomMenuView);
	}

	private void onMapLongPress() {
		// Restores only on the index page, in portrait, and while the controls are slid away.
		// Flipping the flag back to true lets the next map click slide them out again.
		if (BackStackManager.getInstance().getCurrent() instanceof IndexPage && !overlayFlagOn
				&& !LayoutUtils.isNotPortrait()) {
			ensureOverlayManager();
			registerViewsToManager();
			overlayFlagOn = !overlayFlagOn;
		}
	}


}
