/*
 * Wires extra behaviour into LayersPanelViewer through AspectJ. It hands the viewer a fixed
 * ViewerSetting through a mixed-in AnnotationProvider. After each construction it fills any null
 * sub-viewer field with a default instance. It also mixes in an InjectViewListener that binds
 * views and sub-viewers from the viewer's content view. One aspect instance is made when the class
 * loads, and any failure is kept so getInstance can report it.
 */
package com.ellaza.android.viewer;

import android.view.View;

import com.limpidj.android.anno.AnnotationProvider;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.BasicManager;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.core.inject.ViewFinder;
import com.ellaza.android.mapbarmap.core.inject.anno.Layout;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.viewer.component.SimpleItemViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.After;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;
import org.aspectj.lang.JoinPoint;

/**
 * The aspect of class {@link com.ellaza.android.viewer.LayersPanelViewer}
 */
@Aspect
public class LayersPanelAspect {
    /**
     * Set by createInstance in the static initializer, so it stays null only if that construction
     * threw.
     */
    public static LayersPanelAspect instance = null;
    /**
     * Built by hand rather than read from a real annotation: it gives the two layout ids, empty
     * layoutClasses and layouts arrays, and zero for cacheData and flag.
     */
    public static final ViewerSetting viewerSetting = new ViewerSetting() {

        @Override
        public Class<? extends Annotation> annotationType() {
            return ViewerSetting.class;
        }

        @Override
        public int[] layoutIds() {
            return new int[] {R.layout.index_tools, R.layout.lay_land_index_tools};
        }

        @Override
        public Class[] layoutClasses() {
            return new Class[0];
        }

        @Override
        public Layout[] layouts() {
            return new Layout[0];
        }

        @Override
        public int cacheData() {
            return 0;
        }

        @Override
        public int flag() {
            return 0;
        }};


    /**
     * Looked up once when the class loads; no code shown here reads these managers.
     */
    @SuppressWarnings("unused")
    private static final BasicManager basicManager = BasicManager.getInstance();
    @SuppressWarnings("unused")
    private static final EventManager eventManager = EventManager.getInstance();
    @SuppressWarnings("unused")
    private static final BackStackManager backStackManager = BackStackManager.getInstance();


    /**
     * Holds whatever createInstance threw, so that getInstance can pass it on as the cause.
     */
    private static Throwable initError;
    static {
        try {
            createInstance();
        } catch (Throwable error) {
            initError = error;
        }
    }
    /**
     * Throws NoAspectBoundException, with initError as its cause, when the static initializer
     * failed to create the instance.
     */
    public static LayersPanelAspect getInstance() {
        if(instance == null) {
            throw new NoAspectBoundException(
                    "com.ellaza.android.viewer.LayersPanelViewerAspect",
                    initError);
        }
        return instance;
    }
    public static boolean isInstalled() {
        return instance != null;
    }
    private static void createInstance() {
        instance = new LayersPanelAspect();
    }
    /**
     * Picks a setting by the hash code of the requested class name; only one hash value selects
     * viewerSetting, so any other class gets null; the cast to T is unchecked.
     */
    public static <T extends Annotation> T getSettingForAnnotation(Class<T> theClass){
        ViewerSetting setting=null;
        switch(theClass.getName().hashCode()){
            case -1698572814:setting=viewerSetting;break;
        }
        return (T) setting;
    }

    /**
     * Makes LayersPanelViewer implement AnnotationProvider, and each annotation lookup is passed
     * on to getSettingForAnnotation; the viewer argument is not used.
     */
    @DeclareMixin(value="com.ellaza.android.viewer.LayersPanelViewer")
    AnnotationProvider createAnnotationProvider(final LayersPanelViewer viewer) {
        return new AnnotationProvider() {
            @Override
            public <T extends Annotation> T getAnnotation(Class<T> theClass) {
                return getSettingForAnnotation(theClass);
            }
        };
    }

    /**
     * Runs after each LayersPanelViewer constructor finishes, so a field the constructor already
     * set is kept, and only null fields get a new default sub-viewer.
     */
    @After(value="initialization(com.ellaza.android.viewer.LayersPanelViewer.new(..))")
    public void applyInitDefaults(JoinPoint thisAspectJoinPoint) {
        LayersPanelViewer viewer=(LayersPanelViewer)thisAspectJoinPoint.getThis();
        if (viewer.mapStyleViewer == null) {
            viewer.mapStyleViewer = new RoamingMapStyleViewer();
        }
        if (viewer.heatMapItem == null) {
        	viewer.heatMapItem = new SimpleItemViewer();
        }
        if (viewer.trafficEventItem == null) {
        	viewer.trafficEventItem = new SimpleItemViewer();
        }
        if (viewer.collectionItem == null) {
        	viewer.collectionItem = new SimpleItemViewer();
        }
        if (viewer.historyItem == null) {
        	viewer.historyItem = new SimpleItemViewer();
        }
        if (viewer.bottomMenu == null) {
        	viewer.bottomMenu = new BottomGuideViewer();
        }
    }

    /**
     * Mixes InjectViewListener into LayersPanelViewer, and both callbacks search the viewer's
     * current content view for their views.
     */
    @DeclareMixin(value="com.ellaza.android.viewer.LayersPanelViewer")
    InjectViewListener createInjectViewListener(final LayersPanelViewer viewer) {
        return new InjectViewListener() {

            @Override
            public void injectView() {
                ViewFinder finder = new ViewFinder(viewer.getContentView());

                // Binds the arrow and the scroll container straight into the viewer's fields, with
                // no null check on the result.
                viewer.arrowView = finder.findViewById(R.id.map_tools_arrow, 0);
                viewer.contentScroll = finder.findViewById(R.id.content_scroll, 0);
            }

            // Finds a root view by id for each sub-viewer that is non-null and attaches it with
            // useByAssignment, giving the panel as owner; a null field skips both the lookup and
            // the attach.
            @Override
            public void injectViewToSubViewer() {
                ViewFinder finder = new ViewFinder(viewer.getContentView());


                if (viewer.mapStyleViewer != null) {
                    View mapStyleView=finder.findViewById(R.id.tools_roadming_map_style, 0);
                    viewer.mapStyleViewer.useByAssignment(viewer,mapStyleView);
                }
                if (viewer.heatMapItem != null) {
                	View root=finder.findViewById(R.id.tools_heat_map, 0);
                	viewer.heatMapItem.useByAssignment(viewer,root);
                }
				if (viewer.trafficEventItem != null) {
                	View root=finder.findViewById(R.id.tools_traffic_event, 0);
                	viewer.trafficEventItem.useByAssignment(viewer,root);
                }
                if (viewer.collectionItem != null) {
                	View root=finder.findViewById(R.id.tools_collection, 0);
                	viewer.collectionItem.useByAssignment(viewer,root);
                }
                if (viewer.historyItem != null) {
                	View root=finder.findViewById(R.id.tools_history, 0);
                	viewer.historyItem.useByAssignment(viewer,root);
                }
                if (viewer.bottomMenu != null) {
                	View bottomView=finder.findViewById(R.id.tools_bottom_menu, 0);
                	viewer.bottomMenu.useByAssignment(viewer,bottomView);
                }
                
            }

        };
    }
}
