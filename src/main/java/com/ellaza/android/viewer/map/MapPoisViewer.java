/*
 * Shows a set of POIs on the map page. loadData takes the POI list and menu mode from the page
 * data when that data has changed. appear then sets the title, draws the POIs through the traffic
 * POI overlay layer and, when the page is being entered, zooms and centres on the first POI once a
 * map animation starts. On rotation, if the earlier fit had finished, alignMapRect bounds all POIs
 * and a ShifterListener fits that rectangle into the free screen area that ViewRectProvider
 * measures. The keepFit flag ties these steps together: a map-change START clears it, and the END
 * of the fit animation sets it.
 */
package com.ellaza.android.viewer.map;

import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;

import com.limpidj.android.anno.AnnotationProvider;
import com.limpidj.android.anno.ViewInject;
import com.ellaza.android.bean.BubbleInfo;
import com.ellaza.android.controller.AnnotationPanelController;
import com.ellaza.android.intermediate.map.MapCenterManager;
import com.ellaza.android.intermediate.map.MapChangeEvent;
import com.ellaza.android.listener.MapAnimEvent;
import com.ellaza.android.listener.PoiOverlayEvent;
import com.ellaza.android.manager.PoiOverlayManager;
import com.ellaza.android.manager.overlay.BaseMark;
import com.ellaza.android.manager.overlay.ParkPortOverlayManager;
import com.ellaza.android.manager.overlay.poi.PoiOverlayLayer;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.BasicManager;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.mapbarmap.core.page.MapPageViewer;
import com.ellaza.android.mapbarmap.core.page.PageData;
import com.ellaza.android.mapbarmap.core.util.ViewAlignmentShifter;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.page.map.MapPoiPage;
import com.ellaza.android.page.map.MapPoisPage;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.util.CoordinateUtil;
import com.ellaza.android.viewer.AnnotationPanelViewer;
import com.ellaza.android.viewer.PageViewer;
import com.ellaza.android.viewer.PanelSwitchViewer;
import com.ellaza.android.viewer.bubble.ViewProvider;
import com.ellaza.android.viewer.mapicon.MapIconLayoutManager;
import com.ellaza.android.viewer.search.MenuMode;
import com.ellaza.android.viewer.title.TitleViewer;

import java.lang.annotation.Annotation;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * 地图展示多个POI的画面.
 *  
 */
