/*
 * Supplies CurrentCityViewer's ViewerSetting as a hand-built object rather than a read annotation.
 * A singleton is created in the static initializer, and a failure is kept for getInstance to
 * report. findAnnotation maps one class-name hash to DEFAULT_SETTINGS. createDelegate wraps
 * findAnnotation in an AnnotationProvider for the viewer.
 */
package com.ellaza.android.viewer.search.recycleview;

import android.view.View;
import android.view.ViewStub;

import com.limpidj.android.anno.AnnotationProvider;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.inject.anno.Layout;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

@Aspect
public class CurrentCityViewerAspect {
    /**
     * Set by the static initializer; stays null if construction threw.
     */
    public static CurrentCityViewerAspect instance = null;

    /**
     * Portrait uses item_search_result with its own view, while landscape has layout id 0 and
     * reuses the portrait view. Both use ViewStub as the content class with caching on, and the
     * remaining members are empty or zero.
     */
    public static final ViewerSetting DEFAULT_SETTINGS = new ViewerSetting() {
        public Class<? extends Annotation> annotationType() {
            return this.getClass();
        }

        public Layout[] layouts() {
            return new Layout[] { new Layout() {
                public Class<? extends Annotation> annotationType() {
                    return this.getClass();
                }

                public String name() {
                    return "layout_portrait";
                }

                public String useView() {
                    return "layout_self";
                }

                public int layoutId() {
                    return R.layout.item_search_result;
                }

                public Class<? extends View> contentViewClass() {
                    return ViewStub.class;
                }

                public boolean cacheLayout() {
                    return true;
                }
            }, new Layout() {
                public Class<? extends Annotation> annotationType() {
                    return this.getClass();
                }

                public String name() {
                    return "layout_landscape";
                }

                public String useView() {
                    return "layout_portrait";
                }

                public int layoutId() {
                    return 0;
                }

                public Class<? extends View> contentViewClass() {
                    return ViewStub.class;
                }

                public boolean cacheLayout() {
                    return true;
                }
            } };
        }

        public int[] layoutIds() {
            return new int[0];
        }

        public Class[] layoutClasses() {
            return new Class[0];
        }

        public int cacheData() {
            return 0;
        }

        public int flag() {
            return 0;
        }
    };


    /**
     * If construction failed, throws NoAspectBoundException carrying the stored cause, so a caller
     * such as CurrentCityViewer.getAnnotation fails here; isAvailable lets callers check first.
     */
    public static CurrentCityViewerAspect getInstance() {
        if (instance == null) {
            throw new NoAspectBoundException("com.ellaza.android.viewer.search.recycleview.CurrentCityViewerAspect",
                                             initError);
        }
        return instance;
    }

    public static boolean isAvailable() {
        return instance != null;
    }

    private static void createInstance() {
        instance = new CurrentCityViewerAspect();
    }

    private static Throwable initError;

    static {
        // Any Throwable from construction is stored in initError rather than failing class
        // initialisation.
        try {
            createInstance();
        } catch (Throwable e) {
            initError = e;
        }
    }

    // matches the requested annotation type by the hash of its class name
    public static <T extends Annotation> T findAnnotation(Class<T> type) {
        final String name = type.getName();
        // One case only, so every type whose name hash differs gets null.
        switch (name.hashCode()) {
            case -1698572814:
                return (T) DEFAULT_SETTINGS;
        }

        return null;
    }


    /**
     * The returned provider ignores the viewer and calls findAnnotation, so every
     * CurrentCityViewer gets the same settings.
     */
    @DeclareMixin("com.ellaza.android.viewer.search.recycleview.CurrentCityViewer")
    AnnotationProvider createDelegate(final CurrentCityViewer viewer) {
        return new AnnotationProvider() {
            @Override
            public <T extends Annotation> T getAnnotation(Class<T> type) {
                return findAnnotation(type);
            }
        };
    }
}
