/*
 * Runs the AR navigation screen. When the screen appears, it turns on the AR view and subscribes
 * to speed-camera and route-data updates. Each update is forwarded to the AR view through an
 * ArNaviController. In landscape it also attaches the exit and overview icons to the content view
 * and wires their clicks. The exit icon and the back key share one route: a simulated run ends at
 * once, and otherwise the close-navigation dialog is shown, whose listener switches the AR status
 * off. onDisappear stops the controller, drops the route listener and hides the AR view.
 */
package com.ellaza.android.viewer.navi;

import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.view.ViewGroup;

import com.ellaza.android.controller.ArNaviController;
import com.ellaza.android.controller.NaviController;
import com.ellaza.android.controller.NaviStatus;
import com.ellaza.android.controller.NaviStatusController;
import com.ellaza.android.manager.SpeedCameraManager;
import com.ellaza.android.manager.GenericEventInfo;
import com.ellaza.android.manager.camera.CameraEventInfo;
import com.ellaza.android.manager.overlay.poi.PoiOverlayLayer;
import com.ellaza.android.manager.overlay.poi.PoiOverlayManager;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.listener.BaseEventInfo;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.util.ClickThrottle;
import com.ellaza.android.util.ar.ArDataConverter;
import com.ellaza.android.util.dialog.CloseNavigationDialogHelper;
import com.ellaza.android.viewer.BaseAppViewer;
import com.ellaza.android.viewer.mapicon.BaseMapIconViewer;
import com.ellaza.android.viewer.mapicon.MapNavigateExitIconViewer;
import com.ellaza.android.viewer.mapicon.OverviewIconViewer;
import com.ellaza.enavi.ar.ui.ARNaviView;
import com.ellaza.navi.NaviSessionData;
import com.limpidj.android.anno.ClickAnno;
import com.limpidj.android.anno.InjectView;
import com.limpidj.android.anno.ViewInject;
import com.umeng.social.UMengAnalysis;

/**
 * 
 * <p>Description:AR导航中心Viewer</p> 
 */
@ViewerSetting(layoutIds = { 0, R.layout.lay_ar_navi }, flag = 1)
public class ArNaviCenterViewer extends BaseAppViewer {
	
	// The aspect fills this with a new instance after construction, but only if it is still null.
	@ViewInject
	OverviewIconViewer overviewIconViewer;
	
	// The aspect takes this from the shared viewer cache when one is stored there, and otherwise
	// creates it and caches it.
	@ViewInject
	MapNavigateExitIconViewer bottomViewer;
	
	@ViewInject
	AdasSettingViewer naviMenu;
	
	// The aspect's injectView looks this up by id in the content view, so it stays null until
	// then; appear and the route listener both check for null.
	@InjectView(value = R.id.ar_layout_view)
    ARNaviView arNaviView;
	private CloseNavigationDialogHelper confirmDialog;
	// Created only on the first appear, when isInitViewer holds, and reused afterwards; every
	// later call site uses it without a null check.
	private ArNaviController naviUiController;
	
	private Listener.SuccinctListener dismissListener;
	
	// Filters exit requests so that taps the throttle rejects do nothing.
	private ClickThrottle throttle;
	// Traffic POI layer whose points are converted to AR POIs when along-route search results
	// arrive.
	private PoiOverlayLayer poiOverlay = PoiOverlayManager.getTrafficInstance();
	
	private Listener.GenericListener<CameraEventInfo> cameraListener;
	private NaviController.ARNaviDataChangeListener naviSessionListener;
	public ArNaviCenterViewer() {
		throttle = new ClickThrottle();
        // Registered with SpeedCameraManager on the first appear; each event passes its camera
        // list to the controller for drawing on the AR view.
        cameraListener = new Listener.GenericListener() {
            @Override
            public void onEvent(BaseEventInfo even) {
                onCameraChanged((CameraEventInfo) even);
            }

            public void onCameraChanged(CameraEventInfo event) {
                naviUiController.pushCameraData(arNaviView, event.getCameras());
            }
        };
        
        // Set as NaviController's AR data listener on every appear and removed in onDisappear. It
        // reads the latest route event from NaviController rather than the argument, and it
        // ignores updates while the AR view is null or not visible.
        naviSessionListener = new NaviController.ARNaviDataChangeListener() {
            @Override
            public void onRouteDataChanged(GenericEventInfo event) {
                if (arNaviView != null && arNaviView.getVisibility() == View.VISIBLE) {
                    GenericEventInfo lastEvent = NaviController.InstanceHolder.INSTANCE.getRouteData();
                    if (null != lastEvent) {
                        int naviEvent = lastEvent.getType();
                        naviUiController.pushNaviEvent(arNaviView, naviEvent);
                        // Every event type is pushed to the view; type 8 also pushes session data,
                        // taken from the incoming event's payload and not from lastEvent.
                        switch (naviEvent) {
                        case 8:
                            @SuppressWarnings("unchecked")
                            NaviSessionData data = (NaviSessionData) event.getData();
                            naviUiController.pushNaviData(arNaviView, data);
                            break;
                        }
                    }
                }
            }
        };
	}
	
