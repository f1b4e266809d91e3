/*
 * Shows three route-planning mode buttons (car, bus, walk), keeps one of them selected and
 * labelled, and tells an optional listener whether bus mode was chosen. The current choice is held
 * in mode. setMode skips repeats, and applyMode redraws all three buttons, so initViewer must
 * inject the buttons and set resources before any mode is applied. refreshMode works out the mode
 * from RoutePlanViewer.busMode and the walk navigation status. It also runs through an event
 * monitor that RouteModeViewerAspect registers after construction, and annotation lookup and view
 * injection are handed to objects that aspect creates on first use.
 */
package com.ellaza.android.viewer.route;

import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import com.limpidj.android.anno.AnnotationProvider;
import com.limpidj.android.anno.ClickAnno;
import com.limpidj.android.anno.InjectView;
import com.ellaza.android.controller.NaviStatusController;
import com.ellaza.android.controller.NaviStatus;
import com.ellaza.android.manager.NaviDataManager2;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GISUtils;
import com.ellaza.android.util.ToastUtil;
import com.ellaza.android.viewer.BaseViewer2;
import com.umeng.social.UMengAnalysis;

import java.lang.annotation.Annotation;

@ViewerSetting(layoutIds = R.layout.lay_route_mode)
public class RouteModeViewer extends BaseViewer2 implements AnnotationProvider, InjectViewListener{
	/**
	 * Static join-point part for this class's constructor initialization, built once in the static
	 * block and passed by the constructor to the aspect.
	 */
	private static org.aspectj.lang.JoinPoint.StaticPart initStaticPart = null;

	static {
		initStaticParts();
	}

	private static void initStaticParts() {
		org.aspectj.runtime.reflect.Factory factory = new org.aspectj.runtime.reflect.Factory("RouteModeViewer.java", RouteModeViewer.class);
		initStaticPart = factory.makeSJP("initialization",
				factory.makeConstructorSig("1", "com.ellaza.android.viewer.route.RouteModeViewer", "", "", ""), 37);
	}
	
	@InjectView(id = R.id.iv_route_mode_car)
	TextView carButton;
	
	@InjectView(id = R.id.iv_route_mode_bus)
	TextView busButton;
	
	@InjectView(id = R.id.iv_route_mode_walk)
	TextView walkButton;
	
	private ModeChangeListener modeListener;
	
	private NaviStatusController routeController;
	private AnnotationProvider annotationSource;
	private InjectViewListener viewInjector;
	
	/**
	 * Values stored in mode; applyMode's switch handles only these three, and any other value
	 * leaves every button deselected with empty text.
	 */
	public static final int MODE_CAR = 0;
	public static final int MODE_BUS = 1;
	public static final int MODE_WALK = 2;
	
	/**
	 * -1 means no mode has been applied yet; initViewer checks for it to pick a default instead of
	 * reapplying.
	 */
	private int mode = -1;
	
	private Resources resources;
	
	public RouteModeViewer () {
		// The join point carries this instance so the aspect's onConstructed can cast it back and
		// bind its event monitor to it.
		org.aspectj.lang.JoinPoint joinPoint = org.aspectj.runtime.reflect.Factory.makeJP(initStaticPart, this, this);
		try {
			// The assignment sits in try so the finally block notifies the aspect even if it
			// throws; the aspect then registers a monitor that calls refreshMode on
			// R.id.event_navi_walk_change.
			routeController = NaviStatusController.InstanceHolder.INSTANCE;
		} finally {
			// the aspect registers the event monitors of this viewer
			RouteModeViewerAspect.aspectOf().onConstructed(joinPoint);
		}
	}

	@Override
	public void appear() {
		// The three checks are independent, so one call can run more than one branch; an
		// orientation change reapplies the stored mode to the buttons even when the mode is
		// unchanged.
		if (isInitViewer()) {
			initViewer();
		}
		
		if (isOrientationChange()) {
			applyMode(mode);
		}
		
		if (isBacking()) {
			refreshMode();
		}
	}

