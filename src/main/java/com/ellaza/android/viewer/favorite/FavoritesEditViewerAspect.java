/*
 * Supplies FavoritesEditViewer's framework wiring at weave time. It provides a hand-built
 * ViewerSetting with the viewer's two layout ids, and a mixin AnnotationProvider that hands out
 * that setting. An after-construction hook creates default sub-viewers and registers the
 * refresh-UI event, and a mixin InjectViewListener binds the list and sub-viewers to the current
 * content view. The aspect singleton is created in the static initializer; a failure there is kept
 * in initError and reported as the cause by getInstance().
 */
package com.ellaza.android.viewer.favorite;

import android.view.View;
import android.widget.ListView;

import com.limpidj.android.anno.AnnotationProvider;
import com.limpidj.android.anno.ClickAnno;
import com.limpidj.android.anno.EventCondition;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.BasicManager;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.core.inject.ViewFinder;
import com.ellaza.android.mapbarmap.core.inject.anno.Layout;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.core.listener.ViewerEventReceiver;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.viewer.BottomGuideViewer;
import com.ellaza.android.viewer.title.TitleViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.After;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

@Aspect
public class FavoritesEditViewerAspect {
    public static FavoritesEditViewerAspect instance;
    public static final ViewerSetting editViewerSetting;
    private static Throwable initError;
    static {
        editViewerSetting = new ViewerSetting() {

            @Override
            public Class<? extends Annotation> annotationType() {
                return getClass();
            }

            @Override
            public int[] layoutIds() {
                return new int[] { R.layout.lay_favorites_edit,
                        R.layout.lay_land_favorites_edit };
            }

            @Override
            public Class[] layoutClasses() {
                return new Class[] {};
            }

            @Override
            public Layout[] layouts() {
                return new Layout[] {};
            }

            @Override
            public int cacheData() {
                return 0x0000;
            }

            @Override
            public int flag() {
                return 0;
            }

        };
        // Creation errors are caught so class initialization still completes; hasInstance() then
        // returns false, and getInstance() throws with the stored cause.
        try {
            createInstance();
        } catch (Throwable throwable) {
            initError = throwable;
        }
    };

    /**
     * Get the aspect instance.
     *
     * @return The aspect instance for FavoritesEditViewer
     * @throws NoAspectBoundException if no instance was created
     */
    public static FavoritesEditViewerAspect getInstance() {
        if (instance == null) {
            throw new NoAspectBoundException("com.ellaza.android.viewer.favorite.FavoritesEditViewerAspect", initError);
        }
        return instance;
    }

    /**
     * The check if the aspect instance was created.
     *
     * @return true if a instance is created, or false
     */
    public static boolean hasInstance() {
        return instance != null;
    }

    /**
     * Create the aspect instance.
     */
    private static void createInstance() {
        instance = new FavoritesEditViewerAspect();
    }

    private final static BasicManager basicManager = BasicManager.getInstance();
    private final static EventManager eventManager = EventManager.getInstance();
    private final static BackStackManager backStackManager = BackStackManager.getInstance();

    /**
     * Dispatches on the hash of the requested annotation class's name: the single matching case
     * returns the stored setting, and every other class gets null.
     */
    public static <T extends Annotation> T findViewerSetting(Class<T> clazz) {
        switch (clazz.getName().hashCode()) {
            case -1698572814:
                return (T) editViewerSetting;
        }
        return null;
    }

    @DeclareMixin(value = "com.ellaza.android.viewer.favorite.FavoritesEditViewer")
    AnnotationProvider createAnnotationProvider(FavoritesEditViewer viewer) {
        return new AnnotationProvider() {
            @Override
            public <T extends Annotation> T getAnnotation(Class<T> annoClass) {
                return FavoritesEditViewerAspect.findViewerSetting(annoClass);
            }

        };
    }

    /**
     * Runs after each FavoritesEditViewer constructor has finished, so the constructor body and
     * the field initializers have already run.
     */
    @After(value = "initialization(com.ellaza.android.viewer.favorite.FavoritesEditViewer.new(..))")
    public void onInitialization(JoinPoint joinPoint) {
        FavoritesEditViewer viewer = (FavoritesEditViewer) joinPoint.getThis();
        // Creates default sub-viewers so that injectViewToSubViewer finds them non-null and can
        // attach them to their views.
        if (viewer.titleViewer == null) {
            viewer.titleViewer = new TitleViewer();
        }
        if (viewer.bottomGuideViewer == null) {
            viewer.bottomGuideViewer = new BottomGuideViewer();
        }
        // Registers a receiver tied to this viewer under the refresh-UI id; when that event fires,
        // doInvoke calls onFavoritesRefresh() on the viewer. The inline ClickAnno carries that one
        // id and no conditions.
        FavoritesEditViewerAspect.eventManager.storeMonitorEvent(new ViewerEventReceiver(
                (FavoritesEditViewer) joinPoint.getThis()) {

            @Override
            protected void doInvoke(Object viewer) {
            	refresh((FavoritesEditViewer) viewer);
            }

            protected void refresh(final FavoritesEditViewer viewer) {

                viewer.onFavoritesRefresh();
            }

        }, new ClickAnno() {

            @Override
            public Class<? extends Annotation> annotationType() {
                return getClass();
            }

            @Override
            public int[] value() {
                return new int[] {R.id.event_favorites_refresh_ui};
            }

            @Override
            public EventCondition[] conditions() {
                return new EventCondition[] {};
            }

            @Override
            public int flag() {
                return 0;
            }
        });
    }

    @DeclareMixin(value = "com.ellaza.android.viewer.favorite.FavoritesEditViewer")
    InjectViewListener createInjectViewListener(FavoritesEditViewer viewer) {
        return new InjectViewListener() {
            @Override
            public void injectView() {
            	// Looks up the list in whatever getContentView() returns at call time, so the
            	// binding follows the layout that is current when injection runs.
            	ViewFinder finder = new ViewFinder(viewer.getContentView());

                viewer.favoriteList = (ListView) finder.findViewById(R.id.favorite_list, 0);
            }

            @Override
            public void injectViewToSubViewer() {
            	ViewFinder finder = new ViewFinder(viewer.getContentView());

                // Each non-null sub-viewer is attached to its view in the current layout, with
                // this viewer passed as its owner.
                if (viewer.titleViewer != null) {
                    View view = finder.findViewById(R.id.favorite_title, 0);
                    viewer.titleViewer.useByAssignment(viewer, view);
                }
                if (viewer.bottomGuideViewer != null) {
                    View view = finder.findViewById(R.id.favorites_menu, 0);
                    viewer.bottomGuideViewer.useByAssignment(viewer, view);
                }
            }
        };
    }
}
