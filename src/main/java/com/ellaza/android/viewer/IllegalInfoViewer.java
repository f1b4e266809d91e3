/*
 * Runs the illegal-info map page. On first appear it switches IllegalInfoController to the
 * high-incidence overlay and attaches the bottom guide, the annotation panel and the location icon
 * to this page. Each time the layout is initialised it rebuilds three title tabs; tapping a tab
 * sends an analytics event, sets the overlay type on the controller and then starts a delayed
 * request. IllegalInfoViewerAspect fills the sub-viewer fields during construction and registers
 * the event receiver. Annotation lookup and view injection are passed to objects that the aspect
 * creates on first use. MapRectProvider reports the visible map area, which lies between the title
 * bar and a showing panel.
 */
package com.ellaza.android.viewer;

import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.view.ViewGroup;

import com.limpidj.android.anno.AnnotationProvider;
import com.limpidj.android.anno.ClickAnno;
import com.limpidj.android.anno.ViewInject;
import com.ellaza.android.controller.IllegalInfoController;
import com.ellaza.android.manager.IllegalInfoManager;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.aop.LogPrint;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.mapbarmap.core.page.MapPageViewer;
import com.ellaza.android.mapbarmap.core.page.PageData;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.mapbarmap.core.util.ViewAlignmentShifter;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.page.IllegalInfoPage;
import com.ellaza.android.util.ToastUtil;
import com.ellaza.android.viewer.mapicon.MapIconLayoutManager;
import com.ellaza.android.viewer.mapicon.MapLocationIconViewer;
import com.ellaza.android.viewer.title.TitleViewer;
import com.umeng.social.UMengAnalysis;

import java.lang.annotation.Annotation;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Layout id pair returned again by IllegalInfoViewerAspect.defaultViewerSetting, which is what
 * getAnnotation serves at runtime.
 */