@ViewerSetting(layoutIds = { R.layout.map_pois, R.layout.lay_land_map_pois })
public class MapPoisViewer extends PageViewer implements AnnotationProvider, InjectViewListener, MapPageViewer,
		ViewProvider {
	// Filled by view injection from the page_title view; the aspect's after-construction advice
	// creates an empty TitleViewer if it is still null.
	@ViewInject(id = R.id.page_title)
	TitleViewer titleViewer;
	// Shared annotation panel viewer; the aspect assigns the instance registered in BasicManager,
	// creating and registering one if none exists.
	@ViewInject
	AnnotationPanelViewer commonViewer;

	private TitleViewer.BackAction titleCallback;
	/** 当前用于显示的POI的集合 */
	private ArrayList<Poi> pois;

	private final MapCenterManager mapController;
	private Rect mapRect;
	private Poi selectedPoi;
	private Listener.GenericListener<ViewAlignmentShifter.ShifterEventInfo> shifterListener;
	private PoiOverlayLayer overlayManager;
	private Listener.GenericListener<PoiOverlayEvent> poiListener;
	// Cached from the page data in loadData; a value other than NORMAL makes updateTitle adjust
	// the title and turns off showBottomMenu.
	private MenuMode menuMode;
	private boolean showBottomMenu;
	// True only after a fit animation has reached its END; any map-change START resets it, so
	// rotation refits only a map the user has not moved since.
	private boolean keepFit;
	// Mark currently styled as selected; it is compared by identity in the SELECT handler to
	// restore the previous mark's style and z-level.
	private BaseMark selectedMark;
	private AnnotationProvider annotationProvider;
	private InjectViewListener viewInjector;

	/** Construct Method */
	public MapPoisViewer() {
		mapController = MapCenterManager.getInstance();
		overlayManager = com.ellaza.android.manager.overlay.poi.PoiOverlayManager.getTrafficInstance();
		keepFit = false;
		selectedMark = null;
		// Assigned here although the field is declared near the end of the class; any map change
		// that starts clears keepFit.
		mapStateListener = new Listener.GenericListener<MapChangeEvent>() {

			@Override
			public void onEvent(MapChangeEvent event) {
				switch (event.getEvent()) {
				case START:
					setKeepFit(false);
					break;

				default:
					break;
				}
			}
		};
		mapController.addMapChangeListener(mapStateListener);
	}

	@Override
	public PageData getPageData() {
		// 覆写父类的方法, 子画面不自持PageData.
		return getPoisData();
	}

	@Override
	public void preSubUse() {
		super.preSubUse();
		// Runs before appear, so pois, selectedPoi and menuMode are set by the time the overlays
		// are drawn.
		loadData();
	}

	@Override
	public void appear() {
		// The panel and the default map-icon viewers are set up only on the viewer's first
		// initialisation, not on every appearance.
		if (isInitViewer()) {
			showAnnotationPanel();
			// 添加子画面.
			MapIconLayoutManager.InstanceHolder.INSTANCE.addDefaultViewers(this);
		}
		updateTitle();
		handleOrientationChange();
		// A fresh overlay listener is built only when navigating in or back; updateMapOverlays
		// registers it next, and onDisappear drops it, so this order must hold.
		if (isGoing() || isBacking()) {
			createPoiListener();
		}
		updateMapOverlays();
		// 显示通用Layer.
		commonViewer.addViewerLazily(this, true);
	}

	// Pushes the selected POI into the shared annotation controller; with no POI loaded the panel
	// is left as it was.
	private void showAnnotationPanel() {
		if (selectedPoi != null) {
			AnnotationPanelController.AnnotationPanelHolder.instance.setPoiObject(selectedPoi);
		}
		
	}

	// Casts the page data held by the parent, so a page whose data is not PoisPageData throws
	// ClassCastException here.
	public MapPoisPage.PoisPageData getPoisData() {
		return (MapPoisPage.PoisPageData) super.getPageData();
	}

	@Override
	public void hideBottomMenu() {
	}

	@Override
	public void onDisappear() {
		super.onDisappear();
		// Overlays and the listener are dropped only when leaving through navigation; the
		// listener's callback checks poiListener, so events that arrive later are ignored.
		if (isGoing() || isBacking()) {
			overlayManager.clearOverlays();
			poiListener = null;
		}
		// Park-port markers and the shared POI overlays are cleared on every disappearance,
		// whatever the navigation direction.
		ParkPortOverlayManager.ParkPortManagerHolder.instance.reset();
		PoiOverlayManager.getInstance().clearOverlays();
	}

	public void updateTitle() {
		// The title changes only on the single-POI page or in a non-NORMAL menu mode: it is hidden
		// when not in portrait, otherwise shown with fixed middle text.
		if (getPage() instanceof MapPoiPage || menuMode != MenuMode.NORMAL) {
			if (isNotPortrait()) {
				titleViewer.getContentView().setVisibility(View.GONE);
			} else {
				titleViewer.getContentView().setVisibility(View.VISIBLE);
				titleViewer.setAreaText("查看地图", TitleViewer.TitleArea.MID);
			}
		}
	}

	private void handleOrientationChange() {
		// 如果是旋转屏幕, 则需重新设置地图显示区域.
		// 是否满足条件: 地图画面
		// 先切换屏幕后恢复
		if (isOrientationChange() && !isGoing() && !isBacking() && isKeepFit()) {
			if (Log.isLoggable(LogTag.UI_POIS, Log.VERBOSE)) {
				Log.d(LogTag.UI_POIS, " -->> , this = " + this);
			}
			alignMapRect();
		}
	}

	private void updateMapOverlays() {
		if (isGoing() || isBacking()) {
			// The listener is registered before showPois, so selection events raised while the
			// marks are drawn reach it.
			overlayManager.addListener(poiListener);
			overlayManager.showPois(pois);
		}
		if (isGoing()) {
			moveToSelectedPoi();
		} else if (isBacking()) {
			// When going back, the mark whose key matches the POI in the current bubble is
			// selected again, restoring the earlier selection.
			BubbleInfo bubbleInfo = AnnotationPanelController.AnnotationPanelHolder.instance.getBubbleInfo();
			BaseMark<Poi> mark = overlayManager.getOverlay(bubbleInfo.getPoiInfo().generateKey());
			if (mark != null) {
				mark.setSelected2(true);
			}
		}
	}

	/**
	 * 判断是否已经完全适应地图.
	 * 
	 * @return 若地图已经完全展示这些标点, 则返回true.
	 */
	public boolean isKeepFit() {
		if (Log.isLoggable(LogTag.UI_POIS, Log.VERBOSE)) {
			Log.ds(LogTag.UI_POIS, " -->> , this = " + this + ", keepFit = " + keepFit);
		}
		return keepFit;
	}

	// Builds the POI bounding box with Rect.union; for points (10,20), (30,5), (15,40) it grows
	// from (10,20,10,20) to (10,5,30,20) and then to (10,5,30,40).
	private void alignMapRect() {
		mapRect = null;
		for (Poi p : pois) {
			Point point = p.getPoint();
			if (mapRect == null) {
				mapRect = new Rect(point.x, point.y, point.x, point.y);
			} else {
				mapRect.union(point.x, point.y);
			}
		}
		if (Log.isLoggable(LogTag.UI_POIS, Log.VERBOSE)) {
			Log.d(LogTag.UI_POIS, " -->> , this = " + this + ", mapRect = " + mapRect);
		}
		// The field keeps this listener active; ShifterListener sets it to null after its first
		// event, so each call leads to at most one fit.
		shifterListener = new ShifterListener(mapRect);
		ViewAlignmentShifter.getInstance().addListenerToPassTime(shifterListener);
		// Re-selects the mark of the first POI so it stays highlighted after the refit.
		BaseMark<Poi> mark = overlayManager.getOverlay(selectedPoi.generateKey());
		if (mark != null) {
			mark.setSelected2(true);
		}
	}

	// The applied flag limits the zoom and centring to the first animation START; later START
	// events on this listener do nothing.
	private void moveToSelectedPoi() {
		final BaseMark mark = overlayManager.getOverlay(selectedPoi.generateKey());
		if (mark != null) {
			mark.setSelected2(true);
			if (isGoing()) {
				mapController.addAnimationListener(new Listener.GenericListener<MapAnimEvent>() {
					private boolean applied;

					@Override
					public void onEvent(MapAnimEvent event) {
						switch (event.getEvent()) {
						case START:
							if (!applied) {
								applied = true;
								mapController.setZoomLevel(13.01f);
								mapController.setCenter(mark.getPosition2());
							}
							break;

						default:
							break;
						}
					}
				});
			} else {
				mark.addMapListener();
			}
		}
	}

	// The single-POI page uses different icons for the normal and selected states; the multi-POI
	// page uses one icon for both.
	private void styleMark(BaseMark mark) {
		if (getPage() instanceof MapPoiPage) {
			mark.setIcon(2003, BaseMark.STYLE_NORMAL);
			mark.setSelectIcon(2001, BaseMark.STYLE_NORMAL);
		} else {
			mark.setIcon(2004, BaseMark.STYLE_NORMAL);
			mark.setSelectIcon(2004, BaseMark.STYLE_NORMAL);
		}
	}

	/**
	 * 修改是否已经完全适应地图的状态.
	 * 
	 * @param keepFit
	 *            若地图已经完全展示这些标点, 则为true.
	 */
	public void setKeepFit(boolean keepFit) {
		if (Log.isLoggable(LogTag.UI_POIS, Log.VERBOSE)) {
			Log.ds(LogTag.UI_POIS, " -->> , this = " + this + ", keepFit = " + keepFit);
		}
		this.keepFit = keepFit;
	}

	private void loadData() {
		// Only new page data reloads state; the first POI in the list becomes the selected one and
		// is shown through the shared overlay manager.
		if (isDataChange()) {
			MapPoisPage.PoisPageData poisData = getPoisData();
			this.menuMode = poisData.getMenuMode();
			pois = poisData.getPois();
			if (pois != null && pois.size() > 0) {
				selectedPoi = pois.get(0);
				selectPoi(selectedPoi);
			}
			// True only when the page is not the single-POI page and the menu mode is NORMAL.
			this.showBottomMenu = getPage() instanceof MapPoiPage
					|| menuMode != MenuMode.NORMAL ? false : true;
		}
	}

	private void selectPoi(Poi poi) {
		// Reads the menu mode from the page data rather than the cached field; in RETURN mode the
		// POI is not drawn on the shared overlay.
		if (getPoisData().getMenuMode() != MenuMode.RETURN) {
			PoiOverlayManager.getInstance().showPoi(poi);
		}

	}

	/**
	 * 重置标识位.
	 * 
	 */
	private void resetState() {
		mapRect = null;
		shifterListener = null;
	}

	@Override
	public ViewAlignmentShifter.RectProvider getMapRectProvider() {
		// Each call returns a new provider that holds the two viewers only through weak
		// references.
		return new ViewRectProvider(this, titleViewer);
	}

	// Keeps the POI bounding box as it was when created; later changes to the outer mapRect do not
	// affect it.
	private class ShifterListener implements Listener.GenericListener<ViewAlignmentShifter.ShifterEventInfo> {
		private final Rect mapRect;

		public ShifterListener(Rect mapRect) {
			this.mapRect = mapRect;
		}

		@Override
		public void onEvent(ViewAlignmentShifter.ShifterEventInfo event) {
			// Acts only while the outer field still points at a pending listener, and clears it at
			// the end, so repeated shifter events start one fit.
			if (shifterListener != null) {
				// The free screen area is measured when the event fires, not when alignMapRect
				// ran, so it reflects the layout after rotation.
				final Rect screenRect = getMapRectProvider().getRect();
				CoordinateUtil.adjustScreenRect(screenRect, isNotPortrait());
				if (Log.isLoggable(LogTag.UI_POIS, Log.VERBOSE)) {
					Log.d(LogTag.UI_POIS, " -->> , this = " + this + ", mapRect = " + mapRect
							+ ", screenRect = " + screenRect);
				}
				// The started and finished flags make fitRect run on the first START only, and set
				// keepFit on the first END after that; an END that comes before any START is
				// ignored.
				mapController.addAnimationListener(new Listener.GenericListener<MapAnimEvent>() {
					private boolean started;
					private boolean finished;

					@Override
					public void onEvent(MapAnimEvent event) {
						switch (event.getEvent()) {
						case START:
							if (!started) {
								started = true;
								if (Log.isLoggable(LogTag.UI_POIS, Log.VERBOSE)) {
									Log.d(LogTag.UI_POIS, " -->> , this = " + this + ", mapRect = "
											+ mapRect + ", screenRect = " + screenRect);
								}
								mapController.setElevation(90.0f);
								mapController.fitRect(mapRect, screenRect);
							}

							break;
						case END:
							// 完成适应地图动画.
							if (started && !finished) {
								finished = true;
								setKeepFit(true);
							}
							break;
						default:
							break;
						}
					}
				});
				shifterListener = null;
			}
		}

	}

	@Override
	public Point getTop() {
		Rect rect = new Rect();
		return new Point(rect.right, rect.bottom - rect.top);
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

	@Override
	public View getView() {
		return titleViewer.getContentView();
	}

	private class ViewRectProvider implements ViewAlignmentShifter.RectProvider {
		/**
		 * Weak references keep the provider from holding the viewers alive after the page is gone.
		 */
		private WeakReference<MapPoisViewer> mapViewerRef;
		private WeakReference<TitleViewer> titleViewerRef;
		private WeakReference<PanelSwitchViewer> panelViewerRef;

		private ViewRectProvider(MapPoisViewer mapViewer, TitleViewer titleViewer) {
			mapViewerRef = new WeakReference<MapPoisViewer>(mapViewer);
			titleViewerRef = new WeakReference<TitleViewer>(titleViewer);
		}

		/**
		 * Returns null when either viewer has been collected. In portrait, with content
		 * (0,0,1080,1920), title bottom 150 and a visible panel whose top is 1500, the area
		 * becomes (0,150,1080,1500) before the edge insets are applied.
		 */
		@Override
		public Rect getRect() {
			Rect result = null;
			MapPoisViewer mapViewer = mapViewerRef.get();
			TitleViewer titleViewer = titleViewerRef.get();
			if (mapViewer != null && titleViewer != null) {
				Rect rect = new Rect();
				result = new Rect();

				// 地图版面y坐标以标题的底部为准
				mapViewer.getContentView().getGlobalVisibleRect(rect);
				result.set(rect);
				// When not in portrait, the left edge is set to the right edge of the content
				// view's visible rectangle instead of trimming the title.
				if (mapViewer.isNotPortrait()) {
					result.left = rect.right;
				} else {
					titleViewer.getContentView().getGlobalVisibleRect(rect);
					result.top = rect.bottom;
				}
				AnnotationPanelViewer panelViewer = BasicManager.getInstance().getViewer(
						AnnotationPanelViewer.class);

				View annotationPanelView = panelViewer != null ? panelViewer.getContentView() : null;
				boolean showAnnotationPanel = AnnotationPanelController.AnnotationPanelHolder.instance
						.isBubbleShowing();
				if (Log.isLoggable(LogTag.MAP, Log.VERBOSE)) {
					Log.d(LogTag.MAP, " -->> , before result = " + result
							+ ", annotationPanelView = " + annotationPanelView
							+ ", showAnnotationPanel = " + showAnnotationPanel);
				}
				// The panel cuts the area only while its bubble is showing: from the left when the
				// panel is not in portrait, from the bottom in portrait.
				if (annotationPanelView != null) {
					annotationPanelView.getGlobalVisibleRect(rect);
					// 有气泡
					if (showAnnotationPanel) {
						if (panelViewer.isNotPortrait()) {
							result.left = rect.right;
						} else {
							// 竖屏, 地图bottom坐标 = 面板的起点.
							result.bottom = rect.top;
						}
					}
				}
				// Each edge is pulled inward by the point returned by this viewer's matching edge
				// method.
				result.left += MapPoisViewer.this.getLeft().x;
				result.top += MapPoisViewer.this.getTop().y;
				result.right -= MapPoisViewer.this.getRight().x;
				result.bottom -= MapPoisViewer.this.getButton().y;
			}
			return result;
		}

	}

	private Listener.GenericListener<MapChangeEvent> mapStateListener;

	// zLevel 0 is the z-level given back to a mark when it loses the selection.
	private void createPoiListener() {
		poiListener = new Listener.GenericListener<PoiOverlayEvent>() {
			private int zLevel = 0;

			@Override
			public void onEvent(PoiOverlayEvent event) {
				onPoiEvent(event);
			}

			public void onPoiEvent(PoiOverlayEvent event) {
				if (poiListener != null) {
					BaseMark mark = event.getMark();
					switch (event.getEvent()) {
					case SELECT:
						if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
							Log.d(LogTag.QUERY, " -->> , cm = " + selectedMark + ", commonMark  = "
									+ mark);
						}
						// Restyling happens only when a different mark is selected; park ports are
						// still refreshed for the current mark on every SELECT.
						if (selectedMark != mark) {
							// 还原之前选中的
							if (selectedMark != null) {
								Poi previousPoi = (Poi) selectedMark.getOrigin();
								// Home and company marks keep their special icons when deselected;
								// only ordinary POIs return to the page's normal style.
								if (!previousPoi.isHome() && !previousPoi.isCompany()) {
									styleMark(selectedMark);
								}
								// 设置zIndex
								selectedMark.setZLevel2(zLevel);
							}
							// 更换当前选中的
							if (((Poi) (mark).getOrigin()).isHome()) {
								mark.setIcon(2009, BaseMark.STYLE_HOME_COMPANY);
								mark.setSelectIcon(4009, BaseMark.STYLE_HOME_COMPANY_SELECTED);
							} else if (((Poi) (mark).getOrigin()).isCompany()) {
								mark.setIcon(2010, BaseMark.STYLE_HOME_COMPANY);
								mark.setSelectIcon(4010, BaseMark.STYLE_HOME_COMPANY_SELECTED);
							} else {
								styleMark(mark);
							}
							// Lifts the newly selected mark above the others; the previous mark
							// was put back to zLevel just before.
							mark.setZLevel2(27900);
							// 再激活现在选中的.
							mark.setSelected2(true);
							selectedMark = (BaseMark) mark;
						}
						ParkPortOverlayManager.ParkPortManagerHolder.instance.showParkPorts((Poi) selectedMark
								.getOrigin());
						break;
					case CLICK:
						// Clicks are handled only while this page is on top of the back stack, so
						// stacked pages do not react to them.
						if (BackStackManager.getInstance().isCurrentPage(getPage())) {
							Poi poi = (Poi) (mark).getOrigin();
							AnnotationPanelController.AnnotationPanelHolder.instance.setPoiObject(poi);
							selectPoi(poi);
						}
						break;
					default:
						break;
					}
				}
			}

		};
	}

	@Override
	public <T extends Annotation> T getAnnotation(Class<T> annoCls) {
		// The provider is created once from the aspect on the first call and reused afterwards.
		if (annotationProvider == null) {
			annotationProvider = MapPoisViewerAspect.getInstance().createAnnotationProvider(this);
		}
		return annotationProvider.getAnnotation(annoCls);
	}

	@Override
	public void injectView() {
		// The injector is created lazily and shared with injectViewToSubViewer.
		if (viewInjector == null) {
			viewInjector = MapPoisViewerAspect.getInstance().createViewInjector(this);
		}
		viewInjector.injectView();
	}

	@Override
	public void injectViewToSubViewer() {
		if (viewInjector == null) {
			viewInjector = MapPoisViewerAspect.getInstance().createViewInjector(this);
		}
		viewInjector.injectViewToSubViewer();
	}
}
