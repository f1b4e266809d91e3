/*
 * Lets the user pick a map point: the map centre is reverse-geocoded, and the result is shown in
 * the summary viewer in portrait or in a PoiDetailPanel inside the assemble view otherwise.
 * appear() starts geocoding and builds the info and menu on first layout. It geocodes again on
 * layout change and adds the location icon sub-viewer on first use. Results arrive through
 * inverseListener, and clicks or layout changes refresh the panel from MapController's chosen POI.
 * Annotation lookup and view injection go to helpers created lazily by MapLocationViewerAspect.
 * ViewRectProvider gives the free map area between title, summary and annotation panel.
 */
package com.ellaza.android.viewer;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.constraint.ConstraintLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.limpidj.android.anno.AnnotationProvider;
import com.limpidj.android.anno.ClickAnno;
import com.limpidj.android.anno.InjectView;
import com.limpidj.android.anno.ViewInject;
import com.ellaza.android.controller.AnnotationPanelController;
import com.ellaza.android.controller.LocationController;
import com.ellaza.android.controller.MapController;
import com.ellaza.android.manager.overlay.cursor.MapCursorHelper;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.BasicManager;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.mapbarmap.core.page.MapPageViewer;
import com.ellaza.android.mapbarmap.core.page.PageData;
import com.ellaza.android.mapbarmap.core.util.ViewAlignmentShifter;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GISUtils;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.page.MapLocationPage;
import com.ellaza.android.query.geocode.ReverseGeocodeListener;
import com.ellaza.android.query.geocode.ReverseGeocodeResult;
import com.ellaza.android.query.geocode.ReverseGeocoder2;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.util.TextLayout;
import com.ellaza.android.view.assemble.AssembleView;
import com.ellaza.android.view.assemble.BaseAssembleView;
import com.ellaza.android.view.assemble.bubble.PoiDetailPanel;
import com.ellaza.android.viewer.mapicon.BaseMapIconViewer;
import com.ellaza.android.viewer.mapicon.MapIconLayoutManager;
import com.ellaza.android.viewer.mapicon.MapLocationIconViewer;
import com.ellaza.android.viewer.search.MenuMode;
import com.ellaza.android.viewer.title.TitleViewer;

import java.lang.annotation.Annotation;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * <p>
 * <b>MapLocationViewer</b> 是地图选点viewer
 */
