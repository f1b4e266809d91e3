/*
 * Supplies as an AspectJ aspect the setup LocationCourierDetailViewer does not declare itself: an
 * annotation provider that answers with a fixed ViewerSetting, defaults for its sub-viewer fields
 * after construction, and view binding. Two mixins add AnnotationProvider and InjectViewListener
 * to the viewer, both backed by code in this class. applyInitDefaults creates the sub-viewers, so
 * injectViewToSubViewer normally finds them non-null. injectView and injectViewToSubViewer both
 * look up views under the viewer's content view, so the content view must already be in place. The
 * static initializer makes the single instance that getInstance hands out.
 */
package com.ellaza.android.viewer;

import android.view.View;
import android.widget.TextView;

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
import com.ellaza.android.viewer.search.TextItemViewer;
import com.ellaza.android.viewer.title.TitleViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.After;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;
import org.aspectj.lang.JoinPoint;

/**
 * The aspect of class {@link com.ellaza.android.viewer.LocationCourierDetailViewer}
 */
@Aspect
public class LocationCourierDetailViewerAspect {
    /**
     * Set once by the static initializer below. It stays null if construction failed, which
     * getInstance and isInstalled report.
     */
    public static LocationCourierDetailViewerAspect instance = null;
    /**
     * getSettingForAnnotation returns this for its one matching class. layoutIds builds a new
     * two-element array on each call, and every other member returns an empty array or 0.
     */
    public static final ViewerSetting defaultSetting = new ViewerSetting() {

        @Override
        public Class<? extends Annotation> annotationType() {
            return getClass();
        }

        @Override
        public int[] layoutIds() {
            return new int[] {R.layout.lay_location_courier_detail,
                    R.layout.lay_land_location_courier_detail};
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
        }

    };

    private static final BasicManager basicManager = BasicManager.getInstance();
    @SuppressWarnings("unused")
    private static final EventManager eventManager = EventManager.getInstance();
    @SuppressWarnings("unused")
    private static final BackStackManager backStackManager = BackStackManager.getInstance();


    /**
     * Keeps the failure from createInstance so getInstance can pass it on as the cause.
     */
    private static Throwable initError;
    static {
        // Catching Throwable keeps class loading from failing and leaves instance null.
        try {
            createInstance();
        } catch (Throwable error) {
            initError = error;
        }
    }
    /**
     * Throws rather than returning null when the instance was never created. Callers that must not
     * fail should check isInstalled first.
     */
    public static LocationCourierDetailViewerAspect getInstance() {
        if(instance == null) {
            throw new NoAspectBoundException(
                    "com.ellaza.android.viewer.LocationCourierDetailViewerAspect",
                    initError);
        }
        return instance;
    }
    /**
     * True once the static initializer has created the instance.
     */
    public static boolean isInstalled() {
        return instance != null;
    }
    private static void createInstance() {
        instance = new LocationCourierDetailViewerAspect();
    }
    /**
     * Matches only the hash code of the requested class name. Any other hash returns null, meaning
     * the viewer has no such annotation.
     */
    public static <T extends Annotation> T getSettingForAnnotation(Class<T> theClass){
        ViewerSetting setting=null;
        switch(theClass.getName().hashCode()){
            case -1698572814:setting=defaultSetting;break;
        }
        return (T) setting;
    }

    /**
     * Gives each LocationCourierDetailViewer an AnnotationProvider, so annotation lookups made
     * through that interface are answered by getSettingForAnnotation. The provider does not use
     * the viewer.
     */
    @DeclareMixin(value="com.ellaza.android.viewer.LocationCourierDetailViewer")
    AnnotationProvider createAnnotationProvider(final LocationCourierDetailViewer viewer) {
        return new AnnotationProvider() {
            @Override
            public <T extends Annotation> T getAnnotation(Class<T> theClass) {
                return getSettingForAnnotation(theClass);
            }
        };
    }

