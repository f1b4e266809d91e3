/*
 * Runs the route browsing screen over the map after routes are planned. It lays out map icon
 * sub-viewers, the route list bottom panel, title buttons, group-navigation widgets and a
 * city-restriction warning panel across portrait, landscape and square layouts. appear() drives
 * setup: on first init it registers route overlay and route explorer click listeners, adds the
 * icon viewers into the constraint layout and binds bottom panel listeners; on a layout change or
 * return it rebinds buttons and recomputes visibility. A route chosen from the list, an overlay
 * tap or a route explorer click goes through updateRoute, which recenters the map in the
 * unobstructed rectangle and notifies NaviStatusController. SwitchManager's enabled flag is shared
 * state: map icons are hidden while it is on.
 */
package com.ellaza.android.viewer.routebrowse;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.CountDownTimer;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.limpidj.android.anno.AnnotationProvider;
import com.limpidj.android.anno.ClickAnno;
import com.limpidj.android.anno.InjectView;
import com.limpidj.android.anno.ViewInject;
import com.ellaza.android.controller.AnnotationPanelController;
import com.ellaza.android.controller.GroupUserController;
import com.ellaza.android.controller.MapController;
import com.ellaza.android.controller.NaviController;
import com.ellaza.android.controller.NaviStatus;
import com.ellaza.android.controller.NaviStatusController;
import com.ellaza.android.prefs.GroupRoutePrefs;
import com.ellaza.android.prefs.NaviState;
import com.ellaza.android.intermediate.map.MapCenterManager;
import com.ellaza.android.intermediate.map.MapManager;
import com.ellaza.android.listener.MapAnimEvent;
import com.ellaza.android.listener.PoiOverlayEvent;
import com.ellaza.android.listener.RouteExplorerClickEvent;
import com.ellaza.android.listener.SlideStateListener;
import com.ellaza.android.manager.AvoidChoiceHelper;
import com.ellaza.android.manager.MapbarControllable;
import com.ellaza.android.manager.NaviDataManager2;
import com.ellaza.android.manager.NaviRouteManager;
import com.ellaza.android.manager.NaviSessionManager;
import com.ellaza.android.manager.SwitchManager;
import com.ellaza.android.manager.bean.RouteInfo2;
import com.ellaza.android.manager.bean.RoutePoisInfo;
import com.ellaza.android.manager.overlay.RouteOverlayManager;
import com.ellaza.android.manager.overlay.UserOverlayManager;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.BasicManager;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.mapbarmap.core.page.MapPageViewer;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.mapbarmap.core.util.ViewAlignmentShifter;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GISUtils;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.mapbarmap.util.listener.BaseEventInfo;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.page.cityrestriction.AreaRulePage;
import com.ellaza.android.page.routebrowse.RouteBrowsePage;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.util.CoordinateUtil;
import com.ellaza.android.util.ToastUtil;
import com.ellaza.android.util.permission.PermissionManager;
import com.ellaza.android.viewer.AnnotationPanelViewer;
import com.ellaza.android.viewer.BaseViewer2;
import com.ellaza.android.viewer.ExternalTypeListener;
import com.ellaza.android.viewer.groupnavi.GroupNaviButtonViewer;
import com.ellaza.android.viewer.groupnavi.GroupNaviGuidePopupViewer;
import com.ellaza.android.viewer.groupnavi.SharePopupViewer;
import com.ellaza.android.viewer.mapicon.BaseMapIconViewer;
import com.ellaza.android.viewer.mapicon.GroupMessageViewer;
import com.ellaza.android.viewer.mapicon.MapLocationIconViewer;
import com.ellaza.android.viewer.mapicon.MapPlottingScaleViewer;
import com.ellaza.android.viewer.mapicon.MapTrafficSwitchIconViewer;
import com.ellaza.android.viewer.mapicon.MapZoomIconViewer;
import com.ellaza.android.viewer.route.PreferenceSetViewer;
import com.ellaza.android.viewer.route.RouteModeViewer;
import com.ellaza.android.viewer.statusbar.MapStatusBarViewer;
import com.ellaza.android.viewer.title.TitleViewer;
import com.ellaza.mapdal.Range;
import com.ellaza.navi.CityRestriction;
import com.ellaza.navi.RestrictionItem;
import com.umeng.social.UMengAnalysis;

import java.lang.annotation.Annotation;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.TimerTask;

@ViewerSetting(cacheData = 1, layoutIds = {R.layout.lay_route_browse, R.layout.lay_route_browse_land, R.layout.lay_route_browse_square})
public class RouteBrowseViewer extends BaseViewer2 implements AnnotationProvider, InjectViewListener, MapPageViewer, ExternalTypeListener {

	// MapCenterManager singleton, used only by updateScreenRect to recenter the map with an
	// animation.
	private final MapCenterManager mapController;

	private Context context;
	
	// Route list panel. Its slide state and content bounds decide the visible map area and the
	// visibility of the group panel.
	@ViewInject(id = R.id.id_route_browse_bottom)
	RouteBrowseBottomViewer bottomViewer;

	@ViewInject(id = R.id.id_route_brose_title)
	TitleViewer titleViewer;

	/**该viewer只会在横屏下被实例化*/
	@InjectView(id = R.id.route_browse_land_left_panel)
	View leftPanel;

	// Created only outside group navigation by useRouteModeViewer; bindTitleButtons places its
	// view in the title centre in portrait.
	@ViewInject
	RouteModeViewer routeModeViewer;
    // Attached lazily by ensureDetailViewerAdded the first time the landscape detail is shown.
    @ViewInject
    RouteBrowseBottomItemDetailViewer detailViewer;
	// Preference dialog opened by the right title action; closed when leaving the page in either
	// direction, or silently when the external type changes.
	@ViewInject
	PreferenceSetViewer routeDialogViewer;

	@ViewInject
	MapTrafficSwitchIconViewer trafficSwitchViewer;
	@ViewInject
	MapZoomIconViewer bottomRightViewer;
	@ViewInject
	MapLocationIconViewer bottomLeftViewer;
	@ViewInject
	MapPlottingScaleViewer plottingScaleViewer;
	@ViewInject
	MapStatusBarViewer statusBarViewer;
	
	@ViewInject
	GroupNaviButtonViewer groupViewer; // 摇一摇按钮
	@ViewInject
	GroupMessageViewer groupPanelViewer; // 群组普通消息面板，左下角

	@ViewInject
	GroupNaviGuidePopupViewer groupDialog; // 摇一摇引导面板
	@ViewInject
	SharePopupViewer shareDialog; // 分享面板

	// Gets the first chance to consume a back press in onBackPressed.
	@ViewInject
	AnnotationPanelViewer overlayViewer;