	@Override
	public void appear() {
		// The GPS state starts as false here and becomes true only when onNaviDataChanged sees a
		// navi-data-change event.
		if (arNaviView != null) {
			arNaviView.setARNaviStatus(true);
			arNaviView.setGpsState(false);
			arNaviView.setVisibility(View.VISIBLE);
			ArNaviController.setEnabled(true);
		}
		// First-time setup: create the controller, register the camera listener, then pull any POI
		// or navi-data event that is already pending.
		if (isInitViewer()) {
			naviUiController = new ArNaviController();
			SpeedCameraManager.getInstance().addListener(cameraListener);
			onNaviDataChanged();
		}
		
		// Runs on every appear, matching the listener removal and controller stop in onDisappear.
		NaviController.InstanceHolder.INSTANCE.setARNaviDataChangeListener(naviSessionListener);
		naviUiController.pushNaviInfo(arNaviView);
		naviUiController.start(arNaviView);
		
		// Created once and kept across disappear and appear cycles.
		if(confirmDialog == null) {
			confirmDialog = new CloseNavigationDialogHelper(true);
		}
		
		// Dialog and menu listeners are attached only when isViewChange reports a change, not on
		// every appear.
		if (isViewChange()) {
			setupDialogs();
		}
		
		addViewsIfDetached();
		
		if (isInitLayout()) {
			showViewers();
		}
		
		if (NaviStatusController.InstanceHolder.INSTANCE.isArMode()) {
		}
		
		bindClickListeners();
		
	}
	
	private void addViewsIfDetached() {
		// The bottom icon is added first because the overview icon is constrained to sit above it
		// (bottomToTop). Swapping the order would leave that anchor unresolved.
		if (!bottomViewer.isAttached()) {
			addBottomViewer();
		}
		
		if (!overviewIconViewer.isAttached()) {
			addOverviewIconViewer();
		}
	}
	
	// Called from appear and from the aspect's event receiver. It checks which of the two events
	// EventManager currently holds, so a single call can handle both.
	@ClickAnno({ R.id.event_receive_along_search_poi, R.id.event_navi_data_change })
	public void onNaviDataChanged() {
		if (EventManager.getInstance().isContains(R.id.event_receive_along_search_poi)) {
			arNaviView.updatePois(ArDataConverter.toArPois(poiOverlay.getPois()));
		}
		if (EventManager.getInstance().isContains(R.id.event_navi_data_change)) {
			arNaviView.setGpsState(true);
		}
	}

