/*
 * Supports ElectronEyeListViewer at run time as an AspectJ aspect. It answers annotation lookups
 * with a fixed ViewerSetting listing both list layouts. After each viewer is constructed, it
 * creates any sub-viewer still missing. Its inject listener finds the list and empty-add views in
 * the content view and attaches the title viewer to its layout view. The single instance is
 * created in the static initializer, and getInstance fails if that creation threw.
 */
package com.ellaza.android.viewer.electron;

import android.view.View;
import android.widget.ListView;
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
import com.ellaza.android.viewer.title.TitleViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;

@org.aspectj.lang.annotation.Aspect
public class ElectronEyeListViewerAspect {
    /**
     * Assigned once by the static initializer; it stays null only if that creation threw.
     */
    public static ElectronEyeListViewerAspect instance = null;
    /**
     * layoutIds matches the viewer's own ViewerSetting annotation, and every other member is empty
     * or zero.
     */
    public static final ViewerSetting defaultSetting = new ViewerSetting() {
        @Override
        public Class<? extends Annotation> annotationType() {
            return ViewerSetting.class;
        }

        @Override
        public Layout[] layouts() {
            return new Layout[0];
        }

        @Override
        public int[] layoutIds() {
            return new int[]{R.layout.lay_electron_list, R.layout.lay_land_electron_list};
        }

        @Override
        public Class[] layoutClasses() {
            return new Class[0];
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
    private static final EventManager eventManager = EventManager.getInstance();
    private static final BackStackManager backStackManager = BackStackManager.getInstance();
    /**
     * Keeps the creation failure so getInstance can report its cause.
     */
    private static Throwable initError;

    static {
        try {
            initInstance();
        } catch (Throwable e) {
            initError = e;
        }
    }

    /**
     * When no instance exists, this throws NoAspectBoundException carrying initError instead of
     * returning null.
     */
    public static ElectronEyeListViewerAspect getInstance() {
        if (instance == null) {
            throw new NoAspectBoundException("com.ellaza.android.viewer.electron.ElectronEyeListViewerAspect"
                                            , initError);
        }
        return instance;
    }

    public static boolean isWoven() {
        return instance != null;
    }

    private static void initInstance() {
        instance = new ElectronEyeListViewerAspect();
    }

    /**
     * Switches on the hash of the requested class name: one specific hash returns defaultSetting
     * and any other name returns null, with an unchecked cast to T.
     */
    public static <T extends Annotation> T findAnnotation(Class<T> clazz) {
        T result;
        switch (clazz.getName().hashCode()) {
            default:
                result = null;
                break;
            case -1698572814:
                result = (T) defaultSetting;
                break;
        }
        return result;
    }

    @org.aspectj.lang.annotation.DeclareMixin(value = "com.ellaza.android.viewer.electron.ElectronEyeListViewer")
    AnnotationProvider createAnnotationProxy(final ElectronEyeListViewer viewer) {
        return new AnnotationProvider() {
            @Override
            public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
                return findAnnotation(annotationClass);
            }
        };
    }

    /**
     * Runs after each construction and fills only fields that are still null, leaving any existing
     * sub-viewer in place.
     */
    @org.aspectj.lang.annotation.After(value = "initialization(com.ellaza.android.viewer.electron.ElectronEyeListViewer.new(..))")
    public void onViewerConstructed(org.aspectj.lang.JoinPoint jp) {
        ElectronEyeListViewer viewer = (ElectronEyeListViewer) jp.getThis();
        if (viewer.titleViewer == null) viewer.titleViewer = new TitleViewer();
        if (viewer.electronDialog == null) viewer.electronDialog = new ElectronEyeEditViewer();
    }

    @org.aspectj.lang.annotation.DeclareMixin(value = "com.ellaza.android.viewer.electron.ElectronEyeListViewer")
    InjectViewListener createInjectListener(final ElectronEyeListViewer viewer) {
        return new InjectViewListener() {
            @Override
            public void injectView() {
                // Requires the viewer's content view to be inflated; the found views are cast to
                // ListView and TextView, so the layout ids must refer to those types.
                View contentView = viewer.getContentView();
                ViewFinder viewFinder = new ViewFinder(contentView);
                Object tmpView = viewFinder.findViewById(R.id.electron_list, 0);
                viewer.listView = (ListView) tmpView;
                tmpView = viewFinder.findViewById(R.id.electron_list_empty_add, 0);
                viewer.emptyAddView = (TextView) tmpView;
            }

            @Override
            public void injectViewToSubViewer() {
                View contentView = viewer.getContentView();
                ViewFinder viewFinder = new ViewFinder(contentView);
                // The title viewer is attached only when present; the constructor hook normally
                // makes it non-null before this runs.
                if (viewer.titleViewer != null) {
                    Object tmpView = viewFinder.findViewById(R.id.electron_list_title, 0);
                    viewer.titleViewer.useByAssignment(viewer, (View) tmpView);
                }
            }
        };
    }
}
