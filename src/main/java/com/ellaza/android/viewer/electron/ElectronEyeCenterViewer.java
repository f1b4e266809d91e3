/*
 * Runs the electronic-eye screen. On appearing it asks for location or a camera-data download,
 * places the shared map icon sub-viewers into the current portrait or landscape ConstraintLayout,
 * starts the electronic-eye controller with the saved preferences, and switches controls between
 * the tracking and untracked states. Events reaching onElectronEvent store camera and speed values
 * in fields, and updateOverspeedWarning compares them to show or blink a warning view. Annotation
 * lookup and view injection go to objects that a singleton aspect creates on first use.
 * CenterRectProvider reports the map area left free by the title and middle text. onDisappear and
 * onDestroy undo the controller state, hidden views and announcement searches set while the screen
 * was showing.
 */
package com.ellaza.android.viewer.electron;

import android.content.DialogInterface;
import android.graphics.Point;
import android.graphics.Rect;
import android.support.constraint.ConstraintLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.limpidj.android.anno.AnnotationProvider;
import com.limpidj.android.anno.ClickAnno;
import com.limpidj.android.anno.InjectView;
import com.limpidj.android.anno.ViewInject;
import com.ellaza.android.controller.AnnotationPanelController;
import com.ellaza.android.controller.ElectronEyeController;
import com.ellaza.android.controller.NaviController;
import com.ellaza.android.controller.NaviStatus;
import com.ellaza.android.controller.NaviStatusController;
import com.ellaza.android.manager.MapLockManager;
import com.ellaza.android.manager.announce.AnnounceManager;
import com.ellaza.android.prefs.ElectronicEyePrefs;
import com.ellaza.android.prefs.SettingPrefs;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.mapbarmap.core.page.MapPageViewer;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.mapbarmap.core.util.ViewAlignmentShifter;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.page.datastore.DataStorePage;
import com.ellaza.android.util.AppUtils;
import com.ellaza.android.util.dialog.LocationSwitchDialog;
import com.ellaza.android.viewer.BaseViewer2;
import com.ellaza.android.viewer.ShadowDrawable;
import com.ellaza.android.viewer.mapicon.BaseMapIconViewer;
import com.ellaza.android.viewer.mapicon.MapCompassIconViewer;
import com.ellaza.android.viewer.mapicon.ElectronEyeListViewer;
import com.ellaza.android.viewer.mapicon.HomeIconViewer;
import com.ellaza.android.viewer.mapicon.MapNavigateExitIconViewer;
import com.ellaza.android.viewer.mapicon.MapNavigateSettingIconViewer;
import com.ellaza.android.viewer.mapicon.MapPlottingScaleViewer;
import com.ellaza.android.viewer.mapicon.MapSpeedIconViewer;
import com.ellaza.android.viewer.mapicon.MapTrafficSwitchIconViewer;
import com.ellaza.android.viewer.mapicon.MapZoomIconViewer;
import com.ellaza.android.viewer.statusbar.MapStatusBarViewer;
import com.ellaza.android.widget.CustomDialog;
import com.ellaza.navi.CameraData;
import com.umeng.social.UMengAnalysis;

import java.lang.annotation.Annotation;
import java.lang.ref.WeakReference;

/**
 * 电子眼Viewer.
 * </p><p>
 * {@link MapPageViewer} {@link CenterRectProvider}
 * </p>
 */
@ViewerSetting(
	layoutIds = {R.layout.lay_electron_center_new,
		R.layout.lay_land_electron_center_new})
