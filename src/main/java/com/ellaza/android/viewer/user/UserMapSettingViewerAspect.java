/*
 * Supplies annotation metadata and view wiring to UserMapSettingViewer through AspectJ. A
 * singleton aspect is created in a static initializer. Mixins give each viewer an
 * AnnotationProvider and an InjectViewListener, and after-advice on construction fills null
 * sub-viewer fields with defaults. The provider answers from one static ViewerSetting naming two
 * layout resources. Once the viewer has a content view, injectView looks up two divider views and
 * injectViewToSubViewer hands each non-null sub-viewer the view found under its ID.
 */
package com.ellaza.android.viewer.user;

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
import com.ellaza.android.viewer.RoamingMapStyleViewer;
import com.ellaza.android.viewer.component.SimpleItemViewer;
import com.ellaza.android.viewer.title.TitleViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;

@org.aspectj.lang.annotation.Aspect
public class UserMapSettingViewerAspect {

    public static UserMapSettingViewerAspect instance = null;

    public static UserMapSettingViewerAspect getInstance() {
        // When the static block failed, the exception carries that stored error, so callers see
        // the original cause rather than a bare null.
        if (instance == null) throw new NoAspectBoundException("com.ellaza.android.viewer.user.UserMapSettingViewerAspect", initError);
        return instance;
    }

    public static boolean hasInstance() {
        return instance != null;
    }

    private static void createInstance() {
        instance = new UserMapSettingViewerAspect();
    }

    /**
     * Static fields initialize in textual order, so these lookups run during class initialization
     * before the static block creates the instance.
     */
    private static final BasicManager basicManager = BasicManager.getInstance();
    private static final EventManager eventManager = EventManager.getInstance();
    private static final BackStackManager backStackManager = BackStackManager.getInstance();

    private static Throwable initError;

    static {
        // Catching Throwable keeps a failed construction from aborting class loading; getInstance
        // reports it later instead.
        try {
            createInstance();
        } catch (Throwable error) {
            initError = error;
        }
    }

    /**
     * A single shared instance answers for every viewer: two layout resource IDs, empty
     * layoutClasses and layouts arrays, and zero for cacheData and flag.
     */
    public static final ViewerSetting viewerSetting = new ViewerSetting() {
        @Override
        public Class<? extends Annotation> annotationType() {
            return getClass();
        }

        @Override
        public int[] layoutIds() {
            return new int[]{
                    R.layout.lay_user_center_map_setting,
                    R.layout.lay_land_user_center_map_settting
            };
        }

        @Override
        public Class[] layoutClasses() {
            return new Class[]{};
        }

        @Override
        public Layout[] layouts() {
            return new Layout[]{};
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

    /**
     * Only one hash value is matched; any other annotation class falls through and gets null, so
     * callers must handle a missing annotation.
     */
    public static <T extends Annotation> T findAnnotation(Class<T> clazz) {
        // Keyed by the hash of the requested annotation's class name
        switch (clazz.getName().hashCode()) {
            case -1698572814:
                return (T) viewerSetting;
        }

        return null;
    }

    /**
     * Mixes AnnotationProvider into the viewer type; every viewer gets the same static answer from
     * findAnnotation regardless of which viewer asks.
     */
    @org.aspectj.lang.annotation.DeclareMixin(value = "com.ellaza.android.viewer.user.UserMapSettingViewer")
    AnnotationProvider createAnnotationSource(final UserMapSettingViewer viewer) {
        return new AnnotationProvider() {

            @Override
            public <T extends Annotation> T getAnnotation(Class<T> clazz) {
                return findAnnotation(clazz);
            }
        };
    }

    /**
     * After-initialization advice runs once each constructor body has finished. Fields the
     * constructor already assigned are kept, and only the ones still null get default sub-viewers.
     */
    @org.aspectj.lang.annotation.After(value = "initialization(com.ellaza.android.viewer.user.UserMapSettingViewer.new(..))")
    public void initDefaultSubViewers(org.aspectj.lang.JoinPoint thiz) {
        UserMapSettingViewer viewer = (UserMapSettingViewer) thiz.getThis();
        if (viewer.titleViewer == null) viewer.titleViewer = new TitleViewer();
        if (viewer.skinChangeViewer == null) viewer.skinChangeViewer = new RoamingMapStyleViewer();
        if (viewer.welcomeVoiceItem == null) viewer.welcomeVoiceItem = new SimpleItemViewer();
        if (viewer.nightModeItem == null) viewer.nightModeItem = new SimpleItemViewer();
        if (viewer.screenOnItem == null) viewer.screenOnItem = new SimpleItemViewer();
        if (viewer.rotateMapItem == null) viewer.rotateMapItem = new SimpleItemViewer();
        if (viewer.carModeItem == null) viewer.carModeItem = new SimpleItemViewer();
    }

    @org.aspectj.lang.annotation.DeclareMixin(value = "com.ellaza.android.viewer.user.UserMapSettingViewer")
    InjectViewListener createInjectViewListener(final UserMapSettingViewer viewer) {
        return new InjectViewListener() {
            @Override
            public void injectView() {
                // Builds the finder from the viewer's content view, so this must be called only
                // after that view has been set; the two dividers are stored directly on the
                // viewer.
                ViewFinder finder = new ViewFinder(viewer.getContentView());
                viewer.screenOnDivider = finder.findViewById(R.id.id_user_screen_on_divider, 0);
                viewer.carModeDivider = finder.findViewById(R.id.divider_v_user_set_c_car_mode, 0);
            }

            @Override
            public void injectViewToSubViewer() {
                ViewFinder finder = new ViewFinder(viewer.getContentView());
                // One variable is reused across the blocks below; each block reassigns it before
                // use, so no view carries over from one sub-viewer to the next.
                View view = null;
                // A sub-viewer set to null is skipped entirely, and its view is never looked up.
                // With the construction advice in place, this only happens if a field is cleared
                // afterwards.
                if (viewer.titleViewer != null) {
                    view = finder.findViewById(R.id.title_user_map_setting, 0);
                    // Hands the parent viewer and the found view to the sub-viewer, which binds
                    // itself to that part of the layout.
                    viewer.titleViewer.useByAssignment(viewer, view);
                }
                if (viewer.skinChangeViewer != null) {
                    view = finder.findViewById(R.id.user_map_skin_change, 0);
                    viewer.skinChangeViewer.useByAssignment(viewer, view);
                }
                if (viewer.welcomeVoiceItem != null) {
                    view = finder.findViewById(R.id.v_user_welcome_voice_play, 0);
                    viewer.welcomeVoiceItem.useByAssignment(viewer, view);
                }
                if (viewer.nightModeItem != null) {
                    view = finder.findViewById(R.id.v_user_set_night, 0);
                    viewer.nightModeItem.useByAssignment(viewer, view);
                }
                if (viewer.screenOnItem != null) {
                    view = finder.findViewById(R.id.v_user_screen_on, 0);
                    viewer.screenOnItem.useByAssignment(viewer, view);
                }
                if (viewer.rotateMapItem != null) {
                    view = finder.findViewById(R.id.v_user_set_rotate_map, 0);
                    viewer.rotateMapItem.useByAssignment(viewer, view);
                }
                if (viewer.carModeItem != null) {
                    view = finder.findViewById(R.id.v_user_set_c_car_mode, 0);
                    viewer.carModeItem.useByAssignment(viewer, view);
                }
            }
        };
    }
}
