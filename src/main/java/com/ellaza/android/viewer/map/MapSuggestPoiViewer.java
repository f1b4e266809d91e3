/*
 * Drives the suggested-POI map page. The constructor fetches the shared POI overlay layer, the
 * overlay manager and the map-center manager, then hands off to MapSuggestPoiViewerAspect, which
 * fills any title, panel, location or compass sub-viewer field still null. preSubUse reads the POI
 * from the page data. appear then attaches the map icons on first init, passes the POI to the
 * annotation panel controller, wires the title search button on portrait layout changes, selects
 * the POI's marker and adds the panel viewer. Annotation lookup and view injection go through
 * objects the aspect builds on first use, and onDisappear clears the overlays.
 */
package com.ellaza.android.viewer.map;

import android.graphics.Point;
import android.graphics.Rect;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.view.ViewGroup;

import com.limpidj.android.anno.AnnotationProvider;
import com.limpidj.android.anno.OnClick;
import com.limpidj.android.anno.ViewInject;
import com.ellaza.android.controller.AnnotationPanelController;
import com.ellaza.android.intermediate.map.MapCenterManager;
import com.ellaza.android.listener.MapAnimEvent;
import com.ellaza.android.manager.overlay.BaseMark;
import com.ellaza.android.manager.overlay.MapOverlayManager;
import com.ellaza.android.manager.overlay.poi.PoiOverlayLayer;
import com.ellaza.android.manager.overlay.poi.PoiOverlayManager;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.core.page.MapPageViewer;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.mapbarmap.core.util.ViewAlignmentShifter;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.mapbarmap.util.listener.BaseEventInfo;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.page.map.MapSuggestPoiPage;
import com.ellaza.android.page.search.SearchCenterPage;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.viewer.AnnotationPanelViewer;
import com.ellaza.android.viewer.PageViewer;
import com.ellaza.android.viewer.bubble.ViewProvider;
import com.ellaza.android.viewer.mapicon.BaseMapIconViewer;
import com.ellaza.android.viewer.mapicon.MapCompassIconViewer;
import com.ellaza.android.viewer.mapicon.MapIconLayoutManager;
import com.ellaza.android.viewer.mapicon.MapLocationIconViewer;
import com.ellaza.android.viewer.title.TitleSearchViewer;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import java.lang.annotation.Annotation;
import java.lang.ref.WeakReference;

/**
 * 建议poi页面
 */
@ViewerSetting(layoutIds = { R.layout.lay_map_suggest_poi,
        R.layout.lay_land_map_suggest_poi })