@ViewerSetting(
		layoutIds = {
				R.layout.illegal_info_view,
				0
		}
)
public class IllegalInfoViewer extends PageViewer implements AnnotationProvider,
		InjectViewListener, MapPageViewer {

	// static part of the constructor join point handed to IllegalInfoViewerAspect
	private static org.aspectj.lang.JoinPoint.StaticPart initStaticPart = null;

	// Starts null; IllegalInfoViewerAspect.attachViewer creates it during construction. appear
	// attaches it to the page container.
	@ViewInject
	BottomGuideViewer bottomGuideViewer;

	@ViewInject
	IllegalPanelViewer illegalPanelViewer;

	// Bound to the page_title view by injectViewToSubViewer. The other injected viewers are
	// attached in appear instead.
	@ViewInject(R.id.page_title)
	TitleViewer titleViewer;
	
	// Taken from BasicManager when one is already registered there, so other pages may hold this
	// same instance.
	@ViewInject
	MapLocationIconViewer locationViewer;

	// Set at the start of every appear. setupBottomGuide reads its tab drawables from here, so it
	// relies on appear having run first.
	private Resources resources;
	// Created on the first getAnnotation call and reused after that.
	private AnnotationProvider annotationProvider;
	// Shared by injectView and injectViewToSubViewer, so whichever is called first creates it.
	private InjectViewListener injectViewListener;
	// Leaves illegal-info mode in the controller before popping the page, so the controller is
	// reset before the previous page returns.
	private TitleViewer.BackAction backListener = new TitleViewer.BackAction() {
		@Override
		public void onAction() {
			IllegalInfoController.InstanceHolder.INSTANCE.exitIllegalInfo();
			PageManager.back();
		}
	};

	private ArrayList<Drawable> drawables = new ArrayList<>();
	// Drawable state sets: the first tab's background is marked selected and the other two are
	// reset, matching setSelectedItem(0).
	private int selectedState[] = new int[]{
			android.R.attr.state_selected
	};
	private int emptyState[] = new int[]{};

	// Each tab callback sets the overlay type before runDelayedRequest, so the request it
	// schedules uses the newly chosen type.
	private BottomGuideViewer.ItemClickCallback highIncidenceListener = new BottomGuideViewer.ItemClickCallback() {
		@Override
		public void onClick2() {
			UMengAnalysis.sendEvent("map", "首页图层_违章限行入口_违章高发");
			IllegalInfoController.InstanceHolder.INSTANCE.setillegalType(IllegalInfoManager.IllegalOverlayConfigs.NetOverlayType.HIGH_INCIDENCE_ILLEGAL);
			IllegalInfoController.InstanceHolder.INSTANCE.runDelayedRequest();
		}
	};

	private BottomGuideViewer.ItemClickCallback illegalParkingListener = new BottomGuideViewer.ItemClickCallback() {
		@Override
		public void onClick2() {
			UMengAnalysis.sendEvent("map", "首页图层_违章限行入口_违章停车");
			IllegalInfoController.InstanceHolder.INSTANCE.setillegalType(IllegalInfoManager.IllegalOverlayConfigs.NetOverlayType.ILLEGAL_PARKING);
			IllegalInfoController.InstanceHolder.INSTANCE.runDelayedRequest();
		}
	};

	private BottomGuideViewer.ItemClickCallback bridgeLimitListener = new BottomGuideViewer.ItemClickCallback() {
		@Override
		public void onClick2() {
			UMengAnalysis.sendEvent("map", "首页图层_违章限行入口_货车限行");
			IllegalInfoController.InstanceHolder.INSTANCE.setillegalType(IllegalInfoManager.IllegalOverlayConfigs.NetOverlayType.BRIDGE_THREE_LIMIT);
			IllegalInfoController.InstanceHolder.INSTANCE.runDelayedRequest();
		}
	};

	static {
		// The static join-point part must exist before any constructor runs, because the
		// constructor passes it to Factory.makeJP.
		initJoinPoints();
	}

	private static void initJoinPoints() {
		org.aspectj.runtime.reflect.Factory factory = new org.aspectj.runtime.reflect.Factory("IllegalInfoViewer.java", IllegalInfoViewer.class);
		// Describes the constructor's initialization join point, which attachViewer is declared to
		// follow.
		initStaticPart = factory.makeSJP("initialization", factory.makeConstructorSig("1", "com.ellaza.android.viewer.IllegalInfoViewer", "", "", ""), 56);
	}

	// The ViewerSetting type resolves to IllegalInfoViewerAspect.defaultViewerSetting; any other
	// annotation type yields null.
	@Override
	public Annotation getAnnotation(Class annotationType) {
		if (annotationProvider == null) {
			annotationProvider = IllegalInfoViewerAspect.getInstance().createAnnotationProvider(this);
		}
		return annotationProvider.getAnnotation(annotationType);
	}

	@Override
	public void injectView() {
		// Created by the aspect on first use; its injectView only builds a ViewFinder and binds
		// nothing.
		if (injectViewListener == null) {
			injectViewListener = IllegalInfoViewerAspect.getInstance().createInjectListener(this);
		}
		injectViewListener.injectView();
	}

	@Override
	public void injectViewToSubViewer() {
		// Binds titleViewer to the page_title view inside this viewer's content view.
		if (injectViewListener == null) {
			injectViewListener = IllegalInfoViewerAspect.getInstance().createInjectListener(this);
		}
		injectViewListener.injectViewToSubViewer();
	}

	// Once this returns, attachViewer has filled every null sub-viewer field and registered the
	// event receiver, so appear can use the fields without null checks.
	public IllegalInfoViewer() {
		org.aspectj.lang.JoinPoint joinPoint = org.aspectj.runtime.reflect.Factory.makeJP(initStaticPart, this, this);
		IllegalInfoViewerAspect.getInstance().attachViewer(joinPoint);
	}

	@Override
	@LogPrint
	public void appear() {
		this.resources = getContext().getResources();
		// First-time creation only: selects the default overlay and attaches the sub-viewers once.
		if (isInitViewer()) {
			// High incidence is the default, matching the tab that setupBottomGuide selects at
			// index 0.
			IllegalInfoController.InstanceHolder.INSTANCE.illegalPageSwitch(IllegalInfoManager.IllegalOverlayConfigs.NetOverlayType.HIGH_INCIDENCE_ILLEGAL);
			bottomGuideViewer.useByCreate(this, getPageContainer());
			illegalPanelViewer.useByCreateWithAdd(this, new BaseViewer.AutoAddContentViewListener(illegalPanelViewer, (ViewGroup) getContentView()) {
				@Override
				protected void doAdd(ViewGroup parent, View contentView) {
                    // Pins the panel to the bottom of the ConstraintLayout parent. Existing params
                    // are kept and only gain the constraint; otherwise full-width, wrap-height
                    // params are created.
                    if (contentView.getLayoutParams() != null) {
                        ((ConstraintLayout.LayoutParams) contentView.getLayoutParams()).bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
                    } else {
                        ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(
                                ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
                        params.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
                        contentView.setLayoutParams(params);
                    }  super.doAdd(parent, contentView);
				}
			});
			initMapIcons();
		}
		// Runs on every layout initialisation, so the tabs are rebuilt and the panel starts hidden
		// each time.
		if (isInitLayout()) {
			setupBottomGuide();
			IllegalInfoController.InstanceHolder.INSTANCE.hideIllegalPanel();
		}
	}

	// Registers this page for map icons in the bottom-left and top-right corners.
	private void initMapIcons(){
		MapIconLayoutManager.InstanceHolder.INSTANCE.addViewers(this, MapIconLayoutManager.FLAG_BOTTOM_LEFT | MapIconLayoutManager.FLAG_TOP_RIGHT);
		// The location icon is placed left in the parent and directly above the view with id
		// R.id.annotation_illegal_panel_lin, which is the panel's summary view.
		locationViewer.useByCreateWithAdd(this, new BaseViewer.AutoAddContentViewListener(locationViewer, (ViewGroup) getContentView()) {
			@Override
			protected void doAdd(ViewGroup parent, View contentView) {
				// No null check here, unlike the panel. The location icon's content view must already
				// carry ConstraintLayout params.
				final ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) contentView.getLayoutParams();
				layoutParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
				layoutParams.bottomToTop = R.id.annotation_illegal_panel_lin;
				super.doAdd(parent, contentView);
			}
		});
	}
	// Checks in a fixed order, so only one toast shows. For example, if both the no-data and
	// net-alert events are present, only the no-data message appears.
	@ClickAnno(value = { R.id.event_illegal_no_data_in_current_area, R.id.event_illegal_net_alert_open,
			R.id.event_illegal_alert_map_is_too_small }, flag = 2)
	public void showEventMessage() {
		if (EventManager.getInstance().isContains(R.id.event_illegal_no_data_in_current_area)) {
			ToastUtil.showLong(GlobalUtil.getResources().getString(R.string.illegal_no_data_in_current_area));
		} else if (EventManager.getInstance().isContains(R.id.event_illegal_net_alert_open)) {
			ToastUtil.showLong(GlobalUtil.getResources().getString(R.string.net_alert_open));
		} else if (EventManager.getInstance().isContains(R.id.event_illegal_alert_map_is_too_small)) {
			ToastUtil.showLong(GlobalUtil.getResources().getString(R.string.illegal_alert_map_is_too_small));
		}
	}

	// Builds three horizontal tabs that share colours, size and background and differ in drawable
	// and callback. getDrawable may return null, so each setState call is guarded.
	private void setupBottomGuide() {
		int selectedTextColor = getContext().getResources().getColor(R.color.FC5);
		int unselectedTextColor = getContext().getResources().getColor(R.color.white);
		int textSize = (int) getContext().getResources().getDimension(R.dimen.F2);
		drawables.clear();
		Drawable select1 = resources.getDrawable(R.drawable.download_title_left_tab_selector);
		if (select1 != null) {
			select1.setState(selectedState);
		}
		Drawable select2 = resources.getDrawable(R.drawable.download_title_tab_selector);
		if (select2 != null) {
			select2.setState(emptyState);
		}
		Drawable select3 = resources.getDrawable(R.drawable.download_title_right_tab_selector);
		if (select3 != null) {
			select3.setState(emptyState);
		}
		BottomGuideViewer.ViewData item1 = new BottomGuideViewer.ViewData(BottomGuideViewer.DrawType.Horizontal,
				0, "违章高发", highIncidenceListener);
		item1.setTextColors(unselectedTextColor, selectedTextColor);
		item1.setTextSize(textSize);
		item1.setBackResId(R.drawable.data_store_title_bg);
		item1.setCustomDrawable(select1);

		BottomGuideViewer.ViewData item2 = new BottomGuideViewer.ViewData(BottomGuideViewer.DrawType.Horizontal,
				0, "违章停车", illegalParkingListener);
		item2.setTextColors(unselectedTextColor, selectedTextColor);
		item2.setTextSize(textSize);
		item2.setBackResId(R.drawable.data_store_title_bg);
		item2.setCustomDrawable(select2);

		BottomGuideViewer.ViewData item3 = new BottomGuideViewer.ViewData(BottomGuideViewer.DrawType.Horizontal,
				0, "货车限行", bridgeLimitListener);
		item3.setTextColors(unselectedTextColor, selectedTextColor);
		item3.setTextSize(textSize);
		item3.setBackResId(R.drawable.data_store_title_bg);
		item3.setCustomDrawable(select3);

        // Cleared first because this method runs on every layout initialisation, and the tabs
        // would otherwise pile up.
        bottomGuideViewer.clearItems();
		bottomGuideViewer.addItem(item1);
		bottomGuideViewer.addItem(item2);
		bottomGuideViewer.addItem(item3);
		bottomGuideViewer.setHighlighted(false);
		// Selected mode with index 0 highlights the high-incidence tab.
		bottomGuideViewer.setMode(BottomGuideViewer.MODE_SELECTED);
		bottomGuideViewer.setSelectedItem(0);

		titleViewer.setAreaListener(backListener, TitleViewer.TitleArea.LEFT);

        // Gives the guide a fixed size before moving its content view into the centre of the title
        // bar.
        ViewGroup.LayoutParams tmp = new ViewGroup.LayoutParams(LayoutUtils.getPxByDimens(R.dimen.favorites_synchronize_overrun_width),
                LayoutUtils.getPxByDimens(R.dimen.space_29));
        bottomGuideViewer.getContentView().setLayoutParams(tmp);
        titleViewer.addCenterView(bottomGuideViewer.getContentView());
	}

	@Override
	public PageData getPageData() {
		return getIllegalInfoPage();
	}

	public IllegalInfoPage.IllegalInfoPageData getIllegalInfoPage() {
		// Cast assumes the page was opened with IllegalInfoPageData.
		return (IllegalInfoPage.IllegalInfoPageData) super.getPageData();
	}

	@Override
	public void hideBottomMenu() {

	}

	@Override
	public Point getTop() {
		Rect rect = new Rect();
		if (isNotPortrait()) {
			titleViewer.getContentView().getGlobalVisibleRect(rect);
			return new Point(rect.right, rect.bottom - rect.top);
		} else {
			return new Point(0, 0);
		}
	}

	// Zero insets leave those map rect edges where MapRectProvider placed them.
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

	// Holds weak references so it does not keep the page alive. getRect returns null once either
	// viewer has been collected.
	private class MapRectProvider implements ViewAlignmentShifter.RectProvider {
		private final WeakReference<IllegalInfoViewer> viewerRef;
		private final WeakReference<TitleViewer> titleViewerRef;

		private MapRectProvider(IllegalInfoViewer viewer, TitleViewer titleViewer) {
			viewerRef = new WeakReference<>(viewer);
			titleViewerRef = new WeakReference<>(titleViewer);
		}

		@Override
		public Rect getRect() {
			IllegalInfoViewer viewer = viewerRef.get();
			TitleViewer titleViewer = titleViewerRef.get();
			if (viewer == null || titleViewer == null) {
				return null;
			}
			// Example: content 0,0,1080,1920 in portrait, title bottom at 150 and a showing panel
			// whose top is 1500 give the rect 0,150,1080,1500, since all insets are zero in
			// portrait.
			Rect rect = new Rect();
			Rect r = new Rect();
			View contentView = viewer.getContentView();
			contentView.getGlobalVisibleRect(r);
			rect.set(r);
			contentView = titleViewer.getContentView();
			// Outside portrait the title bar is not cut off here; getTop().y adds its height below
			// instead.
			if (!viewer.isNotPortrait()) {
				contentView.getGlobalVisibleRect(r);
				rect.top = r.bottom;
			}
			// The bottom edge is lifted only while the controller reports the panel showing and
			// the panel has a content view.
			if (IllegalInfoController.InstanceHolder.INSTANCE.isPanelShowing() && illegalPanelViewer.getContentView() != null) {
				illegalPanelViewer.getContentView().getGlobalVisibleRect(r);
				rect.bottom = r.top;
			}
			// Adds the side insets; each is zero unless getTop applies outside portrait.
			rect.left = rect.left + getLeft().x;
			rect.top = rect.top + getTop().y;
			rect.right = rect.right - getRight().x;
			rect.bottom = rect.bottom - getButton().y;
			return rect;
		}
	}

	private ViewAlignmentShifter.RectProvider mapRectProvider;

	@Override
	public ViewAlignmentShifter.RectProvider getMapRectProvider() {
		// Created once and keeps the titleViewer it was given at that moment.
		if (mapRectProvider == null) {
			this.mapRectProvider = new MapRectProvider(this, titleViewer);
		}
		return mapRectProvider;
	}
}
