/*
 * Supplies DisclaimerGuideViewer's annotation lookup and view binding through an AspectJ aspect
 * kept in a static singleton. A constant ViewerSetting mirrors the viewer's layout annotation, and
 * findAnnotation returns it for one matching annotation type. The two DeclareMixin factories build
 * the objects that the viewer caches and calls from getAnnotation, injectView and
 * injectViewToSubViewer. injectView must run against an inflated content view, because that is
 * where it looks up the buttons and the terms text view.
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

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

@Aspect
public class DisclaimerGuideViewerAspect {

    public static DisclaimerGuideViewerAspect instance = null;
    public static final ViewerSetting setting = new ViewerSetting() {
        @Override
        public Class<? extends Annotation> annotationType() {
            return getClass();
        }

        @Override
        public int[] layoutIds() {
            // Returns a new array on each call, so a caller that changes it does not affect later
            // lookups.
            return new int[]{R.layout.map_disclaimer_guide, R.layout.map_disclaimer_guide_land};
        }

        @Override
        public int cacheData() {
            return 0;
        }

        @Override
        public Layout[] layouts() {
            return new Layout[0];
        }

        @Override
        public Class[] layoutClasses() {
            return new Class[0];
        }

        @Override
        public int flag() {
            return 0;
        }
    };

    private static final BasicManager basicManager = BasicManager.getInstance();

    private static final EventManager eventManager = EventManager.getInstance();

    private static final BackStackManager backStackManager = BackStackManager.getInstance();

    public static DisclaimerGuideViewerAspect getInstance() {
        // instance is null only if the static initializer failed; the stored initError is then
        // passed on as the cause.
        if (instance == null) {
            throw new NoAspectBoundException("com.ellaza.android.viewer.DisclaimerGuideViewerAspect", initError);
        }
        return instance;
    }

    public static boolean hasInstance() {
        return instance != null;
    }

    private static Throwable initError;

    static {
        // A failure while creating the singleton is stored in initError, not thrown, so the class
        // still loads and the error shows at the first getInstance call.
        try {
            createInstance();
        } catch (Throwable e) {
            initError = e;
        }
    }

    private static void createInstance() {
        instance = new DisclaimerGuideViewerAspect();
    }

    @SuppressWarnings("unchecked")
    public static <T extends Annotation> T findAnnotation(Class<T> annotationType) {
        // Matches on the hash of the requested type's name; there is only one case, so every other
        // annotation type returns null.
        switch (annotationType.getName().hashCode()) {
            // case:注解类的 hashcode
            case -1698572814:
                return (T) setting;
        }
        return null;
    }

    @DeclareMixin("com.ellaza.android.viewer.DisclaimerGuideViewer")
    AnnotationProvider createAnnotationProvider(final DisclaimerGuideViewer viewer) {
        // The provider keeps no state of its own and always answers from the shared setting
        // constant.
        return new AnnotationProvider() {

            @Override
            public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
                return findAnnotation(annotationType);
            }
        };
    }

    @DeclareMixin("com.ellaza.android.viewer.DisclaimerGuideViewer")
    InjectViewListener createViewInjector(final DisclaimerGuideViewer viewer) {

        return new InjectViewListener() {
            public void injectView() {
                // Views are looked up in the viewer's current content view, so this must be called
                // after the layout is inflated.
                ViewFinder finder = new ViewFinder(viewer.getContentView());
                // 绑定所有button的监听
                final View view = finder.findViewById(R.id.btn_no_agree, 0);
                // A missing button is skipped instead of failing, so a layout without one button
                // still binds the other.
                if (view != null) {
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Both buttons forward to onButtonClick, which branches on the clicked
                            // view's id.
                            viewer.onButtonClick(v);
                        }
                    });
                }
                final View viewBtnAgree = finder.findViewById(R.id.btn_agree, 0);
                if (viewBtnAgree != null) {
                    viewBtnAgree.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            viewer.onButtonClick(v);
                        }
                    });
                }
                // 注入所有view
                viewer.termsServiceView = (TextView) finder.findViewById(R.id.id_terms_service, 0);
            }

            public void injectViewToSubViewer() {

                // This viewer has no sub-viewers, so the method builds a finder and binds nothing.
                ViewFinder finder = new ViewFinder(viewer.getContentView());

            }
        };
    }

}