@ViewerSetting(layoutIds = { R.layout.lay_map_location, R.layout.lay_land_map_location })
public class MapLocationViewer extends PageViewer implements
		AnnotationProvider, InjectViewListener, MapPageViewer {

	@ViewInject(R.id.page_title)
	TitleViewer titleViewer;
	@ViewInject(R.id.v_map_location_adderss)
	PoiSummaryViewer summaryViewer;
	@ViewInject(R.id.v_map_location_submit)
	BottomGuideViewer bottomGuideViewer;
	@InjectView(R.id.map_location_layout)
	RelativeLayout locationLayout;
	@InjectView(R.id.assemble_view)
	AssembleView assembleView;
	// Added to this viewer's content view in appear() on first use, placed by the layout in use.
	@ViewInject
	MapLocationIconViewer subViewer;

	// Replaced by showLoadingPoi() and by showPoi() with a non-null POI; showPoi(true, null)
	// reuses it, so one must already exist.
	private PoiDetailPanel poiAssembleItem;

	private Poi poi;
	private AnnotationProvider annotationInjector;
	private InjectViewListener viewListener;
	/**
	 * 地图跟显示的Menu Mode
	 */
	MenuMode menuMode;

	private final int panelSpace = LayoutUtils
			.getPxByDimens(R.dimen.LAND_COMMON_PANEL_SPACE)
			+ BaseMapIconViewer.slidMapMarginLand;

	// One list reused by showPoi(), cleared and refilled with the current panel each time.
	private ArrayList<BaseAssembleView> refreshables = new ArrayList<BaseAssembleView>();

	private ViewAlignmentShifter.RectProvider rectProvider;

	// The provider is created by the aspect on first call and cached for later lookups.
	@Override
	public Annotation getAnnotation(Class annoClass) {
		if (annotationInjector == null) {
			annotationInjector = MapLocationViewerAspect.getInstance()
					.createAnnotationSource(this);
		}

		return annotationInjector.getAnnotation(annoClass);
	}

	@Override
	public void injectView() {
		// injectView() and injectViewToSubViewer() share one listener; whichever runs first
		// creates it.
		if (viewListener == null) {
			viewListener = MapLocationViewerAspect.getInstance()
					.createInjectViewListener(this);
		}
		viewListener.injectView();
	}

	@Override
	public void injectViewToSubViewer() {
		if (viewListener == null) {
			viewListener = MapLocationViewerAspect.getInstance()
					.createInjectViewListener(this);
		}
		viewListener.injectViewToSubViewer();
	}

	@Override
	public PageData getPageData() {
		// Throws ClassCastException if the page data is not a MapLocationPageData.
		return getLocationPageData();
	}

	// Instance field initializers, including inverseListener and refreshables, have already run
	// when the aspect gets the join point; the static joinPoint is set during class
	// initialization.
	public MapLocationViewer() {
		// the aspect initializes the viewer once it is constructed
		MapLocationViewerAspect.getInstance().initializeViewer(
				Factory.makeJP(joinPoint, this, this));
	}

	@Override
	public void preSubUse() {
		// The close button is disabled on every use, but the summary is reset to the locating
		// placeholder only on first init.
		titleViewer.setCloseEnabled(false);
		if (isInitViewer()) {
			summaryViewer.setRole(PoiSummaryViewer.Role.SINGLE);
			summaryViewer.setTitleFromResource(R.string.map_locating);
			summaryViewer.setDetail("");
			summaryViewer.setTag("");
			summaryViewer.setLeadingIcon((Drawable) null);
		}
		super.preSubUse();
	}

	@Override
	public void appear() {

		// Forced on every appear, before any layout work.
		MapCursorHelper.InstanceHolder.instance.forceUpdate();

		if (isInitLayout()) {
			// Must run before showInfoAndMenu(), which uses the menuMode it reads from the page
			// data.
			initMapCenter();
			if (isNotPortrait()) {
				showLoadingPoi();
				bottomGuideViewer.setExpanded(true);
			} else {
				bottomGuideViewer.setExpanded(false);
			}

			showInfoAndMenu();
		}

		if (isLayoutChange()) {

			// Geocodes the centre again after a layout change; both branches below clear the
			// middle title area.
			initMapCenter();

			if (isNotPortrait()) {
				titleViewer.setAreaText("", TitleViewer.TitleArea.MID);
			} else {
				titleViewer.setAreaText("", TitleViewer.TitleArea.MID);
			}

			refreshSelectedPoi();
		}

		// Switched off while this viewer is shown and back on in onDisappear().
		AnnotationPanelController.InstanceHolder.INSTANCE.setOperation(false);

		if (isInitViewer()) {

			// The flags are OR-ed so the manager gets both the bottom-left and title-left
			// positions in one call.
			MapIconLayoutManager.InstanceHolder.INSTANCE.addViewers(this, MapIconLayoutManager.FLAG_BOTTOM_LEFT | MapIconLayoutManager.FLAG_TITLE_LEFT);

			subViewer.useByCreateWithAdd(this, new BaseViewer.AutoAddContentViewListener(
					subViewer) {
				@Override
				public ViewGroup root() {
					return (ViewGroup) MapLocationViewer.this.getContentView();
				}

				@Override
				protected void doAdd(ViewGroup parent, View child) {
					// The cast needs the child's params to be ConstraintLayout params; the child
					// is pinned to the parent's bottom-left in each known layout.
					ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) child.getLayoutParams();
					if (MapLocationViewer.this.isTargetLayout("layout_portrait")) {
						// Portrait keeps the icon 124 dp plus slidMapMargin above the bottom;
						// landscape shifts it right by the panel space plus slidMapMarginLand;
						// square gets no margin.
						lp.bottomMargin = LayoutUtils.dp2px(124.0F)
								+ BaseMapIconViewer.slidMapMargin;
						lp.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
						lp.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
					} else if (MapLocationViewer.this.isTargetLayout("layout_landscape")) {
						lp.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
						lp.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
						lp.leftMargin = LayoutUtils
								.getPxByDimens(R.dimen.LAND_COMMON_PANEL_SPACE)
								+ BaseMapIconViewer.slidMapMarginLand;
					} else if (MapLocationViewer.this.isTargetLayout("layout_square")) {
						lp.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
						lp.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
					}

					super.doAdd(parent, child);
				}
			});
		}
	}

	// In the locating case only the title changes, so distance and subtitle from the previous POI
	// stay on the panel.
	private void showPoi(boolean isLocating, Poi poi) {
		if (poi != null) {
			poiAssembleItem = new PoiDetailPanel(poi);
		}
		if (isLocating) {
			poiAssembleItem.setTitle(GlobalUtil.getContext().getString(
					R.string.map_locating));
		} else {
			poiAssembleItem.setTitle(poi.getName());
			poiAssembleItem.setDistance(poi.getDistance());
			poiAssembleItem.setSubtitle(poi.getAddress());
		}
		poiAssembleItem.setShowFavoriteIcon(false);

		// 0xfffffc00 is an opaque ARGB colour, the same as in showLoadingPoi().
		poiAssembleItem.setBackgroundColor(0xfffffc00);
		refreshables.clear();
		refreshables.add(poiAssembleItem);
		assembleView.setRefreshables(refreshables);
	}

	private void showLoadingPoi() {
		// Replaces poi with an empty placeholder, so getPoi() is non-null until a geocode result
		// arrives.
		poi = new Poi();

		poiAssembleItem = new PoiDetailPanel(poi);
		poiAssembleItem.setTitle(GlobalUtil.getContext().getString(
				R.string.map_locating));
		poiAssembleItem.setShowFavoriteIcon(false);
		poiAssembleItem.setBackgroundColor(0xfffffc00);

		// Sets the panel as the assemble view's only item; showPoi() later updates it through the
		// refreshables list.
		assembleView.setItems(new BaseAssembleView[] { poiAssembleItem });
		assembleView.requestLayout();
	}

	private void initMapCenter() {
		menuMode = getLocationPageData().getMenuMode();
		// The result arrives through inverseListener, which updates poi and the panel for the
		// current orientation.
		ReverseGeocoder2.reverseGeocode(MapController.InstanceHolder.INSTANCE.getMapCenter(), inverseListener);
	}

	private void showInfoAndMenu() {
		// Both calls get null as the first argument; info receives the bottom guide's content
		// view, menu the viewer itself.
		menuMode.info(null, this, bottomGuideViewer.getContentView());
		menuMode.menu(null, this, bottomGuideViewer);
	}

	@Override
	public void hideBottomMenu() {

	}

	// Draws two text layouts at fixed heights, left-aligned 10 px inside the bounds.
	class PoiTextDrawable extends Drawable {

		private TextPaint paint = new TextPaint();
		private TextLayout firstLine;
		private TextLayout secondLine;
		private TextLayout.TextLayoutBuilder firstStyle = new TextLayout.TextLayoutBuilder(paint);
		private TextLayout.TextLayoutBuilder secondStyle = new TextLayout.TextLayoutBuilder(paint);
		private int firstHeight = 30;
		private int secondHeight = 15;
		private int gap = 10;

		@Override
		public void draw(Canvas canvas) {

			Rect bounds = getBounds();
			// For bounds 100 high: first line at (100 - 10 - 30) / 2 = 30 and second at (100 + 10
			// + 15) / 2 = 62.
			int pointLeft = (bounds.height() - gap - firstHeight) / 2;
			int pointRight = (bounds.height() + gap + secondHeight) / 2;
			// Both layouts are built once and reused until setText() clears firstLine.
			if (firstLine == null) {

				Point left;
				Point right;
				if (isNotPortrait()) {


				}

				left = new Point(bounds.left + 10, pointLeft);
				right = new Point(bounds.left + 10, pointRight);

				firstLine = new TextLayout(firstStyle);
				firstLine.setPosition(left);
				secondLine = new TextLayout(secondStyle);
				secondLine.setPosition(right);
			}

			firstLine.draw(canvas);
			secondLine.draw(canvas);
		}

		@Override
		public void setAlpha(int alpha) {
		}

		@Override
		public void setColorFilter(ColorFilter cf) {

		}

		@Override
		public int getOpacity() {
			return 0;
		}

		/**
		 * Restyles both builders; setting firstLine to null makes the next draw() rebuild both
		 * layouts with the new text.
		 */
		public void setText(String detail) {
			firstStyle.reset();
			if (TextUtils.isEmpty(detail)) {
			}

			firstStyle.setSize(2);
			secondStyle.setSize(2);

			firstStyle.setWidth(300);
			secondStyle.setWidth(300);

			firstStyle.setMaxLines(1);

			firstStyle.setPaint(paint);
			secondStyle.setPaint(paint);

			firstStyle.appendText("").setSize(firstHeight);
			secondStyle.appendText("22222222222").setSize(secondHeight);
			firstLine = null;
		}

	}

	// Null before the first result, the empty placeholder from showLoadingPoi(), or the last
	// chosen or geocoded POI.
	public Poi getPoi() {
		return poi;
	}

	@Override
	public ViewAlignmentShifter.RectProvider getMapRectProvider() {
		// Captures titleViewer and summaryViewer on first call, so injection must have set them by
		// then.
		if (rectProvider == null) {
			rectProvider = new ViewRectProvider(this, titleViewer, summaryViewer);
		}
		return rectProvider;
	}

	// Weak references keep the provider from holding the viewers alive; getRect() returns null
	// once any of them is collected.
	private class ViewRectProvider implements ViewAlignmentShifter.RectProvider {
		private final WeakReference<MapLocationViewer> viewerRef;
		private final WeakReference<TitleViewer> titleRef;
		private final WeakReference<PoiSummaryViewer> summaryRef;

		private ViewRectProvider(MapLocationViewer viewer, TitleViewer title, PoiSummaryViewer summary) {
			this.viewerRef = new WeakReference<MapLocationViewer>(viewer);
			this.titleRef = new WeakReference<TitleViewer>(title);
			this.summaryRef = new WeakReference<PoiSummaryViewer>(summary);
		}

		/**
		 * Example: content (0,0,1080,1920), portrait title bottom 150, summary top 1600 and no
		 * annotation bubble give (0,150,1080,1600).
		 */
		@Override
		public Rect getRect() {
			Rect ret = null;
			MapLocationViewer viewer = viewerRef.get();
			TitleViewer title = titleRef.get();
			PoiSummaryViewer summary = summaryRef.get();
			if (viewer != null && title != null && summary != null) {
				ret = new Rect();
				Rect tempRect = new Rect();
				View target = viewer.getContentView();

				// Starts from the viewer's on-screen area and trims the parts covered by other
				// panels.
				target.getGlobalVisibleRect(tempRect);
				ret.set(tempRect);

				title.getContentView().getGlobalVisibleRect(tempRect);
				// A non-portrait title is on the side, so it trims the left edge; in portrait it
				// trims the top.
				if (title.isNotPortrait()) {
					ret.left = tempRect.right;
				} else {
					ret.top = tempRect.bottom;
				}

				summary.getContentView().getGlobalVisibleRect(tempRect);
				// The summary only trims the bottom in portrait.
				if (!title.isNotPortrait()) {
					ret.bottom = tempRect.top;
				}
				BasicManager basicManager = BasicManager.getInstance();
				AnnotationPanelViewer annotationPanelViewer = basicManager.getViewer(AnnotationPanelViewer.class);
				View annotationPanelView = null;
				if (annotationPanelViewer != null) {
					annotationPanelView = annotationPanelViewer.getContentView();
				}
				boolean showAnnotationPanel = AnnotationPanelController.InstanceHolder.INSTANCE.isBubbleShowing();
				if (Log.isLoggable(LogTag.MAP, Log.VERBOSE)) {
					Log.d(LogTag.MAP, " -->> " + ", before result = "
							+ ret + ", annotationPanelView = "
							+ annotationPanelView
							+ ", showAnnotationPanel = "
							+ showAnnotationPanel);
				}
				if (annotationPanelView != null) {
					annotationPanelView.getGlobalVisibleRect(tempRect);
					// The annotation panel's rect is read whenever its view exists but is applied
					// only while its bubble shows.
					if (showAnnotationPanel) {
						if (annotationPanelViewer.isNotPortrait()) {
							ret.left = tempRect.right;
						} else {
							ret.bottom = tempRect.top;
						}
					}
				}
				// Insets from getLeft(), getTop(), getRight() and getButton(), all (0,0) here, so
				// nothing changes.
				ret.left += MapLocationViewer.this.getLeft().x;
				ret.top += MapLocationViewer.this.getTop().y;
				ret.right -= MapLocationViewer.this.getRight().x;
				ret.bottom -= MapLocationViewer.this.getButton().y;
			}
			return ret;
		}
	}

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

	@Override
	public void onDisappear() {
		super.onDisappear();
		// Restores the operation flag cleared in appear().
		AnnotationPanelController.InstanceHolder.INSTANCE.setOperation(true);
	}

	@ClickAnno({ R.id.v_map_location_adderss,
			R.id.assembleItem_classification_address })
	public void refreshSelectedPoi() {
		// While the map-move event is registered, the view shows the locating placeholder instead
		// of a stale POI.
		if (EventManager.getInstance().isContains(
				R.id.event_map_man_move_change)) {
			if (isNotPortrait()) {
				showPoi(true, null);
			} else {
				summaryViewer.setTitleFromResource(R.string.map_locating);
			}
		} else {
			// A null chosen POI leaves the previous poi and panel untouched.
			Poi poi = MapController.InstanceHolder.INSTANCE.getChoicePoi();

			if (poi != null) {
				this.poi = poi;

				if (Log.isLoggable(LogTag.UI, Log.VERBOSE)) {
					Log.d(LogTag.UI, "" + poi);
				}

				if (this.poi != null) {

					if (isNotPortrait()) {
						showPoi(false, this.poi);
					} else {
						// The detail is the distance from the current location to this POI, and
						// the tag is its address.
						summaryViewer.setTitle(this.poi.getFitName());
						summaryViewer
								.setDetail(GISUtils
										.describeDistance(
												LocationController.InstanceHolder.INSTANCE
														.getCurrentPoi()
														.getPoint(),
												this.poi.getPoint(), 10,
												GISUtils.DistanceUnit.EN));
						summaryViewer.setTag(this.poi.getAddress());
					}
				}
			}
		}
	}

	public MapLocationPage.MapLocationPageData getLocationPageData() {
		return (MapLocationPage.MapLocationPageData) super.getPageData();
	}

	/**
	 * 逆地理返回数据
	 */
	private ReverseGeocodeListener inverseListener = new ReverseGeocodeListener() {
		@Override
		public void onResult(ReverseGeocodeResult r) {
			poi = r.getPoi();
			poi.setSourceType(4);
			updateLocationPanel();

			if (Log.isLoggable(LogTag.INVERSE, Log.DEBUG)) {
				Log.i(LogTag.INVERSE, " -->> , r.getInverseGeocodeObject() = "
						+ r + poi);
			}
		}

		@Override
		public void onPoi(Poi poi) {
			MapLocationViewer.this.poi = poi;
			MapLocationViewer.this.poi.setSourceType(4);
			updateLocationPanel();
		}

		public void updateLocationPanel() {
			// The stored direction and distance use LocationController.getPoi(), while the
			// portrait detail text measures from getCurrentPoi().
			Point p = LocationController.InstanceHolder.INSTANCE.getPoi().getPoint();
			poi.setDirection(GISUtils.calculateDirection(p, poi.getPoint()));
			poi.setDistance(GISUtils.formatDistance(GISUtils.calculateDistance(
					p, poi.getPoint()), GISUtils.DistanceUnit.EN));

			if (isNotPortrait()) {
				showPoi(false, poi);
			} else {
				summaryViewer.setTitle(poi.getFitName());
				summaryViewer
						.setDetail(GISUtils.describeDistance(
								LocationController.InstanceHolder.INSTANCE
										.getCurrentPoi().getPoint(),
								poi.getPoint(), 10, GISUtils.DistanceUnit.EN));
				summaryViewer.setTag(poi.getAddress());
			}


		}
	};

	// Set during class initialization, before any constructor runs, so the constructor can always
	// build its join point from it.
	private static JoinPoint.StaticPart joinPoint;
	
	static {
		initJoinPoints();
	}
	
	private static void initJoinPoints() {
		Factory factory = new Factory(
				"MapLocationViewer.java", MapLocationViewer.class);
		
		joinPoint = factory.makeSJP("initialization", factory.makeConstructorSig("1", "com.ellaza.android.viewer.MapLocationViewer", "", "", ""), 63);
	}
	
}