	// root() returns null in portrait, so the icon is only attached outside portrait; doAdd places
	// it at the right edge above the exit icon, using the landscape margin.
	private void addOverviewIconViewer() {
		overviewIconViewer.useByCreateWithAdd(ArNaviCenterViewer.this, new BaseViewer.AutoAddContentViewListener(overviewIconViewer) {
			
			@Override
			public ViewGroup root() {
				ViewGroup root = null;
				if (isNotPortrait()) {
					root = (ViewGroup) getContentView();
				}
				return root;
			}
			
			@Override
			protected void doAdd(ViewGroup root, View view, int index) {
				ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) view.getLayoutParams();
				params.bottomToTop = bottomViewer.getIconId();
				params.bottomMargin = BaseMapIconViewer.mapMarginLand;
				params.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
				params.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
				super.doAdd(root, view, -1);
			}
		});
	}
	
	// Pins the exit icon to the bottom-right of the content view, again only outside portrait.
	private void addBottomViewer() {
		bottomViewer.useByCreateWithAdd(ArNaviCenterViewer.this, new BaseViewer.AutoAddContentViewListener(bottomViewer) {
			@Override
			public ViewGroup root() {
				ViewGroup root = null;
				if (isNotPortrait()) {
					root = (ViewGroup) getContentView();
				}
				return root;
			}
			
			@Override
			protected void doAdd(ViewGroup root, View view, int index) {
				ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) view.getLayoutParams();
				params.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
				params.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
				params.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
				super.doAdd(root, view, -1);
			}
		});
	}
	
	private void setupDialogs() {
		// Confirming the close dialog switches the AR status off on the view.
		confirmDialog.addListener(new Listener.SuccinctListener() {

			@Override
			public void onEvent() {
				arNaviView.setARNaviStatus(false);
			}
		});
		
		// Run by the settings menu: it dismisses the menu if it is showing, then turns AR correct
		// mode on.
		dismissListener = new Listener.SuccinctListener() {

			@Override
			public void onEvent() {
				if (naviMenu.isShowing()) {
					naviMenu.dismiss();
				}
				NaviStatusController.InstanceHolder.INSTANCE.setArCorrectMode(true);
			}
		};
		
		naviMenu.setSuccinctListener(dismissListener);
	}
	
	public void bindClickListeners() {
        // Sends an analytics event and switches from AR back to map navigation.
        overviewIconViewer.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	UMengAnalysis.sendEvent("AR_navi", "AR导航_切换地图导航");
                NaviStatusController.InstanceHolder.INSTANCE.switchArNaviMode(false);
                
            }
        });
        
        bottomViewer.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onExitRequested();
            }
        });
    }
	
	// Called from appear only when isInitLayout holds; the null checks guard fields the aspect
	// normally fills.
	private void showViewers() {
		if (null != bottomViewer) {
			bottomViewer.getContentView().setVisibility(View.VISIBLE);
		}
		if (null != overviewIconViewer) {
			overviewIconViewer.getContentView().setVisibility(View.VISIBLE);
		}
	}
	
	private void hideViewers() {
		if (null != bottomViewer) {
			bottomViewer.getContentView().setVisibility(View.GONE);
		}
		if (null != overviewIconViewer) {
			overviewIconViewer.getContentView().setVisibility(View.GONE);
		}
	}

    // Walking navigation only records an analytics event, and other modes show the settings menu;
    // both then call backToTrack(false).
    private void onNaviModeClick() {
        /* 步行导航特殊处理下 */
        if ((NaviStatus.NAVI_WALK).isActive()) {
        	UMengAnalysis.sendEvent("walk_navi", "步行导航_工具");
        } else {
            naviMenu.setDisappear(true);
            naviMenu.show();
        }
        NaviStatusController.InstanceHolder.INSTANCE.backToTrack(false);
    }
    
    /**
     * 退出导航
     */
    private void onExitRequested() {
        if (!throttle.isAllowed()) {
            return;
        }
        // A simulated run exits straight away, while a real one asks for confirmation first.
        if ((NaviStatus.SIMULATING).isActive()) {
        	NaviStatusController.InstanceHolder.INSTANCE.exitOrFinishSafe(false);
        } else {
            confirmDialog.show();
        }
    }
	
	@Override
	public boolean onBackPressed() {
		// The checks run in order. An open menu is closed first; otherwise a simulation exits;
		// otherwise the dialog is shown, or, if the end was already requested, dismissed with
		// exit. Only when there is no dialog is false returned.
		boolean handled = true;
		if (naviMenu.isShowing()) {
			naviMenu.dismiss();
		} else if ((NaviStatus.SIMULATING).isActive()) {
			if (Log.isLoggable(LogTag.PAGE_STACK, Log.DEBUG)) {
				Log.i(LogTag.PAGE_STACK, "现在是 ARNaviCenterViewer 调用 exitOrFinishSafe 方法");
			}
			// The AR status goes off before exiting, just as the dialog listener does on
			// confirmation.
			arNaviView.setARNaviStatus(false);
			NaviStatusController.InstanceHolder.INSTANCE.exitOrFinishSafe(false);
		} else if(confirmDialog != null) {
			if(!confirmDialog.isEndNavigationRequested()){
				confirmDialog.show();
			} else {
				confirmDialog.dismissAndExit();
			}
		} else {
			handled = false;
		}
		return handled;
	}
	
	@Override
	public void onDisappear() {
		super.onDisappear();
		if (Log.isLoggable(LogTag.AR_NAVI, Log.VERBOSE)) {
        	Log.d(LogTag.AR_NAVI, " -->> , this = " + this + ", onDisappear() has called ");
        }
		// Disables the controller flag before stopping it. The AR view is made INVISIBLE rather
		// than GONE, and its status is switched off.
		ArNaviController.setEnabled(false);
		naviUiController.stop();
		NaviController.InstanceHolder.INSTANCE.removeARNaviDataChangeListener();
		if (arNaviView != null) {
	        arNaviView.setVisibility(View.INVISIBLE);
	        arNaviView.setARNaviStatus(false);
        }
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}