	private void initViewer() {
		// resources must be set before any applyMode call, because applyMode reads the button
		// label strings from it.
		resources = getContext().getResources();
		// First setup picks walk when walk navigation is active and car otherwise; a mode that was
		// already set is reapplied so the buttons show it.
		if (mode == -1) {
			setMode(NaviStatus.NAVI_WALK.isActive()?MODE_WALK:MODE_CAR);
		} else {
			applyMode(mode);
		}
		carButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					UMengAnalysis.sendEvent("route", "路线规划模式选择：公交");
					setMode(MODE_CAR);
					routeController.setWalkMode(false);
				}
			}
		);
		busButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UMengAnalysis.sendEvent("route", "路线规划模式选择：驾车");
				routeController.setWalkMode(true);
				setMode(MODE_BUS);
			}
		});
		walkButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Straight-line distance between the route's start and end points, or 0 when
				// getRouteInfo returns null, in which case walking is accepted.
				int distance = NaviDataManager2.getInstance().getRouteInfo()!= null ?
						GISUtils.calculateDistance(
							NaviDataManager2.getInstance().getRoutePoisInfo()
									.getStartPoi().getPoint(),
							NaviDataManager2.getInstance().getRoutePoisInfo()
									.getEndPoi().getPoint())
							: 0;
				// Example: a distance of 60000 is more than 50 * 1000 = 50000, so only a toast
				// appears and the mode and controller stay as they were; exactly 50000 is
				// accepted.
				if (distance > 50 * 1000) {
					ToastUtil.showLong("距离过远，建议选择公交或驾车");
				} else {
				UMengAnalysis.sendEvent("route", "路线规划模式选择：步行");
				setMode(MODE_WALK);
				routeController.setWalkMode(true);
				}
			}
		});
		// Final sync from shared state; setMode makes this do nothing when the default chosen
		// above already matches.
		refreshMode();
		
	}

	/**
	 * GONE rather than INVISIBLE, so a hidden bus button takes no layout space; the buttons must
	 * already be injected.
	 */
	public void setBusButtonVisible(boolean visible) {
		if (visible) {
			busButton.setVisibility(View.VISIBLE);
		} else {
			busButton.setVisibility(View.GONE);
			
		}
	}
	@ClickAnno(value = {R.id.event_navi_walk_change})
	public void refreshMode() {
		if (Log.isLoggable(LogTag.NAVI, Log.VERBOSE)) {
			Log.d(LogTag.NAVI, " -->> routeMode 收到了更新消息");
		}
		// Bus wins over walk: with busMode true, MODE_BUS is chosen even while walk navigation is
		// active.
		int selectMode = RoutePlanViewer.busMode ? MODE_BUS
				: (NaviStatus.NAVI_WALK.isActive() ? MODE_WALK
						: MODE_CAR);
		setMode(selectMode);
	}

	/**
	 * isBus is true only when MODE_BUS is applied.
	 */
	public interface ModeChangeListener {
		public void onModeChanged(boolean isBus);
	}
	
	public void setModeListener(ModeChangeListener modeListener) {
		this.modeListener = modeListener;
	}
	
	/**
	 * Clears the selection and text of every button, then selects and labels only the current one,
	 * so unselected buttons show empty text; the listener is called on every apply, including a
	 * reapply of the same mode.
	 */
	private void applyMode(int mode) {
		this.mode = mode;
		boolean isBus = false;
		carButton.setSelected(false);
		busButton.setSelected(false);
		walkButton.setSelected(false);
		
		String carStr = "";
		String busStr = "";
		String walkStr = "";
		switch (mode) {
		case MODE_CAR:
				carButton.setSelected(true);
				carStr = resources.getString(R.string.route_plan_navi);
			break;
		case MODE_BUS:
				isBus = true;
				busButton.setSelected(true);
				busStr = resources.getString(R.string.route_plan_bus);
			break;
		case MODE_WALK:
				walkButton.setSelected(true);
				walkStr = resources.getString(R.string.route_plan_walk);
			break;
		}
		carButton.setText(carStr);
		busButton.setText(busStr);
		walkButton.setText(walkStr);
		
		if (modeListener != null) {
			modeListener.onModeChanged(isBus);
		}
		
	}
	
	/**
	 * Skips the redraw and the listener call when the mode is unchanged; applyMode is the path
	 * that forces them.
	 */
	private void setMode(int mode) {
		if (this.mode != mode) {
			applyMode(mode);
		}
	}
	
	@Override
	public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
		// Created on the first call and reused afterwards.
		if(annotationSource == null) {
			annotationSource = RouteModeViewerAspect.aspectOf().createAnnotationSource(this);
		}
		return annotationSource.getAnnotation(annotationClass);
	}

	@Override
	public void injectView() {
		// Shares one lazily created injector with injectViewToSubViewer.
		if(viewInjector == null) {
			viewInjector = RouteModeViewerAspect.aspectOf().createViewInjector(this);
		}
		viewInjector.injectView();
	}

	@Override
	public void injectViewToSubViewer() {
		if(viewInjector == null) {
			viewInjector = RouteModeViewerAspect.aspectOf().createViewInjector(this);
		}
		viewInjector.injectViewToSubViewer();
	}

}
