/*
 * AspectJ aspect that supplies CityLimitListViewer's run-time helpers. After construction it
 * creates a TitleViewer when none exists and registers the viewer with EventManager, so the
 * data-change event calls onCityLimitDataChanged. Its injector wires the hint container's click,
 * assigns the @InjectView fields from the layout, and hands the title view to the TitleViewer. The
 * singleton is built in the static block, and a failure is kept in initError and reported by
 * aspectOf.
 */
package com.ellaza.android.viewer.arearule;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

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
import com.ellaza.android.viewer.title.TitleViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.DeclareMixin;

@org.aspectj.lang.annotation.Aspect
public class CityLimitListViewerAspect {
    private static final BasicManager basicManager = BasicManager.getInstance();
    private static final EventManager eventManager = EventManager.getInstance();
    private static final BackStackManager backStackManager = BackStackManager.getInstance();

    public static CityLimitListViewerAspect instance = null;

    private static Throwable initError = null;

    static {
        // Any Throwable is caught so the class still loads; aspectOf reports the stored error.
        try {
            createAspect();
        } catch (Throwable t) {
            initError = t;
        }
    }

    /**
     * Throws NoAspectBoundException when creation failed, with the stored error as cause.
     */
    public static CityLimitListViewerAspect aspectOf() {
        if (instance == null) {
            throw new NoAspectBoundException("com.ellaza.android.viewer.cityrestriction.CityLimitListViewerAspect", initError);
        }

        return instance;
    }

    public static boolean hasAspect() {
        return instance != null;
    }

    private static void createAspect() {
        instance = new CityLimitListViewerAspect();
    }

    /**
     * Matches the hash of the requested class name. One value maps to cityLimitListSetting, and
     * any other class gets null.
     */
    public static <T extends Annotation> T annotationFor(Class<T> cls) {
        ViewerSetting _ViewerSetting = null;
        String name = cls.getName();
        switch (name.hashCode()) {
            case -1698572814:
                _ViewerSetting = cityLimitListSetting;
                break;
        }
        return (T) _ViewerSetting;
    }

    public static final ViewerSetting cityLimitListSetting = new ViewerSetting() {
        @Override
        public Class<? extends Annotation> annotationType() {
            return this.getClass();
        }

        @Override
        public int[] layoutIds() {
            return new int[] { R.layout.lay_city_limit_list };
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
            return 0;
        }

        @Override
        public int flag() {
            return 0;
        }
    };

    @DeclareMixin(value = "com.ellaza.android.viewer.arearule.CityLimitListViewer")
    AnnotationProvider createAnnotationProvider(final CityLimitListViewer viewer) {
        AnnotationProvider provider = new AnnotationProvider() {
            @Override
            public <T extends Annotation> T getAnnotation(Class<T> cls) {
                return annotationFor(cls);
            }
        };
        return provider;
    }

    @org.aspectj.lang.annotation.After(value = "initialization(com.ellaza.android.viewer.arearule.CityLimitListViewer.new(..))")
    public void onInitialization(org.aspectj.lang.JoinPoint joinPoint) {
        CityLimitListViewer viewer = (CityLimitListViewer) joinPoint.getThis();
        if (viewer.titleViewer == null) {
            viewer.titleViewer = new TitleViewer();
        }
        // Registers a receiver bound to this viewer. When the event is raised, doInvoke casts the
        // object passed in and calls onCityLimitDataChanged. The ClickAnno names the data-change
        // event id with no conditions and flag 0.
        eventManager.storeMonitorEvent(new ViewerEventReceiver((CityLimitListViewer) joinPoint.getThis()) {

            @Override
            protected void doInvoke(Object viewer) {
                onDataChanged((CityLimitListViewer) viewer);
            }

            protected void onDataChanged(CityLimitListViewer viewer) {
                viewer.onCityLimitDataChanged();
            }
        }, new ClickAnno() {
            @Override
            public Class<? extends Annotation> annotationType() {
                return this.getClass();
            }

            @Override
            public int[] value() {
                return new int[] { R.id.event_city_limit_data_change };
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

    @DeclareMixin(value = "com.ellaza.android.viewer.arearule.CityLimitListViewer")
    InjectViewListener createViewInjector(final CityLimitListViewer viewer) {
        InjectViewListener provider = new InjectViewListener() {


            @Override
            public void injectView() {
                ViewFinder f = new ViewFinder(viewer.getContentView());
                View view = f.findViewById(R.id.id_city_limit_hint_container, 0);
                if (view != null) {
                    // A hint click goes to onHintClick until showHint replaces this listener.
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            viewer.onHintClick(view);
                        }
                    });
                }
                // Views missing from the layout leave their fields null; a view of another type
                // makes the cast throw ClassCastException.
                viewer.cityLimitList = (RecyclerView) f.findViewById(R.id.city_limit_list_layout, 0);
                viewer.hintContainer = (ViewGroup) f.findViewById(R.id.id_city_limit_hint_container, 0);
                viewer.hintText = (TextView) f.findViewById(R.id.id_city_limit_hint_text, 0);
                viewer.searchLayout = (ViewGroup) f.findViewById(R.id.city_limit_search_layout, 0);
                viewer.searchInput = (EditText) f.findViewById(R.id.city_limit_search, 0);
                viewer.searchLeftImage = f.findViewById(R.id.city_limit_search_left_img, 0);
                viewer.hintPicture = (ImageView) f.findViewById(R.id.id_city_limit_hint_pic, 0);
            }

            @Override
            public void injectViewToSubViewer() {
                ViewFinder f = new ViewFinder(viewer.getContentView());
                // The found view, possibly null, is handed to the title viewer together with its
                // parent.
                if (viewer.titleViewer != null) {
                    View view = f.findViewById(R.id.city_limit_list_title, 0);
                    viewer.titleViewer.useByAssignment(viewer, view);
                }
            }
        };
        return provider;

    }
}