	/** 当前与路线规划页面相关的页面数据模型 */
	private NaviDataManager2 routeManager ;

	// Shows the restriction countdown; tapping it hides the panel and stops the timer.
	@InjectView(id = R.id.tv_time)
	TextView timeText;
	
	@InjectView(id=R.id.tv_show_detail)
	TextView showDetailText;
	
	// States whether the restriction applies at the start, end or along the route.
	@InjectView(id = R.id.tv_waring_text)
	TextView warningText;
	
	// Visibility is changed only through setPanelVisible, so panelShown stays in step with it.
	@InjectView(id = R.id.restriction_panel)
	ConstraintLayout restrictionPanel;
	
	// Name of the square layout. The title helpers return early for it, and appear() wires the
	// square layout's own prefer and back buttons instead.
	private static final String layoutName = "layout_square";
	// Only grabs the route data and map centre singletons; views are injected later through
	// injectView.
	public RouteBrowseViewer() {
		this.routeManager = NaviDataManager2.getInstance();
		mapController = MapCenterManager.getInstance();
	}

	
	@Override
	public void preSubUse() {
		// Title close is disabled before the superclass uses sub-viewers.
		titleViewer.setCloseEnabled(false);
		super.preSubUse();
	}

	@Override
	public void onDisappear() {
		super.onDisappear();

		// The preference dialog is dismissed only when the page is left by going back or forward;
		// on other disappear causes it stays open.
		if (isBacking() || isGoing()) {
			routeDialogViewer.dismiss();
		}

		// 重置路线规划页面数据模型
		routeManager.reset();

		// Any pending AdjustMapListener compares itself with this field, so clearing it turns a
		// scheduled recenter into a no-op.
		adjustMapListener = null;
		
		// During walk navigation the restriction panel and its timer are left as they are.
		if (!NaviStatus.NAVI_WALK.isActive()) {
			setPanelVisible(false);
			cancelRestrictionTimer();
		} 
	}

	// Acts only during walk navigation; in other modes the click changes nothing.
	@ClickAnno(value = 2131558553, flag = 2)
	public void onRestrictionCloseClick(){
		if(NaviStatus.NAVI_WALK.isActive()){
			setPanelVisible(false);
			cancelRestrictionTimer();
		} 
	}
	
	// Nulls the field after cancelling so a later showRestrictionPanel starts a fresh timer; with
	// no timer it does nothing.
	public void cancelRestrictionTimer(){
		if(restrictionTimer != null){
			restrictionTimer.cancel();
			restrictionTimer = null;
		}
	}
	