public class MapSuggestPoiViewer extends PageViewer implements
        AnnotationProvider, InjectViewListener, MapPageViewer, ViewProvider {
    // 构造时交给aspect处理的初始化连接点
    private static JoinPoint.StaticPart initJoinPoint = null;
    // Built once, on the first portrait layout change, and reused afterwards; it opens the search
    // center page.
    private TitleSearchViewer.SearchClickListener titleClickListener;
    /**
     * 标题viewer
     */
    @ViewInject(value = R.id.page_title)
    TitleSearchViewer titleViewer;

    // 详情气泡viewer
    @ViewInject
    AnnotationPanelViewer panelViewer;
    // 定位按钮
    @ViewInject
    MapLocationIconViewer leftViewer;
    // 指向正北图标按钮
    @ViewInject
    MapCompassIconViewer compassViewer;
    // 地图中心控制管理类
    private final MapCenterManager mapManager;

    /**
     * 图层管理类
     */
    private PoiOverlayLayer overlayManager;
    /*
     * 覆盖物管理工具类
     */
    private MapOverlayManager overlayLayer;
    /**
     * poi对象
     */
    private Poi poi;
    // Built by the aspect on the first getAnnotation call and kept for later calls.
    private AnnotationProvider annotationProvider;
    // Built by whichever of injectView or injectViewToSubViewer runs first; both methods then
    // share it.
    private InjectViewListener injectListener;

    static {
        // Has to run before any constructor, because the constructor reads initJoinPoint to build
        // its join point.
        prepareJoinPoint();
    }

    // Builds the static initialization join point that each constructor call passes to the aspect.
    private static void prepareJoinPoint() {
        Factory factory = new Factory("MapSuggestPoiViewer.java", MapSuggestPoiViewer.class);
        initJoinPoint = factory.makeSJP("initialization", factory.makeConstructorSig("1", "com.ellaza.android.viewer.map.MapSuggestPoiViewer", "", "", ""), 47);
    }

    // Lookups go to the aspect's findSetting, which returns suggestPoiSetting for one matching
    // annotation type and null for any other.
    @Override
    public Annotation getAnnotation(Class annoType) {
        if (annotationProvider == null) {
            annotationProvider = MapSuggestPoiViewerAspect.getInstance().createAnnotationProvider(this);
        }
        return annotationProvider.getAnnotation(annoType);
    }

    // Attaches a click listener to the page_title view that forwards clicks to onTitleClick.
    @Override
    public void injectView() {
        if (injectListener == null) {
            injectListener = MapSuggestPoiViewerAspect.getInstance().createInjectListener(this);
        }
        injectListener.injectView();
    }

    // Binds the page_title view found in the content view to titleViewer.
    @Override
    public void injectViewToSubViewer() {
        if (injectListener == null) {
            injectListener = MapSuggestPoiViewerAspect.getInstance().createInjectListener(this);
        }
        injectListener.injectViewToSubViewer();
    }

    // The finally block calls the aspect even if a manager lookup throws, so the aspect's
    // null-filling of sub-viewer fields runs after these assignments.
    public MapSuggestPoiViewer() {
        JoinPoint joinPoint = Factory.makeJP(initJoinPoint, this, this);
        try {
            // refreshOverlay uses this traffic POI layer to find the marker keyed by this page's
            // POI.
            overlayManager = PoiOverlayManager.getTrafficInstance();
            overlayLayer = MapOverlayManager.getInstance();
            mapManager = MapCenterManager.getInstance();
        } finally {
            MapSuggestPoiViewerAspect.getInstance().beforeInit(joinPoint);
        }
    }

    @Override
    public void preSubUse() {
        super.preSubUse();
        // The page data must be a MapSuggestPoiPage.PageData, otherwise the cast throws; poi is
        // set here, before appear uses it.
        this.poi = ((MapSuggestPoiPage.PageData) getPageData()).getPoi();
    }

    @Override
    public void appear() {
        // Sub-viewers are attached only when the viewer is first initialized, not on every appear.
        if (isInitViewer()) {
            // 初始化subviewer
            attachViewers();
        }
        // Only a non-null POI is handed to the annotation panel controller.
        if (poi != null) {
            AnnotationPanelController.InstanceHolder.INSTANCE.setPoiObject(poi, 0);
        }

        // The title listener is set only when the layout changed and the page is in portrait; in
        // other orientations no listener is set here.
        if (isLayoutChange()) {
            if (!isNotPortrait()) {
                if (titleClickListener == null) {
                    titleClickListener = new TitleSearchViewer.SearchClickListener() {
                        @Override
                        public void onSearchClick() {
                            PageManager.go(new SearchCenterPage());
                        }
                    };
                }
                titleViewer.setLeftListener(titleClickListener);
            }
        }
        // 刷新地图覆盖物
        refreshOverlay();
        // Runs after refreshOverlay, so the marker is already selected when the panel viewer is
        // added.
        panelViewer.addViewerLazily(this, true);
    }

    @Override
    public void onDisappear() {
        super.onDisappear();
        // Clears overlays through MapOverlayManager when the page is hidden; appear selects the
        // marker again when the page returns.
        overlayLayer.clearAll();
    }

    // Registers this viewer with the icon layout manager for the bottom-left and title-left slots,
    // then adds the location and compass icon views to this content view, which doAdd treats as a
    // ConstraintLayout.
    private void attachViewers() {
        MapIconLayoutManager.InstanceHolder.INSTANCE.addViewers(this, MapIconLayoutManager.FLAG_BOTTOM_LEFT | MapIconLayoutManager.FLAG_TITLE_LEFT);
        leftViewer.useByCreateWithAdd(this, new AutoAddContentViewListener(leftViewer) {
            @Override
            public ViewGroup root() {
                return (ViewGroup) MapSuggestPoiViewer.this.getContentView();
            }

            @Override
            protected void doAdd(ViewGroup root, View view, int index) {
                // The cast assumes the icon view already carries ConstraintLayout params.
                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) view.getLayoutParams();
                // Landscape places the icon to the right of the search title at the bottom. Square
                // pins it to the left and bottom, where 0 is the value of PARENT_ID. Any other
                // layout pins it to the bottom with a margin of ITEM_H4 plus the shared map
                // margin.
                if (isTargetLayout("layout_landscape")) {
                    layoutParams.leftToRight = R.id.search_title;
                    layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
                } else if (isTargetLayout("layout_square")) {
                    layoutParams.leftToLeft = 0;
                    layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
                } else {
                    layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
                    layoutParams.bottomMargin = LayoutUtils.getPxByDimens(R.dimen.ITEM_H4) + BaseMapIconViewer.mapMargin;
                }
                // The incoming index is ignored and 0 is passed on every time.
                super.doAdd(root, view, 0);
            }
        });
        compassViewer.useByCreateWithAdd(this, new AutoAddContentViewListener(compassViewer) {
            @Override
            public ViewGroup root() {
                return (ViewGroup) MapSuggestPoiViewer.this.getContentView();
            }

            @Override
            protected void doAdd(ViewGroup root, View view, int index) {
                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) view.getLayoutParams();
                // Non-portrait places the compass to the right of the search title at the top;
                // portrait places it below normal_title_parent at the left edge.
                if (isNotPortrait()) {
                    layoutParams.leftToRight = R.id.search_title;
                    layoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
                } else {
                    layoutParams.topToBottom = R.id.normal_title_parent;
                    layoutParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
                }
                super.doAdd(root, view, 0);
            }
        });
    }

    // The aspect's injectView binds this to the page_title view, and only a click whose view id is
    // page_title opens the search center.
    @OnClick(value = 2131558905)
    public void onTitleClick(View view) {
        switch (view.getId()) {
        case R.id.page_title:
            PageManager.go(new SearchCenterPage());
            break;
        default:
            break;
        }
    }

    /**
     * 刷新地图覆盖物
     */
    private void refreshOverlay() {
        // Looks up the marker by the POI's generated key; if there is no marker, nothing else
        // happens.
        final BaseMark mark = overlayManager.getOverlay(poi.generateKey());
        if (mark != null) {
            // The marker is selected before either branch runs.
            mark.setSelected2(true);
            // While the page is being navigated to, centering waits for the map animation's START
            // event, which sets zoom 13.01 and centers on the marker. Otherwise the marker
            // attaches its own map listener.
            if (isGoing()) {
                mapManager.addAnimListener(new Listener.GenericListener() {
                    @Override
                    public void onEvent(BaseEventInfo info) {
                        onAnimEvent((MapAnimEvent) info);
                    }

                    public void onAnimEvent(MapAnimEvent event) {
                        switch (event.getEvent()) {
                        case START:
                            mapManager.setZoomLevel(13.01f);
                            mapManager.setCenter(mark.getPosition2());
                            break;
                        default:
                            break;
                        }
                    };

                });
            } else {
                mark.addMapListener();
            }
        }
    }

    @Override
    public ViewAlignmentShifter.RectProvider getMapRectProvider() {
        // Each call returns a new provider over the current content view.
        return new ContentRectProvider(getContentView());
    }

    // Reports the part of the map this page leaves visible: the content view's on-screen
    // rectangle, trimmed by the bubble panel while it is showing. The view is held weakly, so the
    // provider alone does not keep it reachable.
    private class ContentRectProvider implements ViewAlignmentShifter.RectProvider {
        private final WeakReference<View> viewRef;

        private ContentRectProvider(View view) {
            viewRef = new WeakReference<View>(view);
        }

        @Override
        public Rect getRect() {
            View view = viewRef.get();
            // Returns null once the view has been collected.
            if (view == null) {
                return null;
            }
            Rect rect = new Rect();
            view.getGlobalVisibleRect(rect);
            View contentView = panelViewer.getContentView();
            boolean bubbleShowing = AnnotationPanelController.InstanceHolder.INSTANCE.isBubbleShowing();
            // Trimming applies only when the panel has a content view and the controller says the
            // bubble is showing.
            if (contentView != null && bubbleShowing) {
                Rect bubbleRect = new Rect();
                contentView.getGlobalVisibleRect(bubbleRect);
                // Not portrait moves the left edge to the bubble's right edge; portrait moves the
                // bottom to the bubble's top. For example, content (0,0,1920,1080) with the
                // bubble's right edge at 600, not in portrait, gives (600,0,1920,1080).
                if (isNotPortrait()) {
                    rect.left = bubbleRect.right;
                } else {
                    rect.bottom = bubbleRect.top;
                }
            }
            return rect;
        }

    }

    // Has no bottom menu to hide, and the anchor getters below supply no point for any side.
    @Override
    public void hideBottomMenu() {
    }

    @Override
    public Point getTop() {
        return null;
    }

    @Override
    public Point getButton() {
        return null;
    }

    @Override
    public Point getLeft() {
        return null;
    }

    @Override
    public Point getRight() {
        return null;
    }

    // The title viewer's content view serves as this provider's view.
    @Override
    public View getView() {
        return titleViewer.getContentView();
    }

}