public class ElectronEyeCenterViewer extends BaseViewer2 implements
		AnnotationProvider, InjectViewListener, MapPageViewer {
	// Created by the aspect singleton on the first getAnnotation call and reused after that, so
	// every later lookup goes to the same delegate.
	private AnnotationProvider annotationDelegate;
	// Shared by injectView and injectViewToSubViewer. Whichever runs first creates it, so both
	// calls act on one listener instance.
	private InjectViewListener viewInjector;

	@Override
	public Annotation getAnnotation(Class clazz) {
		if (annotationDelegate == null) {
			annotationDelegate = ElectronEyeCenterViewerAspect
				.getInstance().createAnnotationSource(this);
		}
		return annotationDelegate.getAnnotation(clazz);
	}

	@Override
	public void injectView() {
		if (viewInjector == null) {
			viewInjector = ElectronEyeCenterViewerAspect
				.getInstance().createInjectViewListener(this);
		}
		viewInjector.injectView();
	}

	@Override
	public void injectViewToSubViewer() {
		if (viewInjector == null) {
			viewInjector = ElectronEyeCenterViewerAspect
				.getInstance().createInjectViewListener(this);
		}
		viewInjector.injectViewToSubViewer();
	}

	// Views resolved by id come from the current layout, portrait or landscape, so a rotation
	// brings new objects; this is why appear binds click listeners again on an orientation change.
	@ViewInject
	MapNavigateSettingIconViewer naviSettingViewer;

	@ViewInject
	MapNavigateExitIconViewer bottomViewer;

	@ViewInject(R.id.electron_title)
	ElectronEyeTitleViewer titleViewer;

	@InjectView(R.id.rl_electron_left_exit)
	View exitView;

	@InjectView(R.id.rl_electron_right_setting)
	View settingView;

	@InjectView(R.id.ll_electron_left)
	LinearLayout leftLayout;

	@InjectView(R.id.electron_middle_text)
	TextView middleText;

	@InjectView(R.id.electron_center_bottom)
	View bottomView;

	@InjectView(R.id.electron_middle)
	View middleView;

	@ViewInject
	ElectronEyeSettingViewer settingDialogViewer;
	
	@ViewInject
	MapTrafficSwitchIconViewer trafficViewer;
	
	@ViewInject
	ElectronEyeListViewer electronEyeListViewer;
	
	@ViewInject
	MapZoomIconViewer zoomViewer;

	@ViewInject
	MapPlottingScaleViewer plottingScaleViewer;
	
	@ViewInject
	MapCompassIconViewer compassIconViewer;
	
	@ViewInject
	MapSpeedIconViewer speedIconViewer;
	
	@ViewInject
	MapStatusBarViewer statusBarViewer;
	
	@ViewInject
	HomeIconViewer rightViewer;

	private ViewAlignmentShifter.RectProvider mapRectProvider;

	// Speed limit of the first camera, copied from CameraData in onElectronEvent and reset to 0 by
	// updateOverspeedWarning whenever the camera type is not 1.
	private int overspeedValue;

	// Latest speed from the navigation info. It changes only on navi data change events and is
	// compared against overspeedValue.
	private float currentSpeed;
	// Loaded again by loadBlinkAnimation each time the warning fires. onDisappear cancels and
	// resets it once it has been loaded.
	private Animation blinkAnimation;
	// Holds the most recent dialog built by showDownloadDialog. Both dialog click listeners
	// dismiss whatever this field holds when they run.
	private CustomDialog downloadDialog;
	// Type of the first camera; only the value 1 lets the overspeed warning show.
	private int cameraType = 0;
	// Distance to the first camera; the warning needs it strictly between 0 and 600.
	private int cameraDistance = 0;
	private boolean trackingPaused = false;

	// Builds the three listeners once, so the same instances serve every download dialog and the
	// location dialog's dismiss callback.
	public ElectronEyeCenterViewer() {

		goToDataStoreListener = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				downloadDialog.dismiss();
				PageManager.go(new DataStorePage());
			}
		};
		cancelListener = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				downloadDialog.dismiss();
			}
		};

		// appear registers this as a dismiss listener on the location dialog, so closing that
		// dialog runs the download check it blocked while showing.
		eventListener = new Listener.SuccinctListener() {
			
			@Override
			public void onEvent() {
				showDownloadDialogIfNeeded();
			}
		};
		
	}

	// Runs on every appearance. Each block is gated by a lifecycle flag from the base viewer, so
	// one method handles first entry, rotation and return from another page.
	@Override
	public void appear() {
		if (isInitViewer()) {
			// With GPS off only the location dialog opens; the download check waits until that
			// dialog is dismissed and eventListener fires.
			if (!AppUtils.isGpsEnabled()) {
				LocationSwitchDialog.getInstance().show();
			}else { // 未开启定位并不影响下载电子眼弹框的弹出
				showDownloadDialogIfNeeded();
			}
			// Each first initialization adds eventListener again to the shared location dialog
			// singleton.
			LocationSwitchDialog.getInstance().addDismissListener(eventListener);

			// Sub-viewers are created and placed only on first initialization. The settings, exit
			// and home icons get a root only in landscape.
			addSubViewers();
			// The searches start only when announcements are enabled and walk navigation is not
			// active. The two static flags mark them so onDestroy can stop each one.
			if(AnnounceManager.isEnabled() && !NaviStatus.NAVI_WALK.isActive()) {
				AnnounceManager.enabled = true;
				AnnounceManager.ignoring = true;
				AnnounceManager.InstanceHolder.instance.startRoadConditionSearch();
				AnnounceManager.InstanceHolder.instance.startEventSearch();
			}
		}
		// Each new content view (a turn brings the other layout's view) keeps the screen on.
		if (isInitView() && !SettingPrefs.screenPowerSwitch.get()) {
			getContentView().setKeepScreenOn(true);
		}
		// The left panel gets a shadow only when the initial orientation is not portrait.
		if (isInitOrientation()) {
			if(isNotPortrait()) {
				ShadowDrawable.attachShadow(leftLayout, 3);
			}
		}
		// After a rotation, listeners, visibility and the warning are applied again.
		// onElectronEvent here reacts to whichever listed events EventManager currently contains.
		if (isOrientationChange()) {
			bindClickListeners();
			updateViewVisibility();
			onElectronEvent();
		}
		// The controller restarts and preferences are applied again when going to this page, on
		// first initialization, or whenever the layout did not change.
		if (isGoing() || !isLayoutChange() || isInitViewer()) {
			refreshNaviState();
		}
		// On return from another page, tracking resumes before visibility is recomputed, because
		// updateViewVisibility reads the tracking status.
		if (isBacking()) {
			ElectronEyeController.InstanceHolder.instance.continueElectronEye();
			updateViewVisibility();
		}
		// Runs on every appearance, so the status bar matches the current tracking state even when
		// no event arrived.
		updateStatusBarMode();
	}

	// Constraints refer to sibling ids, which ConstraintLayout resolves at layout time. A viewer
	// may therefore point at one added later in this list, as traffic does with the home icon.
	private void addSubViewers() {
		addTrafficViewer();
		addElectronEyeListViewer();
		addPlottingScaleViewer();
		addZoomViewer();
		addCompassIconViewer();
		addSpeedIconViewer();
		addNaviSettingViewer();
		addBottomViewer();
		addStatusBarViewer();
		addRightViewer();
	}

	// Shows the download prompt only when the controller reports no camera data. Called from
	// appear and again when the location dialog closes.
	private void showDownloadDialogIfNeeded() {
		if (!LocationSwitchDialog.getInstance().isShowing()) {// 定位未开启的情况下, 不弹提示框
			if(!ElectronEyeController.InstanceHolder.instance.hasCameraData()){
				showDownloadDialog();
			}
		}
	}

	// Mode 0 only when ELECTRONING is active and TRACK_ELECTRON_EYE is not; every other
	// combination gives mode 1. Skipped while the status bar viewer has no content view.
	private void updateStatusBarMode() {
		if (statusBarViewer.getContentView() != null) {
			final boolean electroningUntracked = !NaviStatus.TRACK_ELECTRON_EYE
					.isActive()
					&& NaviStatus.ELECTRONING.isActive();
			statusBarViewer.setMode(electroningUntracked ? 0 : 1);
		}
	}

	// Marks the settings viewer with setDisappear(true) before showing it; onBackPressed dismisses
	// it while it is showing.
	private void showSettingDialog() {
		settingDialogViewer.setDisappear(true);
		settingDialogViewer.show();
	}

	// Portrait binds the layout's own exit, settings, bottom and title views; landscape binds the
	// left panel and the injected settings and exit sub-viewers. Both paths give the same actions:
	// back, or an analytics event followed by the settings dialog.
	private void bindClickListeners() {
		// 将事件吃掉,不再向下传递
		if (!isNotPortrait()) {
			exitView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					PageManager.back();
				}
			});
			settingView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					UMengAnalysis.sendEvent("camera", "电子眼_设置");
					showSettingDialog();
				}
			});
			bottomView.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return true;
				}
			});
			titleViewer.getContentView().setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return true;
				}
			});
		}
		if (isNotPortrait()) {
			leftLayout.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return true;
				}
			});

			naviSettingViewer.setClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					UMengAnalysis.sendEvent("camera", "电子眼_设置");
					showSettingDialog();
				}
			});
			bottomViewer.setClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					PageManager.back();
				}
			});
		}

		// Tapping the middle text resumes tracking only in the untracked state; in any other state
		// the tap does nothing.
		middleText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(NaviStatus.UNTRACK_ELECTRON_EYE.isActive()) {
					ElectronEyeController.InstanceHolder.instance.continueElectronEye();
				}
			}
		});
	}

	private Listener.SuccinctListener eventListener;

	/**
	 * 弹出下载地图窗口
	 */
	private void showDownloadDialog() {
		// Nothing is built while the viewer is detached. Otherwise each call creates a fresh
		// dialog and replaces the one in downloadDialog.
		if (isAttached()) {
			downloadDialog = new CustomDialog(getContext());
			downloadDialog.setTitle("");
			downloadDialog.setMessage(getContext().getString(
					R.string.electron_eye_center_download_hint1));
			downloadDialog.setConfirmText(getContext().getString(
					R.string.electron_center_confirm));
			downloadDialog.setCancelText(getContext().getString(
					R.string.electron_center_cancel));
			downloadDialog.setStateMode(isNotPortrait() ? CustomDialog.DialogStateMode.CENTER_LANDSCAPE
					: CustomDialog.DialogStateMode.CENTER_PORTRAIT);
			// The negative listener opens the data store page; the positive listener only
			// dismisses.
			downloadDialog.setNegativeListener(goToDataStoreListener);
			downloadDialog.setPositiveListener(cancelListener);
			downloadDialog.show();
		}
	}

	private DialogInterface.OnClickListener goToDataStoreListener;

	private DialogInterface.OnClickListener cancelListener;

	/**
	 * 刷新电子眼状态.
	 * </p>
	 * <p>
	 * <b>注意：</b>无论刚刚进入页面，还是横竖屏切换、页面重新回到前台，都需调用此方法.
	 */
	private void refreshNaviState() {
		// Annotation panel operation is switched off here and switched back on in onDisappear.
		AnnotationPanelController.InstanceHolder.instance.setOperation(false);
		ElectronEyeController.InstanceHolder.instance.setEyeIconShow(true);
		ElectronEyeController.InstanceHolder.instance.start();
		MapLockManager.getInstance().setLockMode(
			NaviStatusController.InstanceHolder.instance.getElectronEyeLockMapMode());
		applyMapSettings();
		updateViewVisibility();
	}

	/**
	 * 应用电子眼开关设置.
	 */
	private void applyMapSettings() {
		// Preferences are read at call time. refreshNaviState is the only caller here, so later
		// changes reach the controller only when it runs again.
		ElectronEyeController.InstanceHolder.instance.enableVoice(ElectronicEyePrefs.electronRoadPlay.get());
		// Each setFilter call passes a one-element type array with its own preference switch;
		// setOtherFilter takes the remaining broadcast switch.
		ElectronEyeController.InstanceHolder.instance.setFilter(new int[] { 1 },
				ElectronicEyePrefs.electronSpeedLimit.get());
		ElectronEyeController.InstanceHolder.instance.setFilter(new int[] { 2 },
				ElectronicEyePrefs.electronLightPhoto.get());
		ElectronEyeController.InstanceHolder.instance.setFilter(new int[] { 12 },
				ElectronicEyePrefs.electronMonitor.get());
		ElectronEyeController.InstanceHolder.instance.setOtherFilter(
				ElectronicEyePrefs.electronOtherBroad.get());
	}

	// The annotation lists the events that trigger this method. EventManager is then queried in
	// priority order: track changes first, then camera info, then navi data.
	@ClickAnno({
			R.id.event_electron_unTrack_change,
			R.id.event_electron_track_change,
			R.id.event_electron_eye_info_update,
			R.id.event_navi_data_change })
	public void onElectronEvent() {
		if (EventManager.getInstance().isContains(
				R.id.event_electron_unTrack_change)
				|| EventManager.getInstance().isContains(
						R.id.event_electron_track_change)) {
			// Track changes are ignored while the eye is not running, and this return also skips
			// the warning update at the end.
			if (!NaviStatus.ELECTRONING.isActive()) {
				return;
			}
			if (NaviStatus.TRACK_ELECTRON_EYE.isActive()) {
				trackingPaused = false;
			} else {
				trackingPaused = true;
			}
			updateViewVisibility();
			updateStatusBarMode();
		} else if (EventManager.getInstance().isContains(
				R.id.event_electron_eye_info_update)) {
			CameraData cameraData = ElectronEyeDataManager.getInstance()
					.getFirstCamera();
			// A null first camera leaves the previous type, limit and distance in place.
			if (cameraData != null) {
				cameraType = cameraData.type;
				overspeedValue = cameraData.speedLimit;
				cameraDistance = cameraData.distance;
			}
		} else if (EventManager.getInstance().isContains(
				R.id.event_navi_data_change)) {
			currentSpeed = NaviController.InstanceHolder.instance.getNaviInfo().getSpeed();
		}
		// Every branch except the early return reaches this, so the warning uses the latest stored
		// camera and speed values.
		updateOverspeedWarning();
	}

	// Untracked: map controls are shown and the middle text offers to continue, and landscape also
	// shows the settings, exit and home icons. Tracked: those controls are hidden, portrait keeps
	// the middle text with its default text, and landscape removes it.
	private void updateViewVisibility() {
		if (!NaviStatus.TRACK_ELECTRON_EYE.isActive()) {
			if(isNotPortrait()) {
				naviSettingViewer.getContentView().setVisibility(View.VISIBLE);
				bottomViewer.getContentView().setVisibility(View.VISIBLE);
				rightViewer.getContentView().setVisibility(View.VISIBLE);
			}
			middleText.setVisibility(View.VISIBLE);
			middleText
					.setText(R.string.electron_eye_center_middle_continue);
			
			trafficViewer.getContentView().setVisibility(View.VISIBLE);
			electronEyeListViewer.getContentView().setVisibility(View.VISIBLE);
			zoomViewer.getContentView().setVisibility(View.VISIBLE);
			plottingScaleViewer.getContentView().setVisibility(View.VISIBLE);
		} else {
			if(isNotPortrait()) {
				middleText.setVisibility(View.GONE);
				naviSettingViewer.getContentView().setVisibility(View.GONE);
				bottomViewer.getContentView().setVisibility(View.GONE);
				rightViewer.getContentView().setVisibility(View.GONE);
			} else {
				middleText.setText(R.string.electron_eye_center_middle_text);
			}
			trafficViewer.getContentView().setVisibility(View.GONE);
			electronEyeListViewer.getContentView().setVisibility(View.GONE);
			// INVISIBLE rather than GONE keeps the zoom and scale measured in the layout, so
			// constraints pointing at them keep their place.
			zoomViewer.getContentView().setVisibility(View.INVISIBLE);
			plottingScaleViewer.getContentView().setVisibility(View.INVISIBLE);
		}
	}

	// Example: type 1, speed 72.0, limit 60, distance 350 shows and blinks the warning. Distance
	// 600 or 0, or speed 60.0, hides it. Any type other than 1 clears limit and distance and hides
	// it.
	private void updateOverspeedWarning() {
		if (cameraType != 1) {
			overspeedValue = 0;
			cameraDistance = 0;
			middleView.setVisibility(View.GONE);
		} else if (currentSpeed > overspeedValue && cameraDistance < 600
				&& cameraDistance > 0) {
			middleView.setVisibility(View.VISIBLE);
			// A new animation is loaded on each qualifying event, so the blink starts over with
			// every update while the condition holds.
			loadBlinkAnimation();
			middleView.startAnimation(blinkAnimation);
		} else {
			middleView.setVisibility(View.GONE);
		}
	}

	// Loads the tween from resources, then overrides its duration to 300 ms with restart repeat
	// mode; the repeat count stays as the resource defines it.
	private void loadBlinkAnimation() {
		blinkAnimation = AnimationUtils.loadAnimation(getContext(),
				R.anim.electron_tweening);
		blinkAnimation.setDuration(300L);
		blinkAnimation.setRepeatMode(Animation.RESTART);
	}

	// Consumes back only while the settings dialog is open; otherwise it returns false.
	@Override
	public boolean onBackPressed() {
		boolean handled = false;
		if (settingDialogViewer.isShowing()) {
			settingDialogViewer.dismiss();
			handled = true;
		}
		return handled;
	}

	// Reverses the annotation panel lock set by refreshNaviState and stops any blinking. It exits
	// the controller only when leaving backwards, and makes the middle text and map icon
	// sub-viewers visible again, undoing the hiding done while tracking.
	@Override
	public void onDisappear() {
		AnnotationPanelController.InstanceHolder.instance.setOperation(true);
		super.onDisappear();
		if (blinkAnimation != null) {
			blinkAnimation.cancel();
			blinkAnimation.reset();
		}
		if (isBacking()) {
			ElectronEyeController.InstanceHolder.instance.exit();
		}
		middleText.setVisibility(View.VISIBLE);
		trafficViewer.getContentView().setVisibility(View.VISIBLE);
		electronEyeListViewer.getContentView().setVisibility(View.VISIBLE);
		zoomViewer.getContentView().setVisibility(View.VISIBLE);
		plottingScaleViewer.getContentView().setVisibility(View.VISIBLE);
		speedIconViewer.getContentView().setVisibility(View.VISIBLE);
		compassIconViewer.getContentView().setVisibility(View.VISIBLE);
		
	}
	
	// Each static flag set in appear stops its own search once and is then cleared, so a second
	// destroy does nothing.
	@Override
	public void onDestroy() {
		if (AnnounceManager.enabled) {
			AnnounceManager.enabled = false;
			AnnounceManager.InstanceHolder.instance.stopRoadConditionSearch();
		}
		if (AnnounceManager.ignoring) {
			AnnounceManager.ignoring = false;
			AnnounceManager.InstanceHolder.instance.stopEventSearch();
		}
		super.onDestroy();
	}

	/**
	 * 电子眼页面地图操作区域提供者.
	 * <p>
	 * <ul>
	 * <li>地图中间交叉区域</li>
	 * </ul>
	 * </p>
	 * 
	 */
	public class CenterRectProvider implements ViewAlignmentShifter.RectProvider {

		/**
		 * Weak references let the provider be held elsewhere without keeping the viewer, title or
		 * text view reachable; getRect returns null once any of them is cleared.
		 */
		private final WeakReference<ElectronEyeCenterViewer> viewerRef;
		private final WeakReference<ElectronEyeTitleViewer> titleViewerRef;
		private final WeakReference<TextView> textViewRef;

		/**
		 * Private, so only the enclosing viewer builds it, through getMapRectProvider.
		 */
		private CenterRectProvider(final ElectronEyeCenterViewer viewer,
				final ElectronEyeTitleViewer titleViewer,
				final TextView textView) {
			viewerRef = new WeakReference<ElectronEyeCenterViewer>(viewer);
			titleViewerRef = new WeakReference<ElectronEyeTitleViewer>(
					titleViewer);
			textViewRef = new WeakReference<TextView>(textView);
		}

		/**
		 * Starts from the viewer's on-screen rect and cuts off the title: the left edge in
		 * landscape, the top in portrait. In portrait it also cuts below at the middle text, then
		 * applies the outer viewer's edge insets, which are all zero. Example in portrait: content
		 * 0,0,1080,1920, title bottom 180 and text top 1650 give 0,180,1080,1650.
		 */
		@Override
		public Rect getRect() {
			ElectronEyeCenterViewer viewer = viewerRef.get();
			ElectronEyeTitleViewer titleViewer = titleViewerRef.get();
			TextView textView = textViewRef.get();
			Rect rect = null;
			if (viewer != null && titleViewer != null && textView != null) {
				rect = new Rect();
				
				final Rect view = new Rect();
				viewer.getContentView().getGlobalVisibleRect(view);
				rect.set(view);
				
				//titleViewer
				titleViewer.getContentView().getGlobalVisibleRect(view);
				// The title viewer's own orientation check picks the side to cut; the text check
				// below calls the outer viewer's isNotPortrait.
				if (titleViewer.isNotPortrait()) {
					rect.left = view.right;
				}else{
					rect.top = view.bottom;
				}

				//textView 
				textView.getGlobalVisibleRect(view);
				if (!isNotPortrait()) {
					rect.bottom = view.top;
				}
				
				//有效区域
				rect.left += getLeft().x;
				rect.top += getTop().y;
				rect.right -= getRight().x;
				rect.bottom -= getButton().y;
			}
			return rect;
		}

	}
	
	public enum DialogMode{
		CENTER_DOWNLOAD,
		CENTER_SETTING
	}
	// Builds a new provider on every call and keeps the latest one in mapRectProvider.
	@Override
	public ViewAlignmentShifter.RectProvider getMapRectProvider() {
		 mapRectProvider = new CenterRectProvider(this,titleViewer,middleText);
		return mapRectProvider;
	}


	@Override
	public void hideBottomMenu() {
	}


	// Zero inset that CenterRectProvider adds to the top edge; getButton, getLeft and getRight
	// supply the other edges the same way.
	@Override
	public Point getTop() {
		return new Point(0,0);
	}


	@Override
	public Point getButton() {
		return new Point(0,0);
	}


	@Override
	public Point getLeft() {
		return new Point(0,0);
	}


	@Override
	public Point getRight() {
		return new Point(0,0);
	}
	
	// Traffic button sits at the right edge: under the home icon in landscape and under the title
	// in portrait, each with its own top margin dimension.
	private void addTrafficViewer() {
		trafficViewer.useByCreateWithAdd(this,
				new BaseViewer.AutoAddContentViewListener(trafficViewer) {

					@Override
					public ViewGroup root() {
						return (ViewGroup) ElectronEyeCenterViewer.this.getContentView();
					}

					@Override
					protected void doAdd(ViewGroup root, View view) {
						ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) view.getLayoutParams();
						params.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
						// 方向
						if (isNotPortrait()) {
							params.topToBottom = rightViewer.getIconId();
							params.topMargin = LayoutUtils.getPxByDimens(R.dimen.index_icon_margin_top_h);
						} else {
							params.topToBottom = R.id.electron_title;
							params.topMargin = LayoutUtils.getPxByDimens(R.dimen.index_icon_margin_top_v);
						}
						super.doAdd(root, view);
					}
				});
	}

	// List button always sits under the traffic button id; only the margin dimension differs
	// between orientations.
	private void addElectronEyeListViewer() {
		electronEyeListViewer.useByCreateWithAdd(this,
				new BaseViewer.AutoAddContentViewListener(electronEyeListViewer) {

					@Override
					public ViewGroup root() {
						return (ViewGroup) ElectronEyeCenterViewer.this.getContentView();
					}

					@Override
					protected void doAdd(ViewGroup root, View view) {
						ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) view.getLayoutParams();
						params.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
						// 方向
						if (isNotPortrait()) {
							params.topToBottom = R.id.id_map_icon_traffic;
							params.topMargin = LayoutUtils.getPxByDimens(R.dimen.index_icon_margin_top_h);
						} else {
							params.topToBottom = R.id.id_map_icon_traffic;
							params.topMargin = LayoutUtils.getPxByDimens(R.dimen.index_icon_margin_top_v);
						}
						super.doAdd(root, view);
					}
				});
	}
	
	// Zoom is pinned to the plotting scale: bottom-aligned with it in landscape, stacked above it
	// with OM11 spacing in portrait, with an OM13 right margin in both.
	private void addZoomViewer() {
		zoomViewer.useByCreateWithAdd(this,
				new BaseViewer.AutoAddContentViewListener(zoomViewer) {

					@Override
					public ViewGroup root() {
						return (ViewGroup) ElectronEyeCenterViewer.this.getContentView();
					}

					@Override
					protected void doAdd(ViewGroup root, View view) {
						ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) view.getLayoutParams();
						params.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
						// 方向
						if (isNotPortrait()) {
							params.bottomToBottom = R.id.id_map_icon_plotting_scale;
							params.bottomMargin = 0;
							params.rightMargin = (int)GlobalUtil.getContext().getResources().getDimension(R.dimen.OM13);
						} else {
							params.bottomToTop = R.id.id_map_icon_plotting_scale;
							params.bottomMargin = (int)GlobalUtil.getContext().getResources().getDimension(R.dimen.OM11);
							params.rightMargin = (int)GlobalUtil.getContext().getResources().getDimension(R.dimen.OM13);
						}
						super.doAdd(root, view);
					}
				});
	}
	
	// Scale sits 72 dp right of the left panel and 15 dp above the bottom in landscape, or above
	// the bottom bar at the right edge in portrait.
	private void addPlottingScaleViewer() {
		plottingScaleViewer.useByCreateWithAdd(this,
				new BaseViewer.AutoAddContentViewListener(plottingScaleViewer) {

					@Override
					public ViewGroup root() {
						return (ViewGroup) ElectronEyeCenterViewer.this.getContentView();
					}

					@Override
					protected void doAdd(ViewGroup root, View view) {
						ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) view.getLayoutParams();
						// 方向
						if (isNotPortrait()) {
							params.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
							params.bottomMargin = LayoutUtils.dp2px(15.0F);
							params.leftToRight = R.id.ll_electron_left;
							params.leftMargin = LayoutUtils.dp2px(72.0F);
						} else {
							params.bottomToTop = R.id.electron_center_bottom;
							params.bottomMargin = (int)GlobalUtil.getContext().getResources().getDimension(R.dimen.OM1);
							params.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
							params.rightMargin = (int)GlobalUtil.getContext().getResources().getDimension(R.dimen.OM13);
						}
						super.doAdd(root, view);
					}
				});
	}
	
	// Compass goes right of the left panel at the top, 8 dp down, in landscape, or at the left
	// edge under the title in portrait; the speed icon is stacked below it.
	private void addCompassIconViewer() {
		compassIconViewer.useByCreateWithAdd(this,
				new BaseViewer.AutoAddContentViewListener(compassIconViewer) {

					@Override
					public ViewGroup root() {
						return (ViewGroup) ElectronEyeCenterViewer.this.getContentView();
					}

					@Override
					protected void doAdd(ViewGroup root, View view) {
						ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) view.getLayoutParams();
						// 方向
						if (isNotPortrait()) {
							params.leftToRight = R.id.ll_electron_left;
							params.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
							params.topMargin = LayoutUtils.dp2px(8.0F);
							}else{
							params.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
							params.topToBottom = R.id.electron_title;
						}
						super.doAdd(root, view);
					}
				});
	}

	// Speed icon always sits under the compass id; only the horizontal anchor changes with
	// orientation.
	private void addSpeedIconViewer() {
		speedIconViewer.useByCreateWithAdd(this,
				new BaseViewer.AutoAddContentViewListener(speedIconViewer) {

					@Override
					public ViewGroup root() {
						return (ViewGroup) ElectronEyeCenterViewer.this.getContentView();
					}

					@Override
					protected void doAdd(ViewGroup root, View view) {
						ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) view.getLayoutParams();
						// 方向
						if (isNotPortrait()) {
							params.leftToRight = R.id.ll_electron_left;
							params.topToBottom = R.id.id_map_icon_compass;
						}else{
							params.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
							params.topToBottom = R.id.id_map_icon_compass;
						}
						super.doAdd(root, view);
					}
				});
	}

	// Settings button exists only in landscape: portrait gets a null root and a doAdd that adds
	// nothing. In the square layout it aligns to the parent's left instead of the left panel, and
	// it sits above the exit button.
	private void addNaviSettingViewer() {
		naviSettingViewer.useByCreateWithAdd(this,
				new BaseViewer.AutoAddContentViewListener(naviSettingViewer) {

					@Override
					public ViewGroup root() {
						return isNotPortrait() ? (ViewGroup) ElectronEyeCenterViewer.this.getContentView() : null;
					}

					@Override
					protected void doAdd(ViewGroup root, View view) {
						if(isNotPortrait()) {
							ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) view.getLayoutParams();
							// 方向
							if (isTargetLayout("layout_square")) {
								params.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
								}else{
								params.leftToRight = R.id.ll_electron_left;
							}
							params.bottomToTop = bottomViewer.getIconId();
							params.bottomMargin = LayoutUtils.getPxByDimens(R.dimen.margin_slid_map_common_land);
							super.doAdd(root, view);
						}
						
					}
				});
	}

	// Exit button follows the same landscape-only rule and left anchoring as the settings button,
	// pinned to the bottom of the parent.
	private void addBottomViewer() {
		bottomViewer.useByCreateWithAdd(this,
				new BaseViewer.AutoAddContentViewListener(bottomViewer) {

					@Override
					public ViewGroup root() {
						return isNotPortrait() ? (ViewGroup) ElectronEyeCenterViewer.this.getContentView() : null;
					}

					@Override
					protected void doAdd(ViewGroup root, View view) {
						if(isNotPortrait()) {
							ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) view.getLayoutParams();
							// 方向
							if (isTargetLayout("layout_square")) {
								params.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
								}else{
								params.leftToRight = R.id.ll_electron_left;
							}
							params.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
							params.bottomMargin = LayoutUtils.getPxByDimens(R.dimen.margin_slid_map_common_land);
							super.doAdd(root, view);
						}
						
					}
				});
	}
	
	// Status bar is placed only in landscape: it gets a fixed id, sits left of the home icon at
	// the top, and goes through the base add with index 0.
	private void addStatusBarViewer() {
		statusBarViewer.useByCreateWithAdd(this,
				new BaseViewer.AutoAddContentViewListener(statusBarViewer) {

					@Override
					public ViewGroup root() {
						return (ViewGroup) ElectronEyeCenterViewer.this.getContentView();
					}

					@Override
					protected void doAdd(ViewGroup root, View view, int index) {
						if (isNotPortrait()) {
						view.setId(R.id.id_map_icon_status_bar);
						ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) view.getLayoutParams();
						params.rightToLeft = rightViewer.getIconId();
						
						params.rightMargin = BaseMapIconViewer.mapMarginLand;
						
						params.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
						params.topMargin = LayoutUtils.getPxByDimens(R.dimen.index_icon_margin_top_h);
						super.doAdd(root, view, 0);
						}
						
					}
				});
	}
	
	// Home icon appears in landscape only, in the top-right corner, added with index 0; the
	// traffic button and status bar are anchored to its icon id.
	private void addRightViewer() {
		rightViewer.useByCreateWithAdd(this,
				new BaseViewer.AutoAddContentViewListener(rightViewer) {

					@Override
					public ViewGroup root() {
						return isNotPortrait() ? (ViewGroup) ElectronEyeCenterViewer.this.getContentView() : null;
					}

					@Override
					protected void doAdd(ViewGroup root, View view, int index) {
						if(isNotPortrait()) {
							ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) view.getLayoutParams();
							// 方向
							params.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
							params.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
							params.topMargin = LayoutUtils.getPxByDimens(R.dimen.index_icon_margin_top_h);
							super.doAdd(root, view, 0);
						}
					}
				});
	}
	

}