	// Records the state in panelShown so bindButtons can restore it after a layout change rebuilds
	// the views.
	private void setPanelVisible(boolean isVisible){
		panelShown = isVisible;
		if(isVisible){
			restrictionPanel.setVisibility(View.VISIBLE);
		} else {
			restrictionPanel.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();

		 // Turns the shared switch off so the next browse session starts with the detail collapsed
		 // and icons visible.
		 SwitchManager.getInstance().setEnabled(false);
	}

	// Priority chain in which the first handler that consumes the press wins: the annotation
	// overlay, the share dialog (which also disables auto navigation), the group guide dialog,
	// active routing, the preference dialog, then the landscape detail panel; otherwise the
	// default behaviour applies.
	@Override
	public boolean onBackPressed() {
		boolean result;
		if (overlayViewer.onBackPressed()) {
			result = true;
		} else if (shareDialog.isShowing()) {
			((RouteBrowsePage.AutoNaviData) getPageData()).setAutoNaviEnabled(false);
			shareDialog.dismiss();
			result = true;
		} else if (groupDialog.isShowing()) {
			// Clearing the first-entry flag stops showGroupDialog from showing the guide again.
			GroupRoutePrefs.firstEnterGroupRoute.set(false);
			groupDialog.dismiss();
			result = true;
		} else if (routeManager.isRoutingActive()) {
			// 如果正在算路，则取消算路
			GlobalUtil.getHandler().post(new Runnable() {
				@Override
				public void run() {
					routeManager.cancelRouting();
				}
			});
			// The press is reported as consumed immediately, while the cancellation runs later on
			// the main handler.
			result = true;
		} else if (routeDialogViewer.isShowing()) {
			routeDialogViewer.dismiss();
			result = true;
		} else if (isTargetLayout("layout_landscape") && detailViewer.getContentView() != null && detailViewer.getContentView().getVisibility() == View.VISIBLE){
			setBottomVisible(false);
			result =  true;
		}
		else {
			result = super.onBackPressed();
		}
		return result;
	}

    // Attaches the detail viewer on first show and refreshes its route before making it visible,
    // then mirrors the state into SwitchManager and icon visibility. When hiding a viewer that was
    // never attached, only the flag and the icons change.
    private void setBottomVisible(boolean isVisible) {
        ensureDetailViewerAdded(isVisible);
        if (detailViewer.isAttached()) {
            View v = detailViewer.getContentView();
            int visible = isVisible ? View.VISIBLE : View.GONE;
            if (visible == View.VISIBLE) {
                detailViewer.refreshRoute();
            }
            v.setVisibility(visible);
        }
		   SwitchManager.getInstance().setEnabled(isVisible);
           refreshViewVisibility();
    }
    // Only showing attaches; the add listener uses this viewer's content view as root and accepts
    // only the landscape layout name.
    private void ensureDetailViewerAdded(boolean isVisible) {
	    if (isVisible && !detailViewer.isAttached()) {
            detailViewer.useByCreateWithAdd(this, new BaseViewer.AutoAddContentViewListener(detailViewer) {

                @Override
                protected boolean needUse(String layoutName) {
                    return layoutName == "layout_landscape";
                }

                @Override
                public ViewGroup root() {
                    return (ViewGroup) getContentView();
                }

                @Override
                protected void doAdd(ViewGroup root, View childView) {
                    super.doAdd(root, childView);
                }

            });
        }

    }

    // The local holds the inverse of the switch: with the switch on (detail expanded), every icon
    // and group view becomes GONE; with it off, they become VISIBLE.
    private void refreshViewVisibility() {
        boolean isEnabled = !SwitchManager.getInstance().isEnabled();
        int visible = isEnabled ? View.VISIBLE : View.GONE;
        setTopViewsVisibility(visible);
        setGroupViewsVisibility(visible);
    }

    // The four icon viewers are assumed to have content views. The status bar is touched only
    // outside portrait and only when it is attached with a view, because addStatusBarViewer adds
    // it only in those layouts.
    private void setTopViewsVisibility(int visible) {
        View rightView = bottomRightViewer.getContentView();
        rightView.setVisibility(visible);

        View leftView = bottomLeftViewer.getContentView();
        leftView.setVisibility(visible);

        View sideView = trafficSwitchViewer.getContentView();
        sideView.setVisibility(visible);

        View bottomView = plottingScaleViewer.getContentView();
        bottomView.setVisibility(visible);

        if (isNotPortrait()) {
            if (    statusBarViewer != null
                    && statusBarViewer.isAttached()
                    && statusBarViewer.getContentView() != null ) {
                statusBarViewer.getContentView().setVisibility(visible);
            }
        }
    }


	private void setGroupViewsVisibility(int visible) {
		// Group viewers are created only under group navigation (useGroupViewers), so in other
		// modes they are not touched.
		if (NaviStatus.GROUP_NAVI.isActive()) {
			View groupView = groupViewer.getContentView();
			groupView.setVisibility(visible);
			View groupPanelView = groupPanelViewer.getContentView();
			groupPanelView.setVisibility(visible);
		}
	}

	@Override
	public void appear() {
		NaviSessionManager sessionManager = NaviSessionManager.getInstance();
		// 如果是从步行导航而来
		if (sessionManager.isWalkNavi()) {
			// The walk-return flag is cleared so this branch runs once per return.
			sessionManager.setWalkNavi(false);

			if (!NaviStatus.NAVI_WALK.isActive()) {
				// The last route index is restored only when walk navigation is not active.
				NaviDataManager2.getInstance().setRouteIndex(NaviState.getLastRouteIndex());
			}

			NaviStatusController.SingletonHolder.instance.startNavi();
		}

		// Every routeManager event closes the annotation bubble through groupEventListener.
		routeManager.addListener(groupEventListener);

		// 初始化视图
		if (isInitViewer()) {
			// Registered only on first init, together with the sub-viewers and bottom panel
			// listeners created below.
			RouteOverlayManager.getInstance().addListener(routeEventListener);
			MapManager.getInstance().addRouteExplorerClickedListener(routeExplorerClickListener);
			useRouteModeViewer();
			// Resets map heading and elevation before the first layout of routes.
			MapController.SingletonHolder.instance.setHeading(0);
			MapController.SingletonHolder.instance.setElevation(90);

			// Cached here and later read by bindTitleButtons and showShareGuide, so those depend
			// on the init branch having run.
			context = getContext();
			checkRouteDistance();
			useSubViewers();
			bindListeners();

			useGroupViewers();
		}

		if (isLayoutChange() || isBacking()) {
			// The landscape title and left panel are synced with the bubble state after a rotation
			// or a return.
			updateAnnotationVisibility();
		}

		// 布局变化时
		if (isLayoutChange()) {
			showGroupDialog();	// 群组摇一摇弹框
			
			startGroupMapOverlay();
			
			bindTitleButtons();
			// After a rotation the avoid button is hidden or shown again to match walk state.
			updateWalkTitle();
			if (getLayoutName().equals("layout_landscape")) {
				// Walk mode is switched off whenever the landscape layout is active.
				NaviStatusController.SingletonHolder.instance.setWalkMode(false);
			}

			// Recenters on the current route once the shifter fires after 2000 ms.
			// startRestrictionTimerOnChange below replaces this field on the same pass, so only
			// that later listener passes the identity check.
			adjustMapListener = new AdjustMapListener();
			ViewAlignmentShifter.getInstance().addListenerToPassTime(adjustMapListener, 2000);
		}

		if (isLayoutChange()) {
			bindButtons();
		}
		// Despite its name, this only schedules the map adjustment on a layout change or back; no
		// restriction timer is started here.
		startRestrictionTimerOnChange();

		handleDataChange();

		showShareGuide();

		if (isLayoutChange() && isTargetLayout("layout_landscape")) {
			// Restores the landscape detail panel from the shared switch after the layout is
			// rebuilt.
			setBottomVisible(SwitchManager.getInstance().isEnabled());
		}

		overlayViewer.addViewerLazily(this, false);

		if (isLayoutChange() || isBacking()) {
			// For example, portrait with the bottom panel at slide state 1 yields VISIBLE;
			// landscape with the switch on yields GONE.
			int visible = computeGroupPanelVisibility();
			setTopViewsVisibility(visible);
			setGroupViewsVisibility(visible);
		}
		 if (isBacking() && NaviStatus.GROUP_NAVI.isActive()) {
            updateGroupTitle();
        }
        // Square layout only: its prefer button and bottom square click open the preference dialog
        // through rightTitleListener, and its back button calls PageManager.back.
        if (isInitLayout() && isTargetLayout(layoutName)) {
        	getContentView().findViewById(R.id.ldctv_prefer).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    rightTitleListener.onAction();
                }
            });
        	//返回按钮
            getContentView().findViewById(R.id.iv_route_browse_viewer_square_back).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                	PageManager.back();
                }
            });
            bottomViewer.setSquareClickListener(new RouteBrowseBottomViewer.SquareClickListener() {
                @Override
                public void onSquareClick() {
                	rightTitleListener.onAction();
                }
            });

        }

        // 根据权限申请检查gps定位
        PermissionManager.SingletonHolder.instance.checkGpsProvider();
	}

	// Rebinds the restriction panel controls after a layout change and finally reapplies the
	// recorded panelShown state to the new panel view.
	private void bindButtons() {
		timeText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setPanelVisible(false);
				cancelRestrictionTimer();
			}
		});
		
		showDetailText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AreaRulePage page = new AreaRulePage();
				//获取当前路线限行
				int currentRouteIndex = NaviController.SingletonHolder.instance.getCurrentRouteIndex();
				// The current route index from NaviController indexes the route array directly;
				// its city restrictions become the AreaRulePage data.
				RouteInfo2 currentRoute = NaviController.SingletonHolder.instance.getRouteInfos()[currentRouteIndex];
				ArrayList<CityRestriction> cityRestrictions = currentRoute.getCityRestrictions();
				page.getPageData().setCityRestrictions(cityRestrictions);
				PageManager.go(page);
			}
		});
		
		setPanelVisible(panelShown);
	}

	@Override
    public void injectView() {
        // Created lazily and shared with injectViewToSubViewer, so both calls go through the same
        // injector instance.
        if (viewInjector == null) {
            viewInjector = RouteBrowseViewerAspect.getInstance().createViewListener(this);
        }
        viewInjector.injectView();
    }

	// Visibility of the restriction panel that survives a layout rebuild; written only by
	// setPanelVisible.
	private boolean panelShown = false;

	@Override
	public void injectViewToSubViewer() {
		if (viewInjector == null) {
            viewInjector = RouteBrowseViewerAspect.getInstance().createViewListener(this);
        }
        viewInjector.injectViewToSubViewer();
	
	
	}

	// sub viewers

	
	@Override
	public void onExternalTypeChanged(MapbarControllable.ExternalType type) {
		// 当交互类型改变时, 关闭偏好设置页面,
		routeDialogViewer.silentDismiss();
	}

	// Outside group navigation, the route mode viewer is created with its bus button hidden.
	private void useRouteModeViewer() {
		if (!NaviStatus.GROUP_NAVI.isActive()) {
			routeModeViewer.refuseSafeguards(true);
			routeModeViewer.useByCreate(this, null);
			routeModeViewer.setBusButtonVisible(false);
		}
	}

	// A tap on the already selected item toggles the landscape detail panel. A different item
	// switches the route and, if the detail is expanded, refreshes it.
	private void bindListeners() {
		bottomViewer.setRouteSelectedListener(new RouteBrowseBottomViewer.RouteSelectedListener() {

			@Override
			public void onRouteSelected(RouteBrowseItemViewer.RouteItemInfo bean, int position, int curPosition) {
				// Read before any change, so the toggle flips the state that was in place at the
				// time of the tap.
				final boolean curVisibility = SwitchManager.getInstance().isEnabled();

				if (position == curPosition) {
					if (isTargetLayout("layout_landscape")) {
						setBottomVisible(!curVisibility);
					}

				} else {
					updateRoute(position);
					if (curVisibility) {
                         detailViewer.refreshRoute();
					}
				}
			}
		});

		bottomViewer.setSlideListener(new SlideStateListener() {

			@Override
			public void onSlideStateChanged(int newState) {
				// Slide state 1 turns the switch off and recenters the map; state 4 turns it on;
				// any other state only refreshes icon visibility.
				if (newState == 1) {
					SwitchManager.getInstance().setEnabled(false);
					updateScreenRect();
				} else if (newState == 4) {
					SwitchManager.getInstance().setEnabled(true);

				}
				refreshViewVisibility();
			}
		});

	}
	
	private void selectRoute(int position) {
		updateRoute(position);
	}

	// The map rectangle is recomputed and recentering scheduled before NaviStatusController
	// switches the selected route.
	private void updateRoute(int position) {
		updateScreenRect();
		NaviStatusController.SingletonHolder.instance.selectedRoute(position);
	}

	// Skipped while a bubble shows or the viewer is not on screen. In landscape the rectangle
	// excludes the bottom panel view; otherwise it excludes the title and the sliding content.
	// Recentering waits for the START of a map animation, and only when the map reports that it
	// can animate.
	private void updateScreenRect() {
		if (!AnnotationPanelController.AnnotationPanelHolder.instance.isBubbleShowing() && isAppeared()) {
			final Rect screenRect;
			if (getLayoutName().equals("layout_landscape")) {
				screenRect = CoordinateUtil.getScreenRect(getContentView(), bottomViewer.getContentView(), null, null, null, isNotPortrait());
			} else {
				View slidingContent = bottomViewer.getContentView().findViewById(R.id.sliding_view_in_browser);
				screenRect = CoordinateUtil.getScreenRect(getContentView(), null, titleViewer.getContentView(), null, slidingContent, isNotPortrait());
			}

			if (Log.isLoggable(LogTag.MAP, Log.VERBOSE)) {
				Log.ds(LogTag.MAP, " -->> , screenRect = " + screenRect);
			}
			
			if(mapController.canAnimate()){
				mapController.addAnimListener(new Listener.GenericListener<MapAnimEvent>() {
					
					@Override
					public void onEvent(MapAnimEvent obj) {
						switch (obj.getEvent()) {
						case START: {
							mapController.setTilt(90.0F);
							mapController.setRotation(0);
							// Checked at event time, because the animation can start after this
							// viewer was detached.
							if(isAttached()){
								mapController.moveCenterTo(NaviRouteManager.getInstance().naviDataManager.getCenterPoint(), screenRect);
							}
						}
							break;
						default:
							break;
						}
					}
				});
			}
		}
	}
	

	// The bottom-left and traffic switch viewers come before the plotting scale and status bar,
	// which anchor to their icon ids.
	private void useSubViewers() {
		addBottomLeftViewer();
		addSideViewer();
		addBottomRightViewer();
		addPlottingScaleViewer();
		addStatusBarViewer();
	}

	// The group message panel is stacked above the bottom-left icon, and the group button above
	// that panel. Portrait and square align them to the parent's left; landscape places them right
	// of the left panel.
	private void useGroupViewers() {
		if (NaviStatus.GROUP_NAVI.isActive()) {
			groupPanelViewer.useByCreateWithAdd(this, new BaseViewer.AutoAddContentViewListener(groupPanelViewer) {

				@Override
				public ViewGroup root() {
					return (ViewGroup) getContentView();
				}

				@Override
				protected void doAdd(ViewGroup root, View childView, int index) {
					ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) childView.getLayoutParams();
					if (getLayoutName().equals("layout_portrait")||"layout_square".equals(getLayoutName())) {
						lp.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
						lp.bottomToTop = bottomLeftViewer.getIconId();
						lp.bottomMargin = BaseMapIconViewer.mapMargin;
					} else {
						lp.leftToRight = R.id.route_browse_land_left_panel;
						lp.bottomToTop = bottomLeftViewer.getIconId();
						lp.bottomMargin = BaseMapIconViewer.mapMarginLand;
					}
					// Index 0 inserts the child first among the root's children, ignoring the
					// index passed in.
					super.doAdd(root, childView, 0);
				}

			});

			groupViewer.useByCreateWithAdd(this, new BaseViewer.AutoAddContentViewListener(groupViewer) {

				@Override
				public ViewGroup root() {
					return (ViewGroup) getContentView();
				}

				@Override
				protected void doAdd(ViewGroup root, View childView, int index) {
					ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) childView.getLayoutParams();
					if (getLayoutName().equals("layout_portrait")||"layout_square".equals(getLayoutName())) {
						lp.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
						lp.bottomToTop = groupPanelViewer.getIconId();
						lp.bottomMargin = BaseMapIconViewer.mapMargin;
					} else {
						lp.leftToRight = R.id.route_browse_land_left_panel;
						lp.bottomToTop = groupPanelViewer.getIconId();
						lp.bottomMargin = BaseMapIconViewer.mapMarginLand;
					}
					super.doAdd(root, childView, 0);
				}

			});
		}
	}

	private void showGroupDialog() {
		// Shown only on the first entry into a group route, anchored to the group button, and
		// never twice at once.
		if (NaviStatus.GROUP_NAVI.isActive() && GroupRoutePrefs.firstEnterGroupRoute.get()) {
			if (!groupDialog.isShowing()) {
				groupDialog.setAnchorView(groupViewer.getContentView());
				groupDialog.show();
			}
		}
	}

	private void startGroupMapOverlay() {
		if (NaviStatus.GROUP_NAVI.isActive()) {
			// Refreshes the users on the map and the group panel visibility after a layout change.
			UserOverlayManager.getInstance().refreshUsers();
			refreshGroupPanel();
		}
	}
	
	// One-shot listener: it acts only while it is still the object held in adjustMapListener, then
	// clears the field, so superseded or cleared listeners do nothing.
	private class AdjustMapListener implements Listener.GenericListener<ViewAlignmentShifter.ShifterEventInfo> {

		@Override
		public void onEvent(ViewAlignmentShifter.ShifterEventInfo obj) {
			onMapAdjusted(obj);
		}

		public void onMapAdjusted(ViewAlignmentShifter.ShifterEventInfo obj) {
			if(this == adjustMapListener){
				if (Log.isLoggable(LogTag.UI, Log.DEBUG)) {
					Log.i(LogTag.UI, " -->>RouteBrowseViewer  adjustMap");
				}
				// Recenters on the route NaviController currently holds as selected.
				updateRoute(NaviController.SingletonHolder.instance.getCurrentRouteIndex());
				adjustMapListener = null;
			}
		}

	}

	private Listener.GenericListener adjustMapListener = null;
	
	// Non-null while a countdown runs; set by showRestrictionPanel and cleared only by
	// cancelRestrictionTimer.
	private RestrictionCountDownTimer restrictionTimer;
	// Each 1000 ms tick writes the whole seconds left, for example 14999 ms gives 14. When it
	// finishes the panel hides, but the field stays set until it is cancelled.
	class RestrictionCountDownTimer extends CountDownTimer {


		public RestrictionCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			
			timeText.setText(String.format(GlobalUtil.getResources().getString(R.string.restriction_panel_time_text), millisUntilFinished/1000));
			
		}

		@Override
		public void onFinish() {
			setPanelVisible(false);
		}
	}
	
	private void startRestrictionTimerOnChange() {
		// 布局变化时
		if (isLayoutChange() || isBacking()) {
			adjustMapListener = new AdjustMapListener();
			ViewAlignmentShifter.getInstance().addListenerToPassTime(adjustMapListener, 2000);
		}
	}

	// Acts only when page data changed: auto-navi mode 1 starts navigation at once, mode 2 starts
	// it after 3000 ms on the main handler (TimerTask is used only as a Runnable), and any other
	// mode does nothing.
	private void handleDataChange() {
		final RouteBrowsePage.AutoNaviData data = (RouteBrowsePage.AutoNaviData) getPageData();

		if (isDataChange()) {
			switch (data.getAutoNaviMode()) {
			case 1:
				NaviStatusController.SingletonHolder.instance.startNavi();
				break;
			case 2:
				TimerTask task = new TimerTask() {
					@Override
					public void run() {
						NaviStatusController.SingletonHolder.instance.startNavi();
					}
				};
				// 延迟3秒后开始导航
				GlobalUtil.getHandler().postDelayed(task, 3000L);
				break;
			default:
				break;
			}
		}
	}

	private void showShareGuide() {
		// Requires the first view init, active group navigation, changed data and auto navi
		// enabled together; otherwise no share guide appears.
		if (isInitView() && NaviStatus.GROUP_NAVI.isActive() && isDataChange()
				&& ((RouteBrowsePage.AutoNaviData) getPageData()).isAutoNaviEnabled()) {
			if (Log.isLoggable(LogTag.GROUP_NAVI, Log.VERBOSE)) {
				Log.d(LogTag.GROUP_NAVI, "首次创建群组, 且算路成功, 弹出分享引导框..");
			}
			UMengAnalysis.sendEvent("Group_navi", "设置目的地进入群组");
			if (!shareDialog.isShowing()) {
				// Uses the context cached during init in appear().
				shareDialog.setShareTitle(context.getString(R.string.share_group_destination_title));
				shareDialog.setDisappear(true);
				shareDialog.show();
			}
		}
	}
	
	private void addBottomLeftViewer() {
		// In landscape the icon sits right of the left panel at the bottom. Other layouts pin it
		// to the parent's bottom-left and lift it above the bottom panel through
		// applyBottomMargin.
		bottomLeftViewer.useByCreateWithAdd(this, new BaseViewer.AutoAddContentViewListener(bottomLeftViewer) {

			@Override
			public ViewGroup root() {
				return (ViewGroup) getContentView();
			}

			@Override
			protected void doAdd(ViewGroup root, View childView, int index) {
				ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) childView.getLayoutParams();
				if (isTargetLayout("layout_landscape")) {
					lp.leftToRight = R.id.route_browse_land_left_panel;
					lp.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
				} else {
					lp.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
					lp.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
					applyBottomMargin(lp);
				}

				super.doAdd(root, childView, 0);
			}

		});
	}

	private void addSideViewer() {
		// Always right-aligned: in portrait it sits below the title, in other layouts at the top
		// of the parent.
		trafficSwitchViewer.useByCreateWithAdd(this, new BaseViewer.AutoAddContentViewListener(trafficSwitchViewer) {

			@Override
			public ViewGroup root() {
				return (ViewGroup) getContentView();
			}

			@Override
			protected void doAdd(ViewGroup root, View childView, int index) {
				ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) childView.getLayoutParams();
				lp.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
				if (getLayoutName().equals("layout_portrait")) {
					lp.topToBottom = R.id.id_route_brose_title;
				} else {
					lp.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
				}
				super.doAdd(root, childView, 0);
			}

		});
	}

	private void addBottomRightViewer() {
		bottomRightViewer.useByCreateWithAdd(this, new BaseViewer.AutoAddContentViewListener(bottomRightViewer) {

			@Override
			public ViewGroup root() {
				return (ViewGroup) getContentView();
			}

			@Override
			protected void doAdd(ViewGroup root, View childView, int index) {
				ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) childView.getLayoutParams();
				lp.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
				lp.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
				// The landscape bottom panel sits on the left side, so no lift is applied there.
				if (!isTargetLayout("layout_landscape")) {
					applyBottomMargin(lp);
				}
				super.doAdd(root, childView, 0);
			}

		});
	}

	// Total margin is the walk or non-walk base from getBottomMarginPx plus the common slide
	// margin, so it must be reapplied whenever walk state changes.
	private void applyBottomMargin(ConstraintLayout.LayoutParams lp) {
		int bottomMargin = getBottomMarginPx();
		lp.bottomMargin = bottomMargin + LayoutUtils.getPxByDimens(R.dimen.margin_slid_map_common);
	}

	/**
	 * @return the margin of bottom above the {@link RouteBrowseViewer#bottomViewer}.
	 */
	private int getBottomMarginPx() {
		// Walk navigation uses a larger base margin than other modes.
		if (NaviStatus.NAVI_WALK.isActive()) {
			return LayoutUtils.getPxByDimens(R.dimen.space_140);
		} else {
			return LayoutUtils.getPxByDimens(R.dimen.ITEM_15);
		}
	}

	private void addPlottingScaleViewer() {

		plottingScaleViewer.useByCreateWithAdd(this, new BaseViewer.AutoAddContentViewListener(plottingScaleViewer) {

			@Override
			public ViewGroup root() {
				return (ViewGroup) getContentView();
			}

			@Override
			protected void doAdd(ViewGroup root, View childView, int index) {
				ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) childView.getLayoutParams();
				// Placed right of the bottom-left icon, with the landscape or portrait icon
				// margin.
				lp.leftToRight = bottomLeftViewer.getIconId();
				lp.leftMargin = isNotPortrait() ? BaseMapIconViewer.mapMarginLand : BaseMapIconViewer.mapMargin;
				lp.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
				if (!isTargetLayout("layout_landscape")) {
					applyBottomMargin(lp);
				}
				super.doAdd(root, childView, 0);
			}

		});
	}

    private void addStatusBarViewer() {
        statusBarViewer.useByCreateWithAdd(this, new BaseViewer.AutoAddContentViewListener(statusBarViewer) {
            @Override
            public ViewGroup root() {
                return (ViewGroup) getContentView();
            }

            @Override
            protected void doAdd(ViewGroup root, View childView, int index) {
                // In portrait nothing is added, which is why setTopViewsVisibility checks
                // isAttached before touching the status bar.
                if (!isTargetLayout("layout_portrait")) {
                ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) childView.getLayoutParams();
                lp.rightToLeft = trafficSwitchViewer.getIconId();
                lp.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
                lp.rightMargin = BaseMapIconViewer.mapMarginLand;
				lp.topMargin = BaseMapIconViewer.slidMapMarginLand;
                // The fixed id lets other constraints reference the status bar view.
                childView.setId(R.id.id_map_icon_status_bar);
                super.doAdd(root, childView, 0);
                }
            }
        });
        // Mode 0 is set whether or not the view was added.
        statusBarViewer.setMode(0);
    }

	/**关闭气泡窗口*/
	private void closeAnnotationPanel() {
		// Hides the bubble only when one is showing.
		if (AnnotationPanelController.AnnotationPanelHolder.instance.isBubbleShowing()) {
			AnnotationPanelController.AnnotationPanelHolder.instance.hideAnnotationPanel();
		}
	}

	// Ignores clicks unless a navigation-related status is active and RouteBrowsePage is the
	// current page. A click selects the route on the map, syncs the list selection and closes any
	// bubble.
	private Listener.GenericListener<RouteExplorerClickEvent> routeExplorerClickListener = new Listener.GenericListener<RouteExplorerClickEvent>() {
		@Override
		public void onEvent(RouteExplorerClickEvent obj) {
			if (NaviStatus.NAVI_RELATED.isActive() 
					&& BackStackManager.getInstance().getCurrent() instanceof RouteBrowsePage  ) {
				int index = obj.getIndex();
				switch (obj.getEvent()) {
				case CLICK:
					selectRoute(index);
					bottomViewer.selectRoute(index, false);
					closeAnnotationPanel();
					break;
				default:
					break;
				}

			}
		}
	};
	
    private Listener.GenericListener<BaseEventInfo> groupEventListener = new Listener.GenericListener<BaseEventInfo>() {
        @Override
        public void onEvent(BaseEventInfo info) {
            closeAnnotationPanel();
        }
    };

    // Lets the annotation overlay handle the back first, then leaves the page.
    private TitleViewer.BackAction leftTitleListener = new TitleViewer.BackAction() {
        @Override
        public void onAction() {
            overlayViewer.onBackPressed();
            PageManager.back();
        }
    };

    // Collapses the detail panel, reloads the avoid choices, then opens the preference dialog.
    private TitleViewer.BackAction rightTitleListener = new TitleViewer.BackAction() {
        @Override
        public void onAction() {
            setBottomVisible(false);
            AvoidChoiceHelper.AvoidChoiceHolder.INSTANCE.reloadAllValue();
            routeDialogViewer.show();
        }
    };
    
	// Supplies the map shifter with the screen area not covered by the title, the bottom panel or
	// the bubble. Viewers are held weakly, so once any of them is collected getRect returns null.
	private class MapRectProvider implements ViewAlignmentShifter.RectProvider {

		private final WeakReference<TitleViewer> titleRef;
		private final WeakReference<RouteBrowseBottomViewer> bottomRef;
		private final WeakReference<RouteBrowseViewer> ownerRef;

		private MapRectProvider(RouteBrowseViewer owner, TitleViewer titleViewer, RouteBrowseBottomViewer bottomViewer) {
			this.titleRef = new WeakReference<TitleViewer>(titleViewer);
			this.bottomRef = new WeakReference<RouteBrowseBottomViewer>(bottomViewer);
			this.ownerRef = new WeakReference<RouteBrowseViewer>(owner);
		}

		@Override
		public Rect getRect() {
			// Example in portrait: owner 0,0,1080,1920, title bottom 150 and bottom panel top 1400
			// give 0,150,1080,1400; in landscape the bottom panel instead moves the left edge to
			// its right side.
			TitleViewer titleViewer = titleRef.get();
			RouteBrowseBottomViewer bottomViewer = bottomRef.get();
			RouteBrowseViewer owner = ownerRef.get();
			if (titleViewer != null && bottomViewer != null && owner != null) {
				Rect result = new Rect();
				Rect globalVisibleRect = new Rect();

				View ownerContainer = owner.getContentView();
				ownerContainer.getGlobalVisibleRect(globalVisibleRect);
				result.set(globalVisibleRect);

				View titleContainer = titleViewer.getContentView();
				// Outside portrait the title is not subtracted.
				if (!titleViewer.isNotPortrait()) {
					titleContainer.getGlobalVisibleRect(globalVisibleRect);
					result.top = globalVisibleRect.bottom;
				}

				View bottomContainer = bottomViewer.getContentView();
				bottomContainer.getGlobalVisibleRect(globalVisibleRect);
				if (bottomViewer.getLayoutName().equals("layout_landscape")) {
					result.left = globalVisibleRect.right;
				} else {
					result.bottom = globalVisibleRect.top;
				}

				AnnotationPanelViewer annotationPanelViewer = BasicManager.getInstance().getViewer(AnnotationPanelViewer.class);
				View annotationPanelView = null;
				if (annotationPanelViewer != null) {
					annotationPanelView = annotationPanelViewer.getContentView();
				}
				boolean isBubbled = AnnotationPanelController.AnnotationPanelHolder.instance.isBubbleShowing();
				if (Log.isLoggable(LogTag.MAP, Log.VERBOSE)) {
					Log.d(LogTag.MAP, " -->> , before result = " + result + ", annotationPanelView = " + annotationPanelView + ", showAnnotationPanel = " + isBubbled);
				}
				// The bubble is subtracted only while it is showing: from the left in
				// non-portrait, from the bottom in portrait.
				if (annotationPanelView != null) {
					annotationPanelView.getGlobalVisibleRect(globalVisibleRect);
					if (isBubbled) {
						if (annotationPanelViewer.isNotPortrait()) {
							result.left = globalVisibleRect.right;
						} else {
							result.bottom = globalVisibleRect.top;
						}
					}
				}

				// The edge margins all return (0,0) here, so these adjustments leave the rectangle
				// unchanged.
				result.left += getLeft().x;
				result.top += getTop().y;
				result.right -= getRight().x;
				result.bottom -= getButton().y;
				return result;
			} else {
				return null;
			}
		}
	}

	// No bottom menu exists on this page, so this does nothing.
	@Override
	public void hideBottomMenu() {
	}

	/**
	 * 地图可视区域的边距
	 */
	@Override
	public Point getTop() {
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

	/**
	 * 当前选中的Poi项气泡窗口信息
	 */
	public Poi getAnnotationPoi() {
		return AnnotationPanelController.AnnotationPanelHolder.instance.getPoiInfo();
	}

	// All three are created lazily on first use and then reused.
	private MapRectProvider mapRectProvider;
	private InjectViewListener viewInjector;
	private AnnotationProvider annotationInjector;

	// Built once with the current title and bottom viewers; later calls return the same provider.
	@Override
	public ViewAlignmentShifter.RectProvider getMapRectProvider() {
		if (mapRectProvider == null) {
			mapRectProvider = new MapRectProvider(this, titleViewer, bottomViewer);
		}
		return mapRectProvider;
	}

	@Override
	public Annotation getAnnotation(Class annotationClass) {
		// Lazily created from the aspect, like viewInjector.
		if (annotationInjector == null) {
			annotationInjector = RouteBrowseViewerAspect.getInstance().createAnnotationProvider(this);
		}
		return annotationInjector.getAnnotation(annotationClass);
	}

    // One handler for several event ids: it asks EventManager which events are pending and runs
    // each matching update, so one call can handle several events.
    @ClickAnno(value = {2131558553, 2131558483, 2131558515, 2131558491, 2131558549, 2131558471})
    public void onNaviEvent() {
        if (EventManager.getInstance().isContains(R.id.event_navi_walk_change)) {
            updateWalkTitle();
            // Bottom margins depend on walk state, so in portrait the icon margins are recomputed
            // after a walk change.
            if (!isNotPortrait()) {
                updateBottomViewsLayout();
            }
        }
        if (EventManager.getInstance().isContains(R.id.event_group_info_change)) {
            updateGroupTitle();
        }
        if (EventManager.getInstance().isContains(R.id.event_map_annotation_panel_operation)) {
            updateAnnotationVisibility();
        }
        if (EventManager.getInstance()
                .isContains(R.id.event_group_new_voice_data)) {
            refreshGroupPanel();
        }
        if (EventManager.getInstance()
                .isContains(R.id.event_navi_track_change)) {
            refreshGroupPanel();
        }
        if (EventManager.getInstance().isContains(R.id.event_electron_track_change)) {
            refreshGroupPanel();
        }
    }

    // Reapplies applyBottomMargin to the three bottom icons and pushes the new params to each
    // viewer.
    private void updateBottomViewsLayout() {
        ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) bottomRightViewer.getContentView().getLayoutParams();
        applyBottomMargin(lp);
        bottomRightViewer.updateLayoutParams();


        lp = (ConstraintLayout.LayoutParams) bottomLeftViewer.getContentView().getLayoutParams();
        applyBottomMargin(lp);
        bottomLeftViewer.updateLayoutParams();


        lp = (ConstraintLayout.LayoutParams) plottingScaleViewer.getContentView().getLayoutParams();
        applyBottomMargin(lp);
        plottingScaleViewer.updateLayoutParams();
    }

    // Handles clicks on route overlay items only while RouteBrowsePage is current: it selects that
    // route, syncs the list and closes any bubble.
    private Listener.GenericListener<PoiOverlayEvent> routeEventListener = new Listener.GenericListener<PoiOverlayEvent>() {

		@Override
		public void onEvent(PoiOverlayEvent obj) {
			onPoiOverlayEvent(obj);
		}

		public void onPoiOverlayEvent(PoiOverlayEvent e) {
			if ( BackStackManager.getInstance().getCurrent() instanceof RouteBrowsePage
					&& e.getOverlay() instanceof RouteOverlayManager.RouteOverlayItem) {
				RouteOverlayManager.RouteOverlayItem item = (RouteOverlayManager.RouteOverlayItem) e.getOverlay();
				int index = item.getIndex();
				switch (e.getEvent()) {
				case CLICK:
					selectRoute(index);
					bottomViewer.selectRoute(index, false);
					closeAnnotationPanel();
					break;
				default:
					break;
				}

			}
		}

	};

    private void updateGroupTitle() {
        // Square layout has no managed title, so nothing is updated there.
        if (isTargetLayout(layoutName)) return;
		String groupName = GroupUserController.getInstance().getCurrentGroup().getGroupName();
		titleViewer.setAreaText(groupName, TitleViewer.TitleArea.MID);
		// Outside portrait the group name is set but kept INVISIBLE, so it still takes space.
		if (!isNotPortrait()) {
            titleViewer.setAreaVisibility(View.VISIBLE, TitleViewer.TitleArea.MID);
        } else {
            titleViewer.setAreaVisibility(View.INVISIBLE, TitleViewer.TitleArea.MID);
        }
    }

    private void updateWalkTitle() {
        if (isTargetLayout(layoutName)) return;
		boolean walk = NaviStatus.NAVI_WALK.isActive();
		if (Log.isLoggable(LogTag.NAVI, Log.VERBOSE)) {
			Log.d(LogTag.NAVI, " -->> RouteBrowseViewer 更新了，isWalk = " + walk);
		}
		if (walk) {
			// Walk navigation hides the right title area, which holds the avoid-preference button.
			titleViewer.setAreaVisibility(View.GONE, TitleViewer.TitleArea.RIGHT);
		} else {
			titleViewer.setAreaVisibility(View.VISIBLE, TitleViewer.TitleArea.RIGHT);
		}
    }

    private void bindTitleButtons() {
        // Square layout uses its own buttons, wired in appear().
        if (isTargetLayout(layoutName)) return;
		titleViewer.setAreaListener(leftTitleListener, TitleViewer.TitleArea.LEFT);
		titleViewer.setAreaListener(rightTitleListener, TitleViewer.TitleArea.RIGHT);
		titleViewer.setAreaText(context.getString(R.string.route_plan_avoid), TitleViewer.TitleArea.RIGHT);

		// Group navigation shows the group name in the title centre; otherwise portrait gets the
		// route mode view there.
		if (NaviStatus.GROUP_NAVI.isActive()) {
			updateGroupTitle();
        } else if (!isNotPortrait()) {
			// Relies on useRouteModeViewer having created this view, which happens only outside
			// group navigation.
			titleViewer.addCenterView(routeModeViewer.getContentView());
		}
    }

    private void updateAnnotationVisibility() {
        // Landscape only: while a bubble shows, the title and left panel become INVISIBLE, which
        // keeps their space in the layout.
        if (isTargetLayout("layout_landscape")) {
            boolean isShowing = AnnotationPanelController.AnnotationPanelHolder.instance.isBubbleShowing();
			titleViewer.getContentView().setVisibility(isShowing ? View.INVISIBLE : View.VISIBLE);
			leftPanel.setVisibility(isShowing ? View.INVISIBLE : View.VISIBLE);
		}
    }

    @ClickAnno(value = 2131558536, flag = 2)
    public void onGroupChange() {
        // The route view is reset only when the page is on screen; visibility is refreshed either
        // way.
        if (isAppeared()) {
            resetRouteView();
        }
        // Outside portrait the detail panel collapses, which also refreshes icons; in portrait
        // only icon visibility is refreshed.
        if (isNotPortrait()) {
            setBottomVisible(false);
        } else {
            refreshViewVisibility();
        }
    }

    private void resetRouteView() {
        checkRouteDistance();
        // Posted to the main handler, so selecting route 0 runs after the current work.
        GlobalUtil.getHandler().post(
                new Runnable() {
                    @Override
                    public void run() {
                        updateRoute(0);
                    }
                });
    }

    private void refreshGroupPanel() {
        View groupPanelView = groupPanelViewer.getContentView();
        // Skipped outside group navigation or before the panel view exists.
        if (NaviStatus.GROUP_NAVI.isActive() && groupPanelView != null) {
            int visibility = computeGroupPanelVisibility();
            groupPanelViewer.getContentView().setVisibility(visibility);
            groupPanelViewer.getContentView().invalidate();
        }
    }

    private void checkRouteDistance() {
        // Only for walk navigation: a distance between start and end points above 10000 shows a
        // long toast suggesting another travel mode.
        if (NaviStatus.NAVI_WALK.isActive()) {
            RoutePoisInfo routePoisInfo = routeManager.getRoutePoisInfo();
            if (GISUtils.calculateDistance(routePoisInfo.getStartPoi().getPoint(), routePoisInfo.getEndPoi().getPoint()) > 10000) {
                ToastUtil.showLong("距离过远，建议选择公交或驾车");
            }
        }
    }

    // Landscape: visible only while the switch is off. Other layouts: visible only at bottom slide
    // state 1; every other state gives GONE.
    private int computeGroupPanelVisibility() {
        int visibility = View.GONE;
        if (isTargetLayout("layout_landscape")) {
            if (!SwitchManager.getInstance().isEnabled()) {
                visibility = View.VISIBLE;
            }
        } else {
            if (1 == bottomViewer.getSlideState()) {
                visibility = View.VISIBLE;
            } else {
                visibility = View.GONE;
            }
        }
        return visibility;
    }

    @ClickAnno(value = 2131558563)
    public void onRestrictionHide(){
        setPanelVisible(false);
        cancelRestrictionTimer();
    }

    // Needs restrictions on the current route, and does nothing during walk navigation. Any
    // running countdown is cancelled, the warning text is chosen from the range of the last
    // restriction item, then a 15-second countdown with 1-second ticks shows the panel.
    @ClickAnno(value = 2131558562)
    public void showRestrictionPanel(){
        int i = NaviController.SingletonHolder.instance.getCurrentRouteIndex();
        RouteInfo2 routeInfo = NaviController.SingletonHolder.instance.getRouteInfos()[i];
        if(routeInfo.getCityRestrictions() == null){
            return;
        }
        cancelRestrictionTimer();
        if(NaviStatus.NAVI_WALK.isActive() || restrictionTimer != null){
            return;
        }
        ArrayList<CityRestriction> cityRestrictions = routeInfo.getCityRestrictions();
        Range range = null;
        try {
            // The loop keeps overwriting range, so only the last item of the last city that has
            // items is used.
            for(CityRestriction e : cityRestrictions){
                if(e.restrictionItems != null && !e.restrictionItems.isEmpty()){
                    for(RestrictionItem ri : e.restrictionItems){
                        range = ri.range;
                    }
                }
            }
        }catch (Exception e){
            // An exception is only logged; range keeps whatever was set before it.
            if (Log.isLoggable(LogTag.ROUTE, Log.WARN)) {
                Log.e(LogTag.ROUTE, " -->> ," +
                        " this = " + this +
                        ", e.getMessage() = " + e.getMessage());
            }
        }
        String restrictionPoint = passTipText;
        if(range != null){
            // Example with 50 nodes: lower 0 gives the start text; lower 10 and upper 49 give the
            // end text; lower 10 and upper 30 give the pass text.
            if(range.lower == 0){
                restrictionPoint = startTipText;
            } else if(range.upper == routeInfo.getNodeCount()-1){
                restrictionPoint = endTipText;
            } else {
                restrictionPoint = passTipText;
            }
        }
        // The pass case uses its own complete string; the start and end words are formatted into a
        // shared template.
        if(passTipText.equals(restrictionPoint)){
            warningText.setText(GlobalUtil.getResources().getString(R.string.restriction_panel_tip_text_pass));
        }else {
            warningText.setText(String.format(GlobalUtil.getResources().getString(R.string.restriction_panel_tip_text),restrictionPoint));
        }
        restrictionTimer = new RestrictionCountDownTimer(15000, 1000);
        restrictionTimer.start();
        setPanelVisible(true);
    }

    // Resolved from resources when the viewer is constructed; showRestrictionPanel compares them
    // by content with equals.
    private final String startTipText = GlobalUtil.getResources().getString(R.string.restriction_panel_tip_start);
    private final String endTipText = GlobalUtil.getResources().getString(R.string.restriction_panel_tip_end);
    private final String passTipText = GlobalUtil.getResources().getString(R.string.restriction_panel_tip_pass);
}