    /**
     * Runs after a LocationCourierDetailViewer constructor completes, so values set by field
     * initializers or the constructor are kept and only fields left null get a default. The new
     * sub-viewers are not yet attached to any view; injectViewToSubViewer attaches them later.
     */
    @After(value="initialization(com.ellaza.android.viewer.LocationCourierDetailViewer.new(..))")
    public void applyInitDefaults(JoinPoint thisAspectJoinPoint) {
        // getThis is the viewer whose construction has just finished.
        LocationCourierDetailViewer viewer= (LocationCourierDetailViewer) thisAspectJoinPoint.getThis();
        if (viewer.pageTitle == null) {
            viewer.pageTitle = new TitleViewer();
        }
        if (viewer.detailAddress == null) {
            viewer.detailAddress = new TextItemViewer();
        }
        if (viewer.nearbyGuide == null) {
            viewer.nearbyGuide = new BottomGuideViewer();
        }
        if (viewer.funcGuide == null) {
            viewer.funcGuide = new BottomGuideViewer();
        }
        if (viewer.nearbyItem == null) {
            viewer.nearbyItem = new SimpleItemViewer();
        }
        if (viewer.pathPlanningItem == null) {
            viewer.pathPlanningItem = new SimpleItemViewer();
        }
        if (viewer.hotelItem == null) {
            viewer.hotelItem = new SimpleItemViewer();
        }
        if (viewer.desktopShortcutItem == null) {
            viewer.desktopShortcutItem = new SimpleItemViewer();
        }
        if (viewer.errorItem == null) {
            viewer.errorItem = new SimpleItemViewer();
        }
    }

    @DeclareMixin(value="com.ellaza.android.viewer.LocationCourierDetailViewer")
    InjectViewListener createInjectViewListener(final LocationCourierDetailViewer viewer) {
        return new InjectViewListener() {

            // Fills only the viewer's plain TextView fields; sub-viewers are attached separately
            // in injectViewToSubViewer.
            @Override
            public void injectView() {
                // Each result is cast to TextView, so a view with one of these ids that is not a
                // TextView fails here with ClassCastException.
                ViewFinder finder = new ViewFinder(viewer.getContentView());

                viewer.detailText = (TextView) finder
                        .findViewById(R.id.location_courier_detail, 0);

                viewer.collectText = (TextView) finder.findViewById(
                        R.id.location_courier_collect, 0);

                viewer.shareText = (TextView) finder.findViewById(
                        R.id.location_courier_share, 0);
            }

            @Override
            public void injectViewToSubViewer() {
                // Binds every @ViewInject field to the view with the id named on that field. A
                // field added to the viewer needs a matching default above and a matching binding
                // here.
                ViewFinder finder = new ViewFinder(viewer.getContentView());

                // Each null check skips a sub-viewer that was cleared after construction.
                // Otherwise the sub-viewer is handed the root view found under its id, together
                // with the page viewer.
                if (viewer.pageTitle != null) {
                    View root = finder.findViewById(R.id.page_title, 0);
                    viewer.pageTitle.useByAssignment(viewer, root);
                }
                if (viewer.detailAddress != null) {
                    View root = finder.findViewById(R.id.detail_address, 0);
                    viewer.detailAddress.useByAssignment(viewer, root);
                }
                // nearbyGuide and funcGuide are both BottomGuideViewer instances by default but
                // get different roots, so each one handles its own part of the layout.
                if (viewer.nearbyGuide != null) {
                    View root = finder
                            .findViewById(R.id.lay_location_center_nearby1, 0);
                    viewer.nearbyGuide.useByAssignment(viewer, root);
                }
                if (viewer.funcGuide != null) {
                    View root = finder.findViewById(R.id.lay_location_bottom_func, 0);
                    viewer.funcGuide.useByAssignment(viewer, root);
                }
                if (viewer.nearbyItem != null) {
                    View root = finder.findViewById(R.id.location_detail_nearby, 0);
                    viewer.nearbyItem.useByAssignment(viewer, root);
                }
                if (viewer.pathPlanningItem != null) {
                    View root = finder.findViewById(R.id.location_path_planning, 0);
                    viewer.pathPlanningItem.useByAssignment(viewer, root);
                }
                if (viewer.hotelItem != null) {
                    View root = finder.findViewById(R.id.location_detail_hotel, 0);
                    viewer.hotelItem.useByAssignment(viewer, root);
                }
                if (viewer.desktopShortcutItem != null) {
                    View root = finder.findViewById(R.id.location_desktop_shortcut, 0);
                    viewer.desktopShortcutItem.useByAssignment(viewer, root);
                }
                if (viewer.errorItem != null) {
                    View root = finder.findViewById(R.id.location_error, 0);
                    viewer.errorItem.useByAssignment(viewer, root);
                }
            }

        };
    }
}
