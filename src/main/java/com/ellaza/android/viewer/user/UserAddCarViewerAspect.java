/*
 * AspectJ aspect that supplies UserAddCarViewer with its settings and view wiring. One mixin adds
 * an AnnotationProvider that answers with a fixed ViewerSetting holding the screen's two layouts.
 * An after-constructor advice creates the two sub-viewers if they are absent. A second mixin adds
 * an InjectViewListener that looks up each widget by id in the viewer's content view and binds the
 * title sub-viewer. The aspect singleton is built in the static initializer, and getInstance
 * throws when that failed.
 */
package com.ellaza.android.viewer.user;

import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.Button;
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
import com.ellaza.android.view.ClearEditText;
import com.ellaza.android.viewer.title.TitleViewer;
import com.ellaza.android.viewer.violation.ProvinceSelectPopupViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;

@org.aspectj.lang.annotation.Aspect
public class UserAddCarViewerAspect {
    /**
     * Type pattern both mixins are declared on.
     */
    private static final String DEFAULT_ANNOTATION_CLASS = "com.ellaza.android.viewer.user.UserAddCarViewer";

    private static final BasicManager basicManager = BasicManager.getInstance();
    private static final EventManager eventManager = EventManager.getInstance();
    private static final BackStackManager backStackManager = BackStackManager.getInstance();

    public static UserAddCarViewerAspect instance = null;
    /**
     * Held so that NoAspectBoundException can report why the static creation failed.
     */
    private static Throwable initError = null;

    static {
        try {
            createInstance();
        } catch (Throwable throwable) {
            initError = throwable;
        }
    }

    public static UserAddCarViewerAspect getInstance() {
        if (instance == null) {
            throw new NoAspectBoundException("com.ellaza.android.viewer.user.UserAddCarViewerAspect", initError);
        }
        return instance;
    }

    public static boolean hasInstance() {
        return instance != null;
    }

    private static void createInstance() {
        instance = new UserAddCarViewerAspect();
    }

    public static final ViewerSetting defaultSetting = new ViewerSetting() {
        @Override
        public Class<? extends Annotation> annotationType() {
            return ViewerSetting.class;
        }

        @Override
        public int[] layoutIds() {
            return new int[]{R.layout.layout_user_add_car, R.layout.layout_land_user_add_car};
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

    /**
     * Only the single matching case returns defaultSetting, cast unchecked to T; any other
     * annotation class yields null.
     */
    public static <T extends Annotation> T findAnnotation(Class<T> annotationClass) {
        String name = annotationClass.getName();
        // selected by the hash of the requested annotation's class name
        switch (name.hashCode()) {
            case -1698572814:
                return (T) defaultSetting;
            default:
                break;
        }
        return null;
    }

    @org.aspectj.lang.annotation.DeclareMixin(value = DEFAULT_ANNOTATION_CLASS)
    AnnotationProvider getAnnotationProxy(UserAddCarViewer thisJoinPoint) {
        return new AnnotationProvider() {
            @Override
            public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
                return findAnnotation(annotationClass);
            }
        };
    }

    /**
     * Runs after a constructor finishes, so field initializers have already run; it fills only
     * fields that are still null.
     */
    @org.aspectj.lang.annotation.After(value = "initialization(com.ellaza.android.viewer.user.UserAddCarViewer.new(..))")
    public void initFields(org.aspectj.lang.JoinPoint thisJoinPoint) {
        UserAddCarViewer target = (UserAddCarViewer) thisJoinPoint.getThis();
        if (target.titleViewer == null) {
            target.titleViewer = new TitleViewer();
        }
        if (target.cityPicker == null) {
            target.cityPicker = new ProvinceSelectPopupViewer();
        }
    }


    @org.aspectj.lang.annotation.DeclareMixin(value = DEFAULT_ANNOTATION_CLASS)
    InjectViewListener createInjectListener(final UserAddCarViewer viewer) {
        return new InjectViewListener() {
            @Override
            public void injectView() {
                ViewFinder finder = new ViewFinder(viewer.getContentView());
                // Fills each @InjectView field from the content view, passing 0 as the second
                // argument on every lookup; it needs getContentView() to already hold the inflated
                // layout.
                viewer.licenceEdit = (ClearEditText) finder.findViewById(R.id.et_car_licence, 0);
                viewer.carTypeView = (TextView) finder.findViewById(R.id.et_car_type, 0);
                viewer.carDynamicTypeView = (TextView) finder.findViewById(R.id.et_car_dynamic_type, 0);
                viewer.cityView = (TextView) finder.findViewById(R.id.tv_violation_simple_city, 0);
                viewer.addButton = (Button) finder.findViewById(R.id.btn_add_car, 0);
                viewer.carTypeLayout = (ConstraintLayout) finder.findViewById(R.id.layout_car_type, 0);
                viewer.carTypeList = (ListView) finder.findViewById(R.id.lv_car_type, 0);
                viewer.carDynamicLayout = (ConstraintLayout) finder.findViewById(R.id.layout_car_dynamic, 0);
                viewer.carDynamicList = (ListView) finder.findViewById(R.id.lv_car_dynamic_type, 0);
                viewer.carTypeCancelView = (TextView) finder.findViewById(R.id.tv_cancel, 0);
                viewer.carDynamicCancelView = (TextView) finder.findViewById(R.id.tv_dynamic_cancel, 0);
            }

            @Override
            public void injectViewToSubViewer() {
                // Only the title sub-viewer is bound to a view here; cityPicker gets no view from
                // this listener.
                ViewFinder finder = new ViewFinder(viewer.getContentView());
                if (viewer.titleViewer != null) {
                    View titleAddCar = finder.findViewById(R.id.title_add_car, 0);
                    viewer.titleViewer.useByAssignment(viewer, titleAddCar);
                }
            }
        };
    }
}
